package com.syraro.utils.thrift.multiplexer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.DuplicatedChannelBuffer;

/**
 * The payload of one frame on a multiplexed channel, with the stream port and the frame type.
 * Handlers of a single stream read it as a plain ChannelBuffer.
 */
final class StreamChannelBuffer extends DuplicatedChannelBuffer {

    /** The frame types. The ordinal is the type byte on the wire. */
    enum Type {
        /** A thrift call to the processor of the port. */
        REQUEST,
        /** The reply of a processor, read by the transport of the port. */
        RESPONSE,
        /** Raw bytes of a stream handled by channel handlers. */
        DATA,
        /** A heartbeat. */
        PING,
        /** The answer to a heartbeat. */
        PONG
    }

    private final int _port;

    private final Type _type;

    StreamChannelBuffer(final int port, final Type type, final ChannelBuffer payload) {
        super(payload);
        _port = port;
        _type = type;
    }

    int getPort() {
        return _port;
    }

    Type getType() {
        return _type;
    }
}
