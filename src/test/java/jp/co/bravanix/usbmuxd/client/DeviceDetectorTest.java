package jp.co.bravanix.usbmuxd.client;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import jp.co.bravanix.usbmuxd.common.Message;
import jp.co.bravanix.usbmuxd.common.MessageContext;
import jp.co.bravanix.usbmuxd.common.MessageDecorder;
import jp.co.bravanix.usbmuxd.common.MessageEncoder;
import jp.co.bravanix.usbmuxd.common.ProtocolVersion;
import jp.co.bravanix.usbmuxd.common.UsbAppleDevice;
import jp.co.bravanix.usbmuxd.server.UsbmuxdServer;
import jp.co.bravanix.usbmuxd.server.protocol_analyzer.ProtocolAnalyzer;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.junit.Test;

/** The usbmuxd client sees the device UsbmuxdServer announces, with ProtocolAnalyzer relaying between them, and a version 0 daemon's binary notifications. */
public class DeviceDetectorTest {

	@Test(timeout = 30000)
	public void clientSeesTheAnnouncedDeviceThroughTheAnalyzer() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream originalOut = System.out;
		System.setOut(new PrintStream(printed, true));
		int analyzerPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			analyzerPort = socket.getLocalPort();
		}
		UsbmuxdServer server = new UsbmuxdServer();
		ProtocolAnalyzer analyzer = new ProtocolAnalyzer(analyzerPort, "127.0.0.1", 27015);
		ChannelFactory clientFactory = new NioClientSocketChannelFactory();
		try {
			server.startAsync().awaitRunning();
			analyzer.startAsync().awaitRunning();

			MessageContext context = new MessageContext(ProtocolVersion.VERSION_1);
			ClientBootstrap bootstrap = new ClientBootstrap(clientFactory);
			bootstrap.getPipeline().addLast(MessageEncoder.NAME, new MessageEncoder());
			bootstrap.getPipeline().addLast(MessageDecorder.NAME, new MessageDecorder());
			bootstrap.getPipeline().addLast(ConnectionRequester.NAME, new ConnectionRequester(context));
			bootstrap.getPipeline().addLast(DeviceDetector.NAME, new DeviceDetector(context));
			Channel channel = bootstrap.connect(new InetSocketAddress("127.0.0.1", analyzerPort)).awaitUninterruptibly().getChannel();

			// the requester leaves once the server has answered the Listen request
			while (channel.getPipeline().get(ConnectionRequester.NAME) != null)
				Thread.sleep(10);
			server.addDevice(new UsbAppleDevice(1, 0, 4776, "0123456789abcdef0123456789abcdef01234567"));
			while (!printed.toString().contains("[Attached]"))
				Thread.sleep(10);
			channel.close().awaitUninterruptibly();
		} finally {
			System.setOut(originalOut);
			clientFactory.releaseExternalResources();
			analyzer.stopAsync().awaitTerminated();
			server.stopAsync().awaitTerminated();
		}
		// the analyzer printed the server's answers as they passed
		assertTrue(printed.toString().contains("<<< "));
	}

	@Test
	public void version0BinaryNotificationsAreHandled() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream originalOut = System.out;
		System.setOut(new PrintStream(printed, true));
		try {
			DecoderEmbedder<Object> detector = new DecoderEmbedder<Object>(new DeviceDetector(new MessageContext(ProtocolVersion.VERSION_0)));
			detector.offer(binaryMessage(Message.MessageType.DEVICE_ADDED));
			detector.offer(binaryMessage(Message.MessageType.DEVICE_REMOVED));
		} finally {
			System.setOut(originalOut);
		}
		assertTrue(printed.toString().matches("(?s)\\[Attached\\]\\R\\[Detached\\]\\R"));
	}

	/** A version 0 message with no payload: length, version, type and tag, each little-endian. */
	private static Message binaryMessage(Message.MessageType type) {
		ChannelBuffer buffer = ChannelBuffers.buffer(16);
		for (int value : new int[] { 16, 0, type.getValue(), 0 })
			buffer.writeInt(Integer.reverseBytes(value));
		return new Message(buffer);
	}
}
