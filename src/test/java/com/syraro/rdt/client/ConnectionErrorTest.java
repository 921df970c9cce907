package com.syraro.rdt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syraro.rdt.client.view.dialogs.CardFrame;
import com.syraro.rdt.client.view.dialogs.ProxySettingDialog;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.util.FileUtils2;
import com.syraro.rdt.shared.util.PropertiesUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.IOUtils;
import org.junit.ClassRule;
import org.junit.Test;

import stubs.labserver.LabServerRule;

/**
 * The lab answers only through an HTTP proxy (here a relay in the test, which alone knows the
 * lab's port; the host stays localhost, which the lab's certificate names): the start fails to
 * connect, the user opens the proxy settings from the error message, and the next try goes through
 * the proxy.
 */
public class ConnectionErrorTest {
	@ClassRule
	public static final LabServerRule rule = new LabServerRule();

	private final List<String> proxied = new CopyOnWriteArrayList<>();

	@Test(timeout = 60000)
	public void theProxySettingsSavedFromTheErrorReachTheLab() throws Exception {
		final File settings = FileUtils2.getUserDataFile("/server-settings.properties");
		final Properties lab = new Properties();
		final int closedPort;
		try (ServerSocket unused = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			closedPort = unused.getLocalPort();
		}
		lab.setProperty("serverHost", "localhost");
		lab.setProperty("serverPort", String.valueOf(closedPort));
		PropertiesUtils.savePropertiesToFile(settings, lab);
		final int proxyPort = startProxy();

		final Thread start = new Thread(() -> MainForServer.main(new String[0]));
		start.start();
		final JOptionPane error = (JOptionPane) await(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> error.setValue(error.getOptions()[1]));
		final ProxySettingDialog dialog = (ProxySettingDialog) await(ProxySettingDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			final List<Component> parts = components(dialog);
			((JComboBox<?>) parts.stream().filter(part -> part instanceof JComboBox).findFirst().get()).setSelectedIndex(1);
			final List<Component> fields = new ArrayList<>(parts);
			fields.removeIf(part -> !(part instanceof JTextField));
			((JTextField) fields.get(0)).setText("localhost");
			((JTextField) fields.get(1)).setText(String.valueOf(proxyPort));
			((JButton) parts.stream().filter(part -> part instanceof JButton
					&& Messages.getMessage("ProxySetting.okButton").equals(((JButton) part).getText())).findFirst().get()).doClick();
		});
		start.join();

		final Properties saved = PropertiesUtils.loadPropertiesFromFile(settings);
		assertEquals("http", saved.getProperty("proxyProtocol"));
		assertEquals("localhost:" + proxyPort + " localhost", saved.getProperty("proxyHost") + ":" + saved.getProperty("proxyPort") + " " + saved.getProperty("serverHost"));
		assertTrue(proxied.toString(), proxied.contains("CONNECT localhost:" + closedPort + " HTTP/1.1"));
		assertTrue(await(CardFrame.class).isShowing());
	}

	/** Answers CONNECT for any host and port with the lab on this machine, and relays. */
	private int startProxy() throws Exception {
		final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				final Socket client = proxy.accept();
				daemon(() -> {
					final InputStream in = client.getInputStream();
					final ByteArrayOutputStream request = new ByteArrayOutputStream();
					while (!request.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
						request.write(in.read());
					}
					final String line = request.toString("ISO-8859-1").split("\r\n")[0];
					proxied.add(line);
					final Socket lab = new Socket("localhost", rule.port);
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					daemon(() -> pipe(lab.getInputStream(), client.getOutputStream()));
					pipe(in, lab.getOutputStream());
				});
			}
		});
		return proxy.getLocalPort();
	}

	private static void pipe(InputStream in, OutputStream out) throws Exception {
		try {
			IOUtils.copy(in, out);
		} finally {
			out.close();
		}
	}

	private interface Work {
		void run() throws Exception;
	}

	private static void daemon(Work work) {
		final Thread thread = new Thread(() -> {
			try {
				work.run();
			} catch (Exception ignored) {
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** The first showing component of the type in any window. */
	private static Component await(Class<?> type) throws InterruptedException {
		while (true) {
			for (Window window : Window.getWindows()) {
				for (Component part : components(window)) {
					if (type.isInstance(part) && part.isShowing()) {
						return part;
					}
				}
				if (type.isInstance(window) && window.isShowing()) {
					return window;
				}
			}
			Thread.sleep(100);
		}
	}

	private static List<Component> components(Container container) {
		final List<Component> all = new ArrayList<>();
		for (Component child : container.getComponents()) {
			all.add(child);
			if (child instanceof Container) {
				all.addAll(components((Container) child));
			}
		}
		return all;
	}
}
