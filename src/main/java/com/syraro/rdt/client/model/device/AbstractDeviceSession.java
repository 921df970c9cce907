/*
 * Base device session that adds itself to its provider's session list when built, starts a device
 * status client, and guards start, stop and dispose with one lock and the started and stopping
 * flags. Subclasses supply doStart, doStop and doSetText. start runs doStart and then creates the
 * screen capture. stop only stops the capture. dispose does real teardown only after stop has run,
 * then unregisters the session and posts a state event. Screen and test actions go to an optional
 * listener, device clipboard text is copied to the system clipboard, and runScript sends one
 * Selenium script to every registered session.
 */
package com.syraro.rdt.client.model.device;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.eventbus.EventBus;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

import com.syraro.rdt.client.model.device.selenium.ReportWriter;
import com.syraro.rdt.client.model.device.selenium.SeleniumTestRunner;
import com.syraro.rdt.client.model.device3.ActiveAppSession;
import com.syraro.rdt.client.model.device3.DeviceStatusClient;
import com.syraro.rdt.client.model.device3.ScreenCapture;
import com.syraro.rdt.client.model.preferences.UserPreferences;
import com.syraro.rdt.client.model.streaming.RecordingController;
import com.syraro.rdt.client.model.streaming.ShellController;
import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.property.PropertyChange;
import com.syraro.utils.property.PropertyListener;
import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.errors.CloudTestLabRequestException;
import tv.solnetor.cloudtestlab.thrift.DeviceInfo;
import tv.solnetor.cloudtestlab.thrift.DeviceSummary;
import tv.solnetor.cloudtestlab.thrift.ErrorCode;
import tv.solnetor.cloudtestlab.thrift.ServiceException;

/**
 * デバイスとのセッションを表現するクラス。
 */
abstract class AbstractDeviceSession implements DeviceSession {

	/**
	 * The constructor adds this session to the provider's list, and dispose removes it.
	 */
	private final SessionProvider registry;

	private final String name;

	private final DisplaySettings displaySettings = new DisplaySettings();

	private final SeleniumTestRunner runner =
		new SeleniumTestRunner(this);

	private DeviceStatusClient deviceState =
		new DeviceStatusClient();

	/**
	 * Assigned only in start, and only after doStart returns normally.
	 */
	private ScreenCapture session;

	/**
	 * Guards the started and stopping flags in start, stop, handleError and dispose.
	 */
	private Object lock = new Object();

	private boolean started;

	private boolean stopping;

	private boolean ready;

	private boolean clipboardEnabled;
	private PropertyListener<String> clipboardListener;
	/**
	 * Last text copied from the device to the system clipboard, which setText uses to avoid
	 * sending that same text back.
	 */
	private String lastClipboardText;

	private final EventBus eventBus = new EventBus();

	/**
	 * Optional: while it is null, the capture and test actions do nothing and both image getters
	 * return null.
	 */
	private ScreenListener listener;


	@Override
	public void setListener(ScreenListener listener) {
		this.listener = listener;
	}

	@Override
	public void startCaptureWebPages() {

		if(listener == null) return;

		listener.onCaptureWebPages();
	}

	@Override
	public void startSeleniumTest() {

		if(listener == null) return;

		listener.onSeleniumTest();
	}

	@Override
	public BufferedImage getScreenshot() {

		if(listener == null) return null;

		return listener.captureDeviceImage();
	}

	@Override
	public BufferedImage getPreview() {

		if(listener == null) return null;

		return listener.captureScreenImage();
	}

	/**
	 * Adds the session to the provider before the name is set, then starts the status client. A
	 * CloudTestLabException from that start is ignored, so construction never fails because of it.
	 */
	AbstractDeviceSession(SessionProvider provider,
			String deviceName) {
		registry = provider;
		registry.getSessions().add(this);
		name = deviceName;
		try {
			deviceState.start();
		} catch (CloudTestLabException e) {
			// NOOP
		}
	}

