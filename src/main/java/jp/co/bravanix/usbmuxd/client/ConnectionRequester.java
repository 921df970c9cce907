/*
 * Sends a listen request when the channel connects, waits for the reply that matches it, and then
 * leaves the pipeline. The request is a binary LISTEN message for protocol version 0, or a plist
 * "Listen" dictionary for version 1, and the tag it carries is remembered. Replies with any other
 * tag pass on to later handlers. The matching reply either removes this handler or raises an
 * error.
 */
package jp.co.bravanix.usbmuxd.client;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

import jp.co.bravanix.usbmuxd.common.Message;
import jp.co.bravanix.usbmuxd.common.MessageContext;
import jp.co.bravanix.usbmuxd.common.UsbmuxdException;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

final class ConnectionRequester extends SimpleChannelHandler {

    static final String NAME = "ConnectionInitializer";
    private static final String CLIENT_BUNDLE_ID = "com.apple.iTunes";
    private static final String CLIENT_VERSION = "usbmuxd-???";
    private static final int CLIENT_LIBRARY_VERSION = 3;
    private final MessageContext _context;
    private volatile int _tag;

    ConnectionRequester(final MessageContext context) {
        _context = context;
    }

    @Override
    public void channelConnected(final ChannelHandlerContext ctx, final ChannelStateEvent e) throws Exception {
        // The context's version must be set to 0 or 1 before connecting; UNKNOWN ends in an
        // AssertionError.
        switch (_context.getProtocolVersion()) {
            case VERSION_0: {
                final Message message = new Message(_context, Message.MessageType.LISTEN);
                // The message above already took the context's current tag, and getAndAddTag
                // returns that same value before bumping it: with a tag of 5 the request goes out
                // as 5, _tag becomes 5 and the context moves on to 6.
                _tag = _context.getAndAddTag();
                Channels.write(
                        ctx,
                        e.getFuture(),
                        message);
                break;
            }
            case VERSION_1: {
                NSDictionary dictionary = new NSDictionary();
                dictionary.put("BundleID", CLIENT_BUNDLE_ID);
                dictionary.put("ClientVersionString", CLIENT_VERSION);
                dictionary.put("MessageType", "Listen");
                dictionary.put("kLibUSBMuxVersion", (long) CLIENT_LIBRARY_VERSION);
                final Message message = new Message(_context, dictionary);
                _tag = _context.getAndAddTag();
                Channels.write(
                        ctx,
                        e.getFuture(),
                        message);
                break;
            }
            default:
                throw new AssertionError();
        }
    }

    @Override
    public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e) throws Exception {
        final Message message = (Message) e.getMessage();
        // Only the reply to this request is handled here; every other message goes upstream
        // unchanged.
        if (message.getTag() != _tag) {
            super.messageReceived(ctx, e);
            return;
        }

        switch (message.getMessageType()) {
            // A binary RESULT counts as success without its payload being read.
            case RESULT: {
                // success
                ctx.getPipeline().remove(this);
                break;
            }
            case PLIST: {
                NSDictionary dictionary = message.getPayloadAsDictionary();
                // A plist reply must be of type "Result"; any other type raises an AssertionError.
                if (!"Result".equals(dictionary.objectForKey("MessageType").toString())) {
                    throw new AssertionError();
                }
                // Number must be an NSNumber whose value maps to a MessageResult, and an unknown
                // value throws IllegalArgumentException. Any result other than OK becomes a
                // UsbmuxdException named after it, for example BAD_VERSION.
                NSNumber n = (NSNumber) dictionary.objectForKey("Number");
                final Message.MessageResult messageResult = Message.MessageResult.valueToEnum(n.intValue());
                if (messageResult != Message.MessageResult.OK) {
                    throw new UsbmuxdException(messageResult.name());
                }
                // success
                ctx.getPipeline().remove(this);
                break;
            }
            default:
                throw new AssertionError();
        }
    }
}
