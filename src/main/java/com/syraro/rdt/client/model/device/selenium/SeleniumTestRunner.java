/*
 * Runs a Selenium test script against an Android device session on a shared background pool.
 * runTestAsync checks preconditions, turns Wi-Fi on, starts the session's adb connection, makes
 * sure a ddmlib bridge exists, installs the APK and then calls runTest. runTest raises capture
 * quality, derives scale factors between screenshot, display and skin, and forwards a free local
 * port to device port 8080. It then drives the script through TestCaseRunner and finally restores
 * quality, quits the driver and removes the forward. Problems are logged, and the returned Future
 * yields null on every path.
 */
package com.syraro.rdt.client.model.device.selenium;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.syraro.rdt.shared.util.NamedThreadFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.android.AndroidDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.syraro.rdt.client.model.device.DeviceSession;
import com.syraro.rdt.client.model.device.IosDevices;
import com.syraro.rdt.client.model.device3.ActiveAppSession;
import com.syraro.rdt.client.view.device.PhoneWindow;
import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.Skin;

/**
 * @see PhoneWindow
 */
public class SeleniumTestRunner {
	private static final String TAG = "SeleniumTestScriptRunner";
	/**
	 * The logger is named after PhoneWindow, not this class.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(PhoneWindow.class.getSimpleName());
	/**
	 * Static, so all runners share one cached pool that creates named worker threads as needed for
	 * concurrent runs.
	 */
	private static final ExecutorService EXECUTOR =
		Executors.newCachedThreadPool(new NamedThreadFactory("SeleniumTestScriptRunner Worker"));
	/**
	 * Static and shared by every instance, so port selection and forward creation happen one at a
	 * time across all runners.
	 */
	private static Object lock = new Object();

	private final DeviceSession device;
	/**
	 * Last TestCaseRunner built by runTest; null until a run reaches that point.
	 */
	private TestCaseRunner test;

	public SeleniumTestRunner(DeviceSession device) {
	    this.device = device;
	}

	public TestCaseRunner getTest() {
	    return test;
	}

	public Future<Boolean> runTestAsync(final String abdExePath, final String script, final File apkFile,
	        final File outputDir) {
	    return EXECUTOR.submit(new Callable<Boolean>() {
			@Override public Boolean call() throws Exception {
	    		LOG.debug("Start Simultaneous SeleniumTest");

	    		// Label for log lines: "USB" when the session has no device info, otherwise
	    		// product name and device id joined by "_", e.g. "X_42".
	    		String name = (device.getDeviceInfo2() == null) ? "USB"
	    		        : (device.getDeviceInfo2().getProductName() + "_" + device.getDeviceInfo2().getDeviceId());

	    		// Returns before any device work if the worker was cancelled through the Future.
	    		if (Thread.currentThread().isInterrupted()) {
	    			return null;
	    		}

	    		if (IosDevices.isIosDevice(device)) {
	    			// not supported iOS
	    			LOG.debug("> [" + name + "] iOS is not supported");
	    			return null;
	    		}
	    		if (device.getActiveAppSession() == null) {
	    			LOG.error("> [" + name + "] Failed because of no adbd proxy. You should launch a Client for not USB but device server.");
	    			return null;
	    		}
	    		try {
	    			if (!device.isWifiEnabled()) {
	    				device.setWifiEnabled(true);
	    			}
	    		} catch (CloudTestLabException e1) {
	    			LOG.error("Failed to set WiFi.", e1);
	    			return null;
	    		}
	    		try {
	    			ActiveAppSession appSession = device.getActiveAppSession();
	    			// The adb path is set only before the first start; an already started session
	    			// keeps its existing path.
	    			if (!appSession.isStarted()) {
	    				appSession.setAdbPath(abdExePath);
	    				appSession.start();
	    			}

	                // The bridge is a process-wide singleton, so concurrent runs lock on its class
	                // to avoid initialising or creating it twice.
	                synchronized (AndroidDebugBridge.class) {
	                    AndroidDebugBridge.initIfNeeded(false);
	                    try {
	                        if (AndroidDebugBridge.getBridge() == null) {
	                        	AndroidDebugBridge.createBridge(abdExePath, false);
	                        }
	                    } catch (Exception e) {
	                    	LOG.error("Failed to create the adb bridge.", e);
	                    	return null;
	                    }
	                }
	    		} catch (CloudTestLabException e2) {
	    			LOG.error("Failed to create the adb forward.", e2);
	    			return null;
	    		}
	    		try {
                    // An IOException from reading the APK is not caught here, so it ends the
                    // Future exceptionally instead of returning null.
                    device.installAndLaunch(FileUtils.readFileToByteArray(apkFile));
                } catch (CloudTestLabException e) {
                    LOG.error("Failed to install the app: ", e);
                    return null;
                }
	    		try {
	    			// A failing test is only logged; the Future still yields null.
	    			runTest(name, script, outputDir);
	    		} catch (CloudTestLabException e3) {
	    			LOG.error("Failed to execute selenium test: ", e3);
	    		}
	    		return null;
		}});
	}

