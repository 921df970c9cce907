package stubs.labserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubs.labserver.Screens.all;
import static stubs.labserver.Screens.answerMessage;
import static stubs.labserver.Screens.button;
import static stubs.labserver.Screens.buttonWithText;
import static stubs.labserver.Screens.click;
import static stubs.labserver.Screens.fields;
import static stubs.labserver.Screens.logIn;
import static stubs.labserver.Screens.loggedIn;
import static stubs.labserver.Screens.setTextVersions;
import static stubs.labserver.Screens.showing;
import static stubs.labserver.Screens.type;
import static stubs.labserver.Screens.waitFor;

import com.syraro.rdt.client.model.preferences.SystemData;
import com.syraro.rdt.client.model.preferences.UserPreferences;
import com.syraro.rdt.client.view.Mediator;
import com.syraro.rdt.client.view.devicetable.DeviceListForRental;
import com.syraro.rdt.client.view.dialogs.CompleteCreatingAccountDialog;
import com.syraro.rdt.client.view.dialogs.CompleteResettingPasswordDialog;
import com.syraro.rdt.client.view.dialogs.CompleteSendingUsernameDialog;
import com.syraro.rdt.client.view.dialogs.ConfirmationCodePanel;
import com.syraro.rdt.client.view.dialogs.CreateAccountPanel;
import com.syraro.rdt.client.view.dialogs.LoginForRentalDialog;
import com.syraro.rdt.client.view.dialogs.OpenSourceLicensesDialog;
import com.syraro.rdt.client.view.dialogs.ResetPasswordDialog;
import com.syraro.rdt.client.view.dialogs.RevisedSlaDialog;
import com.syraro.rdt.client.view.dialogs.RevisedWarningDialog;
import com.syraro.rdt.client.view.dialogs.SendResetNumberDialog;
import com.syraro.rdt.client.view.dialogs.SendUserNameDialog;
import com.syraro.rdt.client.view.dialogs.SlaDialog;
import com.syraro.rdt.client.view.dialogs.WarningForUseDialog;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.util.StreamUtils;

import java.awt.Desktop;
import java.awt.Window;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;

import tv.solnetor.cloudtestlab.thrift.ChargePlan;

/**
 * The account screens as the program joins them: Mediator's start screen (login without a saved
 * login), its pages and their listeners, against the lab-server stand-in. Confirmation codes and
 * reset numbers are read from the stand-in's state, where its log prints them.
 */
public class AccountScreensTest {
	static {
		// Read by ClientSettings like the setting in conf/settings.properties.
		System.setProperty("max.create.account.count", "2");
	}

	@ClassRule
	public static final LabServerRule rule = new LabServerRule() {
		@Override
		protected void configure(final Properties data) {
			for (final String user : new String[] { "gina", "hank" }) {
				data.setProperty("user." + user + ".password", user + "-pass");
				data.setProperty("user." + user + ".mail", user + "@localhost");
			}
			data.setProperty("billing.addPointsButtonTitle", "Buy more points");
		}
	};

