/*
 * Runs Thrift server calls that arrive on a Netty channel as port-tagged stream buffers, and sends
 * each reply back tagged with the same port. addProcessor registers one processor per port.
 * messageReceived takes each REQUEST buffer for a registered port and queues the call on that
 * port's single-thread executor. There the call is decoded with the current protocol factory and
 * the reply is written downstream as a RESPONSE buffer. Buffers of other types, or for
 * unregistered ports, pass up the pipeline unchanged, and channelDisconnected stops every worker
 * this handler created.
 */
package com.syraro.utils.thrift.multiplexer;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syraro.rdt.shared.util.NamedThreadFactory;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.transport.TIOStreamTransport;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferInputStream;
import org.jboss.netty.buffer.ChannelBufferOutputStream;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a Netty handler for the ChannelPipeline. This handler process the Thrift messages and send responses in parallel.
 * This class is not public.
 * @see TServerMultiplexer
 */
final class StreamProcessorHandler extends SimpleChannelUpstreamHandler {

    static final String NAME = "ProcessorHandler";

    /**
     * The logger is named by NAME rather than by the class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(NAME);

    /**
     * Replaced by setProtocolFactory and read by each call when it runs on its worker thread.
     */
    private TProtocolFactory _protocolFactory = Settings.DEFAULT_PROTOCOL_FACTORY;

    /**
     * Keyed by port; registering a second processor for the same port replaces the first.
     */
    private final Map<Integer, TProcessor> _processors = Maps.newConcurrentMap();

    /**
     * One worker thread per port: the calls of one stream run one at a time in the order they
     * arrived, and different ports still run in parallel. They are shut down when the channel
     * disconnects.
     */
    private final Map<Integer, ExecutorService> _workers = Maps.newConcurrentMap();

    void setProtocolFactory(final TProtocolFactory protocolFactory) {
        _protocolFactory = Preconditions.checkNotNull(protocolFactory);
    }

    void addProcessor(final int port, final TProcessor processor) {
        // Port 0 is accepted, while -1 fails here with IllegalArgumentException.
        Preconditions.checkArgument(0 <= port, "port should be >= 0");
        _processors.put(port, Preconditions.checkNotNull(processor));
    }

    @Override
    public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e) throws Exception {
        // Any other message type fails here rather than being passed upstream.
        Preconditions.checkArgument(e.getMessage() instanceof StreamChannelBuffer);

        final StreamChannelBuffer readBuffer = (StreamChannelBuffer) e.getMessage();
        if (readBuffer.getType() == StreamChannelBuffer.Type.REQUEST && _processors.containsKey(readBuffer.getPort())) {
            final int streamId = readBuffer.getPort();
            final TProcessor processor = _processors.get(streamId);

            // The executor is created only for the first request on a port, so every later request
            // for port 5 is queued behind earlier ones on the same thread.
            _workers.computeIfAbsent(streamId, new Function<Integer, ExecutorService>() {
                @Override
                public ExecutorService apply(final Integer port) {
                    // Every worker starts with the same base name; run renames the thread for the
                    // duration of each call.
                    return Executors.newSingleThreadExecutor(new NamedThreadFactory("Pooled " + NAME + "Worker"));
                }
            }).execute(new Runnable() {
                @Override
                public void run() {
                    final String oldThreadName = Thread.currentThread().getName();
                    try {
                        // The thread name shows the remote and local addresses and the port of the
                        // call it is running.
                        final String threadName = NAME + "Worker: " + ctx.getChannel().getRemoteAddress() + " > " + ctx.getChannel().getLocalAddress() + "(" + streamId + ")";
                        Thread.currentThread().setName(threadName);

                        // Locking the processor keeps calls from overlapping when one processor
                        // instance is registered for several ports, each with its own worker.
                        synchronized (processor) {
                            try {
                                final ChannelBuffer writeBuffer = ChannelBuffers.dynamicBuffer();
                                processor.process(
                                    _protocolFactory.getProtocol(new TIOStreamTransport(new ChannelBufferInputStream(readBuffer))),
                                    _protocolFactory.getProtocol(new TIOStreamTransport(new ChannelBufferOutputStream(writeBuffer))));
                                Channels.write(ctx, Channels.future(ctx.getChannel()), new StreamChannelBuffer
                                    (streamId, StreamChannelBuffer.Type.RESPONSE, writeBuffer));
                            } catch (final TException ex) {
                                // A Thrift failure closes the whole channel, which ends every
                                // stream on it, not only this port.
                                Channels.close(ctx, Channels.future(ctx.getChannel()));
                                LOGGER.error("Processing " + processor.getClass().getSimpleName() + " failed.", ex);
                            }
                        }
                    } finally {
                        // The worker thread is reused for the next call, so its old name is
                        // restored even when processing throws.
                        Thread.currentThread().setName(oldThreadName);
                    }
                }
            });
        } else {
            super.messageReceived(ctx, e);
        }
    }

    @Override
    public void channelDisconnected(final ChannelHandlerContext ctx, final ChannelStateEvent e) throws Exception {
        // shutdownNow drops calls still waiting in each queue and interrupts the one that is
        // running.
        for (final ExecutorService workers : _workers.values()) {
            workers.shutdownNow();
        }
        super.channelDisconnected(ctx, e);
    }

}
