package com.syraro.utils.thrift.multiplexer;

import com.google.common.collect.Lists;
import com.google.common.eventbus.EventBus;

import java.util.List;

import javax.annotation.Nonnull;

import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;

/**
 * The server side of one connection. Requests the client sends on a stream port are answered by
 * the processor added for that port, and the protocol of a port calls the processor the client
 * registered there.
 */
public class Session {
	/** The event bus that gets OnConnectedEvent and OnClosedEvent. */
	private final EventBus _eventBus = new EventBus("Session");

	/** The stream processor handler. */
	private final StreamProcessorHandler _processorHandler = new StreamProcessorHandler();

	/** The stream transport handler. */
	private final StreamTransportHandler _transportHandler = new StreamTransportHandler();

	/** The handlers of raw streams, as the client has them. */
	private final List<StreamChannelHandler> _streamChannelHandlers = Lists.newLinkedList();

	/** The channel, set once the connection is accepted. */
	private volatile Channel _channel;

	public EventBus getEventBus() {
		return _eventBus;
	}

	/**
	 * Null until the connection is accepted.
	 */
	public Channel getChannel() {
		return _channel;
	}

	void setChannel(Channel channel) {
		_channel = channel;
	}

	/**
	 * Registers given processor to given stream port.
	 */
	public void addProcessor(int port, @Nonnull TProcessor processor) {
		_processorHandler.addProcessor(port, processor);
	}

	/**
	 * Returns the stream protocol for the given port that can be used to call the client.
	 */
	public TProtocol getProtocol(int port) {
		return _transportHandler.getProtocol(port);
	}

	/**
	 * Registers given channel handler to given stream port: it reads the DATA frames of the port as
	 * plain buffers, and the buffers it writes leave as DATA frames of the port. Add it before the
	 * connection is accepted.
	 */
	public void addChannelHandler(int port, @Nonnull ChannelHandler channelHandler) {
		_streamChannelHandlers.add(new StreamChannelHandler(port, channelHandler));
	}

	void setupPipeline(ChannelPipeline pipeline) {
		pipeline.addLast(StreamProcessorHandler.NAME, _processorHandler);
		pipeline.addLast(StreamTransportHandler.NAME, _transportHandler);
		for (StreamChannelHandler channelHandler : _streamChannelHandlers) {
			pipeline.addLast("" + channelHandler.getPort(), channelHandler);
		}
	}
}
