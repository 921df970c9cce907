package com.syraro.rdt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syraro.rdt.shared.Messages;

import java.awt.Desktop;
import java.io.File;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.ClassRule;
import org.junit.Test;

import stubs.labserver.LabServerRule;

/** Starts that show a message and end. */
public class MainForServerUpgradeTest {
	@ClassRule
	public static final LabServerRule rule = new LabServerRule() {
		@Override
		protected void configure(Properties data) {
			data.setProperty("status.latestClient", "INVALID_VERSION");
		}
	};

	/** Under Xvfb there is no browser: the launcher logs the address it would have opened. */
	@Test(timeout = 60000)
	public void anUpgradeShowsTheMessageAndOpensTheDownloadPage() throws Exception {
		final String[] start = AnsweringStart.run(new File(System.getProperty("user.home")));

		assertTrue(start[0], start[0].contains("MESSAGE " + Messages.getMessage("StatusChecker.notMatchedVersionErrorDialog.message")));
		assertEquals("0", start[1]);
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			assertTrue(start[0], start[0].contains("Launching browser failed: http://localhost:" + rule.httpPort + "/download"));
		}
	}

	/** A user folder without server settings, and the brand's host left unset. */
	@Test(timeout = 60000)
	public void anUnsetServerHostShowsTheMessageAndEnds() throws Exception {
		final File home = new File(System.getProperty("user.home"), "no-settings");
		FileUtils.deleteDirectory(home);
		home.mkdirs();
		final String[] start = AnsweringStart.run(home);

		assertTrue(start[0], start[0].contains("MESSAGE " + Messages.getMessage("StatusChecker.rteServerHostNotDefinedErrorDialog.message")));
		assertFalse(start[0], start[0].contains("MESSAGE " + Messages.getMessage("StatusChecker.connectToServerErrorDialog.message")));
		assertEquals("0", start[1]);
	}
}
