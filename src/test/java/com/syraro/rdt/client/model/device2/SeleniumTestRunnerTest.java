package com.syraro.rdt.client.model.device2;

import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lib.reactive.core.collection.list.EventList;
import stubs.labserver.LabServerRule;
import stubs.labserver.LaunchedDevice;
import tv.solnetor.cloudtestlab.thrift.RentedDevice;
import tv.solnetor.cloudtestlab.thrift.Skin;
import tv.solnetor.cloudtestlab.thrift.SkinPack;

/**
 * The remote window's Selenium run: the sample script on a launched lab device, whose WebDriver
 * server is reached through the adb proxy and an adb forward (the tests' own adb server), then
 * the report.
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
		final SkinPack skinPack = LaunchedDevice.skinPack(rented);
		final DeviceModel model = new DeviceModel(new DeviceBatch() {
			@Override
			public EventList<DeviceModel> devices() {
				return null;
			}
		}, "lab-a1", skinPack, new RemoteDeviceSession("bob", rented, skinPack));
		model.startSync();
		final Skin skin = skinPack.getSkins().get(0);
		model.mediaManager.updateImageSizes(new Dimension(skin.getWidth(), skin.getHeight())).waitSafely();
		final File apk = folder.newFile("android-server.apk");
		FileUtils.copyFile(new File("stubs/selenium-android-server.apk"), apk);
		final File output = folder.newFolder();

		model.controlManager.runSeleniumTest("adb", FileUtils.readFileToString(new File("stubs/selenium-sample.html"),
				StandardCharsets.UTF_8), apk, output).waitSafely();
		new ReportWriter().writeReport(Collections.singletonList(model), output);
		// A negated check that holds fails, and so does a step whose element is missing; either ends the run.
		final List<String> faultReports = new ArrayList<>();
		for (final String script : new String[] { "selenium-negated.html", "selenium-missing-element.html" }) {
			final File faults = folder.newFolder();
			model.controlManager.runSeleniumTest("adb", FileUtils.readFileToString(new File("src/test/resources", script),
					StandardCharsets.UTF_8), apk, faults).waitSafely();
			new ReportWriter().writeReport(Collections.singletonList(model), faults);
			faultReports.add(FileUtils.readFileToString(new File(faults, "result.html"), StandardCharsets.UTF_8));
		}
		model.disposeSync();

		final String report = FileUtils.readFileToString(new File(output, "result.html"), StandardCharsets.UTF_8);
		assertTrue(report, report.contains("100% (4/4)") && report.contains("75% (3/4)"));
		assertTrue(report, report.contains("assertText failed: element:id=greeting: Hello&lt;&gt;Goodbye"));
		assertTrue(new File(output, "Lab Phone A1_lab-a1/wd_003_Lab Phone A1_lab-a1_page.jpg").isFile());
		assertTrue(new File(output, "Lab Phone A1_lab-a1/004_0008_Lab Phone A1_lab-a1.jpg").isFile());
		for (final String faultReport : faultReports) {
			assertTrue(faultReport, faultReport.contains("33% (1/3)"));
		}
	}
}
