package jp.co.bravanix.netty.channel.uds;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.File;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.newsclub.net.unix.AFUNIXServerSocket;
import org.newsclub.net.unix.AFUNIXSocketAddress;

public class UdsClientSocketChannelFactoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 30000)
	public void carriesAMessageBothWaysOverASocketFile() throws Exception {
		File socketFile = new File(folder.getRoot(), "test.sock");
		final AFUNIXServerSocket server = AFUNIXServerSocket.bindOn(AFUNIXSocketAddress.of(socketFile));
		// the server answers the four bytes it reads in upper case
		Thread serverThread = new Thread(() -> {
			try (Socket socket = server.accept()) {
				byte[] request = new byte[4];
				new DataInputStream(socket.getInputStream()).readFully(request);
				socket.getOutputStream().write(new String(request, US_ASCII).toUpperCase().getBytes(US_ASCII));
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		serverThread.start();

		final BlockingQueue<String> received = new LinkedBlockingQueue<>();
		UdsClientSocketChannelFactory factory = new UdsClientSocketChannelFactory();
		ClientBootstrap bootstrap = new ClientBootstrap(factory);
		bootstrap.getPipeline().addLast("receiver", new SimpleChannelUpstreamHandler() {
			@Override
			public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
				received.add(((ChannelBuffer) e.getMessage()).toString(US_ASCII));
			}
		});
		Channel channel = bootstrap.connect(AFUNIXSocketAddress.of(socketFile)).awaitUninterruptibly().getChannel();
		channel.write(ChannelBuffers.copiedBuffer("ping", US_ASCII)).awaitUninterruptibly();

		assertEquals("PING", received.take());
		channel.close().awaitUninterruptibly();
		factory.releaseExternalResources();
		serverThread.join();
		server.close();
	}
}
