package com.syraro.rdt.client.model.device3;

import com.google.common.base.Preconditions;
import com.google.common.collect.Queues;
import com.syraro.rdt.client.model.preferences.ClientSettings;
import com.syraro.rdt.client.view.ServiceConnector;
import com.syraro.rdt.shared.config.ServerConnectionSettings;
import com.syraro.utils.thrift.multiplexer.MultiplexerClient;
import com.syraro.utils.thrift.multiplexer.ProxySettings;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.EndianUtils;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelException;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.ServerSocketChannel;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.ServiceId;

public final class ActiveAppSession extends LifecycleComponent {
	private final String[] hosts;
	private final int port;
	private final String testName;
	private final String sessionId;
	private final String deviceModel;
	private final String host;
	/**
	 * Read once per instance, when it is constructed.
	 */
	private final boolean remoteDisabled = ClientSettings.useLocalhostForAdbdProxyDomain;
	private String transport = "adb";
	private boolean iosDevice = false;

	private String adbPath;
	private ChannelFactory channelFactory;
	private ChannelGroup channelGroup;
	private int localPort;
	private String address;

	private final Object lock = new Object();
	private boolean headerSent;
	private volatile Channel remoteChannel;
	private ForwardHandler iosHandler;

	/**
	 * hosts and testName must be non-null; sessionId is turned into header bytes, so it must be
	 * non-null once data flows.
	 */
	public ActiveAppSession(String[] hosts, int port, String testName, String sessionId, String serialNumber, String deviceModel) {
		this.hosts = Preconditions.checkNotNull(hosts);
		this.port = port;
		this.testName = Preconditions.checkNotNull(testName);
		this.sessionId = sessionId;
		this.deviceModel = deviceModel;
		// Use the per-device proxy domain only when it resolves to the loopback address
		if(serialNumber != null && !remoteDisabled && isLocalAddress(serialNumber+"."+ServerConnectionSettings.adbdProxyDomainFooter))
		{
			this.host = serialNumber+"."+ServerConnectionSettings.adbdProxyDomainFooter;
		}
		else
		{
			this.host = "localhost";
		}
		// Models starting with "iPhone " or "iPad " set the header's transport field to "ios" and
		// change how connections are handled throughout.
		if(isIosDevice(this.deviceModel))
		{
			transport = "ios";
			iosDevice = true;
		}
	}

	private static boolean isLocalAddress(String domainName)
	{
		try
		{
			return "127.0.0.1".equals(InetAddress.getByName(domainName).getHostAddress());
		}
		catch(UnknownHostException e)
		{
			return false;
		}
	}
	public boolean isIosDevice(String model) {
		try
		{
			// A null model throws inside the try and yields false.
			return model.startsWith("iPhone ") || model.startsWith("iPad ");
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	public void setAdbPath(String adbPath) {
		this.adbPath = Preconditions.checkNotNull(adbPath);
	}

	public String getAddress() {
		return address;
	}

	@Override
	protected void onStart() throws CloudTestLabException {
		// The two cached thread pools, one for boss threads and one for worker threads, are
		// released in onStop.
		channelFactory = new NioServerSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool());

		// The group tracks the listening channel and every accepted local connection, so onStop
		// can close them all at once.
		channelGroup = new DefaultChannelGroup();

		final ServerBootstrap bootstrap = new ServerBootstrap(channelFactory);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() throws Exception {
				return Channels.pipeline(new ConnectHandler());
			}
		});
		bootstrap.setOption("child.tcpNoDelay", true);
		bootstrap.setOption("child.keepAlive", true);
		try {
			ServerSocketChannel channel = null;
			int port = 0;
			// iOS devices always listen on port 3001; otherwise port 0 lets the system pick a free
			// port, which is read back below.
			if(iosDevice)
			{
				port = 3001;
				channel = (ServerSocketChannel)bootstrap.bind(new InetSocketAddress("127.0.0.1", port));
			}
			else
			{
				channel = (ServerSocketChannel)bootstrap.bind(new InetSocketAddress("127.0.0.1", port));
			}
			channelGroup.add(channel);
			
			localPort = channel.getLocalAddress().getPort();
		} catch (final ChannelException e) {
			onStop();
			throw new CloudTestLabException("Failed to launch portforwarder. port = " + localPort, e);
		}
		
