/*
 * Launcher that shows a splash, asks the status service about the latest client and, if needed,
 * downloads, verifies and unpacks an update archive. initialize must run first because most
 * methods use _splash. needToUpgrade and needToUpdate both fill the cached _latestClientInfo
 * through prepareLatestClientInfo. noticeNeedToUpgrade and downloadLatestLauncher then read that
 * cache, so one of the checks must succeed before either is called. Failures hide the splash,
 * store a status code in _lastLauncherStatus and rethrow.
 */
package com.syraro.rdt.client;

import com.google.common.base.Strings;
import com.syraro.rdt.client.model.ClientSettings;
import com.syraro.rdt.client.model.preferences.ClientIdPreferences;
import com.syraro.rdt.client.view.Mediator;
import com.syraro.rdt.client.view.ServiceConnector;
import com.syraro.rdt.shared.Loggers;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.config.ServerConnectionSettings;
import com.syraro.rdt.shared.util.FileUtils2;
import com.syraro.rdt.shared.util.SystemPropertyUtils;
import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.gui.widgets.SplashScreen;
import com.syraro.utils.proguard.DoNotObfuscateClassNameAndMembers;
import com.syraro.utils.resource.ResourceLocator;
import com.syraro.utils.thrift.multiplexer.MultiplexerClient;
import com.syraro.utils.thrift.multiplexer.ProxySettings;

import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;

import tv.solnetor.cloudtestlab.thrift.LatestClientInfo;
import tv.solnetor.cloudtestlab.thrift.ServiceException;
import tv.solnetor.cloudtestlab.thrift.ServiceId;
import tv.solnetor.cloudtestlab.thrift.StatusService;

@DoNotObfuscateClassNameAndMembers
public class Launcher implements ILauncher {
	/**
	 * Null until initialize; every method except noticeObsoleteUpdateHasBeenCleared uses it
	 * without a null check.
	 */
	private SplashScreen _splash = null;
	/**
	 * Filled once by prepareLatestClientInfo and never refreshed.
	 */
	private LatestClientInfo _latestClientInfo = null;
	/**
	 * Starts as VALID; only error paths write to it, and nothing resets it.
	 */
	private int _lastLauncherStatus = LAUNCHER_STATUS_VALID;

	@Override
	public void initialize(String[] args) {
		SystemPropertyUtils.applySystemProperties(args, false);
		ServiceConnector.setupUi();

		// The splash image is resolved as a localized resource relative to the MainForServer
		// class.
		_splash = new SplashScreen(ResourceLocator.findLocalizedResource(MainForServer.class, "/files/splash_rental.png"), true);
		// The splash visibility is set from a task handed to GuiUtils.runOnEdtSafely.
		GuiUtils.runOnEdtSafely(new Runnable() { @Override public void run() { _splash.setVisibleLater(true); } });
	}

	@Override
	public void launch() {
		new Mediator().login(_splash);
	}

	/**
	 * Returns true for any info type except VALID and OLD_VERSION; OLD_VERSION is reported by
	 * needToUpdate instead. IOException and TTransportException are recorded as connection errors,
	 * ServiceException and everything else as unrecoverable.
	 */
	@Override
	public boolean needToUpgrade() throws Exception {
		boolean result = false;
		try {
			prepareLatestClientInfo();
			switch (_latestClientInfo.getType()) {
			case VALID:
			case OLD_VERSION:
				break; // do nothing
			default:
				result = true;
				break;
			}
		} catch (IOException e) {
			_splash.setVisibleLater(false);

			_lastLauncherStatus = LAUNCHER_STATUS_SERVER_CONNECTION_ERROR;
			throw e;
		} catch (TTransportException e) {
			_splash.setVisibleLater(false);

			_lastLauncherStatus = LAUNCHER_STATUS_SERVER_CONNECTION_ERROR;
			throw e;
		} catch (ServiceException e) {
			_splash.setVisibleLater(false);

			_lastLauncherStatus = LAUNCHER_STATUS_UNRECOVERABLE_ERROR;
			throw e;
		} catch (Exception e) {
			_splash.setVisibleLater(false);

			_lastLauncherStatus = LAUNCHER_STATUS_UNRECOVERABLE_ERROR;
			throw e;
		}

		return result;
	}

