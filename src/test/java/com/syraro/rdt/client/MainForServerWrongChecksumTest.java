package com.syraro.rdt.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syraro.rdt.shared.Messages;

import java.io.File;
import java.util.Properties;

import org.junit.ClassRule;
import org.junit.Test;

import stubs.labserver.LabServerRule;

/** The stand-in answers OLD_VERSION with a checksum that does not match its archive. */
public class MainForServerWrongChecksumTest {
	@ClassRule
	public static final LabServerRule rule = new LabServerRule() {
		@Override
		protected void configure(Properties data) {
			data.setProperty("status.latestClient", "OLD_VERSION");
			data.setProperty("status.wrongChecksum", "true");
		}
	};

	@Test(timeout = 60000)
	public void stagesNothingAndEndsWithTheUnrecoverableError() throws Exception {
		final File home = new File(System.getProperty("user.home"));
		final String[] start = AnsweringStart.run(home);

		assertTrue(start[0], start[0].contains("MESSAGE " + Messages.getMessage("StatusChecker.unrecoverableOperationErrorDialog.message")));
		assertEquals("0", start[1]);
		assertArrayEquals(new String[0], new File(home, ".device-lab" + MainForServer.autoUpdateDir).list());
	}
}
