/*
 * Prints device attach and detach notices to standard output and does not pass the messages on. It
 * reads both the plist form, by its MessageType field, and the binary DEVICE_ADDED and
 * DEVICE_REMOVED types.
 */
package jp.co.bravanix.usbmuxd.client;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import jp.co.bravanix.usbmuxd.common.Message;
import jp.co.bravanix.usbmuxd.common.MessageContext;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

final class DeviceDetector extends SimpleChannelHandler {

    static final String NAME = "DeviceDetector";
    private final MessageContext _context;

    DeviceDetector(final MessageContext context) {
        _context = context;
    }

    @Override
    public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e) throws Exception {
        final Message message = (Message) e.getMessage();
        switch (message.getMessageType()) {
            case PLIST: {
                // The payload is parsed and cast to a dictionary directly; plist messages with any
                // other MessageType value print nothing.
                NSDictionary dictionary = (NSDictionary) PropertyListParser.parse(message.getPayload());
                String messageType = dictionary.objectForKey("MessageType").toString();
                if ("Attached".equals(messageType)) {
                    System.out.println("[Attached]");
                } else if ("Detached".equals(messageType)) {
                    System.out.println("[Detached]");
                }
                break;
            }
            case DEVICE_ADDED:
                System.out.println("[Attached]");
                break;
            case DEVICE_REMOVED:
                System.out.println("[Detached]");
                break;
            // Any other message type, RESULT included, raises an AssertionError.
            default:
                throw new AssertionError();
        }
    }
}
