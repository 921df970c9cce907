/*
 * Client side of the multiplexer. It hands out a Thrift protocol for each port, each built over
 * that port's StreamTransport, and routes RESPONSE buffers from the channel to the transport of
 * their port. The first connect request or connect event stores the context that transports write
 * through. It also registers a close listener that ends reads on the transports. Any other message
 * passes upstream.
 */
package com.syraro.utils.thrift.multiplexer;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.concurrent.ConcurrentMap;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.transport.TTransport;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

/**
 * This is a Netty handler for the ChannelPipeline. This handler parse the incoming Thrift messages
 * and dispatch them to Transports as streams.
 * This class is not public.
 * @see TClientMultiplexer
 */
final class StreamTransportHandler extends SimpleChannelHandler {

    static final String NAME = "TransportHandler";

    private TProtocolFactory _protocolFactory = Settings.DEFAULT_PROTOCOL_FACTORY;

    /**
     * One transport per port, created on first use by getProtocol.
     */
    private final ConcurrentMap<Integer, TTransport> _transports = Maps.newConcurrentMap();

    private final Object _contextLock = new Object();

    private ChannelHandlerContext _context;

    void setProtocolFactory(final TProtocolFactory protocolFactory) {
        _protocolFactory = Preconditions.checkNotNull(protocolFactory);
    }

    TProtocol getProtocol(final int port) {
        Preconditions.checkArgument(0 <= port, "port should be >= 0");

        // Each call builds a new protocol, but calls for the same port share one transport and
        // therefore one read queue.
        return _protocolFactory.getProtocol(getTransport(port));
    }

    private TTransport getTransport(final int port) {
        // putIfAbsent followed by get makes concurrent callers end up with the same transport; a
        // losing new instance is simply discarded.
        _transports.putIfAbsent(port, new StreamTransport(this, port));
        return _transports.get(port);
    }

    @Override
    public void connectRequested(final ChannelHandlerContext ctx, final ChannelStateEvent e) throws Exception {
        // Both connect paths call this, so the context is set by whichever comes first and later
        // calls are ignored by the null check.
        initTransportCloser(ctx);
        super.connectRequested(ctx, e);
    }

    @Override
    public void channelConnected(final ChannelHandlerContext ctx, final ChannelStateEvent e) throws Exception {
        initTransportCloser(ctx);
        super.channelConnected(ctx, e);
    }

    private void initTransportCloser(final ChannelHandlerContext ctx) {
        synchronized (_contextLock) {
            if (_context == null) {
                _context = ctx;

                // When the channel closes, this marks every transport then in the map as closed,
                // which unblocks readers waiting in take.
                ctx.getChannel().getCloseFuture().addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(final ChannelFuture future) throws Exception {
                        for (final TTransport transport : _transports.values()) {
                            ((StreamTransport)transport).changeToCloseStatus();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e) throws Exception {
        final StreamChannelBuffer readBuffer = (StreamChannelBuffer) e.getMessage();
        // Responses for a port whose transport has not been created yet are passed upstream
        // instead.
        if (readBuffer.getType() == StreamChannelBuffer.Type.RESPONSE && _transports.containsKey(readBuffer.getPort())) {
            // Empty responses are dropped, so they never reach a transport's queue.
            if (readBuffer.readableBytes() == 0) {
                return;
            }

            // The bytes are copied into an array, so the queued packet does not depend on the
            // Netty buffer.
            final byte[] packet = new byte[readBuffer.readableBytes()];
            readBuffer.readBytes(packet);
            ((StreamTransport)getTransport(readBuffer.getPort())).packetReceived(packet);
        } else {
            super.messageReceived(ctx, e);
        }
    }

    ChannelHandlerContext getContext() {
        // Shares the lock with initTransportCloser, so a context stored on the I/O thread is seen
        // by caller threads.
        synchronized (_contextLock) {
            return _context;
        }
    }

}
