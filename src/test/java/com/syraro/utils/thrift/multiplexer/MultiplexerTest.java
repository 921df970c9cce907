package com.syraro.utils.thrift.multiplexer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.eventbus.Subscribe;
import com.google.common.io.Resources;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.junit.After;
import org.junit.Test;

/** A client and a server of the multiplexer on loopback, over TLS with a certificate for localhost. */
public class MultiplexerTest {
	private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
	private static final String PASSWORD = "testpass";
	private static final int STREAM = 7;

	private final BlockingQueue<Session> sessions = new LinkedBlockingQueue<Session>();
	private MultiplexerServer server;
	private MultiplexerClient client;

	@After
	public void tearDown() throws IOException {
		if (client != null) {
			client.close();
		}
		server.stop();
	}

	@Test(timeout = 20000)
	public void callsGoBothWaysOnOneStreamWhileHeartbeatsAreAnswered() throws Exception {
		int port = startServer(false);
		client = newClient(port, ProxySettings.DIRECT);
		client.setHeartbeatPeriod(100, TimeUnit.MILLISECONDS);
		client.open();

		assertEquals("server:a", call(client.getProtocol(STREAM), "a"));
		Thread.sleep(500);
		assertEquals("client:b", call(sessions.take().getProtocol(STREAM), "b"));
	}

	@Test(timeout = 20000)
	public void heartbeatClosesConnectionToSilentPeer() throws Exception {
		int port = startServer(true);
		client = newClient(port, ProxySettings.DIRECT);
		client.setHeartbeatPeriod(100, TimeUnit.MILLISECONDS);
		final CountDownLatch closed = new CountDownLatch(1);
		client.getEventBus().register(new Object() {
			@Subscribe
			public void onClosed(OnClosedEvent e) {
				closed.countDown();
			}
		});
		client.open();

		assertTrue(closed.await(10, TimeUnit.SECONDS));
	}

	@Test(timeout = 20000)
	public void connectsThroughSocks5ProxyWithCredentials() throws Exception {
		int port = startServer(false);
		final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final BlockingQueue<String> credentials = new LinkedBlockingQueue<String>();
		startThread(new Runnable() {
			@Override
			public void run() {
				try (Socket socket = proxy.accept()) {
					relaySocks5(socket, credentials);
				} catch (IOException e) {
					// the test fails on its own
				}
			}
		});
		client = newClient(port, new ProxySettings(HOST, Proxy.Type.SOCKS, HOST, proxy.getLocalPort(), "user", "secret"));
		client.open();

		assertEquals("server:c", call(client.getProtocol(STREAM), "c"));
		assertEquals("user:secret", credentials.take());
		proxy.close();
	}

	@Test(timeout = 20000)
	public void refusesAServerWhoseCertificateIsForAnotherHost() throws Exception {
		int port = startServer(false);
		client = new MultiplexerClient(HOST, port, ProxySettings.DIRECT);
		client.setTlsEnabled(keyStore(), PASSWORD);
		client.open();
		try {
			call(client.getProtocol(STREAM), "a");
			fail("the certificate names localhost, not " + HOST);
		} catch (TException expected) {
			// the handshake failed
		}
	}

	@Test(timeout = 20000)
	public void callsOnOneStreamAreHandledInTheOrderTheyCame() throws Exception {
		int port = startServer(false);
		client = newClient(port, ProxySettings.DIRECT);
		final List<Integer> handled = new CopyOnWriteArrayList<Integer>();
		client.addProcessor(STREAM + 1, (in, out) -> handled.add(in.readMessageBegin().seqid));
		client.open();
		assertEquals("server:a", call(client.getProtocol(STREAM), "a"));

		TProtocol pushes = sessions.take().getProtocol(STREAM + 1);
		List<Integer> sent = new ArrayList<Integer>();
		for (int i = 0; i < 200; i++) {
			pushes.writeMessageBegin(new TMessage("push", TMessageType.ONEWAY, i));
			pushes.writeMessageEnd();
			pushes.getTransport().flush();
			sent.add(i);
		}
		while (handled.size() < sent.size()) {
			Thread.sleep(10);
		}
		assertEquals(sent, handled);
	}

	private int startServer(boolean silent) throws IOException {
		int port;
		try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		server = new MultiplexerServer(new InetSocketAddress(HOST, port));
		server.setTlsEnabled(keyStore(), PASSWORD);
		if (silent) {
			server.disableHeartbeatResponder();
		}
		server.setSessionFactory(new SessionFactory() {
			@Override
			public Session createSession() {
				Session session = new Session();
				session.addProcessor(STREAM, new EchoProcessor("server:"));
				sessions.add(session);
				return session;
			}
		});
		server.start();
		return port;
	}

	private static MultiplexerClient newClient(int port, ProxySettings proxySettings) throws IOException {
		MultiplexerClient client = new MultiplexerClient("localhost", port, proxySettings);
		client.setTlsEnabled(keyStore(), PASSWORD);
		client.addProcessor(STREAM, new EchoProcessor("client:"));
		return client;
	}

	private static byte[] keyStore() throws IOException {
		return Resources.toByteArray(Resources.getResource(MultiplexerTest.class, "test.jks"));
	}

	/** One call written with the raw message API: a string goes out, a string comes back. */
	private static String call(TProtocol protocol, String text) throws TException {
		protocol.writeMessageBegin(new TMessage("echo", TMessageType.CALL, 1));
		protocol.writeString(text);
		protocol.writeMessageEnd();
		protocol.getTransport().flush();
		protocol.readMessageBegin();
		String answer = protocol.readString();
		protocol.readMessageEnd();
		return answer;
	}

	/** Answers each call with its string behind a prefix. */
	private static final class EchoProcessor implements TProcessor {
		private final String prefix;

		EchoProcessor(String prefix) {
			this.prefix = prefix;
		}

		@Override
		public void process(TProtocol in, TProtocol out) throws TException {
			TMessage message = in.readMessageBegin();
			String text = in.readString();
			in.readMessageEnd();
			out.writeMessageBegin(new TMessage(message.name, TMessageType.REPLY, message.seqid));
			out.writeString(prefix + text);
			out.writeMessageEnd();
			out.getTransport().flush();
		}
	}

	/** The server side of a SOCKS5 proxy that asks for user name and password, then relays. */
	private static void relaySocks5(Socket socket, BlockingQueue<String> credentials) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		in.readByte();
		in.readFully(new byte[in.readUnsignedByte()]);
		out.write(new byte[] {5, 2});
		in.readByte();
		String username = readString(in);
		String password = readString(in);
		credentials.add(username + ":" + password);
		out.write(new byte[] {1, 0});
		in.readFully(new byte[4]);
		final Socket target = new Socket(readString(in), in.readUnsignedShort());
		out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
		final InputStream fromTarget = target.getInputStream();
		final OutputStream toClient = out;
		startThread(new Runnable() {
			@Override
			public void run() {
				try {
					fromTarget.transferTo(toClient);
				} catch (IOException e) {
					// the connection ended
				}
			}
		});
		in.transferTo(target.getOutputStream());
		target.close();
	}

	private static String readString(DataInputStream in) throws IOException {
		byte[] bytes = new byte[in.readUnsignedByte()];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static void startThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}
}