	@Override
	public boolean needToUpdate() throws Exception {
		boolean result = false;
		try {
			prepareLatestClientInfo();
			// Only OLD_VERSION gives true. If an earlier check already cached the info, no server
			// call is made. A TTransportException here falls into the TException branch and is
			// recorded as unrecoverable.
			switch (_latestClientInfo.getType()) {
			case OLD_VERSION:
				result = true;
				break;
			default:
				break; // nothing to do
			}
		} catch (IOException e) {
			_splash.setVisibleLater(false);

			_lastLauncherStatus = LAUNCHER_STATUS_SERVER_CONNECTION_ERROR;
			throw e;
		} catch (ServiceException e) {
			_splash.setVisibleLater(false);

			_lastLauncherStatus = LAUNCHER_STATUS_UNRECOVERABLE_ERROR;
			throw e;
		} catch (TException e) {
			_splash.setVisibleLater(false);

			_lastLauncherStatus = LAUNCHER_STATUS_UNRECOVERABLE_ERROR;
			throw e;
		}

		return result;
	}

	@Override
	public void noticeNeedToUpgrade() {
		_splash.setVisibleLater(false);
		GuiUtils.runOnEdtSafely(new Runnable() { @Override public void run() { JOptionPane.showMessageDialog(_splash.getWindow(), Messages.getMessage("StatusChecker.notMatchedVersionErrorDialog.message")); } });

		String downloadUrl = _latestClientInfo.getDownloadUrl();
		// A configured clientDownloadUrl replaces the server's URL unless it is empty or equal to
		// the literal "CLIENT.DOWNLOAD.URL".
		if (!Strings.isNullOrEmpty(ClientSettings.clientDownloadUrl) && !"CLIENT.DOWNLOAD.URL".equals(ClientSettings.clientDownloadUrl)) { downloadUrl = ClientSettings.clientDownloadUrl; }
		if (!Strings.isNullOrEmpty(downloadUrl)) {
			try {
				Desktop.getDesktop().browse(new URI(downloadUrl));
			} catch (Exception e) {
				Loggers.guiLogger.warn("Launching browser failed: " + downloadUrl, e);
			}
		}
	}

	@Override
	public void downloadLatestLauncher() throws Exception {
		File autoUpdateDir = FileUtils2.getUserFile("/.autoupdate");
		// The result of mkdirs is ignored; the exists check that follows decides whether to go on.
		if (!autoUpdateDir.exists()) { autoUpdateDir.mkdirs(); }
		if (autoUpdateDir.exists()) {
			File file = FileUtils2.getUserFile("/.autoupdate/update.zip");

			// downloadFile returns null on any failure; otherwise its hex MD5 is compared with the
			// server checksum, ignoring case.
			String downloadedChecksum = downloadFile(new URL(_latestClientInfo.getJarArchiveUrl()), file);
			if ((downloadedChecksum != null)
					&& (downloadedChecksum.compareToIgnoreCase(_latestClientInfo.getJarArchiveChecksum()) == 0)) {
				File downloadedDir = FileUtils2.getUserFile("/.autoupdate/downloaded");

				File tempDir = FileUtils2.getUserFile("/.autoupdate/tmp");
				// The tmp directory is cleared before extraction; if that fails, the archive is
				// removed and the status becomes unrecoverable.
				if (!FileUtils2.deleteRecursively(tempDir)) {
					FileUtils2.deleteRecursively(file);

					_lastLauncherStatus = LAUNCHER_STATUS_UNRECOVERABLE_ERROR;
					throw new Exception(String.format("Failed to delete directory %1s", tempDir));
				}
				extractArchive(file, tempDir);
				FileUtils2.deleteRecursively(file);
				// The extracted tree becomes the downloaded directory only through this rename, so
				// a failed extraction never leaves a partial downloaded directory.
				if (!FileUtils2.renameWithRetry(tempDir, downloadedDir)) {
					FileUtils2.deleteRecursively(tempDir);

					_lastLauncherStatus = LAUNCHER_STATUS_UNRECOVERABLE_ERROR;
					throw new Exception(String.format("Failed to rename directory %1s to %2s", tempDir, downloadedDir));
				}
			} else {
				FileUtils2.deleteRecursively(file);

				// A null checksum means the download itself failed and counts as a connection
				// error; a checksum that does not match counts as unrecoverable.
				if (downloadedChecksum == null) {
					_lastLauncherStatus = LAUNCHER_STATUS_SERVER_CONNECTION_ERROR;
				} else {
					_lastLauncherStatus = LAUNCHER_STATUS_UNRECOVERABLE_ERROR;
				}
				throw new Exception(String.format("Failed to download %1s as %2s", _latestClientInfo.getJarArchiveUrl(), file));
			}
		} else {
			_lastLauncherStatus = LAUNCHER_STATUS_UNRECOVERABLE_ERROR;
			throw new Exception(String.format("Failed to create directory %1s", autoUpdateDir));
		}
	}

