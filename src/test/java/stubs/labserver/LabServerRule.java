package stubs.labserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.rules.ExternalResource;

/**
 * Starts the lab-server stand-in from stubs/labserver-data.properties on free ports (lab server,
 * HTTP and every device host) and points the client at it: an empty user folder holding only
 * server-settings.properties. The client reads that file once per JVM, and surefire gives each
 * test class a JVM of its own, so use one rule per class (@ClassRule).
 */
public class LabServerRule extends ExternalResource {
	public LabServer lab;
	public int port;
	public int httpPort;

	@Override
	protected void before() throws Throwable {
		final Properties data = LabServer.load("stubs/labserver-data.properties");
		port = freePort();
		httpPort = freePort();
		for (final String key : data.stringPropertyNames()) {
			if (key.startsWith("device.") && key.endsWith(".port")) {
				data.setProperty(key, String.valueOf(freePort()));
			} else {
				data.setProperty(key, data.getProperty(key).replace("localhost:10480", "localhost:" + httpPort));
			}
		}
		data.setProperty("server.port", String.valueOf(port));
		data.setProperty("http.port", String.valueOf(httpPort));
		configure(data);
		lab = new LabServer(data);
		lab.start();

		final File userFolder = new File(System.getProperty("user.home"), ".device-lab");
		FileUtils.deleteDirectory(userFolder);
		userFolder.mkdirs();
		final Properties settings = new Properties();
		settings.setProperty("serverHost", "localhost");
		settings.setProperty("serverPort", String.valueOf(port));
		try (OutputStream out = new FileOutputStream(new File(userFolder, "server-settings.properties"))) {
			settings.store(out, null);
		}
	}

	/** Lets a test change the stand-in's data before it starts. */
	protected void configure(final Properties data) {
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
