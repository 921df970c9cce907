/*
 * Runs the client's screen flow, from a saved-login attempt at launch through the account pages to
 * the device rental screens. login tries saved credentials and opens either the device list screen
 * or the rental screen, falling back to showStartScreen, a CardFrame holding login, account
 * creation, confirmation code, username recovery and password reset pages. GlobalFlags.visible
 * picks between two login paths: an asynchronous DeviceListsModel driven by promise callbacks, or
 * a blocking RentalViewModel run under a panel overlay. Account calls from the start pages go
 * through ClientTask, which opens the shared client and accountClient fields on first use and
 * drops them after any failure. setupState follows the logged-in user, and every logout path
 * returns to a freshly built start screen.
 */
package com.syraro.rdt.client.view;

import lib.reactive.core.collection.ListEvent;
import lib.reactive.core.collection.ListEventListener;
import lib.reactive.core.event.Observer;
import lib.reactive.core.value.ObservableValue;

import com.google.common.base.Strings;
import com.syraro.rdt.client.GlobalFlags;
import com.syraro.rdt.client.model.ClientSettings;
import com.syraro.rdt.client.model.session.RentalViewModel;
import com.syraro.rdt.client.model.device.DeviceRegistryImpl;
import com.syraro.rdt.client.model.device.DeviceSession2;
import com.syraro.rdt.client.model.device.SessionProvider;
import com.syraro.rdt.client.model.device2.DeviceException2;
import com.syraro.rdt.client.model.device2.DeviceModel;
import com.syraro.rdt.client.model.preferences.AutoLoginPreferences;
import com.syraro.rdt.client.model.preferences.SystemData;
import com.syraro.rdt.client.model.preferences.UserPreferences;
import com.syraro.rdt.client.model.rental.DeviceListsModel;
import com.syraro.rdt.client.model.rental.DeviceRentalController;
import com.syraro.rdt.client.model.rental.ModelErrorException;
import com.syraro.rdt.client.view.dialogs.AddPointsPanel;
import com.syraro.rdt.client.view.dialogs.CardFrame;
import com.syraro.rdt.client.view.dialogs.CompleteCreatingAccountDialog;
import com.syraro.rdt.client.view.dialogs.CompleteCreatingAccountNoPointsDialog;
import com.syraro.rdt.client.view.dialogs.CompleteResettingPasswordDialog;
import com.syraro.rdt.client.view.dialogs.CompleteSendingUsernameDialog;
import com.syraro.rdt.client.view.dialogs.ConfirmationCodePanel;
import com.syraro.rdt.client.view.dialogs.CreateAccountPanel;
import com.syraro.rdt.client.view.dialogs.LoginForRentalDialog;
import com.syraro.rdt.client.view.dialogs.ResetPasswordDialog;
import com.syraro.rdt.client.view.dialogs.ResetPasswordDialog2;
import com.syraro.rdt.client.view.dialogs.RevisedSlaDialog;
import com.syraro.rdt.client.view.dialogs.RevisedWarningDialog;
import com.syraro.rdt.client.view.dialogs.SendResetNumberDialog;
import com.syraro.rdt.client.view.dialogs.SendUserNameDialog;
import com.syraro.rdt.client.view.dialogs.SlaDialog;
import com.syraro.rdt.client.view.dialogs.TitledPanel;
import com.syraro.rdt.client.view.dialogs.WarningForUseDialog;
import com.syraro.rdt.client.view.device.DeviceWindowLauncher;
import com.syraro.rdt.client.view.devicescreen.PhoneWindow;
import com.syraro.rdt.client.view.devicetable.DeviceListForRental;
import com.syraro.rdt.client.view.rental.DeviceRentalView;
import com.syraro.rdt.shared.Loggers;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.config.AppConfig;
import com.syraro.rdt.shared.device.SkinPackIo;
import com.syraro.rdt.shared.util.FileUtils2;
import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.gui.os.OSXFunctions;
import com.syraro.utils.gui.widgets.SplashScreen;
import com.syraro.utils.gui.widgets.TaskRunner;
import com.syraro.utils.lifecycle.ContainerModel.ContainerState;
import com.syraro.utils.lifecycle.ModelException;
import com.syraro.utils.lifecycle.ModelStateException;
import com.syraro.utils.h.callbacks.CompletionHandler;
import com.syraro.utils.h.callbacks.DoneCallback2;
import com.syraro.utils.h.callbacks.FailureHandler;
import com.syraro.utils.property.PropertyChange;
import com.syraro.utils.property.PropertyListener;
import com.syraro.utils.property.ReadableProperty;
import com.syraro.utils.property.WriteableProperty;
import com.syraro.utils.thrift.multiplexer.MultiplexerClient;

import java.awt.Desktop;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;
import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.AccountRentalStatus;
import tv.solnetor.cloudtestlab.thrift.AccountStatus;
import tv.solnetor.cloudtestlab.thrift.CallerType;
import tv.solnetor.cloudtestlab.thrift.CanRentResult;
import tv.solnetor.cloudtestlab.thrift.ChargePlan;
import tv.solnetor.cloudtestlab.thrift.LocaleInfo;
import tv.solnetor.cloudtestlab.thrift.LoginStatus;
import tv.solnetor.cloudtestlab.thrift.NotRentedDevice;
import tv.solnetor.cloudtestlab.thrift.RentedDevice;
import tv.solnetor.cloudtestlab.thrift.ServiceException;
import tv.solnetor.cloudtestlab.thrift.ServiceId;
import tv.solnetor.cloudtestlab.thrift.SkinPack;
import tv.solnetor.cloudtestlab.thrift.TAccountManagementServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TAccountManagementServiceInboundProtocol.Client;
import tv.solnetor.cloudtestlab.thrift.TRentalServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TSkinServiceInboundProtocol;

/**
 * Keeps connection and per-user state across screens, so one instance drives the whole session,
 * including returns to the start screen after logout.
 */
public final class Mediator {

    /**
     * Multiplexer connection shared by every ClientTask. The first task opens it, and closeClient
     * sets it back to null after a failure so the next task reconnects. showStartScreen's mode
     * query uses its own local connection, not this one.
     */
    private MultiplexerClient client;
    
    /**
     * Account-management client built on the protocol of client in ClientTask.run; it is replaced
     * together with client each time the connection is reopened.
     */
    private TAccountManagementServiceInboundProtocol.Client accountClient;

    /**
     * Read from the rental service on each showStartScreen call and handed to
     * LoginForRentalDialog; if the query fails or no connection is made, the previous value stays
     * (false before the first successful query).
     */
    private boolean noMailMode;
    
    /**
     * Per-user record of the warning and SLA text versions already seen. startSession sets it
     * before login; the screens then load the record of the user who logged in.
     */
    private UserPreferences setupState;
    
    /**
     * One registry for the Mediator's lifetime, passed to every DeviceSession2 that the rental
     * screen's launchDevice creates.
     */
    SessionProvider modelFactory = new DeviceRegistryImpl();
    
