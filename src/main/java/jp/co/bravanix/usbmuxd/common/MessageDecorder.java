/*
 * Turns incoming bytes into Message objects. When the buffer runs short, ReplayingDecoder reruns
 * decode from the start of the frame, so a partial frame is retried once more bytes arrive.
 */
package jp.co.bravanix.usbmuxd.common;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.replay.ReplayingDecoder;
import org.jboss.netty.handler.codec.replay.VoidEnum;

public final class MessageDecorder extends ReplayingDecoder<VoidEnum> {

    public static final String NAME = "MessageDecorder";

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer, VoidEnum state) throws Exception {
        Message message = new Message(buffer);
        return message;
    }
}
