/*
 * Entry point that either runs the device farm service headless or bootstraps a self-updating GUI
 * launcher. Updates rotate through three directories in the user area: downloaded becomes updated,
 * and the previous updated becomes updated.prev. createLauncher first applies a pending download.
 * It then tries to load a launcher from the jars in updated and falls back to the bundled
 * Launcher. The GUI path loops until it holds a usable launcher. The loop downloads updates,
 * handles upgrades and shows error dialogs, and at the end it hands control to launch().
 */
package com.syraro.rdt.client;

import app.screenshot.ServicePort2;

import com.syraro.rdt.client.model.ClientSettings;
import com.syraro.rdt.client.service.DeviceFarmService;
import com.syraro.rdt.client.view.ServiceConnector;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.config.ServerConnectionSettings;
import com.syraro.rdt.shared.util.FileUtils2;
import com.syraro.rdt.shared.util.StreamUtils;
import com.syraro.rdt.shared.util.SystemPropertyUtils;
import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.gui.widgets.SplashScreen;
import com.syraro.utils.proguard.DoNotObfuscateClassNameAndMainMethod;
import com.syraro.utils.resource.ResourceLocator;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.xeustechnologies.jcl.JarClassLoader;
import org.xeustechnologies.jcl.JclObjectFactory;
import org.xeustechnologies.jcl.JclUtils;

@DoNotObfuscateClassNameAndMainMethod
public final class MainForServer {
	/**
	 * A launcher loaded from the updated jars is kept only if isNewerThan(33, LAUNCHER_VERSION)
	 * returns true. Otherwise the updated directory is archived.
	 */
	public final static int LAUNCHER_VERSION = 4125;

	/**
	 * These are resolved through FileUtils2.getUserFile. downloaded holds an update waiting to be
	 * applied, updated holds the update in use, and updated.prev holds the one it replaced.
	 */
	public final static String autoUpdateDir = "/.autoupdate";
	public final static String tmpDir = autoUpdateDir + "/tmp";
	public final static String downloadedDir = autoUpdateDir + "/downloaded";
	public final static String updatedDir = autoUpdateDir + "/updated";
	public final static String updatedPrevDir = autoUpdateDir + "/updated.prev";
	public final static String updateZipPath = autoUpdateDir + "/update.zip";
	/**
	 * The class instantiated from the updated jars. It is cast to ILauncher.
	 */
	public final static String launcherClassName = "com.syraro.rdt.client.Launcher";
	/**
	 * A text file inside the updated directory that gives the main jar's path relative to that
	 * directory.
	 */
	public final static String mainJarPathFile = ".main_jar_path.txt";

	/**
	 * Thrown when a delete or rename fails while applying a pending update. main catches it
	 * separately, shows the unrecoverable-error dialog and exits.
	 */
	private static class UpdateException extends Exception {
		public UpdateException(String message) {
			super(message);
		}
	}

