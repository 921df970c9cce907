package stubs.labserver;

import static org.junit.Assert.fail;

import com.syraro.rdt.client.model.preferences.UserPreferences;
import com.syraro.rdt.client.view.dialogs.LoginForRentalDialog;
import com.syraro.rdt.shared.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Finds and drives what the program shows, as a user would: the showing windows' components,
 * buttons by their text, fields in their order on the page, message dialogs.
 */
final class Screens {
	/** The showing components of this type, in the order of the windows and their layouts. */
	static <T extends Component> List<T> all(final Class<T> type, final Container in) {
		final List<T> found = new ArrayList<T>();
		onEdt(() -> collect(type, in, found));
		return found;
	}

	private static <T extends Component> void collect(final Class<T> type, final Container in, final List<T> found) {
		for (final Component c : in == null ? Window.getWindows() : in.getComponents()) {
			if (c.isShowing() && type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container && c.isShowing()) {
				collect(type, (Container) c, found);
			}
		}
	}

	/** Waits until one showing component of this type appears. */
	static <T extends Component> T showing(final Class<T> type) {
		final AtomicReference<T> found = new AtomicReference<T>();
		waitFor(() -> {
			final List<T> all = all(type, null);
			found.set(all.isEmpty() ? null : all.get(0));
			return found.get() != null;
		});
		return found.get();
	}

	/** The text fields (and password fields) of a page, in layout order. */
	static List<JTextComponent> fields(final Container page) {
		final List<JTextComponent> fields = new ArrayList<JTextComponent>();
		for (final JTextComponent field : all(JTextComponent.class, page)) {
			if (field.isEditable()) {
				fields.add(field);
			}
		}
		return fields;
	}

	static void type(final JTextComponent field, final String text) {
		onEdt(() -> field.setText(text));
	}

	/** Waits for the showing button with the text of this message key. */
	static AbstractButton button(final String messageKey) {
		return buttonWithText(Messages.getMessage(messageKey));
	}

	static AbstractButton buttonWithText(final String text) {
		final AtomicReference<AbstractButton> found = new AtomicReference<AbstractButton>();
		waitFor(() -> {
			for (final AbstractButton button : all(AbstractButton.class, null)) {
				if (text.equals(button.getText())) {
					found.set(button);
				}
			}
			return found.get() != null;
		});
		return found.get();
	}

	/** Clicks later on the event thread, as the click may open a modal dialog. */
	static void click(final AbstractButton button) {
		SwingUtilities.invokeLater(() -> button.doClick());
	}

	static void click(final String messageKey) {
		click(button(messageKey));
	}

	/** Waits for a message dialog, closes it and returns its message. */
	static String answerMessage() {
		final JOptionPane pane = showing(JOptionPane.class);
		final String message = String.valueOf(pane.getMessage());
		onEdt(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		return message;
	}

	static void logIn(final String userName, final String password) {
		final List<JTextComponent> fields = fields(showing(LoginForRentalDialog.class));
		type(fields.get(0), userName);
		type(fields.get(1), password);
		click("LoginForRental.loginButton");
	}

	static void setTextVersions(final String userName, final int warning, final int sla) {
		UserPreferences.getInstance(userName).setWarningTextVersion(warning);
		UserPreferences.getInstance(userName).setSlaTextVersion(sla);
	}

	static boolean loggedIn(final LabServer lab, final String userName) {
		synchronized (lab) {
			for (final LabSession session : lab.sessions) {
				if (session.user != null && session.user.name.equals(userName)) {
					return true;
				}
			}
			return false;
		}
	}

	static void waitFor(final Callable<Boolean> condition) {
		final long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out");
				}
				Thread.sleep(50);
			}
		} catch (final Exception e) {
			throw new AssertionError(e);
		}
	}

	static void onEdt(final Runnable runnable) {
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (final Exception e) {
			throw new AssertionError(e);
		}
	}

	private Screens() {
	}
}
