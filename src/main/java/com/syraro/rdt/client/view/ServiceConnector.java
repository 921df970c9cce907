/*
 * Builds the client's network connections to the server and prepares the Swing look and main
 * window. TLS trust comes from a bundled JKS keystore whose password is read from a bundled
 * properties file once, at class initialization. openTransport creates a fresh SSL socket factory
 * on each attempt and retries on failure, and createDeviceListClient wraps such a transport in a
 * Thrift client and connects it. openMultiplexerClient hands the same keystore bytes and password
 * to a MultiplexerClient and tries every host over three rounds. setupUi and createMainFrame
 * handle macOS menu and dock setup, the look and feel, and the window icon.
 */
package com.syraro.rdt.client.view;

import com.google.common.io.ByteStreams;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.syraro.rdt.client.MainForServer;
import com.syraro.rdt.client.model.preferences.ClientSettings;
import com.syraro.rdt.client.view.dialogs.CardFrame;
import com.syraro.rdt.shared.Loggers;
import com.syraro.rdt.shared.config.AppConfig;
import com.syraro.rdt.shared.config.ServerConnectionSettings;
import com.syraro.rdt.shared.util.PropertiesUtils;
import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.thrift.multiplexer.MultiplexerClient;
import com.syraro.utils.thrift.multiplexer.ProxySettings;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.UIManager;

import org.apache.commons.lang.SystemUtils;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import tv.solnetor.cloudtestlab.thrift.DeviceListService;
import tv.solnetor.cloudtestlab.thrift.ServiceException;
import tv.solnetor.cloudtestlab.thrift.ServicePort;

public final class ServiceConnector {
	private static final String keystorePath = "/files/rental.jks";
	/**
	 * Read once when the class initializes; createSslContext and the multiplexer path both rely on
	 * this value.
	 */
	private static final String keystorePassword = PropertiesUtils.loadPropertiesFromStream(
			ServiceConnector.class.getResourceAsStream("/files/keystore.properties")).getProperty("rental.keystore.password");
	
	/**
	 * Returns an open TLS Thrift transport, or throws after three failed attempts. A success
	 * breaks out before count is incremented. When every attempt fails, the trace is: attempt 1
	 * fails, sleep, count=1; attempt 2 fails, sleep, count=2; attempt 3 fails, sleep, count=3,
	 * then throw. The last failure therefore still waits one second before the exception.
	 */
	public static TTransport openTransport(@Nonnull String host, int port) throws TTransportException {
		TTransport output = null;
			
		int count = 0;
			
		while (true) {
			try {
				// A new SSLContext is built on every attempt, and a timeout of 0 leaves socket
				// reads without a timeout.
				output = createSocket(createSslContext().getSocketFactory(), host, port, 0);
				break;
			} catch (TTransportException ex) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex2) {
					// Restores the interrupt flag before giving up, so callers can still see the
					// interruption.
					Thread.currentThread().interrupt();
					throw new TTransportException("Can't open transport");
				}
			}
				