    /**
     * Entry point at launch. Without saved credentials it hides the splash and opens the start
     * screen; otherwise it logs in with them on one of two paths. splash may be null and is
     * checked before each use.
     */
    public void login(final SplashScreen splash) {
        final AutoLoginPreferences prefs = AutoLoginPreferences.getInstance();
        if (!prefs.hasSavedLogin()) {
            if (splash != null) splash.setVisibleLater(false);
            showStartScreen();
            return;
        }
        
        // Blocking path: the login runs on the calling thread, and success needs both
        // LoginStatus.OK and an account status of JOINED. Any other combination, for example
        // EXPIRED_PASSWORD or a LEFT account, logs out, forgets the saved login and shows the
        // start screen.
        if (!GlobalFlags.visible) {
            final RentalViewModel model = new RentalViewModel();
            try {
                model.initialize();
                if (model.login(prefs.getUserName(), prefs.getPassword()) == LoginStatus.OK
                    && model.getAccountStatus() == AccountStatus.JOINED) {
                    // The screen is built on the event thread because this branch runs on whatever
                    // thread called login.
                    GuiUtils.runOnEdtSafely(new Runnable() {
                        @Override public void run() {
                            if (splash != null) splash.setVisibleLater(false);
                            showRentalScreen(model);
                        }
                    });
                    return;
                }
                // Releases the session opened by initialize and login before falling through to
                // clear the credentials below.
                model.logout();
            } catch (IOException e) {
                showDialogWithType(null, JOptionPane.ERROR_MESSAGE,
                                   Messages.getMessage("Mediator.connectionErrorDialog.title"),
                                   Messages.getMessage("Mediator.connectionErrorDialog.message"));
                model.logout();
                if (splash != null) splash.setVisibleLater(false);
                showStartScreen();
                return;
            } catch (Exception e) {
                model.logout();
            }
            prefs.clearCredentials();
            if (splash != null) splash.setVisibleLater(false);
            showStartScreen();
            return;
        }
        
        // Asynchronous path: startAsync must settle first; only its done callback saves the
        // credentials into the model and routes by account status. The splash is hidden both by
        // the outer always handler and by the inner one, so it goes away whether startup fails or
        // the credential step ends.
        final DeviceListsModel model = createConnectedSession();
        model.startAsync()
            .done(new DoneCallback2() {
                @Override public void onDone() {
                    model.saveCredentialsAsync(prefs.getUserName(), prefs.getPassword())
                        .done(new DoneCallback2() {
                            @Override public void onDone() {
                                // The status is read after the credential promise resolves. JOINED
                                // opens the device list; DROPPED, LEFT or any other value discards
                                // the saved login and shows the start screen.
                                if (model.accountStatusObservable.get() == AccountStatus.JOINED) {
                                    showDeviceListScreen(model);
                                } else {
                                    prefs.clearCredentials();
                                    showStartScreen();
                                }
                            }
                        })
                        .fail(new FailCallback<Throwable>() {
                            // A rejected credential step is treated like wrong credentials: the
                            // saved login is cleared so the next launch does not retry it.
                            @Override public void onFail(Throwable e) {
                                prefs.clearCredentials();
                                showStartScreen();
                            }
                        })
                        .always(new AlwaysCallback<Void, Throwable>() {
                            @Override public void onAlways(Promise.State state, Void resolved,
                                                           Throwable rejected) {
                                if (splash != null) splash.setVisibleLater(false);
                            }
                        });
                }
            })
            .fail(new FailureHandler(model) {
                @Override protected void onFailure(ModelStateException e) {
                    prefs.clearCredentials();
                    showStartScreen();
                }
            })
            .always(new CompletionHandler() {
                @Override public void onComplete() {
                    if (splash != null) splash.setVisibleLater(false);
                }
            });
    }
    
