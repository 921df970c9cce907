/*
 * Runs a long task and signals completion through the supplied callback.
 */
package com.syraro.utils.gui.widgets;

/**
 * 長時間処理を実行するインターフェースです。
 * 引数のRunnableは、処理の完了時に呼び出すことでオーバーレイを閉じます。
 */
public interface TaskRunner {

	public abstract void runOnCurrent(Runnable runnable);

}
