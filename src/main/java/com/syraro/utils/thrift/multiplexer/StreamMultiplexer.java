package com.syraro.utils.thrift.multiplexer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * Writes each StreamChannelBuffer as one frame: the port (int), the type (one byte, the ordinal
 * of StreamChannelBuffer.Type), the payload length (int), all big-endian, then the payload.
 * Other messages pass unchanged.
 */
final class StreamMultiplexer extends OneToOneEncoder {

    /** The length of the frame header. */
    static final int HEADER_LENGTH = 4 + 1 + 4;

    @Override
    protected Object encode(final ChannelHandlerContext ctx, final Channel channel, final Object msg) {
        if (!(msg instanceof StreamChannelBuffer)) {
            return msg;
        }
        final StreamChannelBuffer frame = (StreamChannelBuffer) msg;
        final ChannelBuffer header = ChannelBuffers.buffer(HEADER_LENGTH);
        header.writeInt(frame.getPort());
        header.writeByte(frame.getType().ordinal());
        header.writeInt(frame.readableBytes());
        return ChannelBuffers.wrappedBuffer(header, frame);
    }
}
