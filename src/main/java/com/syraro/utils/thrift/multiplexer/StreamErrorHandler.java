package com.syraro.utils.thrift.multiplexer;

import org.jboss.netty.channel.ChannelHandler.Sharable;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The last handler of a pipeline: an exception nobody handled is logged and closes the channel.
 */
@Sharable
final class StreamErrorHandler extends SimpleChannelUpstreamHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger("ErrorHandler");

    @Override
    public void exceptionCaught(final ChannelHandlerContext ctx, final ExceptionEvent e) {
        LOGGER.warn("Closing " + e.getChannel() + " after an error.", e.getCause());
        e.getChannel().close();
    }
}
