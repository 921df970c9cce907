/*
 * Runs a startup gate that asks the server about this client and about the server itself over a
 * multiplexed connection. It returns true when startup may continue. For version, end-of-client
 * and server-state problems, it shows a message and exits the JVM. A connection failure offers a
 * dialog instead and returns false. In every case the multiplexer, once created, is closed in the
 * finally block.
 */
package com.syraro.rdt.client.view;

import com.google.common.base.Strings;
import com.syraro.rdt.client.MainForServer;
import com.syraro.rdt.client.model.ClientSettings;
import com.syraro.rdt.client.model.preferences.ClientIdPreferences;
import com.syraro.rdt.shared.Loggers;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.gui.widgets.SplashScreen;
import com.syraro.utils.thrift.multiplexer.MultiplexerClient;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import javax.swing.JOptionPane;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.ClientStatus;
import tv.solnetor.cloudtestlab.thrift.ServerStatus;
import tv.solnetor.cloudtestlab.thrift.ServiceException;
import tv.solnetor.cloudtestlab.thrift.ServiceId;
import tv.solnetor.cloudtestlab.thrift.StatusService;

public final class StatusChecker {
	public static boolean checkStatus(final SplashScreen splashScreen) {
		MultiplexerClient multiplexerClient = null;
		try {
			multiplexerClient = ServiceConnector.createMultiplexerClient();
			StatusService.Client statusService = new StatusService.Client(
					multiplexerClient.getProtocol(ServiceId.STATUS_SERVICE_ID.getValue()));
			
			ClientStatus clientStatus = statusService.getClientStatus(ClientIdPreferences.getInstance().getClientId(),
					MainForServer.class.getName(), 33, 0);
			// OLD_VERSION and INVALID_VERSION both hide the splash, show a dialog, try to open a
			// download page and exit. Other client statuses, apart from ENDED, fall through to the
			// server check.
			switch (clientStatus.getType()) {
			case OLD_VERSION: case INVALID_VERSION:
				GuiUtils.runOnEdtSafely(new Runnable() {
					@Override
					public void run() {
						splashScreen.setVisibleLater(false);
						JOptionPane.showMessageDialog(
								splashScreen.getWindow(),
								Messages.getMessage("StatusChecker.notMatchedVersionErrorDialog.message"));
					}
				});
				
				String url = clientStatus.getUrl();
				
				// The locally configured download URL replaces the server's URL only when it is
				// non-empty and differs from the literal CLIENT.DOWNLOAD.URL.
				if (!Strings.isNullOrEmpty(ClientSettings.clientDownloadUrl) && !"CLIENT.DOWNLOAD.URL".equals(ClientSettings.clientDownloadUrl)) {
					url = ClientSettings.clientDownloadUrl;
				}
				if (!Strings.isNullOrEmpty(url)) {
					try {
						Desktop.getDesktop().browse(new URI(url));
					} catch (Exception ex) {
						Loggers.guiLogger.warn("Launching browser failed: " + url, ex);
					}
				}
				System.exit(0);
				// Follows System.exit, which does not return normally; it is present so that this
				// case ends without falling through.
				return false;
			case ENDED:
				showFatalErrorAndExit(splashScreen, Messages.getMessage("StatusChecker.endOfClientErrorDialog.message"));
				break;
			default:
				break;
			}
			ServerStatus serverStatus = statusService.getServerStatus();
			switch (serverStatus.getType()) {
			case WORKING:
				break;
			case UPDATING:
				showFatalErrorAndExit(splashScreen, Messages.getMessage("StatusChecker.maintenanceModeErrorDialog.message"));
				break;
			case URGENT_UPDATING:
				showFatalErrorAndExit(splashScreen, Messages.getMessage("StatusChecker.urgentMaintenanceModeErrorDialog.message"));
				break;
			case ENDED:
				showFatalErrorAndExit(splashScreen, Messages.getMessage("StatusChecker.endOfServiceErrorDialog.message"));
				break;
			default:
				// Any server status not listed above is treated as impossible.
				throw new AssertionError();
			}
			return true;
		} catch (ServiceException ex) {
			showFatalErrorAndExit(splashScreen, Messages.getMessage("StatusChecker.unrecoverableOperationErrorDialog.message"));
			return false;
		} catch (IOException ex) {
			// An IOException can only come from opening the multiplexer, and the wording of the
			// connection error depends on isRtk.
			if (ClientSettings.isRtk()) {
				showConnectionErrorDialog(splashScreen, Messages.getMessage("StatusChecker.connectToRemoteTestKitErrorDialog.message"));
			} else {
				showConnectionErrorDialog(splashScreen, Messages.getMessage("StatusChecker.connectToServerErrorDialog.message"));
			}
			return false;
		} catch (TException ex) {
			showFatalErrorAndExit(splashScreen, Messages.getMessage("StatusChecker.unrecoverableOperationErrorDialog.message"));
			return false;
		} finally {
			if (multiplexerClient != null) {
				try {
					// Close failures are ignored, so they never replace the result or the
					// exception of the try block.
					multiplexerClient.close();
				} catch (IOException ex2) {
					// nop
				}
			}
		}
	}
	
	/**
	 * Hides the splash and shows the message on the event dispatch thread, then exits with status
	 * 0 from the calling thread.
	 */
	private static void showFatalErrorAndExit(final SplashScreen splashScreen, final String message) {
		GuiUtils.runOnEdtSafely(new Runnable() {
			@Override
			public void run() {
				splashScreen.setVisibleLater(false);
				
				GuiUtils.showMessage(null, message);
			}
		});
		System.exit(0);
	}
	
	/**
	 * Shows a confirm dialog using the ProxySetting texts and exits only if the user declines.
	 * Otherwise checkStatus has already returned false to its caller.
	 */
	private static void showConnectionErrorDialog(final SplashScreen splashScreen, final String message) {
		GuiUtils.runOnEdtSafely(new Runnable() {
			@Override
			public void run() {
				splashScreen.setVisibleLater(false);
				if (!GuiUtils.showConfirmDialog(null, message,
						Messages.getMessage("ProxySetting.message"),
						Messages.getMessage("ProxySetting.ok"),
						Messages.getMessage("ProxySetting.title"))) {
					System.exit(0);
				}
			}
		});
	}
	
	private StatusChecker() {
		// nop
	}
}