	@SuppressWarnings("resource")
	private String downloadFile(URL url, File destinationPath) {
		String result = null;
		DataInputStream inputStream = null;
		DataOutputStream outputStream = null;
		MessageDigest md = null;
		try {
			// Removes a leftover file from an earlier attempt before downloading.
			if (destinationPath.exists()) { FileUtils2.deleteRecursively(destinationPath); }
			ProxySettings proxySettings = ServerConnectionSettings.getProxySettings(true);
			Proxy proxy = null;
			if (proxySettings.getType() != Proxy.Type.DIRECT) {
				String username = proxySettings.getUsername();
				String password = proxySettings.getPassword();
				// Credentials are installed through Authenticator.setDefault, which applies to the
				// whole JVM, and only when both username and password are non-empty.
				if ((username != null) && !username.isEmpty() && (password != null) && !password.isEmpty()) {
					ProxyAuthenticator pa = new ProxyAuthenticator();
					pa.setCredentials(username, password);
					Authenticator.setDefault(pa);
				}
				proxy = new Proxy(proxySettings.getType(), new InetSocketAddress(proxySettings.getHostname(), proxySettings.getPort()));
			}

			HttpURLConnection urlConn = null;
			if (proxy != null) {
				urlConn = (HttpURLConnection)url.openConnection(proxy);
			} else {
				urlConn = (HttpURLConnection)url.openConnection();
			}
			urlConn.setAllowUserInteraction(false);
			urlConn.setInstanceFollowRedirects(true);
			urlConn.setRequestMethod("GET");
			urlConn.connect();
			// Any response other than 200 returns null, and the finally block still closes the
			// streams.
			if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				if (destinationPath.exists()) { destinationPath.delete(); }
				return null;
			}

			inputStream = new DataInputStream(urlConn.getInputStream());
			outputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(destinationPath)));
			// The MD5 is updated with exactly the bytes written to the file, in chunks of up to 10
			// KB.
			md = MessageDigest.getInstance("MD5");
			byte[] data = new byte[10 * 1024];
			int readBytes = 0;
			while ((readBytes = inputStream.read(data)) != -1) {
				md.update(data, 0, readBytes);
				outputStream.write(data, 0, readBytes);
			}
		} catch (Exception e) {
			// Clearing md marks the failure, so the finally block deletes the partial file and no
			// checksum is returned.
			md = null; // reset
		} finally {
			try {
				if (inputStream != null) { inputStream.close(); }
				if (outputStream != null) { outputStream.close(); }
			} catch (IOException e) {
			}

			if ((md == null) && destinationPath.exists()) { destinationPath.delete(); }
		}

		if (md != null) {
			byte[] digestData = md.digest();
			// Each of the 16 digest bytes becomes two hex digits, giving 32 characters. The 0xff
			// mask turns byte -1 into 255, which prints "ff" instead of "ffffffff", and 0x0a
			// prints "a" and is padded to "0a".
			StringBuffer hexString = new StringBuffer(digestData.length * 2);
			for (int i = 0; i < digestData.length; i++) {
				String nextHexString = Integer.toHexString(0xff & digestData[i]);
				if (nextHexString.length() == 1) { hexString.append("0"); }
				hexString.append(nextHexString);
			}
			result = hexString.toString();

		}

		return result;
	}

	@SuppressWarnings("rawtypes")
	private void extractArchive(File archiveFile, File destinationPath) throws Exception {
		ZipFile zip = null;
		try {
			zip = new ZipFile(archiveFile);
			Enumeration enumeration = zip.entries();
			String destinationRoot = destinationPath.getCanonicalPath();
			while (enumeration.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
				File targetFile = new File(destinationPath, zipEntry.getName());
				// reject entries that would be written outside the destination directory
				String targetPath = targetFile.getCanonicalPath();
				// For example, with root /u/tmp, an entry "../x.jar" resolves to /u/x.jar and is
				// rejected, while an entry that resolves to the root itself is allowed.
				if (!targetPath.equals(destinationRoot) && !targetPath.startsWith(destinationRoot + File.separator)) {
					throw new Exception(String.format("Invalid archive entry %1s", zipEntry.getName()));
				}
				if (zipEntry.isDirectory()) {
					// A false result from mkdirs is accepted when the directory already exists.
					if (!targetFile.mkdirs() && !targetFile.isDirectory()) {
						throw new Exception(String.format("Faild to create directories %1s", targetFile));
					}
				} else {
					// Parents are created here for file entries whose directory entry is missing
					// or comes later in the archive.
					if (!targetFile.getParentFile().exists()) {
						if (!targetFile.getParentFile().mkdirs()) {
							throw new Exception(String.format("Faild to create directories %1s for %2s", targetFile.getParentFile(), targetFile));
						}
					}

					BufferedInputStream bis = null;
					BufferedOutputStream bos = null;
					try {
						bis = new BufferedInputStream(zip.getInputStream(zipEntry));
						bos = new BufferedOutputStream(new FileOutputStream(targetFile));
						int size = 0;
						byte[] buffer = new byte[10 * 1024];
						while ((size = bis.read(buffer)) != -1) {
							bos.write(buffer, 0, size);
						}
					} finally {
						if (bos != null) { bos.close(); }
						if (bis != null) { bis.close(); }
					}
				}
			}
		} catch (Exception e) {
			if (destinationPath.exists()) { FileUtils2.deleteRecursively(destinationPath); }
			throw e;
		} finally {
			if (zip != null) { zip.close(); }
		}
	}

	@Override
	public boolean isNewerThan(int mainRevision, int updateRevision) {
		// Returns true only when the given pair is below the fixed pair 33/4125 that
		// prepareLatestClientInfo also sends; for example, (33, 4124) gives true, while (33, 4125)
		// and (34, 0) give false.
		return ((mainRevision < 33) || ((mainRevision == 33) && (updateRevision < 4125)));
	}

	private void prepareLatestClientInfo() throws IOException, ServiceException, TException {
		// Only the first successful call contacts the server; if the call throws, the cache stays
		// null and the next call tries again.
		if (_latestClientInfo == null) {
			MultiplexerClient multiplexingClient = null;
			try {
				multiplexingClient = ServiceConnector.createMultiplexerClient();
				StatusService.Client statusClient = new StatusService.Client(multiplexingClient.getProtocol(ServiceId.STATUS_SERVICE_ID.getValue()));
				// Sends the client id, the MainForServer class name and the fixed pair 33/4125.
				_latestClientInfo = statusClient.getLatestClientInfo(ClientIdPreferences.getInstance().getClientId(), MainForServer.class.getName(), 33, 4125);
			} finally {
				if (multiplexingClient != null) {
					// Errors from close are ignored, so they never hide the result or the
					// exception of the call itself.
					try { multiplexingClient.close(); } catch (IOException e) {}
				}
			}
		}
	}

	@Override
	public int getLastLauncherStatus() {
		return _lastLauncherStatus;
	}

	/**
	 * Returns the same credentials for every authentication request; setCredentials needs a
	 * non-null password because it calls toCharArray.
	 */
	public static class ProxyAuthenticator extends Authenticator {
		private PasswordAuthentication passwordAuthentication = null;

		public void setCredentials(String username, String password) {
			this.passwordAuthentication = new PasswordAuthentication(username, password.toCharArray());
		}

		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			return passwordAuthentication;
		}
	}

	@Override
	public void setSplashVisibility(boolean visibility) {
		// initialize must have run first, otherwise _splash is null.
		_splash.setVisibleLater(visibility);
	}

	@Override
	public void noticeUpdateHasBeenPrepared() {
		_splash.setVisibleLater(false);
		// The dialog is parented to the splash window, which exists only after initialize.
		GuiUtils.runOnEdtSafely(new Runnable() { @Override public void run() { JOptionPane.showMessageDialog(_splash.getWindow(), Messages.getMessage("StatusChecker.preparedNewRevisionDialog.message")); } });
	}

	@Override
	public void noticeObsoleteUpdateHasBeenCleared() {
		// This is the only notice that works without initialize; the dialog then has no parent
		// window.
		if (_splash != null) {
			_splash.setVisibleLater(false);
		}
		GuiUtils.runOnEdtSafely(new Runnable() { @Override public void run() { JOptionPane.showMessageDialog(_splash != null ? _splash.getWindow() : null, Messages.getMessage("StatusChecker.cleanObsoleteUpdateDialog.message")); } });
	}
}
