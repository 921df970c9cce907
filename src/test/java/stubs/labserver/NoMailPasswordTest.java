package stubs.labserver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubs.labserver.Screens.all;
import static stubs.labserver.Screens.click;
import static stubs.labserver.Screens.fields;
import static stubs.labserver.Screens.logIn;
import static stubs.labserver.Screens.loggedIn;
import static stubs.labserver.Screens.showing;
import static stubs.labserver.Screens.type;

import com.syraro.rdt.client.view.Mediator;
import com.syraro.rdt.client.view.devicetable.DeviceListForRental;
import com.syraro.rdt.client.view.dialogs.CompleteResettingPasswordDialog;
import com.syraro.rdt.client.view.dialogs.ResetPasswordDialog2;
import com.syraro.rdt.shared.Messages;

import java.util.List;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Changing a password without mail, on the no-mail start screen: from its link, and forced by a
 * login that answers EXPIRED_PASSWORD, before the device list opens.
 */
public class NoMailPasswordTest {
	@ClassRule
	public static final LabServerRule rule = new LabServerRule() {
		@Override
		protected void configure(final Properties data) {
			data.setProperty("ui.noMailMode", "true");
		}
	};

	@Test
	public void expiredPasswordMustBeChangedBeforeTheList() {
		Screens.setTextVersions("dave", 1, 2);
		new Mediator().login(null);
		click("LoginForRental.resetPasswordLink");
		assertFalse(expiredNoticeShown());
		click("ResetPasswordWithoutMail.backButton");

		logIn("dave", "dave-pass");
		showing(ResetPasswordDialog2.class);
		assertTrue(expiredNoticeShown());
		assertTrue(all(DeviceListForRental.class, null).isEmpty());
		final List<JTextComponent> fields = fields(showing(ResetPasswordDialog2.class));
		type(fields.get(0), "dave");
		type(fields.get(1), "dave-pass");
		type(fields.get(2), "dave-new");
		type(fields.get(3), "dave-new");
		click("ResetPasswordWithoutMail.resetButton");
		showing(CompleteResettingPasswordDialog.class);
		click("CompleteResettingPassword.goToLoginButton");
		logIn("dave", "dave-new");
		showing(DeviceListForRental.class);
		assertTrue(loggedIn(rule.lab, "dave"));
	}

	private static boolean expiredNoticeShown() {
		final String notice = Messages.getMessage("ResetPasswordWithoutMail.expiredMessage");
		for (final JLabel label : all(JLabel.class, showing(ResetPasswordDialog2.class))) {
			if (notice.equals(label.getText())) {
				return true;
			}
		}
		return false;
	}
}
