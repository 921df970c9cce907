/*
 * Handles the first message a connecting client sends. It accepts only protocol version 1 and
 * answers with a plist Result of 0. It then removes itself, so later messages go straight to the
 * next handler.
 */
package jp.co.bravanix.usbmuxd.common;

import com.dd.plist.NSDictionary;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

final class ConnectionReceiver extends SimpleChannelHandler {

    static final String NAME = "ConnectionReceiver";
    private final MessageContext _context;

    ConnectionReceiver(final MessageContext context) {
        _context = context;
    }

    @Override
    public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e) throws Exception {
        final Message message = (Message) e.getMessage();
        switch (message.getProtocolVersion()) {
            case VERSION_0: {
                throw new IllegalStateException("not supported version");
            }
            case VERSION_1: {
                // The context adopts version 1, so outgoing messages built from it carry that
                // version.
                _context.setProtocolVersion(ProtocolVersion.VERSION_1);
                {
                    final int RESULT_OK = 0;
                    final NSDictionary dictionary = new NSDictionary();
                    dictionary.put("MessageType", "Result");
                    dictionary.put("Number", (long) RESULT_OK);
                    // Copying the request's tag into the context makes the reply carry the same
                    // tag, which is how the client pairs the reply with its request.
                    _context.setTag(message.getTag());
                    Channels.write(
                            ctx,
                            e.getFuture(),
                            new Message(_context, dictionary));
                }
                ctx.getPipeline().remove(this);
                break;
            }
            default:
                throw new AssertionError();
        }
    }
}
