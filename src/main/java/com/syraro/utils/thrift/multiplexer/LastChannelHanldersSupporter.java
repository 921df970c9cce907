package com.syraro.utils.thrift.multiplexer;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;

/**
 * Keeps the handlers of one stream port that go last in the pipeline, before the error handler.
 */
final class LastChannelHanldersSupporter {

    private int _port;

    private ChannelHandler[] _channelHandlers = new ChannelHandler[0];

    void setPortAndChannelHanlders(final int port, final ChannelHandler... channelHandlers) {
        _port = port;
        _channelHandlers = channelHandlers;
    }

    void addChannelHandlers(final ChannelPipeline pipeline) {
        for (int i = 0; i < _channelHandlers.length; i++) {
            pipeline.addLast("Last" + i, new StreamChannelHandler(_port, _channelHandlers[i]));
        }
    }
}
