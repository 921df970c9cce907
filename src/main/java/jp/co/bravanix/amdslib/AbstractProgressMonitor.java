package jp.co.bravanix.amdslib;

/**
 * <p>進捗報告を受け取る {@link IProgressMonitor} の実装のスーパークラスです。
 */
public abstract class AbstractProgressMonitor implements IProgressMonitor {
	// -------------------------------------------------------------------------
	// 高水準操作

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStarted(int totalWork) {
		// NOP
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onWorked(int work) {
		// NOP
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFinished() {
		// NOP
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCanceled() {
		// NOP
	}

}