    /**
     * Builds a new start frame on each call, so logout and failed logins get fresh pages. Pages
     * are registered by instance and then found again by their class through frame.showPage, which
     * also returns the page so callers can fill it. The login page is shown last, after all pages
     * exist.
     */
    final void showStartScreen() {
        final CardFrame frame = ServiceConnector.createMainFrame();
        try {
            // A short-lived connection just for the mode query, closed in the finally block
            // whatever the query returns; it never touches the shared client field.
            MultiplexerClient client = ServiceConnector.createMultiplexerClient();
            if (client != null) {
                try {
                    noMailMode = new TRentalServiceInboundProtocol.Client(
                            client.getProtocol(ServiceId.RENTAL_SERVICE_ID.getValue())).isNoMailModeUi();
                } finally {
                    client.close();
                }
            }
        } catch (Exception e) {
            // keeps the current mode when the server cannot be asked
        }
        // The login page; its listeners move between pages by class and hand the actual login to
        // performLogin.
        frame.addPage(new LoginForRentalDialog(new LoginForRentalDialog.LoginForRentalListener() {
            @Override public void onForgetUsername(LoginForRentalDialog panel) {
                frame.showPage(SendUserNameDialog.class);
            }
            @Override public void onForgetPassword(LoginForRentalDialog panel) {
                frame.showPage(SendResetNumberDialog.class);
            }
            @Override public void onResetPassword(LoginForRentalDialog panel) {
                // The password change page is shared with the expired-password path, which turns
                // the notice on, so this entry clears the fields and hides the notice first.
                final ResetPasswordDialog2 resetDialog = frame.showPage(ResetPasswordDialog2.class);
                resetDialog.clearFields();
                resetDialog.setExpiredMessageVisible(false);
            }
            @Override public void onLogin(LoginForRentalDialog panel, String userName, String password, boolean rememberPassword) {
                // Credentials are stored or forgotten before the login is tried, so a failed
                // attempt with the box ticked leaves them saved until an auto-login with them
                // fails and clears them.
                if (rememberPassword) {
                    AutoLoginPreferences.getInstance().saveCredentials(userName, password);
                } else {
                    AutoLoginPreferences.getInstance().clearCredentials();
                }
                performLogin(panel, userName, password);
            }
            @Override public void onCreateNewUser(LoginForRentalDialog panel) {
                // A cap of 0 turns the limit off. Otherwise the locally stored count is compared:
                // with a cap of 3 and a count of 3, a new account is refused here. onInput2 raises
                // the count after each confirmed account.
                if (ClientSettings.maxCreateAccountCount != 0
                    && ClientSettings.maxCreateAccountCount <= SystemData.getInstance().getCreateAccountCount()) {
                    JOptionPane.showMessageDialog(panel, Messages.getMessage("Mediator.maxCreatingAccountCountErrorDialog.message"));
                    return;
                }
                // Account creation starts with the usage warning; only its onAgree moves on to
                // CreateAccountPanel, and onBack returns to login.
                frame.showPage(WarningForUseDialog.class);
            }
        }, noMailMode));
        frame.addPage(new WarningForUseDialog(new WarningForUseDialog.WarningForUseListener() {
            @Override public void onBack(WarningForUseDialog panel) {
                frame.showPage(LoginForRentalDialog.class);
            }
            @Override public void onAgree(WarningForUseDialog panel) {
                frame.showPage(CreateAccountPanel.class);
            }
        }));
        frame.addPage(new CreateAccountPanel(new CreateAccountPanel.Listener() {
            // The answer is written into the property the panel passed in; if the call fails,
            // ClientTask shows an error and the property is left unchanged.
            @Override public void onCheckUsername2(final CreateAccountPanel panel, final String userName,
                                                   final WriteableProperty<Boolean> result) {
                panel.runWithOverlay(new ClientTask(panel) {
                    @Override void execute(Client client) throws ServiceException, TException {
                        result.setValue(client.isExistingUserName(userName));
                    }
                });
            }
            @Override public void onShowSla(CreateAccountPanel panel) {
                // The SLA dialog is owned by the panel's window and centred on the screen because
                // setLocationRelativeTo gets null.
                final SlaDialog slaDialog = new SlaDialog(SwingUtilities.getWindowAncestor(panel));
                slaDialog.setLocationRelativeTo(null);
                slaDialog.setVisible(true);
            }
            @Override public void onBack(CreateAccountPanel panel) {
                frame.showPage(WarningForUseDialog.class);
            }
            // A true result moves to the confirmation page with the user name, password and mail
            // address; false shows the input error and stays on this page. The page switch goes
            // through runOnEdtSafely because execute runs inside the overlay task.
            @Override public void onCreateNewUser2(final CreateAccountPanel panel, final String userName, final String mailAddress,
                                                   final String password) {
                panel.runWithOverlay(new ClientTask(panel) {
                    @Override void execute(Client client) throws ServiceException, TException {
                        if (client.createAccount(userName, mailAddress, password)) {
                            GuiUtils.runOnEdtSafely(new Runnable() {
                                @Override public void run() {
                                    // setPendingRequest stores the three values that the
                                    // confirmation page later hands back to onSendAgain and
                                    // onInput2.
                                    frame.showPage(ConfirmationCodePanel.class).setPendingRequest(userName, password, mailAddress);
                                }
                            });
                        } else {
                            showMessage(panel, Messages.getMessage("Mediator.inputErrorDialog.message"));
                        }
                    }
                });
            }
        }));
        frame.addPage(new ConfirmationCodePanel(new ConfirmationCodePanel.Listener() {
            @Override public void onSendAgain(final ConfirmationCodePanel panel, final String userName,
                                              final String password, final String mailAddress) {
                // Resends the code for the pending request; both outcomes only show a message and
                // the page stays put.
                panel.runWithOverlay(new ClientTask(panel) {
                    @Override void execute(Client client) throws ServiceException, TException {
                        if (client.sendConfirmationCodeAgain(userName, mailAddress, password)) {
                            showMessage(panel, Messages.getMessage("Mediator.sendConfirmationCodeInfoDialog.message"));
                        } else {
                            showMessage(panel, Messages.getMessage("Mediator.inputErrorDialog.message"));
                        }
                    }
                });
            }
            @Override public void onBack(ConfirmationCodePanel panel) {
                frame.showPage(CreateAccountPanel.class);
            }
            @Override public void onInput2(final ConfirmationCodePanel panel, final String userName,
                                           final String password, final String confirmationCode) {
                // An accepted code raises the local account counter (only while a cap is set) and
                // then branches on paypalChargeSupported. Without it the no-points completion page
                // opens; with it the charge plans are fetched for the fixed locale string "ja_JP"
                // inside this task first, so a failed fetch ends in ClientTask's operation error
                // and the page does not change.
                panel.runWithOverlay(new ClientTask(panel) {
                    @Override void execute(Client client) throws ServiceException, TException {
                        if (client.inputConfirmationCode(userName, confirmationCode)) {
                            // With maxCreateAccountCount at 0 the stored count is left untouched,
                            // so turning a cap on later starts from whatever was recorded while a
                            // cap was set.
                            if (ClientSettings.maxCreateAccountCount != 0) {
                                SystemData systemData = SystemData.getInstance();
                                systemData.setCreateAccountCount(systemData.getCreateAccountCount() + 1);
                            }
                            if (!ClientSettings.paypalChargeSupported) {
                                GuiUtils.runOnEdtSafely(new Runnable() {
                                    @Override public void run() {
                                        frame.showPage(CompleteCreatingAccountNoPointsDialog.class).setAccountData(userName, password);
                                    }
                                });
                            } else {
                                final List<ChargePlan> plans = client.getChargePlanList(userName, "ja_JP");
                                GuiUtils.runOnEdtSafely(new Runnable() {
                                    @Override public void run() {
                                        frame.showPage(CompleteCreatingAccountDialog.class).setAccountData(userName, password, plans);
                                    }
                                });
                            }
                        } else {
                            showMessage(panel, Messages.getMessage("Mediator.invalidConfirmationCodeErrorDialog.message"));
                        }
                    }
                });
            }
        }));
        frame.addPage(new CompleteCreatingAccountDialog(new CompleteCreatingAccountDialog.CompleteCreatingAccountListener() {
            // Opens the plan's order URL in the system browser; a malformed URI or a desktop
            // without browse support both end in the same message dialog.
            @Override public void onBuyPoints2(CompleteCreatingAccountDialog panel, ChargePlan plan) {
                try {
                    Desktop.getDesktop().browse(new URI(plan.getOrderUrl()));
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(panel, Messages.getMessage("Mediator.openBuyPointsPageErrorDialog.message"));
                }
            }
            // Both completion pages continue through startSession, which marks the notices as seen
            // for the new user and logs in.
            @Override public void onGoToMain(CompleteCreatingAccountDialog panel, String userName, String password) {
                startSession(frame, panel, userName, password);
            }
        }));
        frame.addPage(new CompleteCreatingAccountNoPointsDialog(new CompleteCreatingAccountNoPointsDialog.CompleteCreatingAccountNoPointsListener() {
            @Override public void onGoToMain(CompleteCreatingAccountNoPointsDialog panel, String userName, String password) {
                startSession(frame, panel, userName, password);
            }
        }));
        // On success the completion page opens with the mail address passed to setUsername; false
        // means no account uses that address.
        frame.addPage(new SendUserNameDialog(new SendUserNameDialog.SendUserNameListener() {
            @Override public void onSendUsername(final SendUserNameDialog panel, final String mailAddress) {
                panel.runWithOverlay(new ClientTask(panel) {
                    @Override void execute(Client client) throws ServiceException, TException {
                        if (client.sendUserNamesToRecover(mailAddress)) {
                            GuiUtils.runOnEdtSafely(new Runnable () {
                                @Override public void run() {
                                    frame.showPage(CompleteSendingUsernameDialog.class).setUsername(mailAddress);
                                }
                            });
                        } else {
                            showMessage(panel, Messages.getMessage("Mediator.noAccountForThisMailAddressErrorDialog.message"));
                        }
                    }
                });
            }
            @Override public void onBack(SendUserNameDialog panel) {
                frame.showPage(LoginForRentalDialog.class);
            }
        }));
        frame.addPage(new CompleteSendingUsernameDialog(new CompleteSendingUsernameDialog.CompleteSendingUsernameListener() {
            @Override public void onBack(CompleteSendingUsernameDialog panel) {
                frame.showPage(SendUserNameDialog.class);
            }
            @Override public void onGoToLogin(CompleteSendingUsernameDialog panel) {
                frame.showPage(LoginForRentalDialog.class);
            }
        }));
        frame.addPage(new SendResetNumberDialog(new SendResetNumberDialog.SendResetNumberListener() {
            @Override public void onSendUserName(SendResetNumberDialog panel) {
                frame.showPage(SendUserNameDialog.class);
            }
            // A true result opens the reset page with the user name passed to setResetNumber,
            // which the page later hands back to onResetPassword.
            @Override public void onSendResetNumber(final SendResetNumberDialog panel, final String userName) {
                panel.runWithOverlay(new ClientTask(panel) {
                    @Override void execute(Client client) throws ServiceException, TException {
                        if (client.sendResetNumberToRecoverPassword(userName)) {
                            GuiUtils.runOnEdtSafely(new Runnable () {
                                @Override public void run() {
                                    frame.showPage(ResetPasswordDialog.class).setResetNumber(userName);
                                }
                            });
                        } else {
                            showMessage(panel, Messages.getMessage("Mediator.invalidUserNameErrorDialog.message"));
                        }
                    }
                });
            }
            @Override public void onBack(SendResetNumberDialog panel) {
                frame.showPage(LoginForRentalDialog.class);
            }
        }));
        frame.addPage(new ResetPasswordDialog(new ResetPasswordDialog.ResetPasswordListener() {
            @Override public void onBack(ResetPasswordDialog panel) {
                frame.showPage(SendResetNumberDialog.class);
            }
            @Override public void onResetPassword(final ResetPasswordDialog panel, final String userName, final String resetNumber,
                                                   final String newPassword) {
                // Resets with the number sent by mail; success opens the completion page, and
                // false keeps the user here with an error.
                panel.runWithOverlay(new ClientTask(panel) {
                    @Override void execute(Client client) throws ServiceException, TException {
                        if (client.resetPassword(userName, resetNumber, newPassword)) {
                            GuiUtils.runOnEdtSafely(new Runnable() {
                                @Override public void run() {
                                    frame.showPage(CompleteResettingPasswordDialog.class);
                                }
                            });
                        } else {
                            showMessage(panel, Messages.getMessage("Mediator.resettingPasswordErrorDialog.message"));
                        }
                    }
                });
            }
        }));
        frame.addPage(new ResetPasswordDialog2(new ResetPasswordDialog2.ResetPasswordListener() {
            @Override public void onResetPassword3(final ResetPasswordDialog2 panel, final String userName,
                                                   final String oldPassword, final String newPassword) {
                // The old password is checked first with a separate blocking login in checkLogin,
                // which shows its own message on refusal. checkLogin accepts EXPIRED_PASSWORD, so
                // a user sent here by the expired-password path can still change the password
                // without mail.
                panel.runWithOverlay(new ClientTask(panel) {
                    @Override void execute(Client client) throws ServiceException, TException {
                        if (!checkLogin(panel, userName, oldPassword)) return;
                        if (client.resetPasswordWithoutMail(userName, oldPassword, newPassword)) {
                            GuiUtils.runOnEdtSafely(new Runnable() {
                                @Override public void run() {
                                    frame.showPage(CompleteResettingPasswordDialog.class);
                                }
                            });
                        } else {
                            showMessage(panel, Messages.getMessage("Mediator.resettingPasswordErrorDialog.message"));
                        }
                    }
                });
            }
            @Override public void onBack(ResetPasswordDialog2 panel) {
                frame.showPage(LoginForRentalDialog.class);
            }
        }));
        frame.addPage(new CompleteResettingPasswordDialog(new CompleteResettingPasswordDialog.CompleteResettingPasswordListener() {
            @Override public void onGoToLogin(CompleteResettingPasswordDialog panel) {
                frame.showPage(LoginForRentalDialog.class);
            }
        }));
        // The frame is shown before the first page is selected, and every later navigation
        // replaces the visible page inside this same frame.
        frame.showFrame();
        frame.showPage(LoginForRentalDialog.class);
    }
    
