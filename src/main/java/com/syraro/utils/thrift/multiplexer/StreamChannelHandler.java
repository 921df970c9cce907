package com.syraro.utils.thrift.multiplexer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.LifeCycleAwareChannelHandler;
import org.jboss.netty.channel.MessageEvent;

/**
 * Joins a plain channel handler to one stream port. Added to a pipeline, it puts the handler
 * right after itself. Frames of other ports go past the handler. Plain buffers written below
 * the handler leave as DATA frames of the port.
 */
final class StreamChannelHandler implements ChannelUpstreamHandler, ChannelDownstreamHandler,
    LifeCycleAwareChannelHandler {

    private final int _port;

    private final ChannelHandler _handler;

    StreamChannelHandler(final int port, final ChannelHandler handler) {
        _port = port;
        _handler = handler;
    }

    int getPort() {
        return _port;
    }

    @Override
    public void afterAdd(final ChannelHandlerContext ctx) {
        ctx.getPipeline().addAfter(ctx.getName(), ctx.getName() + "Handler", _handler);
    }

    @Override
    public void handleUpstream(final ChannelHandlerContext ctx, final ChannelEvent e) {
        if (e instanceof MessageEvent && ((MessageEvent) e).getMessage() instanceof StreamChannelBuffer
            && ((StreamChannelBuffer) ((MessageEvent) e).getMessage()).getPort() != _port) {
            ctx.getPipeline().getContext(_handler).sendUpstream(e);
        } else {
            ctx.sendUpstream(e);
        }
    }

    @Override
    public void handleDownstream(final ChannelHandlerContext ctx, final ChannelEvent e) {
        if (e instanceof MessageEvent && ((MessageEvent) e).getMessage() instanceof ChannelBuffer
            && !(((MessageEvent) e).getMessage() instanceof StreamChannelBuffer)) {
            final MessageEvent event = (MessageEvent) e;
            Channels.write(ctx, event.getFuture(), new StreamChannelBuffer(_port, StreamChannelBuffer.Type.DATA,
                (ChannelBuffer) event.getMessage()), event.getRemoteAddress());
        } else {
            ctx.sendDownstream(e);
        }
    }

    @Override
    public void beforeAdd(final ChannelHandlerContext ctx) {
    }

    @Override
    public void beforeRemove(final ChannelHandlerContext ctx) {
    }

    @Override
    public void afterRemove(final ChannelHandlerContext ctx) {
    }
}