	public static void main(final String[] args) {
		// Headless mode is chosen if any one of three sources asks for it: the --headless
		// argument, the isHeadlessMode system property, or the IS_HEADLESS_MODE environment
		// variable.
		if (Arrays.asList(args).contains("--headless") || "true".equals(System.getProperty("isHeadlessMode")) || "true".equals(System.getenv("IS_HEADLESS_MODE"))) {
			try {
				// The headless launcher is never initialized and is used only for the version
				// check. Pending updates are still applied while it is created.
				final ILauncher launcher = createLauncher(args, true /* headless */);
				if (launcher.needToUpdate()) {
					System.err.println("This thrift api server is old. Please, download the latest installer from 'Remote TestKit' web site and install by it.");
					// An outdated server and any failure of the check both end the process with
					// status -1.
					System.exit(-1);
				}
			} catch (final Exception ex) {
				System.err.println("Failed to check version");
				System.exit(-1);
			}

			// Both ports are probed before the service starts. The process exits if either one is
			// taken.
			ensurePortFree(ServicePort2.MAIN_SERVICE_PORT.getValue());
			ensurePortFree(ServicePort2.DEVICE_SERVICE_PORT.getValue());

			final DeviceFarmService s = new DeviceFarmService();
			s.startAsync();

			// Keeps the main thread from returning after the service has been started
			// asynchronously.
			blockForever();
			return;
		}

		// A null value means no usable launcher yet, and the loop below runs again while it stays
		// null.
		ILauncher launcher = null;

		SystemPropertyUtils.applySystemProperties(args, false /* applyBeforeBootstrapped */);
		ServiceConnector.setupUi();

		final SplashScreen splash = new SplashScreen(
			ResourceLocator.findLocalizedResource(MainForServer.class, "/files/splash_rental.png"), true);
		GuiUtils.runOnEdtSafely(new Runnable() {
			@Override
			public void run() {
				splash.setVisibleLater(true);
			}
		});

		// Each pass builds a fresh launcher. An unset server IP shows a dialog and retries. A
		// needed upgrade archives the update and exits. A needed update is downloaded, and then
		// the process either exits on Windows or loops so that createLauncher can apply the
		// download. Otherwise the launcher is kept and the loop ends.
		do {
			try {
				launcher = createLauncher(args, false /* headless */);

				if (ServerConnectionSettings.isServerIpUnset()) {
					launcher.setSplashVisibility(false);
					splash.setVisibleLater(false);
					showErrorAndExit(Messages.getMessage("StatusChecker.rteServerHostNotDefinedErrorDialog.message"));
					// If the dialog does not end the process, clearing the launcher makes the loop
					// try again.
					launcher = null;
				}
				else if (launcher.needToUpgrade()) {
					// The update is archived before exiting, so the next start does not load it
					// again.
					archiveUpdated();

					splash.setVisibleLater(false);
					launcher.noticeNeedToUpgrade();

					System.exit(0);
				}
				else if (launcher.needToUpdate()) {
					launcher.downloadLatestLauncher();

					if (SystemUtils.IS_OS_WINDOWS) {
						splash.setVisibleLater(false);
						launcher.noticeUpdateHasBeenPrepared();
						System.exit(0);
					} else {
						// Dropping the reference and requesting GC lets the current launcher and
						// its class loader become unreachable before the next pass loads the
						// freshly downloaded jars.
						launcher.setSplashVisibility(false);
						launcher = null;
						System.gc();
					}
				}
			}
			catch (UpdateException ex) {
				try {
					// The full stack trace goes to an error-logs file named from the local time in
					// yyyyMMdd_HHmmss form. A failure to write it is ignored.
					FileUtils.write(FileUtils2.getUserDataFile("/error-logs/" +
						new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".log"),
							ExceptionUtils.getFullStackTrace(ex), "UTF-8");
				}
				catch (IOException ignored) {}

				splash.setVisibleLater(false);

				showError(Messages.getMessage("StatusChecker.unrecoverableOperationErrorDialog.message"));
				System.exit(0);
			}
			catch (Exception ex) {
				try {
					FileUtils.write(FileUtils2.getUserDataFile("/error-logs/" +
						new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".log"),
							ExceptionUtils.getFullStackTrace(ex), "UTF-8");
				}
				catch (IOException ignored) {}

				// Status 4 is the default when no launcher was created. Status 3 shows a
				// connection error and lets the loop retry. Any other status shows the
				// unrecoverable-error dialog and exits.
				int lastLauncherStatus = 4;
				if (launcher != null) {
					lastLauncherStatus = launcher.getLastLauncherStatus();
					launcher.setSplashVisibility(false);
				}

				splash.setVisibleLater(false);

				switch (lastLauncherStatus) {
					default:
						showError(Messages.getMessage("StatusChecker.unrecoverableOperationErrorDialog.message"));
						System.exit(0);
						break;
					case 3:
						// ClientSettings.isRtk() decides which of the two connection messages is
						// shown.
						showErrorAndExit(ClientSettings.isRtk()
							? Messages.getMessage("StatusChecker.connectToRemoteTestKitErrorDialog.message")
							: Messages.getMessage("StatusChecker.connectToServerErrorDialog.message"));
						launcher = null;
						break;
				}
			}
		}
		while (launcher == null);

		// The loop only ends with a non-null launcher, so launch() has a target here.
		splash.setVisibleLater(false);
		launcher.launch();
	}

	/**
	 * Binds a TCP and a UDP socket on the port as a probe and exits with -1 if either bind fails.
	 * Both sockets are closed in finally, which frees the port again for the service.
	 */
	private static void ensurePortFree(int port) {
		ServerSocket ss = null;
		DatagramSocket ds = null;
		try {
			ss = new ServerSocket(port);
			ss.setReuseAddress(true);
			ds = new DatagramSocket(port);
			ds.setReuseAddress(true);
		} catch (IOException e) {
			System.err.println("Server shutdown because " + port + " port is used");
			System.exit(-1);
		} finally {
			if (ds != null)
				ds.close();
			try {
				if (ss != null)
					ss.close();
			} catch (IOException e) {
				;
			}
		}
	}