	@After
	public void closeWindows() {
		Screens.onEdt(() -> {
			for (final Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}

	@Test
	public void createAccountConfirmAndLogIn() {
		SystemData.getInstance().setCreateAccountCount(0);
		new Mediator().login(null);
		click("LoginForRental.createNewUserButton");
		assertEquals(text("/files/warning.txt"), all(JTextArea.class, showing(WarningForUseDialog.class)).get(0).getText());
		click("WarningForUse.nextButton");
		final List<JTextComponent> fields = fields(showing(CreateAccountPanel.class));
		type(fields.get(0), "alice");
		click("CreateAccount.checkUsernameButton");
		assertEquals(Messages.getMessage("CreateAccount.error.existedUsername"), answerMessage());
		click("CreateAccount.viewSlaButton");
		final SlaDialog sla = showing(SlaDialog.class);
		assertEquals(text("/files/sla.txt"), all(JTextArea.class, sla.getContentPane()).get(0).getText());
		click("SlaDialog.closeButton");

		type(fields.get(0), "erin");
		type(fields.get(2), "erin-pass");
		type(fields.get(3), "erin-pass");
		final JCheckBox agree = all(JCheckBox.class, showing(CreateAccountPanel.class)).get(0);
		click(agree);
		waitFor(() -> agree.isSelected());
		// The empty mail address is refused.
		assertFalse(button("CreateAccount.registerButton").isEnabled());
		type(fields.get(1), "erin@localhost");
		assertTrue(button("CreateAccount.registerButton").isEnabled());
		click("CreateAccount.registerButton");

		final ConfirmationCodePanel codePanel = showing(ConfirmationCodePanel.class);
		assertTrue(all(JTextArea.class, codePanel).get(0).getText().contains("erin@localhost"));
		final String code;
		synchronized (rule.lab) {
			code = rule.lab.pendingAccounts.get("erin").code;
		}
		type(fields(codePanel).get(0), code);
		click("InputConfirmationCode.inputButton");

		final JComboBox plans = all(JComboBox.class, showing(CompleteCreatingAccountDialog.class)).get(0);
		assertEquals(2, plans.getItemCount());
		assertEquals("100 points", ((ChargePlan) plans.getItemAt(0)).getName());
		assertEquals(1, SystemData.getInstance().getCreateAccountCount());
		click("CompleteCreatingAccount.goToMainButton");
		showing(DeviceListForRental.class);
		assertTrue(loggedIn(rule.lab, "erin"));
	}

	@Test
	public void accountLimitRefusesCreation() {
		SystemData.getInstance().setCreateAccountCount(2);
		new Mediator().login(null);
		click("LoginForRental.createNewUserButton");
		assertEquals(Messages.getMessage("Mediator.maxCreatingAccountCountErrorDialog.message"), answerMessage());
		assertTrue(all(WarningForUseDialog.class, null).isEmpty());
		showing(LoginForRentalDialog.class);
	}

	@Test
	public void recoverUserName() {
		new Mediator().login(null);
		click("LoginForRental.forgetUsernameLink");
		type(fields(showing(SendUserNameDialog.class)).get(0), "bob@localhost");
		click("SendUserName.sendButton");
		final JTextArea message = all(JTextArea.class, showing(CompleteSendingUsernameDialog.class)).get(0);
		assertTrue(message.getText().contains("bob@localhost"));
	}

	@Test
	public void resetPasswordByMailThenLogIn() {
		setTextVersions("alice", 1, 2);
		new Mediator().login(null);
		click("LoginForRental.forgetPasswordLink");
		type(fields(showing(SendResetNumberDialog.class)).get(0), "alice");
		click("SendResetNumber.sendResetNumberButton");
		final List<JTextComponent> fields = fields(showing(ResetPasswordDialog.class));
		type(fields.get(0), resetNumberOf("alice"));
		type(fields.get(1), "alice-new");
		type(fields.get(2), "alice-new");
		click("ResetPassword.resetButton");
		showing(CompleteResettingPasswordDialog.class);
		click("CompleteResettingPassword.goToLoginButton");
		logIn("alice", "alice-new");
		showing(DeviceListForRental.class);
		assertTrue(loggedIn(rule.lab, "alice"));
	}

	/**
	 * After login, each revised text the user's stored versions are older than is shown: accepting
	 * stores the versions, declining the agreement exits. The record follows the user who logs in.
	 */
	@Test
	public void revisedWarningAndSlaAfterLogin() {
		new Mediator().login(null);
		logIn("gina", "gina-pass");
		assertEquals(text("/files/warning.txt"), all(JTextArea.class, showing(RevisedWarningDialog.class)).get(0).getText());
		click("RevisedWarningDialog.nextButton");
		assertEquals(text("/files/sla.txt"), all(JTextArea.class, showing(RevisedSlaDialog.class)).get(0).getText());
		click("RevisedSlaDialog.acceptButton");
		showing(DeviceListForRental.class);
		assertEquals(2, UserPreferences.getInstance("gina").getSlaTextVersion());
		click("DeviceListForRental.logoutButton");

		logIn("hank", "hank-pass");
		click("RevisedWarningDialog.nextButton");
		showing(RevisedSlaDialog.class);
		final List<Integer> exits = new CopyOnWriteArrayList<Integer>();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(final Permission permission) {
			}

			@Override
			public void checkExit(final int status) {
				exits.add(status);
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click("RevisedSlaDialog.cancelButton");
			waitFor(() -> !exits.isEmpty());
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(Arrays.asList(0), exits);
		assertEquals(1, UserPreferences.getInstance("hank").getWarningTextVersion());
		assertEquals(0, UserPreferences.getInstance("hank").getSlaTextVersion());

		SwingUtilities.invokeLater(() -> new OpenSourceLicensesDialog(null).setVisible(true));
		assertEquals(text("/files/oss.txt"), all(JTextArea.class, showing(OpenSourceLicensesDialog.class)).get(0).getText());
	}

	/** The button carries the server's title; whatever the browser does, no points are added. */
	@Test
	public void addPointsOpensTheChargePageAndAddsNothing() {
		setTextVersions("bob", 1, 2);
		new Mediator().login(null);
		logIn("bob", "bob-pass");
		showing(DeviceListForRental.class);
		final int points;
		synchronized (rule.lab) {
			points = rule.lab.users.get("bob").points;
		}
		Assume.assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		click(buttonWithText("Buy more points"));
		assertEquals(Messages.getMessage("Mediator.openBuyPointsPageErrorDialog.message"), answerMessage());
		synchronized (rule.lab) {
			assertEquals(points, rule.lab.users.get("bob").points);
		}
	}

	private static String resetNumberOf(final String userName) {
		synchronized (rule.lab) {
			for (final Map.Entry<String, String> entry : rule.lab.resetNumbers.entrySet()) {
				if (entry.getValue().equals(userName)) {
					return entry.getKey();
				}
			}
		}
		throw new AssertionError("no reset number for " + userName);
	}

	private static String text(final String resource) {
		return StreamUtils.readUrl(AccountScreensTest.class.getResource(resource));
	}
}
