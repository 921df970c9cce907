/*
 * Accepts TCP connections on a local port and hands their traffic to a PacketForwarder built with
 * the remote host and port. Until a Connect request, the data is decoded as usbmux messages and
 * re-encoded to bytes; after it, the decoding handlers are gone and bytes pass straight through.
 * One cached thread pool serves as boss and worker for both the server factory and the client
 * factory the forwarders share. shutDown closes the channel group, waiting up to five seconds,
 * then releases the client factory and then the server factory.
 */
package jp.co.bravanix.usbmuxd.server.protocol_analyzer;

import com.google.common.util.concurrent.AbstractIdleService;

import java.net.InetSocketAddress;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import jp.co.bravanix.usbmuxd.common.MessageDecorder;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.ClientSocketChannelFactory;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

public final class ProtocolAnalyzer extends AbstractIdleService
{
	public static void main(String[] args) throws Exception
	{
		// Exactly three arguments are needed; parseInt throws NumberFormatException when a port is
		// not a number.
		if(args.length != 3)
		{
			System.err.println("Usage: " + ProtocolAnalyzer.class.getSimpleName()
					+ " <local port> <remote host> <remote port>");

			return;
		}

		int localPort = Integer.parseInt(args[0]);
		String remoteHost = args[1];
		int remotePort = Integer.parseInt(args[2]);

		new ProtocolAnalyzer(localPort, remoteHost, remotePort).startAsync().awaitRunning();

		System.in.read();
	}

	////////////////////////////////////////////////////////////////////////////

	private final int _localPort;

	private final String _remoteHost;
	private final int _remotePort;

	//////////////////

	private ChannelFactory _channelFactory;

	/**
	 * Kept in a field only so shutDown can release it; the pipeline factory uses the final local
	 * copy made in startUp.
	 */
	private ClientSocketChannelFactory _clientChannelFactory;

	private ChannelGroup _channelGroup;

	//////////////////

	public ProtocolAnalyzer(int localPort, String remoteHost, int remotePort)
	{
		_localPort = localPort;
		_remoteHost = remoteHost;
		_remotePort = remotePort;
	}

	@Override
	protected void startUp() throws Exception
	{
		// The same pool backs both factories as boss and worker.
		Executor executor = Executors.newCachedThreadPool();
		_channelFactory = new NioServerSocketChannelFactory(executor, executor);
		_channelGroup = new DefaultChannelGroup();

		ServerBootstrap bootstrap = new ServerBootstrap(_channelFactory);
		// Copied to a final local so the anonymous pipeline factory can capture it.
		final ClientSocketChannelFactory clientChannelFactory = _clientChannelFactory = new NioClientSocketChannelFactory(executor, executor);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory()
		{
			@Override
			public ChannelPipeline getPipeline()
			{
				DefaultChannelPipeline pipeline = new DefaultChannelPipeline();
				// Connections join the group once connected, so closing the group in shutDown
				// reaches accepted clients as well as the listener.
				pipeline.addLast("ChannelRegister", new SimpleChannelHandler()
				{
					@Override
					public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception
					{
						_channelGroup.add(ctx.getChannel());
						super.channelConnected(ctx, e);
					}
				});
				// Order matters: the detector must follow the decoder to see Message objects, and
				// the converter must follow the detector so that removing both leaves bytes
				// flowing into the forwarder.
				pipeline.addLast("MessageDecorder", new MessageDecorder());
				pipeline.addLast(ConnectRequestDetecter.NAME, new ConnectRequestDetecter());
				pipeline.addLast(MessageToChannelBufferHandler.NAME, new MessageToChannelBufferHandler());

				// Each connection gets its own forwarder, while all of them share the one client
				// factory.
				pipeline.addLast("UsbmuxdPacketDumper", new PacketForwarder(clientChannelFactory, _remoteHost,
						_remotePort));
				return pipeline;
			}
		});

		bootstrap.setOption("child.tcpNoDelay", true);
		bootstrap.setOption("reuseAddress", true);

		// The listening channel joins the same group, so one close call ends both listening and
		// accepted channels.
		_channelGroup.add(bootstrap.bind(new InetSocketAddress(_localPort)));
	}

	@Override
	protected void shutDown() throws Exception
	{
		try
		{
			if(_channelGroup != null)
			{
				// This waits at most 5 * 1000 = 5000 ms. The finally block still releases the
				// factories if the wait throws.
				_channelGroup.close().await(5 * 1000);
				_channelGroup = null;
			}
		}
		finally
		{
			// The client factory is released before the server factory, and only after the
			// channels have been closed or the wait has ended.
			if(_clientChannelFactory != null)
			{
				_clientChannelFactory.releaseExternalResources();
				_clientChannelFactory = null;
			}
			if(_channelFactory != null)
			{
				_channelFactory.releaseExternalResources();
				_channelFactory = null;
			}
		}
	}
}