	/**
	 * Waits on a private lock that nothing notifies. It returns only on interrupt, in which case
	 * the interrupt flag is restored, or on a spurious wakeup.
	 */
	private static void blockForever() {
		final Object lock = new Object();
		synchronized (lock) {
			try {
				lock.wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * The order matters. A pending download must be moved into updated before updated is read, so
	 * a just-downloaded update is the one that gets loaded.
	 */
	private static ILauncher createLauncher(String[] args, boolean headless) throws UpdateException {
		final File downloadedFile = FileUtils2.getUserFile(downloadedDir);
		final File updatedFile = FileUtils2.getUserFile(updatedDir);

		ILauncher launcher = null;

		// 前回の更新がある場合は適用
		if (downloadedFile.exists()) {
			applyPendingUpdate();
		}

		// 前回の適用以降の更新がある場合は読み込んで適用
		if (updatedFile.exists()) {
			// Returns null when updated contains no jars, or when the loaded launcher is not newer
			// and the platform is not Windows. In both cases the bundled Launcher is used.
			launcher = loadUpdatedLauncher();
		}

		// 更新がない場合は同梱 Launcher から起動する
		if (launcher == null) {
			launcher = new Launcher();
		}

		if (!headless)
			launcher.initialize(args);

		return launcher;
	}

	/**
	 * Rotates the directories: any old updated.prev is deleted, updated is renamed to
	 * updated.prev, and downloaded is renamed to updated. updated.prev is deleted first so the
	 * rename has a free target.
	 */
	private static void applyPendingUpdate() throws UpdateException {
		final File downloadedFile = FileUtils2.getUserFile(downloadedDir);
		final File updatedFile = FileUtils2.getUserFile(updatedDir);
		final File updatedPrevFile = FileUtils2.getUserFile(updatedPrevDir);

		// .autoupdate/updated → .autoupdate/updated.prev
		if (updatedFile.exists()) {
			// .autoupdate/updated.prev を削除
			if (updatedPrevFile.exists() && !FileUtils2.deleteRecursively(updatedPrevFile))
				throw new UpdateException(String.format("Failed to delete %1s", updatedPrevFile));

			if (!FileUtils2.renameWithRetry(updatedFile, updatedPrevFile))
				throw new UpdateException(String.format("Failed to rename %1s to %2s", updatedFile, updatedPrevFile));
		}

		// .autoupdate/downloaded → .autoupdate/updated
		if (!FileUtils2.renameWithRetry(downloadedFile, updatedFile)) {
			// 失敗したら元に戻す
			if (updatedPrevFile.exists()) {
				// This rollback is best effort: its result is ignored, and the exception below is
				// thrown either way.
				FileUtils2.renameWithRetry(updatedPrevFile, updatedFile);
			}

			throw new UpdateException(String.format("Failed to rename %1s to %2s", downloadedFile, updatedFile));
		}
	}

	private static ILauncher loadUpdatedLauncher() {
		final File updatedFile = FileUtils2.getUserFile(updatedDir);
		// Collects every jar anywhere under updated, including nested directories.
		List<File> jarFiles = findJarFiles(updatedFile);

		ILauncher launcher = null;

		// With no jars found, null is returned and the caller falls back to the bundled launcher.
		if (0 < jarFiles.size()) {
			String mainJarPath = null;

			File mainJarPathFile = new File(updatedFile, MainForServer.mainJarPathFile);
			if (mainJarPathFile.exists()) {
				final String mainJarPathData;
				try {
					mainJarPathData = StreamUtils.readUrl(mainJarPathFile.toURI().toURL());
				}
				catch (MalformedURLException ex) {
					// A path that cannot be turned into a URL gives null, which also leads to the
					// bundled launcher.
					return null;
				}

				// Strips trailing line breaks of any style, so a file reading "lib/main.jar\r\n"
				// becomes "lib/main.jar", which is then resolved against the updated directory.
				final Matcher m = Pattern.compile("(?:\r\n|\n|\r)*$").matcher(mainJarPathData);
				mainJarPath = new File(updatedFile, m.replaceAll("")).getAbsolutePath();
			}

			JarClassLoader jcl = new JarClassLoader();
			for (File jarFile : jarFiles) {
				String jarAbsPath = jarFile.getAbsolutePath();
				// The match is plain string equality on absolute paths, so the recorded path must
				// resolve to the same absolute form that the directory listing produces.
				if (mainJarPath == null || !jarAbsPath.equals(mainJarPath)) {  // メイン jar は除く
					jcl.add(jarAbsPath);
				}
			}

			// メイン jar は最後に追加
			if (mainJarPath != null) {
				jcl.add(mainJarPath);
			}

			JclObjectFactory factory = JclObjectFactory.getInstance();
			Object obj = factory.create(jcl, launcherClassName);
			// JclUtils.cast presents the object as ILauncher, even though its class was loaded by
			// the JarClassLoader.
			launcher = JclUtils.cast(obj, ILauncher.class);

			// 更新された分が同梱版より新しくない場合は退避
			if (!launcher.isNewerThan(33, LAUNCHER_VERSION)) {
				// archive
				archiveUpdated();

				// On Windows the user is told and the process exits. Elsewhere the loaded launcher
				// is dropped and the caller falls back to the bundled one.
				if (SystemUtils.IS_OS_WINDOWS) {
					launcher.noticeObsoleteUpdateHasBeenCleared();
					System.exit(0);
				}
				else {
					launcher = null;
					System.gc();
				}
			}
		}

		return launcher;
	}

	/**
	 * On Windows, updated is left in place and an empty downloaded directory is created. On the
	 * next start, applyPendingUpdate then moves updated to updated.prev and the empty downloaded
	 * to updated, where no jars are found. Elsewhere updated is renamed right away, and the rename
	 * is skipped if the old updated.prev cannot be deleted.
	 */
	private static void archiveUpdated() {
		final File updatedFile = FileUtils2.getUserFile(updatedDir);

		if (updatedFile.exists()) {
			if (SystemUtils.IS_OS_WINDOWS) {
				// Windows の場合は updated を残し、downloaded ディレクトリを作成する
				final File downloadedFile = FileUtils2.getUserFile(downloadedDir);
				downloadedFile.mkdir();
			}
			else {
				File updatedPrevFile = FileUtils2.getUserFile(updatedPrevDir);
				if (!updatedPrevFile.exists() || FileUtils2.deleteRecursively(updatedPrevFile))
					FileUtils2.renameWithRetry(updatedFile, updatedPrevFile);
			}
		}
	}

	/**
	 * Walks the tree breadth-first from startFile using a FIFO queue. Entries already visited,
	 * compared by canonical path, are skipped, which stops repeated visits such as symlink loops.
	 * Entries whose canonical path cannot be resolved are dropped. Names ending in .jar are
	 * matched case-insensitively, so "Lib.JAR" counts. A start path that does not exist yields an
	 * empty list.
	 */
	private static List<File> findJarFiles(File startFile) {
		List<File> jarFiles = new ArrayList<>();
		List<File> q = new ArrayList<>();
		List<File> doneFiles = new ArrayList<>();

		q.add(startFile);
		while (0 < q.size()) {
			final File file = q.get(0);
			q.remove(0);

			String filePath = null;
			try {
				filePath = file.getCanonicalPath();
			} catch (Exception  ex) {
				continue;  // 処理しない
			}

			boolean done = false;
			for (File df : doneFiles) {
				String dfPath = null;
				try {
					dfPath = df.getCanonicalPath();
				} catch (Exception ex) {
					continue;
				}

				if (dfPath.equals(filePath)) {
					done = true;
					break;
				}
			}
			if (done)
				continue;

			doneFiles.add(file);

			if (file.isDirectory()) {
				final File[] subFiles = file.listFiles();
				for (int i = 0; i < subFiles.length; i++) {
					q.add(subFiles[i]);
				}
			}
			else if (file.isFile()) {
				String fileName = file.getName().toLowerCase();
				if (fileName.endsWith(".jar")) {
					jarFiles.add(file);
				}
			}
		}

		return jarFiles;
	}

	/**
	 * Only shows the message on the event thread. The callers exit afterwards.
	 */
	private static void showError(final String message) {
		GuiUtils.runOnEdtSafely(new Runnable() {
			@Override
			public void run() {
				GuiUtils.showMessage(null, message);
			}
		});
	}

	/**
	 * Exits with status 0 only when showConfirmDialog returns false. Otherwise it returns, and
	 * main's loop retries.
	 */
	private static void showErrorAndExit(final String message) {
		GuiUtils.runOnEdtSafely(new Runnable() {
			@Override
			public void run() {
				if (!GuiUtils.showConfirmDialog(null, message, Messages.getMessage("ProxySetting.message"),
						Messages.getMessage("ProxySetting.ok"), Messages.getMessage("ProxySetting.title")))
					System.exit(0);
			}
		});
	}
}
