/*
 * Covers a frame or dialog with a dimmed, input-blocking glass pane and a spinner while work runs
 * on a separate thread. startOperation, called on the EDT, saves the current glass pane, installs
 * and shows a new BusyOverlay, and starts a LongOperationThread. That thread runs the Runnable, or
 * hands the TaskRunner a OnceRunnable, and then posts EDT work that hides the overlay and
 * reinstates the saved glass pane. Empty listeners swallow mouse events, and a focus-manager
 * dispatcher swallows key events.
 */
package com.syraro.utils.gui.widgets;

import com.jidesoft.swing.InfiniteProgressPanel;
import com.syraro.utils.gui.GuiUtils;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public final class BusyOverlay extends JComponent {
	
	public static final void runLongOperation(JFrame frame, TaskRunner task) {
		startOperation(wrapGlassPane(frame), task, null);
	}


	public static final void runLongOperation(JFrame frame, Runnable task) {
		startOperation(wrapGlassPane(frame), null, task);
	}


	public static final void runLongOperation(JDialog dialog, Runnable task) {
		startOperation(wrapGlassPane(dialog), null, task);
	}

	
	private static GlassPaneAccess wrapGlassPane(final JFrame frame) {
		return new GlassPaneAccess() {

			@Override
			public void setGlassPane(Component component) {
				frame.setGlassPane(component);
			}

			@Override
			public Component getGlassPane() {
				return frame.getGlassPane();
			}
		};
	}

	
	private static GlassPaneAccess wrapGlassPane(final JDialog dialog) {
		return new GlassPaneAccess() {

			@Override
			public void setGlassPane(Component component) {
				dialog.setGlassPane(component);
			}

			@Override
			public Component getGlassPane() {
				return dialog.getGlassPane();
			}
		};
	}
	
	
	/**
	 * Throws IllegalStateException off the EDT because installing and showing the overlay touch
	 * Swing; the task itself always runs on the new worker thread.
	 */
	private static void startOperation(final GlassPaneAccess host, final TaskRunner task, final Runnable runnable) {
		if (!SwingUtilities.isEventDispatchThread()) {
			throw new java.lang.IllegalStateException("You must call this method on event dispatch thread");
		}
		
		final Component previousGlassPane = host.getGlassPane();
		final BusyOverlay overlay = new BusyOverlay();
		host.setGlassPane(overlay);
		overlay.showOverlay();

		// One new thread per call; when a TaskRunner is given it takes precedence and the Runnable
		// is ignored.
		final Thread worker = new LongOperationThread(
				"LongOperationExecutor",
				task,
				overlay,
				host,
				previousGlassPane,
				runnable);
		worker.start();
	}

	
	private final InfiniteProgressPanel progressPanel;
	
	
	private Cursor previousCursor;
	

	public BusyOverlay() {
		setLayout(new BorderLayout());
		progressPanel = new InfiniteProgressPanel(2.0);
		add(progressPanel, BorderLayout.CENTER);
		
		// マウス入力を遮断する
		MouseAdapter blocker = new MouseAdapter() {};
		addMouseListener(blocker);
		addMouseMotionListener(blocker);
		
		// 同じウィンドウ宛てのキー入力を遮断する
		keyDispatcher = new KeyEventDispatcher() {
			
			@Override
			public boolean dispatchKeyEvent(KeyEvent e) {
				// Returning true marks the event as dispatched, so delivery stops; events for
				// other windows return false and pass through.
				return SwingUtilities.getRoot(BusyOverlay.this) == SwingUtilities.getRoot((Component)e.getSource());
			}
		};
		
		setFocusable(true);
	}
	
	
	@Override
	protected void paintComponent(Graphics g) {
		final Graphics2D g2 = (Graphics2D)g;
		g2.setColor(Color.BLACK);
		// Half-transparent black dims the window beneath; the progress panel child paints on top
		// of this fill.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g2.fillRect(0, 0, getWidth(), getHeight());
	}

	
	private KeyEventDispatcher keyDispatcher;

	
	public void showOverlay() {		
		requestFocusInWindow();
		progressPanel.start();
		previousCursor = this.getCursor();
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// The dispatcher is global to the focus manager, so hideOverlay must remove it or key
		// input to this window stays blocked after the overlay is gone.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
		
		this.setVisible(true);
	}
	
	
	public void hideOverlay() {
		this.setVisible(false);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
		
		this.setCursor(previousCursor);
		
		progressPanel.stop();
	}
	

	interface GlassPaneAccess {
		void setGlassPane(Component component);
		Component getGlassPane();
	}
	
	
	/**
	 * Completion callback given to a TaskRunner; the lock and done flag let both the task and the
	 * worker's finally call it, while hide-and-restore is scheduled only once.
	 */
	static final class OnceRunnable implements Runnable {
		
		private final Object lock = new Object();
		final LongOperationThread thread;
		private boolean done;
		
		OnceRunnable(LongOperationThread thread) {
			this.thread = thread;
		}

		public void run() {
			synchronized (lock) {
				if (done) {return;}
				GuiUtils.runOnEdtSafely(new HideAndRestoreRunnable(this));
				done = true;
			}
		}
		
		static final class HideAndRestoreRunnable implements Runnable {
			
			final OnceRunnable owner;
			
			public HideAndRestoreRunnable(OnceRunnable owner) {
				this.owner = owner;
			}

			public void run() {
				owner.thread.overlay.hideOverlay();
				owner.thread.access.setGlassPane(owner.thread.component);
			}
		}
		
	}

	
	static final class LongOperationThread extends Thread {
		
		final TaskRunner runner;
		
		final BusyOverlay overlay;
		
		final GlassPaneAccess access;
		
		final Component component;
		
		final Runnable runnable;

		LongOperationThread(String name, TaskRunner runner, BusyOverlay overlay,
				GlassPaneAccess access, Component previousGlassPane,
				Runnable runnable) {
			super(name);
			this.runner = runner;
			this.overlay = overlay;
			this.access = access;
			this.component = previousGlassPane;
			this.runnable = runnable;
		}

		public void run() {
			if (runner != null) {
				OnceRunnable r = new OnceRunnable(this);
				try {
					// runOnCurrent runs on this worker thread; the overlay ends when the task
					// calls r or, at the latest, when runOnCurrent returns or throws, since the
					// finally posts r too.
					this.runner.runOnCurrent(r);
				} finally {
					SwingUtilities.invokeLater(r);
				}
			} else if (runnable != null) {
				try {
					runnable.run();
				} finally {
					// Posting from finally restores the window even when the task throws.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							LongOperationThread.this.overlay.hideOverlay();
							LongOperationThread.this.access.setGlassPane(LongOperationThread.this.component);
						}
					});
				}
			}
		}
		
	}
	
}
