package com.syraro.utils.thrift.multiplexer;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syraro.rdt.shared.util.NamedThreadFactory;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.channel.socket.oio.OioServerSocketChannelFactory;

/**
 * Server accepting multiplexed stream connections.
 */
public final class MultiplexerServer {
	/** The server socket address to listen on. */
	private final SocketAddress _localAddress;

	/** The session factory used for creating new sessions. */
	private SessionFactory _sessionFactory = new SessionFactory() {
		@Override
		public Session createSession() {
			// The default creates one plain Session per accepted connection.
			return new Session();
		}
	};

	/** True if OIO mode was enabled. */
	private boolean _oioEnabled;

	/** The TLS supporter. */
	private final TlsSupporter _tlsSupporter = new TlsSupporter(false);

	/** The heartbeat supporter. */
	private final HeartbeatSupporter _heartbeatSupporter = new HeartbeatSupporter();

	/** The error handler. */
	private final StreamErrorHandler _errorHandler = new StreamErrorHandler();

	/** True if the server is started. */
	private boolean _isStarted;

	/** The channel factory used. */
	private ChannelFactory _channelFactory;

	/**
	 * The channel group that contains the bound channel and all accepted
	 * channels.
	 */
	private volatile ChannelGroup _channelGroup;

	/** Creates the server listening on the given address. */
	public MultiplexerServer(SocketAddress localAddress) {
		_localAddress = Preconditions.checkNotNull(localAddress);
	}

	/**
	 * Sets a configuration property that switches the server from NIO to OIO
	 * mode.
	 */
	public void setOioEnabled() {
		assureNotStarted();
		// OIO uses blocking sockets with one worker thread per connection.
		_oioEnabled = true;
	}

	/**
	 * Sets the heartbeat interval for the channel.
	 */
	public void setHeartbeatPeriod(int time, TimeUnit timeUnit) {
		assureNotStarted();
		_heartbeatSupporter.setHeartbeatPeriod(time, timeUnit);
	}

	/** Disables the heartbeat responder. This is for testing purposes only! */
	@VisibleForTesting
	void disableHeartbeatResponder() {
		_heartbeatSupporter.disableHeartbeatResponder();
	}

	/**
	 * Sets the session factory used for creating new sessions. The default
	 * implementation just creates new sessions.
	 */
	public void setSessionFactory(@Nonnull SessionFactory sessionFactory) {
		assureNotStarted();
		_sessionFactory = Preconditions.checkNotNull(sessionFactory);
	}

	public void setTlsEnabled(@Nonnull byte[] keyStoreContent, @Nonnull String keyStorePassword)
	{
		Preconditions.checkNotNull(keyStoreContent);
		Preconditions.checkNotNull(keyStorePassword);
		assureNotStarted();
		_tlsSupporter.setKeyStore(keyStoreContent, keyStorePassword);
	}

	public void setTlsCipherSuites(String[] cipherSuites) {
		Preconditions.checkNotNull(cipherSuites);
		assureNotStarted();
		_tlsSupporter.setCipherSuites(cipherSuites);
	}

	/**
	 * Throws IllegalStateExeption if the server is already started.
	 */
	private synchronized void assureNotStarted() {
		if (_isStarted) {
			throw new IllegalStateException("You have to call this method before starting.");
		}
	}

	/**
	 * Starts the server.
	 */
	public synchronized void start() throws IOException {
		if (_isStarted) {
			throw new IOException();
		}
		_isStarted = true;

		// Each start creates its own thread pools. stop releases them through the channel factory.
		ExecutorService bossExecutor = Executors
				.newCachedThreadPool(new NamedThreadFactory("StreamBossExecutor")); // $codepro.audit.disable
		ExecutorService workerExecutor = Executors
				.newCachedThreadPool(new NamedThreadFactory("StreamWorkerExecutor")); // $codepro.audit.disable

		if (_oioEnabled) {
			_channelFactory = new OioServerSocketChannelFactory(bossExecutor, workerExecutor);
		}
		else {
			_channelFactory = new NioServerSocketChannelFactory(bossExecutor, workerExecutor);
		}

		ServerBootstrap bootstrap = new ServerBootstrap(_channelFactory);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() throws Exception {
				// getPipeline runs once per accepted connection, so every connection gets its own
				// Session.
				final Session session = _sessionFactory.createSession();
				ChannelPipeline pipeline = new DefaultChannelPipeline();

				// Session initializer and registration, must be first
				pipeline.addLast("Initializer", new SimpleChannelUpstreamHandler() {
					@Override
					public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
						Channel channel = ctx.getChannel();
						// Accepted channels join the group so stop closes them as well.
						// _channelGroup is volatile because this runs on an I/O thread.
						_channelGroup.add(channel);

						channel.getCloseFuture().addListener(new ChannelFutureListener() {
							@Override
							public void operationComplete(ChannelFuture future) throws Exception {
								session.getEventBus().post(new OnClosedEvent(session));
							}
						});

						session.setChannel(channel);
						session.getEventBus().post(new OnConnectedEvent(session));

						// Passes the event on so later handlers also see the connect.
						super.channelConnected(ctx, e);
					}
				});

				// Rename thread in Thread execution pool
				pipeline.addLast("ThreadRenamer", StreamThreadRenamer.INSTANCE);

				// TLS support
				_tlsSupporter.addChannelHandler(pipeline);

				// Demultiplexer
				pipeline.addLast("Demultiplexer", new StreamDemultiplexer());

				// Multiplexer
				pipeline.addLast("Multiplexer", new StreamMultiplexer());

				// Heartbeat
				_heartbeatSupporter.addHandlers(session, session.getEventBus(), pipeline);

				// Setup session specific pipeline
				session.setupPipeline(pipeline);

				// Last one, just to make sure.
				pipeline.addLast("ErrorHandler", _errorHandler);

				return pipeline;
			}
		});

		// Options
		bootstrap.setOption("child.tcpNoDelay", true);
		bootstrap.setOption("child.keepAlive", true);
		bootstrap.setOption("reuseAddress", true);

		// The group is created before bind, so no connection can be accepted while _channelGroup
		// is still null.
		_channelGroup = new DefaultChannelGroup();
		try {
			_channelGroup.add(bootstrap.bind(_localAddress));
		}
		catch (RuntimeException ex) {
			stop();
			throw ex;
		}
	}

	/**
	 * Stops the server.
	 */
	public synchronized void stop() throws IOException {
		// Channels are closed before the factory releases its executors. stop also works on a
		// server that was never started, and it resets _isStarted so start can run again.
		if (_channelGroup != null) {
			_channelGroup.close().awaitUninterruptibly();
			_channelGroup = null;
		}
		if (_channelFactory != null) {
			_channelFactory.releaseExternalResources();
			_channelFactory = null;
		}
		_isStarted = false;
	}
}
