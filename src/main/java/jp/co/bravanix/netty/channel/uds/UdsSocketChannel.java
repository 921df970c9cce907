package jp.co.bravanix.netty.channel.uds;

import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetSocketAddress;

import org.jboss.netty.channel.AbstractChannel;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelSink;
import org.jboss.netty.channel.socket.DefaultSocketChannelConfig;
import org.jboss.netty.channel.socket.SocketChannel;
import org.jboss.netty.channel.socket.SocketChannelConfig;
import org.newsclub.net.unix.AFUNIXSocket;

/**
 * A blocking Netty channel over a Unix domain socket. Its addresses are AFUNIXSocketAddress,
 * which junixsocket derives from InetSocketAddress.
 */
abstract class UdsSocketChannel extends AbstractChannel implements SocketChannel {
	final AFUNIXSocket socket;
	private final SocketChannelConfig config;

	UdsSocketChannel(Channel parent, ChannelFactory factory,
			ChannelPipeline pipeline, ChannelSink sink, AFUNIXSocket socket) {

		super(parent, factory, pipeline, sink);
		this.socket = socket;
		this.config = new DefaultSocketChannelConfig(socket);
	}

	@Override
	public SocketChannelConfig getConfig() {
		return config;
	}

	@Override
	public InetSocketAddress getLocalAddress() {
		return (InetSocketAddress) socket.getLocalSocketAddress();
	}

	@Override
	public InetSocketAddress getRemoteAddress() {
		return (InetSocketAddress) socket.getRemoteSocketAddress();
	}

	@Override
	public boolean isBound() {
		return isOpen() && socket.isBound();
	}

	@Override
	public boolean isConnected() {
		return isOpen() && socket.isConnected();
	}

	/**
	 * Opened up to the pipeline sink, which closes the channel.
	 */
	@Override
	protected boolean setClosed() {
		return super.setClosed();
	}

	abstract PushbackInputStream getInputStream();

	abstract OutputStream getOutputStream();
}
