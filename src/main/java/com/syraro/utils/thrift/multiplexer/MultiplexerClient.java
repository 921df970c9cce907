package com.syraro.utils.thrift.multiplexer;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.eventbus.EventBus;
import com.syraro.rdt.shared.util.NamedThreadFactory;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolFactory;
import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

/**
 * A client for multiplexed thrift streams. Configure it before open; guarded setters throw
 * IllegalStateException once it is open.
 */
public final class MultiplexerClient {
	/** The name of the client. */
	static final String NAME = "MultiplexerClient";

	/** The channel factory used for connecting to the server. */
	private static final ChannelFactory CHANNEL_FACTORY = new NioClientSocketChannelFactory(
			Executors.newCachedThreadPool(new NamedThreadFactory("StreamBossExecutor")),
			Executors.newCachedThreadPool(new NamedThreadFactory("StreamWorkerExecutor")));

	/** True if the client is open. */
	private boolean _isOpen;

	/** The channel. */
	private Channel _channel;

	/** The initializer pipeline ChannelHandler. */
	private ChannelHandler[] _initializers = new ChannelHandler[0];

	/** The proxy supporter. */
	private final ProxySupporter _proxySupporter = new ProxySupporter();

	/** The TLS supporter. */
	private final TlsSupporter _tlsSupporter = new TlsSupporter(true);

	/** The heartbeat supporter. */
	private final HeartbeatSupporter _heartbeatSupporter = new HeartbeatSupporter();

	/** The stream transport handler. */
	private final StreamTransportHandler _transportHandler = new StreamTransportHandler();

	/** The stream processor handler. */
	private final StreamProcessorHandler _processorHandler = new StreamProcessorHandler();

	/** The registered handlers. */
	private final List<StreamChannelHandler> _streamChannelHandlers = Lists.newLinkedList();

	/** The last channel handler supporter. */
	private final LastChannelHanldersSupporter _lastChannelHandlersSupporter = new LastChannelHanldersSupporter();

	/** The error handler. */
	private final StreamErrorHandler _errorHandler = new StreamErrorHandler();

	/** The event bus used for dispatching state changes. */
	private final EventBus _eventBus = new EventBus(NAME);

	/**
	 * Constructs the client connecting directly to the given host and port.
	 *
	 * @param host
	 *            The host of the node.
	 * @param port
	 *            The port of the node.
	 */
	public MultiplexerClient(@Nonnull String host, int port) {
		this(host, port, ProxySettings.DIRECT);
	}

