package com.syraro.rdt.shared.config;

import static org.junit.Assert.assertEquals;

import com.syraro.rdt.shared.util.FileUtils2;
import com.syraro.utils.thrift.multiplexer.ProxySettings;

import java.io.File;
import java.net.Proxy;
import java.nio.file.Files;

import org.junit.Test;

/** The proxy settings that the proxy dialog saves are the ones the next connection reads. */
public class ServerConnectionSettingsTest {
	@Test
	public void aSocksProxyWithCredentialsIsReadBack() throws Exception {
		final File file = FileUtils2.getUserDataFile("/server-settings.properties");
		final byte[] saved = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		try {
			// The dialog shows the current settings before it saves the new ones.
			ServerConnectionSettings.getProxySettings(false);
			ServerConnectionSettings.setProxySettings(new ProxySettings("lab.test", Proxy.Type.SOCKS, "proxy.test", 1080, "user", "secret"));
			final ProxySettings read = ServerConnectionSettings.getProxySettings(false);
			assertEquals(Proxy.Type.SOCKS, read.getType());
			assertEquals("proxy.test:1080 user", read.getHostname() + ":" + read.getPort() + " " + read.getUsername());
		} finally {
			if (saved == null) {
				file.delete();
			} else {
				Files.write(file.toPath(), saved);
			}
		}
	}
}