    /**
     * Wraps JOptionPane in runOnEdtSafely so the overlay tasks and promise callbacks that report
     * errors can call it from any thread.
     */
    private void showDialogWithType(final TitledPanel parent, final int messageType,
                                    final String title, final String message) {
        GuiUtils.runOnEdtSafely(new Runnable() {
            @Override public void run() {
                JOptionPane.showMessageDialog(parent, message,
                                              title, messageType);
            }
        });
    }
    
    /**
     * Same hand-off to the event thread as showDialogWithType, with the default message type and
     * title of JOptionPane.
     */
    final void showMessage(final TitledPanel parent, final String message) {
        GuiUtils.runOnEdtSafely(new Runnable() {
            @Override public void run() {
                JOptionPane.showMessageDialog(parent, message);
            }
        });
    }
    
    /**
     * Writes the full stack trace to a file under error-logs in the user data directory, named by
     * the pattern yyyyMMdd_HHmmss, so errors within the same second share one name. A failed write
     * is ignored so the message is still shown.
     */
    private void logAndShowError(TitledPanel parent, String message, Exception e) {
        try {
            FileUtils.write(FileUtils2.getUserDataFile("/error-logs/" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".log"), ExceptionUtils.getFullStackTrace(e), "UTF-8");
        } catch (IOException ee) {
            // do nothing
        }
        showMessage(parent, message);
    }

    /**
     * Runs after account creation. It sets the new user's warning and SLA versions to 1 and 2, the
     * values the screens compare against, so the revised notices are skipped for this account; it
     * then logs in like the login page.
     */
    private void startSession(final CardFrame frame, final TitledPanel parent,
                              String userName, String password) {
        setupState = UserPreferences.getInstance(userName);
        setupState.setWarningTextVersion(1);
        setupState.setSlaTextVersion(2);
        performLogin(parent, userName, password);
    }

    /**
     * Blocking check of a user name and password with a throwaway model. It returns true for any
     * login status other than NG and LOCKOUT when the account is neither DROPPED nor LEFT, and
     * shows the matching message for each refusal. It is called from ClientTask.execute, so it
     * runs inside the overlay task.
     */
    private boolean checkLogin(final TitledPanel parent, String userName, String password) {
        final RentalViewModel model = new RentalViewModel();
        try {
            model.initialize();
        } catch (IOException e) {
            showDialogWithType(parent, JOptionPane.ERROR_MESSAGE,
                               Messages.getMessage("Mediator.connectionErrorDialog.title"),
                               Messages.getMessage("Mediator.connectionErrorDialog.message"));
            return false;
        }
        LoginStatus status;
        AccountStatus accountStatus;
        try {
            // Both calls sit in the try so the finally block logs out only after the account
            // status has been read.
            status = model.login(userName, password);
            accountStatus = model.getAccountStatus();
        } catch (ServiceException e) {
            showDialogWithType(parent, JOptionPane.ERROR_MESSAGE,
                               Messages.getMessage("Mediator.connectionErrorDialog.title"),
                               Messages.getMessage("Mediator.connectionErrorDialog.message"));
            return false;
        } finally {
            model.logout();
        }

        // NG is checked before the account status, so a wrong password never reveals whether the
        // account was dropped or left.
        if (status == LoginStatus.NG) {
            showMessage(parent, Messages.getMessage("Mediator.invalidUserNameOrPasswordErrorDialog.message"));
            return false;
        }

        switch (accountStatus) {
        case DROPPED:
            showMessage(parent, Messages.getMessage("Mediator.droppedUserErrorDialog.message"));
            return false;
        case LEFT:
            showMessage(parent, Messages.getMessage("Mediator.leftUserErrorDialog.message"));
            return false;
        default:
            // The lockout text is filled through MessageFormat; nullToEmpty turns an unset
            // administrator address into empty text instead of the word null.
            if (status == LoginStatus.LOCKOUT) {
                showDialogWithType(parent, JOptionPane.WARNING_MESSAGE,
                                   Messages.getMessage("Mediator.accountLockoutErrorDialog.title"),
                                   MessageFormat.format(Messages.getMessage("Mediator.accountLockoutErrorDialog.message"),
                                                        Strings.nullToEmpty(ClientSettings.administratorMailAddress)));
                return false;
            }
        }
        return true;
    }

