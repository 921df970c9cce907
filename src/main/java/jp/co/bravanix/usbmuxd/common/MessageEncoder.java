/*
 * Replaces each outgoing Message with its encoded buffer and passes it on with the original future
 * and remote address, so write completion still reaches the caller. A write of any other object
 * type fails with a ClassCastException.
 */
package jp.co.bravanix.usbmuxd.common;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelDownstreamHandler;

public final class MessageEncoder extends SimpleChannelDownstreamHandler {

    public static final String NAME = "MessageEncoder";

    @Override
    public void writeRequested(final ChannelHandlerContext ctx, final MessageEvent e) throws Exception {
        Message message = (Message) e.getMessage();
        Channels.write(
                ctx,
                e.getFuture(),
                message.toChannelBuffer(),
                e.getRemoteAddress());
    }
}