			count++;
			if (3 <= count) {
				throw new TTransportException("Can't open transport");
			}
		}
			
		return output;
	}
	
	private static TSocket createSocket(SSLSocketFactory sslSocketFactory, String host, int port, int timeout) throws TTransportException {
		try {
			SSLSocket socket = (SSLSocket) sslSocketFactory.createSocket(host, port);
			SSLParameters parameters = socket.getSSLParameters();
			// Setting the HTTPS identification algorithm makes the TLS handshake check that the
			// server certificate matches the host name.
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			socket.setSSLParameters(parameters);
			socket.setSoTimeout(timeout);
			return new TSocket(socket);
		} catch (Exception ex) {
			// Any failure, including host lookup and socket creation, is reported as a single
			// TTransportException that keeps the cause.
			throw new TTransportException("Could not connect to " + host + " on port " + port, ex);
		}
	}
	
	/**
	 * Server certificates are checked against the trust anchors in the bundled keystore; the
	 * sockets and the multiplexer also check that the certificate is issued for the host.
	 */
	public static SSLContext createSslContext() {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			
			// A SunX509 trust manager backed by a JKS store holds only the bundled certificates.
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("SunX509");
			KeyStore trustStore = KeyStore.getInstance("JKS");
			
			try (InputStream keystoreStream = ServiceConnector.class.getResourceAsStream(keystorePath)) {
				trustStore.load(keystoreStream, keystorePassword.toCharArray());
			}
			
			trustManagerFactory.init(trustStore);
			
			// Null key managers mean no client certificate is offered, and a null SecureRandom
			// selects the default source.
			context.init(null, trustManagerFactory.getTrustManagers(), null);
			
			return context;
		} catch (Exception ex) {
			throw new IllegalStateException("Can't setup SSL", ex);
		}
	}
	
	public static void setupUi() {
		GuiUtils.setMacAppName(AppConfig.serviceName);
		
		/*
		 * Set screen menu mode if Mac OS X.
		 */
		if (SystemUtils.IS_OS_MAC_OSX) {
			try {
				// Loaded by reflection, so the class is needed only at runtime and only on macOS;
				// any failure is logged and startup continues.
				Class<?> osxFunctionsClass = Class.forName("com.syraro.utils.gui.os.OSXFunctions");
				osxFunctionsClass.getMethod("setupScreenMenu").invoke(null);
				osxFunctionsClass.getMethod("setDockIcon", Image.class).invoke(null,
						ImageIO.read(ServiceConnector.class.getResourceAsStream("/files/main.png")));
			} catch (Exception ex) {
				Loggers.guiLogger.error("Setting up screen menu failed", ex);
			}
		}
		
		try {
			// Uses the system look and feel plus the JIDE extension; if either step throws,
			// GuiUtils supplies a fallback look and feel instead.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			LookAndFeelFactory.installJideExtension(0);
		} catch (Exception ex) {
			GuiUtils.initLookAndFeel();
		}
	}
	
	/**
	 * Opens a transport to the device-list port and calls connect with the email. A TException
	 * from connect closes the transport before it is rethrown, so a failed client never leaves its
	 * socket open.
	 */
	public static DeviceListService.Client createDeviceListClient(String email) throws ServiceException, TException {
		TTransport transport = openTransport(ServerConnectionSettings.getServerHost(), ServicePort.DEVICE_LIST_SERVER_PORT.getValue());
		DeviceListService.Client client = new DeviceListService.Client(new TBinaryProtocol(transport));
		try {
			client.connect(email);
		} catch (TException ex) {
			transport.close();
			throw ex;
		}
		return client;
	}
	
	public static CardFrame createMainFrame() {
		CardFrame output = new CardFrame();
		
		try {
			// Same image as the macOS dock icon; if reading fails, the frame keeps its default
			// icon.
			output.setIconImage(ImageIO.read(MainForServer.class.getResourceAsStream("/files/main.png")));
		} catch (IOException ex) {
			// nop
		}
		
		return output;
	}
	
	/**
	 * Reads the whole bundled keystore on each call; a read failure becomes an
	 * IllegalStateException.
	 */
	public static byte[] readKeystoreBytes() {
		try {
			return ByteStreams.toByteArray(ServiceConnector.class.getResourceAsStream(keystorePath));
		} catch (IOException ex) {
			throw new IllegalStateException("no keystore for TLS");
		}
	}
	
	public static String getKeystorePassword() {
		return keystorePassword;
	}
	
	public static MultiplexerClient createMultiplexerClient() throws IOException {
		return openMultiplexerClient(new String[] { ServerConnectionSettings.getServerHost() }, ServerConnectionSettings.getServerPort());
	}
	
	/**
	 * Tries the hosts in order for three rounds, waiting one second after each failure. For
	 * example, hosts {a, b} are tried as a, b, a, b, a, b, so there are at most six attempts. The
	 * first client that opens is returned. After all attempts fail, the last IOException is
	 * thrown.
	 */
	public static MultiplexerClient openMultiplexerClient(String[] hosts, int port) throws IOException {
		IOException lastException = null;
		
		// Proxy settings are resolved once, before the loop, and reused for every attempt.
		ProxySettings proxySettings = ServerConnectionSettings.getProxySettings(ClientSettings.useAutoProxyDetectionBeforeConnecting);
		
		for (int i = 0; i < 3; i++) {
			for (String host : hosts) {
				try {
					MultiplexerClient client = new MultiplexerClient(host, port, proxySettings);
					client.setTlsEnabled(readKeystoreBytes(), getKeystorePassword());
					// Sets a heartbeat every 30 seconds, given in milliseconds, before the
					// connection is opened.
					client.setHeartbeatPeriod(30 * 1000, TimeUnit.MILLISECONDS);
					client.open();
					return client;
				} catch (IOException ex) {
					lastException = ex;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex2) {
						// On interrupt, sets the flag again and stops retrying at once, rethrowing
						// the latest connection error.
						Thread.currentThread().interrupt();
						throw lastException;
					}
				}
			}
		}
		throw lastException;
	}
	
	private ServiceConnector() {
		// nop
	}
}