	/**
	 * Constructs the client connecting to the given host and port using the
	 * given proxy setting.
	 *
	 * @param host
	 *            The host of the node.
	 * @param port
	 *            The port of the node.
	 * @param proxySetting
	 *            The proxy setting.
	 */
	public MultiplexerClient(@Nonnull String host, int port, ProxySettings proxySetting) {
		// The internet address of the entry node.
		InetSocketAddress remoteAddress = new InetSocketAddress(
				Preconditions.checkNotNull(host), port);
		_tlsSupporter.setPeer(host, port);

		// SOCKS with credentials uses SOCKS5. Without credentials it uses SOCKS4 and still passes
		// the username. Any other type leaves the proxy supporter unconfigured.
		switch (proxySetting.getType()) {
			case DIRECT:
				_proxySupporter.configureDirect(remoteAddress);
				break;
			case HTTP:
				if (proxySetting.hasCredentials()) {
					_proxySupporter.configureHttpProxyBasic(new InetSocketAddress(
							Preconditions.checkNotNull(proxySetting.getHostname()),
							proxySetting.getPort()),
							remoteAddress,
							proxySetting.getUsername(),
							proxySetting.getPassword());
				}
				else {
					_proxySupporter.configureHttpProxy(
							new InetSocketAddress(
									Preconditions.checkNotNull(proxySetting.getHostname()),
									proxySetting.getPort()),
							remoteAddress);
				}
				break;
			case SOCKS:
				if (proxySetting.hasCredentials()) {
					_proxySupporter.configureSocks5Proxy(new InetSocketAddress(
							Preconditions.checkNotNull(proxySetting.getHostname()),
							proxySetting.getPort()),
							remoteAddress,
							proxySetting.getUsername(),
							proxySetting.getPassword());
				}
				else {
					_proxySupporter.configureSocks4Proxy(new InetSocketAddress(
							Preconditions.checkNotNull(proxySetting.getHostname()),
							proxySetting.getPort()),
							remoteAddress,
							proxySetting.getUsername());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Return communicating channel after session has be opened.
	 */
	public Channel getChannel() {
		return _channel;
	}

	/**
	 * Sets the protocol factory used for (un)serializing thrift objects on the
	 * streams.
	 */
	public void setProtocolFactory(@Nonnull TProtocolFactory protocolFactory) {
		// Both handlers must use the same factory, or the two directions would serialize
		// differently.
		assureNotOpened();
		_transportHandler.setProtocolFactory(protocolFactory);
		_processorHandler.setProtocolFactory(protocolFactory);
	}

	/**
	 * Sets the initializer pipeline ChannelHandlers that are registered right
	 * after the proxy handlers, before all the other handlers. It allows for
	 * adding for example logging handlers etc.
	 */
	public void setInitializer(ChannelHandler... initializers) {
		// Not guarded by assureNotOpened. The array is kept as given and is read each time a
		// pipeline is built.
		_initializers = Preconditions.checkNotNull(initializers);
	}

	/**
	 * Registers given processor to given stream port. If a stream is opened to
	 * the port, requests are forwarded to the processor.
	 */
	public void addProcessor(int port, @Nonnull TProcessor processor) {
		_processorHandler.addProcessor(port, processor);
	}

	/**
	 * Returns the stream protocol for the given port that can be used to send
	 * thrift messages.
	 */
	public TProtocol getProtocol(int port) {
		return _transportHandler.getProtocol(port);
	}

	/**
	 * Sets the heartbeat interval for the channel.
	 */
	public void setHeartbeatPeriod(int time, TimeUnit timeUnit) {
		assureNotOpened();
		_heartbeatSupporter.setHeartbeatPeriod(time, timeUnit);
	}

	/** Disables the heartbeat responder. This is for testing purposes only! */
	@VisibleForTesting
	void disableHeartbeatResponder() {
		_heartbeatSupporter.disableHeartbeatResponder();
	}

	public void setTlsEnabled(@Nonnull byte[] keyStoreContent, @Nonnull String keyStorePassword) {
		Preconditions.checkNotNull(keyStoreContent);
		Preconditions.checkNotNull(keyStorePassword);
		assureNotOpened();
		_tlsSupporter.setKeyStore(keyStoreContent, keyStorePassword);
	}

	/**
	 * Throws IllegalStateExeption if the session is already open.
	 */
	private synchronized void assureNotOpened() {
		if (_isOpen) {
			throw new IllegalStateException(
					"You have to call this method before opening connection.");
		}
	}

	/**
	 * Open a session to the network.
	 */
	public synchronized void open() throws IOException {
		// A second open without a close fails with an IOException that has no message.
		if (_isOpen) {
			throw new IOException();
		}
		// Set before connecting so that the close() in the catch below does not return early.
		_isOpen = true;

		try {
			ChannelFuture future = openAsync();

			// The Closed event is fired once the channel gets closed.
			future.getChannel().getCloseFuture()
					.addListener(new ChannelFutureListener() {
						@Override
						public void operationComplete(ChannelFuture future) throws Exception {
							fireClosedEvent();
						}
					});

			try {
				future.await();
			}
			catch (InterruptedException e) {
				// Turned into an IOException so the catch below closes the client.
				_channel = future.getChannel();
				throw new InterruptedIOException();
			}

			if (!future.isSuccess()) {
				throw new IOException(future.getCause());
			}

			// The channel will be used for required communication.
			_channel = future.getChannel();

			// OnConnectedEvent should be posted AFTER the channel is available.
			_eventBus.post(new OnConnectedEvent(this));
		} catch (IOException e) {
			// close resets _isOpen, so open can be called again after a failure.
			close();
			throw e;
		}
	}

	/**
	 * Opens the session to the network asynchronously.
	 */
	public synchronized ChannelFuture openAsync() {
		// openAsync neither sets _isOpen nor stores _channel. Only open does that.
		ClientBootstrap bootstrap = new ClientBootstrap(CHANNEL_FACTORY);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() throws Exception {
				// The pipeline is built per connection in this order: proxy handlers first so they
				// see the raw socket bytes, then initializers, TLS, demultiplexer/multiplexer,
				// heartbeat, thrift processor and transport, per-port handlers, last handlers, and
				// finally the error handler.
				ChannelPipeline pipeline = new DefaultChannelPipeline();

				// Setup proxy
				_proxySupporter.addChannelHandlers(pipeline);

				// User defined early handlers
				for (int i = 0, length = _initializers.length; i < length; i++) {
					pipeline.addLast("Initializer" + i, _initializers[i]);
				}

				// TLS support
				_tlsSupporter.addChannelHandler(pipeline);

				// Demultiplexer
				pipeline.addLast("Demultiplexer", new StreamDemultiplexer());

				// Multiplexer
				pipeline.addLast("Multiplexer", new StreamMultiplexer());

				// Heartbeat
				_heartbeatSupporter.addHandlers(MultiplexerClient.this, _eventBus, pipeline);

				// Thrift processor
				pipeline.addLast("ProcessorHandler", _processorHandler);

				// Thrift transport
				pipeline.addLast("TransportHandler", _transportHandler);

				// Custom handlers
				for (StreamChannelHandler channelHandler : _streamChannelHandlers) {
					// Each handler is named by its port as text. Netty rejects duplicate names, so
					// two handlers on one port make pipeline creation fail.
					pipeline.addLast("" + channelHandler.getPort(), channelHandler);
				}

				_lastChannelHandlersSupporter.addChannelHandlers(pipeline);

				// Last one, just to make sure.
				pipeline.addLast("ErrorHandler", _errorHandler);

				return pipeline;
			}
		});

		// Options
		bootstrap.setOption("tcpNoDelay", true);
		bootstrap.setOption("keepAlive", true);

		// The proxy supporter chooses the address to connect to, either the proxy or the remote
		// node.
		return _proxySupporter.connect(bootstrap);
	}

	/**
	 * Closes the session.
	 */
	public synchronized void close() throws IOException {
		// Closing a client that is not open is a no-op.
		if (!_isOpen) {// $codepro.audit.disable suppressWarnings
			return;
		}

		_isOpen = false;
		if (_channel != null) {
			// Blocks until closed. The close listener registered in open then posts OnClosedEvent.
			_channel.close().awaitUninterruptibly();
			_channel = null;
		}
	}

	/**
	 * Register additional channel handler that listens on given port. This is
	 * useful if user wants to directly open the new stream and send data there.
	 */
	public void addChannelHandler(int port, @Nonnull ChannelHandler channelHandler) {
		Preconditions.checkNotNull(channelHandler);
		_streamChannelHandlers.add(new StreamChannelHandler(port, channelHandler));
	}

	/**
	 * Returns the event bus.
	 */
	public EventBus getEventBus() {
		return _eventBus;
	}

	/**
	 * Fires closed event.
	 */
	void fireClosedEvent() {
		// Called from the channel's close future listener, usually on a Netty I/O thread.
		_eventBus.post(new OnClosedEvent(this));
	}

	public void setLastChannelHandler(int port, ChannelHandler... channelHandlers) {
		// These handlers go just before the error handler.
		_lastChannelHandlersSupporter.setPortAndChannelHanlders(port, channelHandlers);
	}
}