	private void runTest(String name, String script, File outputDir) throws CloudTestLabException {
		WebDriver driver = null;
		int port = 0;
		// Stays null until the old quality is read, so finally restores it only if that read
		// succeeded.
		Integer currentQuality = null;
		try {
			// the screen is captured at quality 90 while the test runs
			currentQuality = device.getScreenCapture().getQuality();
			device.getScreenCapture().setQuality(90);

			// Uses the first skin of the pack; an empty skin list throws, which is wrapped below.
			Skin skin = device.getSkinPack().getSkins().get(0);
			DisplayInfo displayInfo = device.getDisplayInfo();

			// screenshot bitmap size / coordinate size (dots)
			BufferedImage screenshot = device.getPreview();
			int screenshotBitmapSize = Math.max(screenshot.getWidth(), screenshot.getHeight());
			int coordinateSize = Math.max(displayInfo.getWidth(), displayInfo.getHeight());
			// Example: a 540x960 preview gives 960, a 1080x1920 display gives 1920, so ratio is
			// 0.5.
			double ratio = (double)screenshotBitmapSize / (double)coordinateSize;
			// screenshot bitmap size / skin size
			double skinRatio = (double)screenshotBitmapSize / (double)Math.max(skin.getDisplayArea().getWidth(), skin.getDisplayArea().getHeight());
			// The skin's display-area offset is scaled to screenshot pixels; a display area 800
			// tall at (40, 100) with a 960 bitmap gives skinRatio 1.2 and offset (48, 120).
			int skinTopX = (int)(skin.getDisplayArea().getX() * skinRatio);
			int skinTopY = (int)(skin.getDisplayArea().getY() * skinRatio);

			port = createAdbForward();
			driver = new AndroidDriver(new URL("http://localhost:" + port + "/wd/hub"));
			Thread.sleep(1000);
			test = new TestCaseRunner(device, driver, script, outputDir, name, displayInfo.getWidth(), displayInfo.getHeight(), ratio, skinTopX, skinTopY);
			test.runCommands();
		} catch (Exception e) {
			throw new CloudTestLabException(e);
		} finally {
			// Each cleanup step runs only if its setup step was reached.
			if (currentQuality != null) {
				device.getScreenCapture().setQuality(currentQuality);
			}
			if (driver != null) {
				driver.quit();
			}
			if (port != 0) {
				removeAdbForward(port);
			}
		}
	}

	/**
	 * The local port is forwarded to device port 8080, where the driver URL expects /wd/hub. Any
	 * failure, including no free port, is rethrown with the same message and no cause.
	 */
	private int createAdbForward() throws CloudTestLabException {
		try {
			int port = 0;
			synchronized (lock) {
				port = findFreePort();
				if (port == 0) {
					throw new CloudTestLabException("Failed to create the adb forward.");
				}
				IDevice adbDevice = getAdbDevice();
				adbDevice.createForward(port, 8080);
			}
			return port;
		} catch (Exception ex) {
			throw new CloudTestLabException("Failed to create the adb forward.");
		}
	}

	private void removeAdbForward(int port) throws CloudTestLabException {
		try {
			IDevice adbDevice = getAdbDevice();
			// Errors are swallowed so that cleanup in runTest's finally block cannot replace the
			// test's own exception.
			adbDevice.removeForward(port, 8080);
		} catch (Exception ex) {
			// a failure to remove the forward is ignored
		}
	}

	private IDevice getAdbDevice() throws CloudTestLabException {
    	int initialListWaitMax = 50;
        long watchTime = 100;

		ActiveAppSession appSession = device.getActiveAppSession();
		try {
			// Get the ADB bridge
			AndroidDebugBridge adb = AndroidDebugBridge.getBridge();
			// Up to 10 rounds. Each round waits at most 51 polls of 100 ms for the initial device
			// list, then looks for a serial equal to the session address, pausing 100 ms before
			// the next round. An interrupt ends the search with the same exception.
			for (int error = 0; error < 10; error++) {
				for (int i = 0;
						i <= initialListWaitMax && !adb.hasInitialDeviceList();
						i++) {
		            Thread.sleep(watchTime);
		        }
				IDevice[] devices = adb.getDevices();
				// Get device
				for (int i = 0; i < devices.length; i++) {
					String serialNumber = devices[i].getSerialNumber();
					if (serialNumber.equals(appSession.getAddress())) {
						return devices[i];
					}
				}
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
		}
		throw new CloudTestLabException("Failed to connect the adb server.");
	}

	private int findFreePort() {
		try {
			// Binding port 0 lets the OS choose a free port; the socket is closed and only the
			// number is kept. Returns 0 on failure, which createAdbForward treats as an error.
			ServerSocket socket = new ServerSocket(0);
			int port = socket.getLocalPort();
			socket.setReuseAddress(true);
			socket.close();
			return port;
		} catch (IOException ex) {
		}
		return 0;
	}
}
