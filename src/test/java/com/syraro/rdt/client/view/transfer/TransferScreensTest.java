package com.syraro.rdt.client.view.transfer;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Each transfer screen opens from its own main; TransferDialogManager's main opens a request
 * window for each of its first two requests.
 */
public class TransferScreensTest {
	@Test
	public void eachScreenOpensFromItsMain() throws Exception {
		for (final Class<?> screen : new Class<?>[] { SendMessageView.class, WaitForResponseDialog.class,
				ReceiveMessageView.class, ReceiveDeviceView.class, ReceiveRefusalView.class }) {
			screen.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			waitForWindows(frame -> holds(frame, screen), 1);
		}

		final Thread manager = new Thread(() -> {
			try {
				TransferDialogManager.main(new String[0]);
			} catch (final Exception e) {
				throw new AssertionError(e);
			}
		});
		manager.setDaemon(true);
		manager.start();
		waitForWindows(frame -> frame instanceof ReceiveMessageFrame, 2);
	}

	private static void waitForWindows(final Predicate<Frame> kind, final int count) throws Exception {
		final long end = System.currentTimeMillis() + 20000;
		while (showing(kind) < count && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals(count, showing(kind));
	}

	private static int showing(final Predicate<Frame> kind) throws Exception {
		final int[] count = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			for (final Frame frame : Frame.getFrames()) {
				count[0] += frame.isShowing() && kind.test(frame) ? 1 : 0;
			}
		});
		return count[0];
	}

	private static boolean holds(final Container container, final Class<?> screen) {
		for (final Component c : container.getComponents()) {
			if (screen.isInstance(c) || c instanceof Container && holds((Container) c, screen)) {
				return true;
			}
		}
		return false;
	}
}