	@Override
	public SessionProvider getSessionProvider() {
		return registry;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public DisplaySettings getDisplaySettings() {
		return displaySettings;
	}

	@Override
	public DeviceStatusClient getDeviceState() {
		return deviceState;
	}

	@Override
	public DeviceInfo getDeviceInfo2() {
		return null;
	}

	@Override
	public DeviceSummary getDeviceSummary() {
		return null;
	}

	@Override
	public ScreenCapture getScreenCapture() {
		return session;
	}

	@Override
	public ActiveAppSession getActiveAppSession() {
		return null;
	}

	@Override
	public RecordingController getRecordingController() {
		return null;
	}

	@Override
	public ShellController getShellController() {
		return null;
	}

	@Override
	public void setResultCallback(ResultCallback callback) {
		// NOOP
	}

	@Override
	public void closeSecuredScreen() throws CloudTestLabException {
		// NOOP
	}

	/**
	 * Sets the flag without any check. start clears it again.
	 */
	public void markReady() throws CloudTestLabException {
		ready = true;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public final void start() throws CloudTestLabException {
		try {
			// Only the first call proceeds. started is reset only by dispose, so later calls
			// return early until the session is disposed.
			synchronized (lock) {
				if (started) {
					return;
				}
				started = true;
				ready = false;
			}
			// doStart runs outside the lock. Any exception goes to handleError, which always
			// throws, so the capture is not created.
			doStart();
			session = new ScreenCapture(this);
		} catch (Exception ex) {
			handleError(ex);
		}
	}

	abstract void doStart() throws Exception;

	@Override
	public final void stop() throws CloudTestLabException {
		try {
			synchronized (lock) {
				if (stopping) {
					return;
				}
				stopping = true;
			}
			// Only the screen capture stops here. Subclass teardown and the status client are left
			// for dispose.
			session.stop();
		} catch (Exception ex) {
			handleError(ex);
		}
	}

	/**
	 * Always throws. If stopping is not set, every error becomes a plain CloudTestLabException.
	 * Once stopping is set, a ServiceException with code FAILED becomes a
	 * CloudTestLabRequestException, and anything else a plain CloudTestLabException.
	 */
	void handleError(Exception e) throws CloudTestLabException {
		synchronized (lock) {
			if (!stopping) {
				throw new CloudTestLabException(e);
			}
		}
		if ((e instanceof ServiceException)
			&& (((ServiceException) e).getErrorCode() == ErrorCode.FAILED)) {
			throw new CloudTestLabRequestException(e);
		}
		throw new CloudTestLabException(e);
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	@Override
	public final void dispose() throws CloudTestLabException {
		try {
			synchronized (lock) {
				// Does nothing unless stop has run since the last dispose. Clearing both flags
				// lets start run again.
				if (!stopping) {
					return;
				}
				started = false;
				stopping = false;
			}
			// The finally block stops the capture and the status client even if doStop throws.
			// Errors from all three are swallowed by the outer catch.
			try {
				doStop();
			} finally {
				session.stop();
				deviceState.stop();
			}
		} catch (Exception ex) {
			// NOOP
		} finally {
			// This finally block also runs on the early return above, so every dispose call
			// removes the session from the provider and queues a state event on the Swing event
			// thread.
			registry.getSessions().remove(this);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					eventBus.post(new DeviceSession.StateEvent(
						AbstractDeviceSession.this));
				}
			});
		}
	}

	abstract void doStop() throws Exception;

	/**
	 * A ResultTask with no result. invoke runs execute and returns null, and run2 goes through
	 * call, so the started check, locking and error mapping all apply.
	 */
	abstract class SyncTask extends AbstractDeviceSession.ResultTask<Void> {

		SyncTask(Object lockObject) {
			super(lockObject);
		}

		void run2() throws CloudTestLabException {
			call();
		}

		final Void runVoid() throws Exception {
			execute();
			return null;
		}

		abstract void execute() throws Exception;

		@Override
		Void invoke() throws Exception {
			return runVoid();
		}
	}

	/**
	 * Runs invoke while holding a monitor chosen by the caller, which need not be the session
	 * lock.
	 */
	abstract class ResultTask<T> {

		Object monitor;

		ResultTask(Object lockObject) {
			monitor = lockObject;
		}

		/**
		 * Throws IllegalStateException unless start has been called. invoke runs while holding
		 * the monitor. Because handleError always throws, a failure never ends in a null return.
		 */
		T call() throws CloudTestLabException {
			Preconditions.checkState(started);
			try {
				synchronized (monitor) {
					return invoke();
				}
			} catch (Exception e) {
				handleError(e);
			}
			return null;
		}

		abstract T invoke() throws Exception;
	}