    /**
     * Logs in from a start page and, on success, replaces the start frame with the main screen.
     * GlobalFlags.visible picks the asynchronous DeviceListsModel path or the blocking
     * RentalViewModel path, as in login.
     */
    private void performLogin(final TitledPanel panel, final String userName,
                              final String password) {
        if (GlobalFlags.visible) {
            final AutoLoginPreferences prefs = AutoLoginPreferences.getInstance();
            final CardFrame frame = panel.getFrame();
            // Input is blocked while the model starts. The outer always handler is tied only to
            // startAsync, so each branch of the credential step unblocks input itself.
            frame.blockInput();
            final DeviceListsModel model = createConnectedSession();
            model.startAsync()
                .done(new DoneCallback<Void>() {
                    @Override public void onDone(Void started) {
                        model.saveCredentialsAsync(userName, password)
                        .done(new DoneCallback<Void>() {
                            @Override public void onDone(Void result) {
                                frame.unblockInput();
                                // The start frame is disposed before routing, so the DROPPED and
                                // LEFT branches log out, forget the saved login and open a new
                                // start screen.
                                frame.dispose();
                                switch (model.accountStatusObservable.get()) {
                                case JOINED:
                                    showDeviceListScreen(model);
                                    break;
                                case DROPPED:
                                    showMessage(panel, Messages.getMessage("Mediator.droppedUserErrorDialog.message"));
                                    model.logout();
                                    prefs.clearCredentials();
                                    showStartScreen();
                                    break;
                                case LEFT:
                                    showMessage(panel, Messages.getMessage("Mediator.leftUserErrorDialog.message"));
                                    model.logout();
                                    prefs.clearCredentials();
                                    showStartScreen();
                                    break;
                                default:
                                    break;
                                }
                            }
                        })
                        .fail(new FailCallback<Throwable>() {
                            @Override public void onFail(Throwable rejection) {
                                // An expired password opens the change page with its notice, as
                                // on the other login path.
                                if (model.loginStatusObservable.get() == LoginStatus.EXPIRED_PASSWORD) {
                                    frame.showPage(ResetPasswordDialog2.class).setExpiredMessageVisible(true);
                                    frame.unblockInput();
                                    return;
                                }
                                // Any other rejection of the credential step is reported as a
                                // wrong user name or password.
                                showMessage(panel, Messages.getMessage("Mediator.invalidUserNameOrPasswordErrorDialog.message"));
                                frame.unblockInput();
                            }
                        });
                    }
                })
                .fail(new FailureHandler(model) {
                    // A failed model start is reported with the same wrong-credentials message;
                    // the always handler below then unblocks input.
                    @Override protected void onFailure(ModelStateException e) {
                        showMessage(panel, Messages.getMessage("Mediator.invalidUserNameOrPasswordErrorDialog.message"));
                    }
                })
                .always(new CompletionHandler() {
                    @Override public void onComplete() {
                        frame.unblockInput();
                    }
                });
            return;
        }
        // Blocking path: initialize, login, status checks and the screen switch all run inside the
        // overlay task, and each error returns early after showing its dialog.
        panel.runWithOverlay(new Runnable() {
            @Override public void run() {
                final RentalViewModel model = new RentalViewModel();
                try {
                    model.initialize();
                } catch (IOException e) {
                    showDialogWithType(panel, JOptionPane.ERROR_MESSAGE,
                                       Messages.getMessage("Mediator.connectionErrorDialog.title"),
                                       Messages.getMessage("Mediator.connectionErrorDialog.message"));
                    return;
                }
                // Registered before login, so the process exits on a connection drop for the whole
                // life of this model. It reacts only when the new value is false and
                // isLoggedInProperty() still reads true.
                model.isConnectedProperty().addListener(new PropertyListener<Boolean>() {
                    @Override public void propertyChanged(PropertyChange<Boolean> e) {
                        if (e.getNewValue()) return;
                        if (!model.isLoggedInProperty().getValue()) return;
                        showDialogWithType(panel, JOptionPane.ERROR_MESSAGE,
                                           Messages.getMessage("Mediator.disconnectedErrorDialog.title"),
                                           Messages.getMessage("Mediator.disconnectedErrorDialog.message"));
                        System.exit(-1);
                    }
                });
    
                LoginStatus status;
                try {
                    status = model.login(userName, password);
                } catch (ServiceException e) {
                    showDialogWithType(panel, JOptionPane.ERROR_MESSAGE,
                                       Messages.getMessage("Mediator.connectionErrorDialog.title"),
                                       Messages.getMessage("Mediator.connectionErrorDialog.message"));
                    return;
                }
    
                if (status == LoginStatus.NG) {
                    showMessage(panel, Messages.getMessage("Mediator.invalidUserNameOrPasswordErrorDialog.message"));
                    return;
                }
    
                // The account status is checked before LOCKOUT and EXPIRED_PASSWORD, so a dropped
                // account that is also locked out gets the dropped message.
                switch (model.getAccountStatus()) {
                case DROPPED:
                    showMessage(panel, Messages.getMessage("Mediator.droppedUserErrorDialog.message"));
                    return;
                case LEFT:
                    showMessage(panel, Messages.getMessage("Mediator.leftUserErrorDialog.message"));
                    return;
                default:
                    if (status == LoginStatus.LOCKOUT) {
                        showDialogWithType(panel, JOptionPane.WARNING_MESSAGE,
                                           Messages.getMessage("Mediator.accountLockoutErrorDialog.title"),
                                           MessageFormat.format(Messages.getMessage("Mediator.accountLockoutErrorDialog.message"),
                                                                Strings.nullToEmpty(ClientSettings.administratorMailAddress)));
                        return;
                    }
                    // An expired password opens the change page with its notice on the event
                    // thread; the rental screen is not opened.
                    if (status == LoginStatus.EXPIRED_PASSWORD) {
                        GuiUtils.runOnEdtSafely(new Runnable() {
                            @Override public void run() {
                                final ResetPasswordDialog2 resetDialog = panel.getFrame().showPage(ResetPasswordDialog2.class);
                                resetDialog.setExpiredMessageVisible(true);
                            }
                        });
                        return;
                    }
    
                    // On success, on the event thread: a macOS quit handler that logs this model
                    // out is registered, the start frame (the panel's root CardFrame) is disposed,
                    // and the rental screen opens. showRentalScreen registers an equivalent
                    // handler for the same model.
                    GuiUtils.runOnEdtSafely(new Runnable() {
                        @Override public void run() {
                            if (SystemUtils.IS_OS_MAC_OSX) {
                                Mediator.this.registerQuitHandler(new OSXFunctions.QuitHandler() {
                                    @Override public void onQuit() {
                                        model.logout();
                                    }
                                });
                            }
                            ((CardFrame) SwingUtilities.getRoot(panel)).dispose();
                            Mediator.this.showRentalScreen(model);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the model for the asynchronous path without starting it; callers must call
     * startAsync. Failures of a single device only show dialogs, while a model error or a FAILED
     * state of the list model shows the disconnect dialog and ends the process with status -1.
     */
    private DeviceListsModel createConnectedSession() {
        DeviceRentalController controller = new DeviceRentalController() {
            // Called for each DeviceModel the controller creates: the model is initialized, then
            // given a failure handler.
            @Override protected void bindExecutors(DeviceModel model) {
                model.initialize();
                model.setFailCallback(new FailureHandler(model) {
                    @Override protected void onFailure(ModelStateException e) {
                        showDialogWithType(null, JOptionPane.ERROR_MESSAGE,
                                Messages.getMessage("Mediator.operationErrorDialog.title"),
                                MessageFormat.format(Messages.getMessage("Mediator.operationErrorDialog.message"),
                                        AppConfig.supportMailAddress));
                    }
                    @Override protected void handleModelError(ModelException e) {
                        // Device errors of type DeviceException2 get the rental error text with
                        // the support address; other model errors get the connection error.
                        if (e instanceof DeviceException2) {
                            GuiUtils.showErrorMessage(null,
                                    MessageFormat.format(Messages.getMessage("Launcher.rentalErrorDialog.message"),
                                            AppConfig.supportMailAddress));
                            return;
                        }
                        showDialogWithType(null, JOptionPane.ERROR_MESSAGE,
                                Messages.getMessage("Mediator.connectionErrorDialog.title"),
                                Messages.getMessage("Mediator.connectionErrorDialog.message"));
                    }
                    @Override protected void handleException(Exception e) {
                        showDialogWithType(null, JOptionPane.ERROR_MESSAGE,
                                Messages.getMessage("Mediator.operationErrorDialog.title"),
                                MessageFormat.format(Messages.getMessage("Mediator.operationErrorDialog.message"),
                                        AppConfig.supportMailAddress));
                        e.printStackTrace();
                    }
                });
            }
        };

        final DeviceListsModel model = new DeviceListsModel(controller);
        model.initialize();
        // Handlers for the list model itself; unlike device models, a ModelException here ends the
        // process.
        model.setFailCallback(new FailureHandler(model) {
            @Override protected void onFailure(ModelStateException e) {
                showDialogWithType(null, JOptionPane.ERROR_MESSAGE,
                                   Messages.getMessage("Mediator.operationErrorDialog.title"),
                                   MessageFormat.format(Messages.getMessage("Mediator.operationErrorDialog.message"),
                                           AppConfig.supportMailAddress));
            }
            @Override protected void handleModelError(ModelException e) {
                showDialogWithType(null, JOptionPane.ERROR_MESSAGE,
                                   Messages.getMessage("Mediator.disconnectedErrorDialog.title"),
                                   Messages.getMessage("Mediator.disconnectedErrorDialog.message"));
                System.exit(-1);
            }
            @Override protected void handleException(Exception e) {
                showDialogWithType(null, JOptionPane.ERROR_MESSAGE,
                                   Messages.getMessage("Mediator.operationErrorDialog.title"),
                                   MessageFormat.format(Messages.getMessage("Mediator.operationErrorDialog.message"),
                                           AppConfig.supportMailAddress));
                e.printStackTrace();
            }
        });
        // Any transition to FAILED ends the process after the dialog, so there is no reconnect
        // path for this model.
        model.stateObservable.addObserver(new Observer<ObservableValue<ContainerState>>() {
            @Override public void onChanged(ObservableValue<ContainerState> e) {
                if (e.getValue() == ContainerState.FAILED) {
                    showDialogWithType(null, JOptionPane.ERROR_MESSAGE,
                                       Messages.getMessage("Mediator.disconnectedErrorDialog.title"),
                                       Messages.getMessage("Mediator.disconnectedErrorDialog.message"));
                    System.exit(-1);
                }
            }
        });
        return model;
    }

    /**
     * Opens the device list screen for a started, logged-in DeviceListsModel. It first shows any
     * revised notices the user has not seen, then builds the frame and ties it to the model
     * through observers and the list listener.
     */
    private void showDeviceListScreen(final DeviceListsModel model) {
        // The logged-in user's own record, also after another user logged out in this process.
        setupState = UserPreferences.getInstance(model.userNameObservable.get());
        // A stored version below the current one shows the dialog: a stored warning version 0
        // shows the revised warning and stores 1. The SLA must be accepted; a refusal exits with
        // status 0 before version 2 is stored, so it is asked again at the next login.
        if (setupState.getWarningTextVersion() < 1) {
            final RevisedWarningDialog warningDialog = new RevisedWarningDialog();
            warningDialog.setLocationRelativeTo(null);
            warningDialog.setVisible(true);
            setupState.setWarningTextVersion(1);
        }
        if (setupState.getSlaTextVersion() < 2) {
            final RevisedSlaDialog slaDialog = new RevisedSlaDialog();
            slaDialog.setLocationRelativeTo(null);
            slaDialog.setVisible(true);
            if (!slaDialog.isAccepted()) {
                System.exit(0);
            }
            setupState.setSlaTextVersion(2);
        }

        if (SystemUtils.IS_OS_MAC_OSX) {
            registerQuitHandler(new OSXFunctions.QuitHandler() {
                @Override public void onQuit() {
                    model.logout();
                }
            });
        }

        final CardFrame frame = ServiceConnector.createMainFrame();

        // Each device added to the launched list opens its own PhoneWindow placed relative to this
        // frame; removals do nothing here.
        model.launchedDevicesObservable.addListener(new ListEventListener<DeviceModel>() {
            @Override public void onAdded(ListEvent<DeviceModel> e) {
                DeviceModel deviceModel = e.getElement();
                new PhoneWindow(deviceModel).showRelativeTo(frame, 2);
            }
            @Override public void onRemoved(ListEvent<DeviceModel> e) {
            }
        });
        // Closes the frame once the model reaches DISPOSED, for example after the logout below
        // calls disposeAsync.
        model.stateObservable.addObserver(new Observer<ObservableValue<ContainerState>>() {
            @Override public void onChanged(ObservableValue<ContainerState> e) {
                if (e.getValue() == ContainerState.DISPOSED) frame.dispose();
            }
        });
        // Input stays blocked for as long as the model reports that a notification is required.
        model.notificationRequiredObservable.addObserver(new Observer<ObservableValue<Boolean>>() {
            @Override public void onChanged(ObservableValue<Boolean> e) {
                if (e.getValue()) {
                    frame.blockInput();
                } else {
                    frame.unblockInput();
                }
            }
        });

        frame.addPage(new DeviceListForRental(model, new DeviceListForRental.Listener() {
            @Override public void onLogout(DeviceListForRental panel) {
                // The rest of the logout runs in the always handler of disposeAsync, so a failed
                // dispose still logs out, forgets the saved login, clears the macOS quit handler
                // and returns to the start screen.
                model.disposeAsync().always(new CompletionHandler() {
                    @Override public void onComplete() {
                        model.logout();
                        AutoLoginPreferences.getInstance().clearCredentials();
                        if (SystemUtils.IS_OS_MAC_OSX) {
                            registerQuitHandler(null);
                        }
                        showStartScreen();
                    }
                });
            }
            @Override public void onAddPoints(DeviceListForRental panel, String userName) {
                try {
                    // Uses the server-provided charge URL unless it is the empty string, in which
                    // case the configured ClientSettings.billChargeUrl is opened.
                    Desktop.getDesktop().browse(new URI(!"".equals(model.billChargeUrlObservable.get()) ? model.billChargeUrlObservable.get() : ClientSettings.billChargeUrl));
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(panel, Messages.getMessage("Mediator.openBuyPointsPageErrorDialog.message"));
                }
            }
            @Override public void rentDevice(DeviceListForRental panel, NotRentedDevice device, int price) {
                rentDevice(panel, device, price, true);
            }
            // Rents with the warning check on. A REQUIRE_CONFIRMATION failure shows the server's
            // message and detail in an OK/Cancel dialog; OK repeats the rental with checkWarning
            // false so the same warning does not block it again, and Cancel stops.
            private void rentDevice(final DeviceListForRental panel, final NotRentedDevice device, final int price, boolean checkWarning) {
                model.rentDeviceAsync(device, price, checkWarning, CallerType.GUI)
                    .fail(new FailureHandler(model) {
                        @Override protected void onFailure(ModelStateException e) {
                            ModelErrorException f = (ModelErrorException) e;
                            switch (f.getErrorType()) {
                            case ERROR:
                                showMessage(panel, Messages.getMessage("DeviceListForRental.rentedErrorDialog.message"));
                                break;
                            case REQUIRE_CONFIRMATION:
                                int ret = JOptionPane.showConfirmDialog(panel,
                                                                        f.getMessage(),
                                                                        f.getDetail(),
                                                                        JOptionPane.OK_CANCEL_OPTION,
                                                                        JOptionPane.WARNING_MESSAGE);
                                if (ret != JOptionPane.OK_OPTION) break;
                                rentDevice(panel, device, price, false);
                                break;
                            case RECEIVED_ERROR_MESSAGE:
                                showMessage(panel, f.getMessage());
                                break;
                            case DEVICE_SERVER_CONNECTION_ERROR:
                                showMessage(panel, Messages.getMessage("Mediator.deviceServerConnectionErrorDialog.message"));
                                break;
                            }
                        }
                    });
            }
            // Calls the model's returnDeviceAsync for the chosen device; a failure is written to
            // an error log file and reported with the launch error text.
            @Override public void launchDevice(final DeviceListForRental panel, RentedDevice device) {
                model.returnDeviceAsync(device).fail(new FailureHandler(model) {
                    @Override protected void onFailure(ModelStateException e) {
                        logAndShowError(panel, Messages.getMessage("DeviceListForRental.launchErrorDialog.message"), e);
                    }
                });
            }
            @Override public void extendDevice(DeviceListForRental panel, RentedDevice device, int price) {
                extendDevice(panel, device, price, true);
            }
            // Same confirmation loop as rentDevice: REQUIRE_CONFIRMATION asks, and OK repeats the
            // extension with checkWarning false.
            private void extendDevice(final DeviceListForRental panel, final RentedDevice device, final int price, boolean checkWarning) {
                model.extendRentalAsync(device, price, checkWarning, CallerType.GUI)
                    .fail(new FailureHandler(model) {
                        @Override protected void onFailure(ModelStateException e) {
                            ModelErrorException f = (ModelErrorException) e;
                            switch (f.getErrorType()) {
                            case ERROR:
                                showMessage(panel, Messages.getMessage("DeviceListForRental.extendErrorDialog.message"));
                                break;
                            case REQUIRE_CONFIRMATION:
                                int ret = JOptionPane.showConfirmDialog(panel,
                                                                        f.getMessage(),
                                                                        f.getDetail(),
                                                                        JOptionPane.OK_CANCEL_OPTION,
                                                                        JOptionPane.WARNING_MESSAGE);
                                if (ret != JOptionPane.OK_OPTION) break;
                                extendDevice(panel, device, price, false);
                                break;
                            case RECEIVED_ERROR_MESSAGE:
                                showMessage(panel, f.getMessage());
                                break;
                            }
                        }
                    });
            }
            // A failed termination shows the return error; success needs no handling here because
            // the model updates the lists.
            @Override public void returnDevice(final DeviceListForRental panel, RentedDevice device) {
                model.terminateRentalAsync(device)
                    .fail(new FailureHandler(model) {
                        @Override protected void onFailure(ModelStateException e) {
                            showMessage(panel, Messages.getMessage("DeviceListForRental.returnErrorDialog.message"));
                        }
                    });
            }
        }));
        
        // Closing the window logs the model out, which ends the session on the server side as
        // well.
        frame.addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(WindowEvent e) {
                model.logout();
            }
        });
        
        if (SystemUtils.IS_OS_MAC_OSX) {
            registerQuitHandler(new OSXFunctions.QuitHandler() {
                @Override public void onQuit() {
                    model.logout();
                }
            });
        }

        frame.showScaled(0.9d);
        frame.showPage(DeviceListForRental.class);
    }
    
    /**
     * The user record is keyed by the model's getUserName().
     */
    private void showRentalScreen(final RentalViewModel rentalModel) {
        // The revised-notice check works as on the device list screen, except that in no-mail UI
        // mode both dialogs are skipped and the stored versions are left as they are.
        setupState = UserPreferences.getInstance(rentalModel.getUserName());
        if (!rentalModel.isNoMailUiMode() && setupState.getWarningTextVersion() < 1) {
            final RevisedWarningDialog warningDialog = new RevisedWarningDialog();
            warningDialog.setLocationRelativeTo(null);
            warningDialog.setVisible(true);
            setupState.setWarningTextVersion(1);
        }
        if (!rentalModel.isNoMailUiMode() && setupState.getSlaTextVersion() < 2) {
            final RevisedSlaDialog slaDialog = new RevisedSlaDialog();
            slaDialog.setLocationRelativeTo(null);
            slaDialog.setVisible(true);
            if (!slaDialog.isAccepted()) {
                System.exit(0);
            }
            setupState.setSlaTextVersion(2);
        }

        // The rental screen talks to the service directly through the model's service interfaces,
        // mostly inside panel overlays, instead of through asynchronous models.
        final CardFrame frame = ServiceConnector.createMainFrame();
        final DeviceRentalView rentalView = new DeviceRentalView(rentalModel, new DeviceRentalView.RentalListener() {
            // Logout and clearing the saved login run in the overlay task, while disposing the
            // frame and opening the start screen are queued separately with invokeLater.
            @Override public void onLogout(DeviceRentalView panel) {
                panel.runWithOverlay(new Runnable() {
                    @Override public void run() {
                        rentalModel.logout();
                        AutoLoginPreferences.getInstance().clearCredentials();
                    }
                });
                SwingUtilities.invokeLater(new Runnable() {
                    @Override public void run() {
                        if (SystemUtils.IS_OS_MAC_OSX) {
                            registerQuitHandler(null);
                        }
                        frame.dispose();
                        showStartScreen();
                    }
                });
            }
            @Override public void onAddPoints(final DeviceRentalView panel, final String userName) {
                // With no configured charge URL, the plans are fetched for the fixed locale string
                // "ja_JP" and offered in a modal dialog (the true argument of JDialog) built on
                // the event thread; with a URL, that page is opened directly.
                if ("".equals(ClientSettings.billChargeUrl)) {
                    panel.runWithOverlay(new ClientTask(panel) {
                        @Override void execute(Client client) throws ServiceException, TException {
                            try {
                                final List<ChargePlan> plans = client.getChargePlanList(userName, "ja_JP");
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override public void run() {
                                        final AddPointsPanel pointsPanel =
                                                new AddPointsPanel(new AddPointsPanel.PurchaseListener() {
                                            @Override public void onPurchase(AddPointsPanel panel, ChargePlan plan) {
                                                // The purchase dialog is closed before the browser
                                                // opens, so a browse failure is shown without it.
                                                SwingUtilities.getWindowAncestor(panel).dispose();
                                                try {
                                                    Desktop.getDesktop().browse(new URI(plan.getOrderUrl()));
                                                } catch (Exception e) {
                                                    JOptionPane.showMessageDialog(panel, Messages.getMessage("Mediator.openBuyPointsPageErrorDialog.message"));
                                                }
                                            }
                                        });
                                        pointsPanel.setPlans(plans);
                                        final JDialog dialog = new JDialog(frame, pointsPanel.getTitle(), true);
                                        dialog.getContentPane().add(pointsPanel);
                                        dialog.pack();
                                        dialog.setLocationRelativeTo(null);
                                        dialog.setVisible(true);
                                    }
                                });
                            } catch (Exception e) {
                                // Catching here keeps plan-fetch failures out of ClientTask's
                                // handlers, so the shared connection stays open and the error is
                                // shown with its cause.
                                GuiUtils.showErrorMessageWithCause((Window) SwingUtilities.getRoot(panel),
                                        Messages.getMessage("Mediator.addPointsErrorDialog.message"), e);
                            }
                        }
                    });
                } else {
                    try {
                        Desktop.getDesktop().browse(new URI(ClientSettings.billChargeUrl));
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(panel, Messages.getMessage("Mediator.openBuyPointsPageErrorDialog.message"));
                    }
                }
            }
            @Override public void onRent(final DeviceRentalView panel, final NotRentedDevice device,
                                         final int price) {
                // A TaskRunner variant of the overlay, where the task itself signals the end by
                // running callback. Each exit path of the rental runs it once: errors and cancels
                // run it directly, and a successful launch runs it on the event thread in
                // launchDevice.
                panel.runWithOverlay(new TaskRunner() {
                    @Override public void runOnCurrent(final Runnable callback) {
                        try {
                            rentDevice(callback);
                        } catch (Exception e) {
                            showMessage(panel, Messages.getMessage("DeviceListForRental.rentedErrorDialog.message"));
                            callback.run();
                        }
                    }
                    private void rentDevice(final Runnable callback) throws Exception {
                        String deviceId = device.getDeviceInfo().getDeviceId();

                        RentalViewModel model = panel.getModel();
                        TRentalServiceInboundProtocol.Iface rentalService = model.getRentalService();
                        // The server is asked first: an error message stops the rental, and a
                        // warning needs OK in a confirmation dialog before anything is charged.
                        CanRentResult canRent = rentalService.canDoRental(deviceId, price);
                        if (canRent.isSetErrorMessage()) {
                            showMessage(panel, canRent.getErrorMessage());
                            callback.run();
                            return;
                        }
        
                        if (canRent.isSetWarningMessage()) {
                            int ret = JOptionPane.showConfirmDialog(panel,
                                                                    canRent.getWarningMessage(),
                                                                    canRent.getWarningTitle(),
                                                                    JOptionPane.OK_CANCEL_OPTION,
                                                                    JOptionPane.WARNING_MESSAGE);
                            if (ret != JOptionPane.OK_OPTION) {
                                callback.run();
                                return;
                            }
                        }
        
                        // The skin pack is loaded before doRental, so a failed download or file
                        // error aborts without renting the device.
                        SkinPack skinPack = loadSkinPack(model.getSkinService(),
                                                         device.getDeviceInfo().getModelName(),
                                                         device.getDeviceInfo().getBoardName());
        
                        // A false result means the rental was refused after the checks; the
                        // message is shown and the overlay released.
                        boolean rented = rentalService.doRental(deviceId, price, CallerType.GUI);
                        if (!rented) {
                            showMessage(panel, Messages.getMessage("DeviceListForRental.rentedErrorDialog.message"));
                            callback.run();
                            return;
                        }
        
                        launchDevice(callback, panel, deviceId, skinPack);
                    }
                });
            }
            // Launches an already rented device: loads its skin pack and hands over to
            // launchDevice; any failure is written to an error log and shown.
            @Override public void onLaunch(final DeviceRentalView panel, final RentedDevice device) {
                panel.runWithOverlay(new TaskRunner() {
                    @Override public void runOnCurrent(final Runnable callback) {
                        try {
                            SkinPack skinPack = loadSkinPack(panel.getModel().getSkinService(),
                                                             device.getDeviceInfo().getModelName(),
                                                             device.getDeviceInfo().getBoardName());
                            launchDevice(callback, panel,
                                         device.getDeviceInfo().getDeviceId(), skinPack);
                        } catch (Exception e) {
                            logAndShowError(panel, Messages.getMessage("DeviceListForRental.launchErrorDialog.message"), e);
                            callback.run();
                        }
                    }
                });
            }
            @Override public void onExtend(final DeviceRentalView panel, final RentedDevice device,
                                           final int price) {
                // A plain Runnable overlay: the same precheck and confirmation as renting, then
                // extendRental; success shows nothing further.
                panel.runWithOverlay(new Runnable() {
                    @Override public void run() {
                        try {
                            String deviceId = device.getDeviceInfo().getDeviceId();
                            TRentalServiceInboundProtocol.Iface rentalService = panel.getModel().getRentalService();
                            CanRentResult canExtend = rentalService.canExtendRental(deviceId, price);
                            if (canExtend.isSetErrorMessage()) {
                                showMessage(panel, canExtend.getErrorMessage());
                                return;
                            }
    
                            if (canExtend.isSetWarningMessage()) {
                                int ret = JOptionPane.showConfirmDialog(panel,
                                                                        canExtend.getWarningMessage(),
                                                                        canExtend.getWarningTitle(),
                                                                        JOptionPane.OK_CANCEL_OPTION,
                                                                        JOptionPane.WARNING_MESSAGE);
                                if (ret != JOptionPane.OK_OPTION) return;
                            }
    
                            boolean extended = rentalService.extendRental(deviceId, price, CallerType.GUI);
                            if (!extended) {
                                showMessage(panel, Messages.getMessage("DeviceListForRental.extendErrorDialog.message"));
                                return;
                            }
                        } catch (Exception e) {
                            showMessage(panel, Messages.getMessage("DeviceListForRental.extendErrorDialog.message"));
                        }
                    }
                });
            }
            @Override public void onReturn(final DeviceRentalView panel, final RentedDevice device) {
                panel.runWithOverlay(new Runnable() {
                    @Override public void run() {
                        try {
                            String deviceId = device.getDeviceInfo().getDeviceId();
                            // A false result and an exception both produce the same return error
                            // message.
                            boolean ended = panel.getModel().getRentalService().endRental(deviceId);
                            if (!ended) {
                                showMessage(panel, Messages.getMessage("DeviceListForRental.returnErrorDialog.message"));
                            }
                        } catch (Exception e) {
                            showMessage(panel, Messages.getMessage("DeviceListForRental.returnErrorDialog.message"));
                        }
                    }
                });
            }
            // Asks the server to prepare the device; an error flag stops with a message. Otherwise
            // a DeviceSession2 is built from the shared modelFactory, the rental service, the
            // prepared device, the skin pack and the account rental status property, and it is
            // started before the window exists. On the event thread the overlay is released first
            // and the device window is created afterwards.
            private void launchDevice(final Runnable callback, final DeviceRentalView panel,
                                      String deviceId, SkinPack skinPack) throws ServiceException,
                                      TException, CloudTestLabException {
                TRentalServiceInboundProtocol.Iface rentalService = panel.getModel().getRentalService();
                RentedDevice device = rentalService.prepareForLaunching(deviceId);
                if (device.isIsError()) {
                    showMessage(panel, Messages.getMessage("DeviceListForRental.launchedMessageDialog.message"));
                    callback.run();
                    return;
                }
                ReadableProperty<AccountRentalStatus> accountRentalState = panel.getModel().accountRentalStatusProperty();
                final DeviceSession2 session = new DeviceSession2(modelFactory, rentalService, device,
                                                                  skinPack, accountRentalState);
                session.start();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override public void run() {
                        try {
                            callback.run();
                            DeviceWindowLauncher.createWindow(panel.getFrame(), session, 2);
                        } catch (CloudTestLabException e) {
                            GuiUtils.showErrorMessageWithCause(panel.getFrame(),
                                    Messages.getMessage("DeviceListForRental.connectionErrorDialog.message"), e);
                        }
                    }
                });
            }
            // Looks in the user data skin folder for modelName.zip, then modelName_boardName.zip.
            // For model X and board Y: X.zip is used if present, else X_Y.zip. A cached pack is
            // checked with its own model, board and data version; a stale or missing pack is
            // downloaded and written to the last path tried, so a stale X.zip is overwritten while
            // a missing pack is stored as X_Y.zip.
            private SkinPack loadSkinPack(TSkinServiceInboundProtocol.Iface skinService, String modelName, String boardName)
                                          throws ServiceException, TException, IOException {
                SkinPack skinPack = null;
                File skinFile = FileUtils2.getUserDataFile("/skin/" + modelName + ".zip");
                if (!skinFile.exists()) {
                    skinFile = FileUtils2.getUserDataFile("/skin/" + modelName + "_" + boardName + ".zip");
                }
                boolean downloading = false;
                if (skinFile.exists()) {
                    // The stream is closed before the server check; a corrupt zip throws out of
                    // this method and the caller reports it.
                    try (FileInputStream in = new FileInputStream(skinFile)) {
                        skinPack = SkinPackIo.readSkinPackZip(in);
                    }
                    if (!skinService.isLatestSkinPack(skinPack.getModelName(), skinPack.getBoardName(),
                                                     skinPack.getDataVersion())) {
                        downloading = true;
                    }
                } else {
                    downloading = true;
                }
                if (downloading) {
                    skinPack = skinService.getSkinPack(modelName, boardName);
                    try (FileOutputStream out = new FileOutputStream(skinFile)) {
                        SkinPackIo.writeSkinPackZip(skinPack, out);
                    }
                }
                return skinPack;
            }
        });
        frame.addPage(rentalView);
        frame.addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(WindowEvent e) {
                rentalModel.logout();
            }
        });

        if (SystemUtils.IS_OS_MAC_OSX) {
            registerQuitHandler(new OSXFunctions.QuitHandler() {
                @Override public void onQuit() {
                    rentalModel.logout();
                }
            });
        }

        frame.showScaled(0.9d);
        frame.showPage(DeviceRentalView.class);
        
        try {
            // Watching starts after the frame is shown; a ServiceException only shows the
            // connection error, and the screen stays open.
            rentalModel.startWatching();
        } catch (ServiceException e) {
            showDialogWithType(rentalView, JOptionPane.ERROR_MESSAGE,
                               Messages.getMessage("Mediator.connectionErrorDialog.title"),
                               Messages.getMessage("Mediator.connectionErrorDialog.message"));
        }
    }
    
