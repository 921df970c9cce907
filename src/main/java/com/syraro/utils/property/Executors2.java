package com.syraro.utils.property;

import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

import com.syraro.utils.gui.GuiUtils;

public final class Executors2 {

	/**
	 * 引数の Runnable をそのまま実行する Executor.
	 */
	public static final Executor DIRECT = new Executor() {
		@Override
		public void execute(Runnable runnable) {
			runnable.run();
		}
	};

	/**
	 * 引数の Runnable を GUI スレッドで実行する Executor.
	 * 既に GUI スレッドの場合は runnable をそのまま実行する.
	 */
	public static final Executor GUI_THREAD = new Executor() {

		@Override
		public void execute(Runnable runnable) {
			if (SwingUtilities.isEventDispatchThread()) {
				runnable.run();
			} else {
				GuiUtils.runOnEdtSafely(runnable);
			}
		}
	};

	/**
	 * 引数の Runnable を SwingUtilities.invokeLater() で実行する Executor.
	 * 既に GUI スレッドの場合は runnable をそのまま実行する.
	 */
	public static final Executor SWING_LATER = new Executor() {

		@Override
		public void execute(Runnable runnable) {
			if (SwingUtilities.isEventDispatchThread()) {
				runnable.run();
			} else {
				SwingUtilities.invokeLater(runnable);
			}
		}
	};

	private Executors2() {
	}

}