	@Override
	public void setClipboardEnabled(boolean enabled)
			throws CloudTestLabException {
		// A repeat call with the same value returns here, so the listener is not added twice in a
		// row.
		if (clipboardEnabled == enabled) {
			return;
		}
		clipboardEnabled = enabled;
		if (enabled) {
			// Built once and reused, so removeListener gets the same instance that was added.
			if (clipboardListener == null) {
				clipboardListener = new PropertyListener<String>() {
					@Override
					public void propertyChanged(
							PropertyChange<String> change) {
						final String text = change.getNewValue();
						// Null values are skipped, and any Throwable from the system clipboard is
						// ignored.
						if (text != null) {
							lastClipboardText = text;
							try {
								Toolkit.getDefaultToolkit()
									.getSystemClipboard()
									.setContents(new StringSelection(text),
										null);
							} catch (Throwable ignored) {
								// NOOP
							}
						}
					}
				};
			}
			getDeviceState().observeClipboardText().addListener(
				clipboardListener);
		} else {
			getDeviceState().observeClipboardText().removeListener(
				clipboardListener);
		}
	}

	@Override
	public boolean isClipboardEnabled() {
		return clipboardEnabled;
	}

	@Override
	public final void setText(String text) {
		// text must not be null. Text equal to what last came from the device is not sent back,
		// and errors from doSetText are dropped.
		if (text.equals(lastClipboardText)) {
			return;
		}
		try {
			doSetText(text);
		} catch (CloudTestLabException ignored) {
			// NOOP
		}
	}

	abstract void doSetText(String text) throws CloudTestLabException;

	@Override
	public void registerListener(Object listener) {
		eventBus.register(listener);
	}

	@Override
	public void unregisterListener(Object listener) {
		eventBus.unregister(listener);
	}

	@Override
	public UserPreferences getDeviceLog() {
		return null;
	}

	@Override
	public void postStartEvent(final String label) {
		GuiUtils.runOnEdt(new Runnable() {
			@Override
			public void run() {
				eventBus.post(new DeviceSession.LabelledEvent(
					AbstractDeviceSession.this, label));
			}
		});
	}

	@Override
	public void postStopEvent(final String label) {
		GuiUtils.runOnEdt(new Runnable() {
			@Override
			public void run() {
				eventBus.post(new DeviceSession.NamedEvent(
					AbstractDeviceSession.this, label));
			}
		});
	}

	@Override
	public void runScript(final String adbPath, File scriptFile,
			File apkFile, File outputDir) throws Exception {

		// The whole script is read once as UTF-8 and the same text is given to every session.
		String script = FileUtils.readFileToString(scriptFile,"UTF-8");

		// Results go to outputDir/<script file name>/<yyyyMMdd_HHmmss>. The timestamp has
		// one-second resolution.
		File runDirectory = new File(new File(outputDir,
				scriptFile.getName()),
				new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
						
		runDirectory.mkdirs();

		List<Future<Boolean>> futures = Lists.newArrayList();

		final String label = "RunSeleniumTestScript";

		// Takes a snapshot of the sessions, including this one. Sessions added or removed during
		// the run do not change which ones are started, awaited and reported.
		DeviceSession[] sessions = getSessionProvider().getSessions().toArray(
				new DeviceSession[0]);

		try {
			for (DeviceSession d : sessions) {
				d.postStartEvent(label);
			}

			// Every run is started before any is awaited, so the devices run at the same time.
			for (DeviceSession d : sessions) {
				Future<Boolean> future =
						d.getRunner().runTestAsync(adbPath,
							script,apkFile, runDirectory);
				futures.add(future);
			}

			// Waits in list order. A failed run is ignored. An interrupt stops the wait and sets
			// the interrupt flag again for the check below.
			for (Future<Boolean> f : futures) {
				try {
					f.get();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				} catch (ExecutionException e) {
					// 個々の実行の失敗は無視して残りを待つ
				}
			}

			if (Thread.currentThread().isInterrupted()) {
				// 中断された場合は
				// 実行中とpending中のタスクをキャンセル
				for (Future<Boolean> f : futures) {
					f.cancel(true);
				}
			}

		} finally {
			// Stop events and the report are produced even if a run throws or the wait is
			// interrupted. A failing postStopEvent does not stop the remaining sessions from being
			// notified.
			for (DeviceSession d : sessions) {
				try {
					d.postStopEvent(label);
				} catch (Exception e) {
					// NOOP
				}
			}

			// 各デバイスのレポートを集計
			new ReportWriter().writeReport(sessions, runDirectory);
		}

	}

	@Override
	public SeleniumTestRunner getRunner() {
		return runner;
	}

}
