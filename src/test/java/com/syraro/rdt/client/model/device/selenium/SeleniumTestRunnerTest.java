package com.syraro.rdt.client.model.device.selenium;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syraro.rdt.client.model.device.DeviceRegistryImpl;
import com.syraro.rdt.client.model.device.DeviceSession2;
import com.syraro.rdt.client.view.device.DeviceWindowLauncher;
import com.syraro.utils.property.DefaultWriteableProperty;
import stubs.labserver.LabServerRule;
import stubs.labserver.LaunchedDevice;
import tv.solnetor.cloudtestlab.thrift.AccountRentalStatus;
import tv.solnetor.cloudtestlab.thrift.AccountRentalType;
import tv.solnetor.cloudtestlab.thrift.RentedDevice;

/**
 * The generation-1 window's Selenium run: the sample script on a launched lab device, whose
 * WebDriver server is reached through the adb proxy and an adb forward (the tests' own adb
 * server), with the report written at the end of the run.
 */
public class SeleniumTestRunnerTest {
	@ClassRule
	public static LabServerRule lab = new LabServerRule();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@AfterClass
	public static void stopAdb() throws Exception {
		new ProcessBuilder("adb", "kill-server").inheritIO().start().waitFor();
	}

	@Test
	public void runsEachStepOfTheScriptAndReportsItsResult() throws Exception {
		final RentedDevice rented = LaunchedDevice.launch(lab.lab, "lab-a1", "bob");
		final AccountRentalStatus status = new AccountRentalStatus();
		status.setAccountRentalType(AccountRentalType.UNLIMITED_PLAN);
		final DeviceSession2 session = new DeviceSession2(new DeviceRegistryImpl(), null, rented,
				LaunchedDevice.skinPack(rented), new DefaultWriteableProperty<>(null, "status", status));
		session.start();
		SwingUtilities.invokeAndWait(() -> {
			try {
				DeviceWindowLauncher.createWindow(null, session, 2);
			} catch (final Exception e) {
				throw new IllegalStateException(e);
			}
		});
		final File apk = folder.newFile("android-server.apk");
		FileUtils.copyFile(new File("stubs/selenium-android-server.apk"), apk);
		final File output = folder.newFolder();

		session.runScript("adb", new File("stubs/selenium-sample.html"), apk, output);
		// A negated check that holds fails, and so does a step whose element is missing; either ends the run.
		final File faults = folder.newFolder();
		for (final String script : new String[] { "selenium-negated.html", "selenium-missing-element.html" }) {
			session.runScript("adb", new File("src/test/resources", script), apk, faults);
		}

		final File run = new File(output, "selenium-sample.html").listFiles()[0];
		final String report = FileUtils.readFileToString(new File(run, "result.html"), StandardCharsets.UTF_8);
		assertTrue(report, report.contains("100% (4/4)") && report.contains("75% (3/4)"));
		assertTrue(report, report.contains("assertText failed: element:id=greeting: Hello<>Goodbye"));
		assertTrue(new File(run, "Lab Phone A1_lab-a1/wd_003_Lab Phone A1_lab-a1_page.jpg").isFile());
		assertTrue(new File(run, "Lab Phone A1_lab-a1/004_0008_Lab Phone A1_lab-a1.jpg").isFile());
		for (final File script : faults.listFiles()) {
			final String faultReport = FileUtils.readFileToString(new File(script.listFiles()[0], "result.html"), StandardCharsets.UTF_8);
			assertTrue(faultReport, faultReport.contains("33% (1/3)"));
		}
	}
}
