package jp.co.bravanix.netty.channel.uds;

import static org.jboss.netty.channel.Channels.fireChannelClosed;
import static org.jboss.netty.channel.Channels.fireChannelConnected;
import static org.jboss.netty.channel.Channels.fireChannelDisconnected;
import static org.jboss.netty.channel.Channels.fireExceptionCaught;
import static org.jboss.netty.channel.Channels.fireMessageReceived;
import static org.jboss.netty.channel.Channels.fireWriteComplete;
import static org.jboss.netty.channel.Channels.succeededFuture;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.concurrent.Executor;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.AbstractChannelSink;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;

/**
 * Carries out the downstream events of a {@link UdsClientSocketChannel}: connect, write and
 * close. Each connected channel reads on its own thread from the worker executor.
 */
class UdsClientSocketPipelineSink extends AbstractChannelSink {

	private final Executor workerExecutor;

	UdsClientSocketPipelineSink(Executor workerExecutor) {
		this.workerExecutor = workerExecutor;
	}

	@Override
	public void eventSunk(ChannelPipeline pipeline, ChannelEvent e) throws Exception {
		UdsClientSocketChannel channel = (UdsClientSocketChannel) e.getChannel();
		ChannelFuture future = e.getFuture();
		if (e instanceof ChannelStateEvent) {
			ChannelStateEvent stateEvent = (ChannelStateEvent) e;
			Object value = stateEvent.getValue();
			switch (stateEvent.getState()) {
			case OPEN:
				if (Boolean.FALSE.equals(value)) {
					close(channel, future);
				}
				break;
			case CONNECTED:
				if (value != null) {
					connect(channel, future, (SocketAddress) value);
				} else {
					close(channel, future);
				}
				break;
			default:
				break;
			}
		} else if (e instanceof MessageEvent) {
			write(channel, future, (ChannelBuffer) ((MessageEvent) e).getMessage());
		}
	}

	private void connect(final UdsClientSocketChannel channel, ChannelFuture future, SocketAddress remoteAddress) {
		try {
			channel.socket.connect(remoteAddress);
			channel.in = new PushbackInputStream(channel.socket.getInputStream(), 1);
			channel.out = channel.socket.getOutputStream();
			future.setSuccess();
			fireChannelConnected(channel, channel.getRemoteAddress());
			workerExecutor.execute(new Runnable() {
				@Override
				public void run() {
					read(channel);
				}
			});
		} catch (Throwable t) {
			future.setFailure(t);
			fireExceptionCaught(channel, t);
			close(channel, succeededFuture(channel));
		}
	}

	private void read(UdsClientSocketChannel channel) {
		byte[] buffer = new byte[16384];
		while (channel.isOpen()) {
			int length;
			try {
				length = channel.getInputStream().read(buffer);
			} catch (IOException e) {
				if (channel.isOpen()) {
					fireExceptionCaught(channel, e);
				}
				break;
			}
			if (length < 0) {
				break;
			}
			fireMessageReceived(channel, channel.getConfig().getBufferFactory().getBuffer(Arrays.copyOfRange(buffer, 0, length), 0, length));
		}
		close(channel, succeededFuture(channel));
	}

	private void write(UdsClientSocketChannel channel, ChannelFuture future, ChannelBuffer buffer) {
		try {
			int length = buffer.readableBytes();
			synchronized (channel.out) {
				buffer.getBytes(buffer.readerIndex(), channel.out, length);
			}
			future.setSuccess();
			fireWriteComplete(channel, length);
		} catch (Throwable t) {
			future.setFailure(t);
			fireExceptionCaught(channel, t);
		}
	}

	private void close(UdsClientSocketChannel channel, ChannelFuture future) {
		boolean connected = channel.isConnected();
		try {
			channel.socket.close();
			if (channel.setClosed()) {
				future.setSuccess();
				if (connected) {
					fireChannelDisconnected(channel);
				}
				fireChannelClosed(channel);
			} else {
				future.setSuccess();
			}
		} catch (Throwable t) {
			future.setFailure(t);
			fireExceptionCaught(channel, t);
		}
	}
}