    /**
     * Loads OSXFunctions by name and calls its static setQuitHandler through reflection; callers
     * pass null on logout. Any failure, such as a missing class or method, is logged to the GUI
     * logger and not rethrown.
     */
    private void registerQuitHandler(OSXFunctions.QuitHandler handler) {
        try {
            Class<?> kls = Class.forName("com.syraro.utils.gui.os.OSXFunctions");
            Method m = kls.getMethod("setQuitHandler", OSXFunctions.QuitHandler.class);
            m.invoke(null, handler);
        } catch (Exception e) {
            Loggers.guiLogger.error("Setting up quit menu failed", e);
        }
    }

    /**
     * Runnable for panel overlays that runs one account-service call. run calls prepare, opens the
     * shared connection if it is missing, sends the JVM default locale once per new connection,
     * then calls execute. IO and transport failures close the connection and show the connection
     * error; any other exception, including a ServiceException or a RuntimeException from execute,
     * closes it and shows the operation error.
     */
    abstract class ClientTask implements Runnable {
        private final TitledPanel parent;

        ClientTask(TitledPanel parent) {
            this.parent = parent;
        }

        @Override public void run() {
            prepare();
            try {
                // Only the first task, or the first one after closeClient, builds the connection,
                // so the locale is set once per connection.
                if (client == null) {
                    client = ServiceConnector.createMultiplexerClient();
                    accountClient = new TAccountManagementServiceInboundProtocol.Client(
                            client.getProtocol(ServiceId.ACCOUNT_MANAGEMENT_SERVICE_ID.getValue()));
                    Locale l = Locale.getDefault();
                    accountClient.setLocaleInfo(new LocaleInfo(l.getLanguage(),
                                                               l.getCountry(),
                                                               l.getVariant()));
                }
                // Exceptions from execute share the handlers used for connecting, so a server
                // refusal also drops the connection and the next task reconnects.
                execute(accountClient);
            } catch (IOException | TTransportException e) {
                closeClient();
                showConnectionError();
                return;
            } catch (Exception e) {
                closeClient();
                showOperationError();
                return;
            }
        }

