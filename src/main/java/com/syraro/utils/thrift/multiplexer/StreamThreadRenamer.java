package com.syraro.utils.thrift.multiplexer;

import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandler.Sharable;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;

/**
 * Names the I/O thread after the connection whose event it handles. A worker serves many
 * channels, so the name is set for each event.
 */
@Sharable
final class StreamThreadRenamer implements ChannelUpstreamHandler {

    static final StreamThreadRenamer INSTANCE = new StreamThreadRenamer();

    private StreamThreadRenamer() {
    }

    @Override
    public void handleUpstream(final ChannelHandlerContext ctx, final ChannelEvent e) {
        Thread.currentThread().setName("StreamWorker: " + ctx.getChannel().getRemoteAddress() + " > "
            + ctx.getChannel().getLocalAddress());
        ctx.sendUpstream(e);
    }
}
