package com.syraro.rdt.client.view.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The adb path prompt of the device windows: Apply only for a path to an adb command. */
public class AdbPathDialogTest {
	@Test
	public void appliesOnlyAPathToAnAdbCommand() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final AdbPathDialog dialog = new AdbPathDialog(new AdbPathDialog.PathListener() {
				public void onApply(AdbPathDialog panel, String path) {
				}

				public void onCancel(AdbPathDialog panel) {
				}
			});
			final List<Component> parts = components(dialog);
			final JTextField path = (JTextField) parts.stream().filter(part -> part instanceof JTextField).findFirst().get();
			final AbstractButton apply = (AbstractButton) parts.stream().filter(part -> part instanceof AbstractButton
					&& "Apply".equals(((AbstractButton) part).getText())).findFirst().get();

			// another program that starts with the argument "version"
			path.setText("/bin/true");
			assertFalse(apply.isEnabled());
			path.setText("/usr/bin/adb");
			assertTrue(apply.isEnabled());
		});
	}

	private static List<Component> components(Container container) {
		final List<Component> all = new ArrayList<>();
		for (Component child : container.getComponents()) {
			all.add(child);
			if (child instanceof Container) {
				all.addAll(components((Container) child));
			}
		}
		return all;
	}
}
