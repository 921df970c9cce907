package jp.co.bravanix.amdslib;

/**
 * <p>シェルコマンドの出力を受け取る {@link ICommandOutputReceiver} の実装のスーパークラスです。
 */
public abstract class AbstractCommandOutputReceiver implements ICommandOutputReceiver {
	// -------------------------------------------------------------------------
	// 高水準操作

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onReceived(byte[] data, int offset, int length) {
		// NOP
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFinished(int exitStatus) {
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