        /**
         * Shows the operation error with the support address, parented to this task's panel.
         */
        private void showOperationError() {
            GuiUtils.runOnEdtSafely(new Runnable() {
                @Override public void run() {
                    JOptionPane.showMessageDialog(parent,
                            MessageFormat.format(Messages.getMessage("Mediator.operationErrorDialog.message"),
                                                 AppConfig.supportMailAddress),
                            Messages.getMessage("Mediator.operationErrorDialog.title"),
                            JOptionPane.ERROR_MESSAGE);
                }
            });
        }
        
        private void showConnectionError() {
            GuiUtils.runOnEdtSafely(new Runnable () {
                @Override public void run() {
                    JOptionPane.showMessageDialog(parent,
                                                  Messages.getMessage("Mediator.connectionErrorDialog.message"),
                                                  Messages.getMessage("Mediator.connectionErrorDialog.title"),
                                                  JOptionPane.ERROR_MESSAGE);
                }
            });
        }

        /**
         * Errors from close are ignored; setting client to null is what makes the next task
         * reconnect, and accountClient is then replaced alongside it.
         */
        private void closeClient() {
            if (client != null) {
                try {
                    client.close();
                } catch (IOException e) {
                }
                client = null;
            }
        }
        
        /**
         * Called first by run, outside the try, so an exception from an override is not caught by
         * run's handlers.
         */
        void prepare() {
            // do nothing
        }
        
        /**
         * Performs the call with the shared account client. A normal return counts as success;
         * implementations switch to the event thread themselves for page changes, as the listeners
         * above do.
         */
        abstract void execute(Client client) throws ServiceException, TException;
    }
}
