package com.syraro.utils.thrift.multiplexer;

import com.google.common.eventbus.EventBus;
import com.syraro.rdt.shared.util.NamedThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends a PING frame every period and closes the channel when the PING before went unanswered,
 * and answers the peer's PING frames with PONG. Without a period no PING is sent. Closing the
 * channel posts OnClosedEvent through the close listeners of the client and the server.
 */
final class HeartbeatSupporter {

    private static final String NAME = "HeartbeatHandler";

    private static final Logger LOGGER = LoggerFactory.getLogger(NAME);

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(
        new NamedThreadFactory("HeartbeatTimer"));

    private long _periodMillis;

    private volatile boolean _responderEnabled = true;

    void setHeartbeatPeriod(final int time, final TimeUnit timeUnit) {
        _periodMillis = timeUnit.toMillis(time);
    }

    void disableHeartbeatResponder() {
        _responderEnabled = false;
    }

    void addHandlers(final Object source, final EventBus eventBus, final ChannelPipeline pipeline) {
        pipeline.addLast(NAME, new HeartbeatHandler(source));
    }

    private final class HeartbeatHandler extends SimpleChannelUpstreamHandler implements Runnable {

        private final Object _source;

        private volatile ChannelHandlerContext _context;

        private volatile boolean _answered = true;

        HeartbeatHandler(final Object source) {
            _source = source;
        }

        @Override
        public void channelConnected(final ChannelHandlerContext ctx, final ChannelStateEvent e) throws Exception {
            if (_periodMillis > 0) {
                _context = ctx;
                final ScheduledFuture<?> task = TIMER.scheduleAtFixedRate(this, _periodMillis, _periodMillis,
                    TimeUnit.MILLISECONDS);
                ctx.getChannel().getCloseFuture().addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(final ChannelFuture future) {
                        task.cancel(false);
                    }
                });
            }
            super.channelConnected(ctx, e);
        }

        @Override
        public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e) throws Exception {
            final StreamChannelBuffer frame = (StreamChannelBuffer) e.getMessage();
            if (frame.getType() == StreamChannelBuffer.Type.PING) {
                if (_responderEnabled) {
                    Channels.write(ctx, Channels.future(ctx.getChannel()),
                        new StreamChannelBuffer(frame.getPort(), StreamChannelBuffer.Type.PONG, ChannelBuffers.EMPTY_BUFFER));
                }
            } else if (frame.getType() == StreamChannelBuffer.Type.PONG) {
                _answered = true;
            } else {
                super.messageReceived(ctx, e);
            }
        }

        @Override
        public void run() {
            if (!_answered) {
                LOGGER.warn("No heartbeat answer from " + _context.getChannel().getRemoteAddress() + ", closing "
                    + _source + ".");
                _context.getChannel().close();
                return;
            }
            _answered = false;
            Channels.write(_context, Channels.future(_context.getChannel()),
                new StreamChannelBuffer(0, StreamChannelBuffer.Type.PING, ChannelBuffers.EMPTY_BUFFER));
        }
    }
}