		if(!iosDevice)
		{
			try {
				// Kept for getAddress; it is set only for non-iOS devices.
				address = host+":"+localPort;
				final Process process = Runtime.getRuntime().exec(new String[] { adbPath, "connect", host+":"+localPort });
				// Blocks until adb exits; any non-zero exit code stops the component.
				final int exitCode = process.waitFor();
				if (exitCode != 0) {
					onStop();
					throw new CloudTestLabException("Launching 'adb connect' failed (exitCode = " + exitCode + ".");
				}
			} catch (final CloudTestLabException e) {
				throw e;
			} catch (final Exception e) {
				onStop();
				throw new CloudTestLabException("Launching 'adb connect' failed.", e);
			}
		}
	}

	@Override
	protected void onStop() throws CloudTestLabException {
		// Closes the listener and all accepted connections, waiting until they are closed.
		channelGroup.close().awaitUninterruptibly();
		channelFactory.releaseExternalResources();

		channelGroup = null;
		channelFactory = null;
		localPort = 0;
		// Resetting headerSent lets the next start send the header again on its first message.
		headerSent = false;
		remoteChannel = null;
	}

	public String getEndpoint() {
		return host + ":" + localPort;
	}

	/**
	 * Writing an empty buffer and closing when that write completes lets data already queued on
	 * the channel go out before the close; a channel that is not connected is left alone.
	 */
	private static void closeChannel(final Channel channel) {
		if (channel.isConnected())
			channel.write(ChannelBuffers.EMPTY_BUFFER).addListener(ChannelFutureListener.CLOSE);
	}
	public Channel getChannel()
	{
		return this.remoteChannel;
	}

	/**
	 * Handles each accepted local connection: it opens or reuses the remote side, forwards local
	 * data to it, and closes it when the local side closes.
	 */
	private class ConnectHandler extends SimpleChannelHandler {
		private ForwardHandler upstream;
		@Override
		public void channelOpen(final ChannelHandlerContext ctx, final ChannelStateEvent e) throws Exception {
			// For non-iOS devices only one connection may carry data; once the header has gone
			// out, new local connections are closed at once.
			if (headerSent && !iosDevice) {
				ctx.getChannel().close();
				return;
			}

			final Channel upstreamChannel = e.getChannel();
			channelGroup.add(upstreamChannel);
			// Reading stays off until a remote peer is in place, so no local bytes arrive with
			// nowhere to go.
			upstreamChannel.setReadable(false);
			if(!iosDevice)
			{
				upstream = new ForwardHandler();
			}
			else
			{
				// iOS connections share one ForwardHandler, so replies from the remote side always
				// go to the peer that was set last.
				if(iosHandler == null)
				{
					iosHandler = new ForwardHandler();
				}
			}
			// iOS reuses an existing remote connection; every other case opens a new one.
			if(remoteChannel == null || !iosDevice)
			{
				final ProxySettings proxySettings = ServerConnectionSettings.getProxySettings(ClientSettings.useAutoProxyDetectionBeforeConnecting);
				// Hosts are tried in order, each with a 30 second heartbeat and the ADBD service
				// handler last in its pipeline; the first one that connects is used.
				for (final String host : hosts) {
					final MultiplexerClient client = new MultiplexerClient(host, port, proxySettings);
					client.setTlsEnabled(ServiceConnector.readKeystoreBytes(), ServiceConnector.getKeystorePassword());
					client.setHeartbeatPeriod(30000, TimeUnit.MILLISECONDS);
					if(!iosDevice)
					{
						client.setLastChannelHandler(ServiceId.ADBD_SERVICE_ID.getValue(), upstream);
					}
					else
					{
						client.setLastChannelHandler(ServiceId.ADBD_SERVICE_ID.getValue(), iosHandler);
					}
	
					final ChannelFuture connectFuture = client.openAsync();
					// Set before the outcome is known; if every host fails, it is cleared below.
					remoteChannel = connectFuture.getChannel();
					final BlockingQueue<Boolean> connectionResult = Queues.newLinkedBlockingQueue();
					connectFuture.addListener(new ChannelFutureListener() {
						@Override
						public void operationComplete(final ChannelFuture future) throws Exception {
							connectionResult.add(future.isSuccess());
						}
					});
	
					// Waits up to 15 seconds on this handler's thread; a timeout gives null and
					// counts as a failure, which closes that attempt and moves on to the next
					// host.
					final Boolean result = connectionResult.poll(15, TimeUnit.SECONDS);
					if (result != null && result) {
						if(!iosDevice)
						{
							upstream.setPeer(upstreamChannel);
						}
						else
						{
							iosHandler.setPeer(upstreamChannel);
						}
						upstreamChannel.setReadable(true);
						return;
					}
					connectFuture.getChannel().close();
				}
			}
			else
			{
				// A new iOS local connection takes over the shared handler's peer and starts
				// reading at once.
				iosHandler.setPeer(upstreamChannel);
				upstreamChannel.setReadable(true);
				return;
			}

			// Reached only when every host failed: the local connection is closed.
			remoteChannel = null;
			upstreamChannel.close();
		}

		@Override
		public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e) throws Exception {
			synchronized (lock) {
				ChannelBuffer buffer = (ChannelBuffer) e.getMessage();

				// The first message is prefixed with the length-prefixed test name, session id and transport
				if (!headerSent) {
					final byte[] testNameBytes = testName.getBytes();
					final byte[] sessionIdBytes = sessionId.getBytes();
					final byte[] transportBytes = transport.getBytes();
					final ChannelBuffer newBuffer = ChannelBuffers.dynamicBuffer(4 + testNameBytes.length + 4 + sessionIdBytes.length
							+ 4 + transportBytes.length + buffer.readableBytes());
					// Each field is a 4-byte length, swapped before Netty's big-endian writeInt so
					// it lands little-endian, followed by the bytes in the platform charset; for
					// testName "abc" the field is 03 00 00 00 followed by the three letters.
					newBuffer.writeInt(EndianUtils.swapInteger(testNameBytes.length));
					newBuffer.writeBytes(testNameBytes);
					newBuffer.writeInt(EndianUtils.swapInteger(sessionIdBytes.length));
					newBuffer.writeBytes(sessionIdBytes);
					newBuffer.writeInt(EndianUtils.swapInteger(transportBytes.length));
					newBuffer.writeBytes(transportBytes);
					newBuffer.writeBytes(buffer);
					buffer = newBuffer;

					// headerSent is shared by all connections, so for iOS only the first message
					// after start carries the header.
					headerSent = true;
				}

				if(!iosDevice)
				{
					// From the pipeline's end: the first bytes may come before the forward handler
					// has seen the connect and kept its context.
					Channels.write(remoteChannel, buffer);
				}
				else
				{
					Channels.write(remoteChannel, buffer);
				}
				// Reading from the local side stops while the remote channel's write buffer is
				// full, and resumes through ForwardHandler.channelInterestChanged.
				if (!remoteChannel.isWritable())
					e.getChannel().setReadable(false);
			}
		}

		@Override
		public void channelInterestChanged(final ChannelHandlerContext ctx, final ChannelStateEvent e) throws Exception {
			synchronized (lock) {
				// When the local channel can take writes again, reading from the remote side
				// resumes.
				if (e.getChannel().isWritable() && remoteChannel != null)
					remoteChannel.setReadable(true);
			}
		}

		@Override
		public void channelClosed(final ChannelHandlerContext ctx, final ChannelStateEvent e) throws Exception {
			// iOS remote connections stay open for the next local connection.
			if (remoteChannel != null && !iosDevice)
				closeChannel(remoteChannel);
		}

		@Override
		public void exceptionCaught(final ChannelHandlerContext ctx, final ExceptionEvent e) throws Exception {
			// Prints the cause and closes the local channel once its pending writes complete.
			e.getCause().printStackTrace();
			ActiveAppSession.closeChannel(e.getChannel());
		}
	}

	/**
	 * Last handler in the remote pipeline: it writes remote data to the current local peer and
	 * closes that peer when the remote side closes.
	 */
	private class ForwardHandler extends SimpleChannelUpstreamHandler {
		private Channel peer;
		private ChannelHandlerContext ctx;
		public void setPeer(final Channel peer) {
			this.peer = peer;
		}

        @Override
		public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        	super.channelConnected(ctx, e);
        	// Keeps the connected remote channel's context for getContext.
        	this.ctx = ctx;
        }
        public ChannelHandlerContext getContext()
        {
        	return this.ctx;
        }
        @Override
		public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e) throws Exception {
			final ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
			synchronized (lock) {
				// Data that arrives before a peer is set is dropped.
				if (peer != null) {
					peer.write(buffer);
					if (!peer.isWritable())
						e.getChannel().setReadable(false);
				}
			}
		}

		@Override
		public void channelInterestChanged(final ChannelHandlerContext ctx, final ChannelStateEvent e) throws Exception {
			synchronized (lock) {
				// When the remote channel can take writes again, reading from the local peer
				// resumes.
				if (e.getChannel().isWritable() && peer != null)
					peer.setReadable(true);
			}
		}

		@Override
		public void channelClosed(final ChannelHandlerContext ctx, final ChannelStateEvent e) throws Exception {
			if (peer != null)
				closeChannel(peer);
		}

		@Override
		public void exceptionCaught(final ChannelHandlerContext ctx, final ExceptionEvent e) throws Exception {
			// Closes the remote channel once its pending writes complete.
			closeChannel(e.getChannel());
		}
	}
}
