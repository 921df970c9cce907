package jp.co.bravanix.usbmuxd.server.protocol_analyzer;

import java.net.InetSocketAddress;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.ClientSocketChannelFactory;

/**
 * Relays one accepted connection to the remote host and port and prints each buffer that passes,
 * in hex, with its direction. The accepted side stops reading until the remote side is connected.
 */
final class PacketForwarder extends SimpleChannelUpstreamHandler
{
	private final ClientSocketChannelFactory _channelFactory;

	private final String _remoteHost;
	private final int _remotePort;

	private volatile Channel _outboundChannel;

	PacketForwarder(ClientSocketChannelFactory channelFactory, String remoteHost, int remotePort)
	{
		_channelFactory = channelFactory;
		_remoteHost = remoteHost;
		_remotePort = remotePort;
	}

	@Override
	public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception
	{
		final Channel inboundChannel = e.getChannel();
		inboundChannel.setReadable(false);

		ClientBootstrap bootstrap = new ClientBootstrap(_channelFactory);
		bootstrap.getPipeline().addLast("OutboundForwarder", new SimpleChannelUpstreamHandler()
		{
			@Override
			public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			{
				forward("<<< ", (ChannelBuffer) e.getMessage(), inboundChannel);
			}

			@Override
			public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
			{
				closeOnFlush(inboundChannel);
			}

			@Override
			public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
			{
				e.getCause().printStackTrace();
				closeOnFlush(e.getChannel());
			}
		});

		ChannelFuture future = bootstrap.connect(new InetSocketAddress(_remoteHost, _remotePort));
		_outboundChannel = future.getChannel();
		future.addListener(new ChannelFutureListener()
		{
			@Override
			public void operationComplete(ChannelFuture future)
			{
				if(future.isSuccess())
					inboundChannel.setReadable(true);
				else
					inboundChannel.close();
			}
		});

		super.channelOpen(ctx, e);
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
	{
		forward(">>> ", (ChannelBuffer) e.getMessage(), _outboundChannel);
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
	{
		if(_outboundChannel != null)
			closeOnFlush(_outboundChannel);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
	{
		e.getCause().printStackTrace();
		closeOnFlush(e.getChannel());
	}

	/**
	 * ">>> " marks client to server, "<<< " server to client.
	 */
	private static void forward(String direction, ChannelBuffer buffer, Channel to)
	{
		System.out.println(direction + ChannelBuffers.hexDump(buffer));
		to.write(buffer);
	}

	/**
	 * Closes the channel once what was written to it has gone out.
	 */
	private static void closeOnFlush(Channel channel)
	{
		if(channel.isConnected())
			channel.write(ChannelBuffers.EMPTY_BUFFER).addListener(ChannelFutureListener.CLOSE);
	}
}
