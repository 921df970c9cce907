package com.syraro.utils.thrift.multiplexer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * Reads the frames StreamMultiplexer writes and passes each on as a StreamChannelBuffer.
 */
final class StreamDemultiplexer extends FrameDecoder {

    @Override
    protected Object decode(final ChannelHandlerContext ctx, final Channel channel, final ChannelBuffer buffer) {
        if (buffer.readableBytes() < StreamMultiplexer.HEADER_LENGTH) {
            return null;
        }
        final int length = buffer.getInt(buffer.readerIndex() + 5);
        if (buffer.readableBytes() < StreamMultiplexer.HEADER_LENGTH + length) {
            return null;
        }
        final int port = buffer.readInt();
        final StreamChannelBuffer.Type type = StreamChannelBuffer.Type.values()[buffer.readUnsignedByte()];
        buffer.skipBytes(4);
        return new StreamChannelBuffer(port, type, buffer.readBytes(length));
    }
}
