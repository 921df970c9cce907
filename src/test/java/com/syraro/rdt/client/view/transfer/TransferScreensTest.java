package com.syraro.rdt.client.view.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import tv.solnetor.cloudtestlab.thrift.TransferringRequest;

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

	@Test
	public void aRequestSaysWhoAsksForWhichDevice() throws Exception {
		final StringBuilder texts = new StringBuilder();
		SwingUtilities.invokeAndWait(() -> {
			final ReceiveMessageView view = new ReceiveMessageView(new ReceiveMessageView.ReceiveMessageListener() {
				@Override
				public void onApprove(ReceiveMessageView v, TransferringRequest request, String responseMessage) {
				}

				@Override
				public void onRefuse(ReceiveMessageView v, TransferringRequest request, String responseMessage) {
				}
			});
			view.showRequest(new TransferringRequest("0", "lab-a1", "Lab Phone A1", "alice", "May I?"));
			collectTexts(view, texts);
		});
		assertTrue(texts.toString(), texts.toString().contains("alice asks you to hand over Lab Phone A1."));
		assertFalse(texts.toString(), texts.toString().contains("${"));
	}

	private static void collectTexts(final Container container, final StringBuilder texts) {
		for (final Component c : container.getComponents()) {
			if (c instanceof JTextComponent) {
				texts.append(((JTextComponent) c).getText()).append('\n');
			} else if (c instanceof JLabel) {
				texts.append(((JLabel) c).getText()).append('\n');
			}
			if (c instanceof Container) {
				collectTexts((Container) c, texts);
			}
		}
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
