package com.syraro.rdt.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syraro.rdt.client.view.dialogs.CardFrame;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.util.FileUtils2;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import org.junit.ClassRule;
import org.junit.Test;

import stubs.labserver.LabServerRule;

/** The stand-in answers OLD_VERSION and serves the client's own classes as the update. */
public class MainForServerUpdateTest {
	@ClassRule
	public static final LabServerRule rule = new LabServerRule() {
		@Override
		protected void configure(Properties data) {
			data.setProperty("status.latestClient", "OLD_VERSION");
		}
	};

	/**
	 * Off Windows the start downloads, checks and stages the update, then applies it in the same
	 * run, loads the Launcher from the updated jar and, that one being no newer, moves it to
	 * updated.prev (nothing else makes updated.prev in a new user folder) and goes on to the start
	 * screen with its own Launcher.
	 */
	@Test(timeout = 60000)
	public void appliesTheUpdateAndStartsWithTheLauncherNoOlderThanIt() throws Exception {
		final Thread start = new Thread(() -> MainForServer.main(new String[0]));
		start.start();
		start.join();

		final File autoUpdate = FileUtils2.getUserFile(MainForServer.autoUpdateDir);
		assertTrue(new File(autoUpdate, "updated.prev/lib/rdt-client.jar").isFile());
		assertEquals("[updated.prev]", Arrays.toString(autoUpdate.list()));
		boolean startScreen = false;
		for (Window window : Window.getWindows()) {
			startScreen |= window instanceof CardFrame && window.isShowing()
					&& ((CardFrame) window).getTitle().startsWith(Messages.getMessage("LoginForRental.title"));
		}
		assertTrue(startScreen);
	}
}
