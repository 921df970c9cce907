/*
 * Turns integer result codes from native device-library calls into exceptions. Each handle*Result
 * method checks one code against the table for one native family and returns on that family's
 * success code. Any other listed code throws an AppleDeviceException carrying the matching
 * RawErrorCode, and a code absent from the table throws with NO_IMPLEMENTATION. Each RawErrorCode
 * pairs the native value with a coarser MetaErrorCode, so callers can branch on the category or on
 * the exact constant.
 */
package jp.co.bravanix.amdslib;

/**
 * <p>iPhone / iPadデバイスに対する処理でエラーが発生したことを表す例外です。
 */
public final class AppleDeviceException extends RuntimeException {
	// -------------------------------------------------------------------------
	// 定数

	/**
	 * {@link java.io.Serializable} です。
	 */
	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	// ネストした型

	public enum MetaErrorCode {
		/**
		 * 成功を表すエラーコードです。
		 */
		SUCCESS,

		/**
		 * 不正な引数を原因とする、エラーを表すエラーコードです。
		 */
		INVALID_ARGUMENT,

		/**
		 * 原因不明のエラーを表すエラーコードです。
		 */
		UNKNOWN_ERROR,

		/**
		 * iOSデバイスが存在しないことを表すエラーコードです。
		 */
		NO_DEVICE,

		/**
		 * データが足りないことを表すエラーコードです。
		 */
		NOT_ENOUGH_DATA,

		/**
		 * 上記以外の原因のエラーを表すエラーコードです。
		 */
		OTHER;

	}

	/**
	 * Native values repeat across families; for example, -1 is both IDEVICE_INVALID_ARGUMENT and
	 * LOCKDOWN_INVALID_ARGUMENT. A value alone therefore cannot identify a constant, and each
	 * lookup searches only one family's list.
	 */
	public enum RawErrorCode {
		// ---------------------------------------------------------------------
		// 列挙定数

		/**
		 * 未実装を表す仮のエラーコードです。
		 */
		NO_IMPLEMENTATION(Integer.MAX_VALUE, MetaErrorCode.OTHER),

		//-- libimobiledevice

		/**
		 * 成功を表すエラーコードです。
		 */
		IDEVICE_SUCCESS(0, MetaErrorCode.SUCCESS),

		/**
		 * 不正な引数を原因とする、エラーを表すエラーコードです。
		 */
		IDEVICE_INVALID_ARGUMENT(-1, MetaErrorCode.INVALID_ARGUMENT),

		/**
		 * 原因不明のエラーを表すエラーコードです。
		 */
		IDEVICE_UNKNOWN_ERROR(-2, MetaErrorCode.UNKNOWN_ERROR),

		/**
		 * iOS機器が存在しない、または指定のIDのiOSデバイスが存在しないことを表すエラーコードです。
		 */
		IDEVICE_NO_DEVICE(-3, MetaErrorCode.NO_DEVICE),

		/**
		 * データが足りないことを表すエラーコードです。
		 */
		IDEVICE_NOT_ENOUGH_DATA(-4, MetaErrorCode.NOT_ENOUGH_DATA),

		/**
		 * 不正なヘッダー情報を表すエラーコードです。
		 */
		IDEVICE_BAD_HEADER(-5, MetaErrorCode.OTHER),

		/**
		 * SSLに関係するエラーを表すエラーコードです。
		 */
		IDEVICE_SSL_ERROR(-6, MetaErrorCode.OTHER),

		//-- libimobiledev/lockdown.h

		/**
		 * 成功を表すエラーコードです。
		 */
		LOCKDOWN_SUCCESS(0, MetaErrorCode.SUCCESS),

		/**
		 * 不正な引数を原因とする、エラーを表すエラーコードです。
		 */
		LOCKDOWN_INVALID_ARGUMENT(-1, MetaErrorCode.INVALID_ARGUMENT),

		/**
		 * 不正な設定を原因とする、エラーを表すエラーコードです。
		 */
		LOCKDOWN_INVALID_CONFIGURATION(-2, MetaErrorCode.OTHER),

		/**
		 * PLISTエラーのエラーコードです。
		 */
		LOCKDOWN_PLIST_ERROR(-3, MetaErrorCode.OTHER),

		/**
		 * 「ペアリング」エラーのエラーコードです。
		 */
		LOCKDOWN_PAIRING_FAILED(-4, MetaErrorCode.OTHER),

		/**
		 * SSLエラーのエラーコードです。
		 */
		LOCKDOWN_SSL_ERROR(-5, MetaErrorCode.OTHER),

		/**
		 * 辞書関連のエラーのエラーコードです。
		 */
		LOCKDOWN_DICT_ERROR(-6, MetaErrorCode.OTHER),

		/**
		 * サービス起動のエラーのエラーコードです。
		 */
		LOCKDOWN_START_SERVICE_FAILED(-7, MetaErrorCode.OTHER),

		/**
		 * データの不足を意味するエラーコードです。
		 */
		LOCKDOWN_NOT_ENOUGH_DATA(-8, MetaErrorCode.NOT_ENOUGH_DATA),

		/**
		 * {@code SetValue}の実行不許可を意味するエラーコードです。
		 */
		LOCKDOWN_SET_VALUE_PROHIBITED(-9, MetaErrorCode.OTHER),

		/**
		 * {@code GetValue}の実行不許可を意味するエラーコードです。
		 */
		LOCKDOWN_GET_VALUE_PROHIBITED(-10, MetaErrorCode.OTHER),

		/**
		 * {@code RemoveValue}の実行不許可を意味するエラーコードです。
		 */
		LOCKDOWN_REMOVE_VALUE_PROHIBITED(-11, MetaErrorCode.OTHER),

		/**
		 * Like most lockdown failures, this maps to OTHER, so callers that must tell it apart have
		 * to compare getRawErrorCode.
		 */
		LOCKDOWN_MUX_ERROR(-12, MetaErrorCode.OTHER),

		/**
		 * 「デバイスのアクティベーション失敗」を意味するエラーコードです。
		 */
		LOCKDOWN_ACTIVATION_FAILED(-13, MetaErrorCode.OTHER),

		/**
		 * パスワード保護に関するエラーのエラーコードです。
		 */
		LOCKDOWN_PASSWORD_PROTECTED(-14, MetaErrorCode.OTHER),

		LOCKDOWN_NO_RUNNING_SESSION(-15, MetaErrorCode.OTHER),

		/**
		 * 「無効なホストID」を意味するエラーコードです。
		 */
		LOCKDOWN_INVALID_HOST_ID(-16, MetaErrorCode.OTHER),

		LOCKDOWN_INVALID_SERVICE(-17, MetaErrorCode.OTHER),

		/**
		 * 「無効なアクティベーションレコード」を意味するエラーコードです。
		 */
		LOCKDOWN_INVALID_ACTIVATION_RECORD(-18, MetaErrorCode.OTHER),

		/**
		 * 未定義のエラーのエラーコードです。
		 */
		LOCKDOWN_UNKNOWN_ERROR(-256, MetaErrorCode.UNKNOWN_ERROR),

		//-- libimobiledev/screenshotr.h

		/**
		 * 成功を表すエラーコードです。
		 */
		SCREENSHOTR_SUCCESS(0, MetaErrorCode.SUCCESS),

		/**
		 * 不正な引数を原因とする、エラーを表すエラーコードです。
		 */
		SCREENSHOTR_INVALID_ARGUMENT(-1, MetaErrorCode.INVALID_ARGUMENT),

		/**
		 * プロパティリストを原因とするエラーのエラーコードです。
		 */
		SCREENSHOTR_PLIST_ERROR(-2, MetaErrorCode.OTHER),

		/**
		 * MUXを原因とするエラーのエラーコードです。
		 */
		SCREENSHOTR_MUX_ERROR(-3, MetaErrorCode.OTHER),

		/**
		 * 不正なバージョンを原因とするエラーのエラーコードです。
		 */
		SCREENSHOTR_BAD_VERSION(-4, MetaErrorCode.OTHER),

		/**
		 * 未知のエラーを原因とするエラーのエラーコードです。
		 */
		SCREENSHOTR_UNKNOWN_ERROR(-256, MetaErrorCode.UNKNOWN_ERROR),

		/**
		 * 開発者ディスクイメージが導入されていないことを表す、暫定的なエラーコードです。
		 */
		SCREENSHOTR_NO_DEVELOPER_DISK_IMAGE(Integer.MAX_VALUE, MetaErrorCode.OTHER);

		// ---------------------------------------------------------------------
		// フィールド

		private final int _nativeErrorCode;

		/**
		 * Several raw codes share each category; for example, LOCKDOWN_NOT_ENOUGH_DATA and
		 * IDEVICE_NOT_ENOUGH_DATA both map to NOT_ENOUGH_DATA.
		 */
		private final MetaErrorCode _metaErrorCode;

		// ---------------------------------------------------------------------
		// インスタンス生成

		RawErrorCode(int nativeErrorCode, MetaErrorCode metaErrorCode) {
			_nativeErrorCode = nativeErrorCode;
			_metaErrorCode = metaErrorCode;
		}

		// ---------------------------------------------------------------------
		// 低水準操作

		public int getNativeErrorCode() {
			return _nativeErrorCode;
		}

		public MetaErrorCode getMetaErrorCode() {
			return _metaErrorCode;
		}

	}

	/**
	 * Checks a result from the device-level calls. For example, -3 throws with IDEVICE_NO_DEVICE,
	 * whose category is NO_DEVICE; -7 is not listed, so it throws with NO_IMPLEMENTATION.
	 */
	static void handleIdeviceResult(int nativeErrorCode) {
        handleResult(nativeErrorCode, new RawErrorCode[] {
                RawErrorCode.IDEVICE_SUCCESS,
                RawErrorCode.IDEVICE_INVALID_ARGUMENT,
                RawErrorCode.IDEVICE_UNKNOWN_ERROR,
                RawErrorCode.IDEVICE_NO_DEVICE,
                RawErrorCode.IDEVICE_NOT_ENOUGH_DATA,
                RawErrorCode.IDEVICE_BAD_HEADER,
                RawErrorCode.IDEVICE_SSL_ERROR, }, RawErrorCode.IDEVICE_SUCCESS);
    }

    /**
     * Checks a lockdown result. For example, -4 throws with LOCKDOWN_PAIRING_FAILED and -256 with
     * LOCKDOWN_UNKNOWN_ERROR, while a value such as -19 falls through to NO_IMPLEMENTATION.
     */
    static void handleLockdownResult(int nativeErrorCode) {
        handleResult(nativeErrorCode, new RawErrorCode[] {
                RawErrorCode.LOCKDOWN_SUCCESS,
                RawErrorCode.LOCKDOWN_INVALID_ARGUMENT,
                RawErrorCode.LOCKDOWN_INVALID_CONFIGURATION,
                RawErrorCode.LOCKDOWN_PLIST_ERROR,
                RawErrorCode.LOCKDOWN_PAIRING_FAILED,
                RawErrorCode.LOCKDOWN_SSL_ERROR,
                RawErrorCode.LOCKDOWN_DICT_ERROR,
                RawErrorCode.LOCKDOWN_START_SERVICE_FAILED,
                RawErrorCode.LOCKDOWN_NOT_ENOUGH_DATA,
                RawErrorCode.LOCKDOWN_SET_VALUE_PROHIBITED,
                RawErrorCode.LOCKDOWN_GET_VALUE_PROHIBITED,
                RawErrorCode.LOCKDOWN_REMOVE_VALUE_PROHIBITED,
                RawErrorCode.LOCKDOWN_MUX_ERROR,
                RawErrorCode.LOCKDOWN_ACTIVATION_FAILED,
                RawErrorCode.LOCKDOWN_PASSWORD_PROTECTED,
                RawErrorCode.LOCKDOWN_NO_RUNNING_SESSION,
                RawErrorCode.LOCKDOWN_INVALID_HOST_ID,
                RawErrorCode.LOCKDOWN_INVALID_SERVICE,
                RawErrorCode.LOCKDOWN_INVALID_ACTIVATION_RECORD,
                RawErrorCode.LOCKDOWN_UNKNOWN_ERROR, }, RawErrorCode.LOCKDOWN_SUCCESS);
    }

    /**
     * Checks a screenshot-service result; only the six listed values are recognized, and any other
     * value throws with NO_IMPLEMENTATION.
     */
    static void handleScreenshotrResult(int nativeErrorCode) {
        handleResult(nativeErrorCode, new RawErrorCode[] {
                RawErrorCode.SCREENSHOTR_SUCCESS,
                RawErrorCode.SCREENSHOTR_INVALID_ARGUMENT,
                RawErrorCode.SCREENSHOTR_PLIST_ERROR,
                RawErrorCode.SCREENSHOTR_MUX_ERROR,
                RawErrorCode.SCREENSHOTR_BAD_VERSION,
                RawErrorCode.SCREENSHOTR_UNKNOWN_ERROR, }, RawErrorCode.SCREENSHOTR_SUCCESS);
    }

    /**
     * Searches the candidates in order. Success is detected by comparing the matched constant with
     * the given success constant rather than by testing for zero, and the first match decides the
     * outcome.
     */
    private static void handleResult(int nativeErrorCode, RawErrorCode[] errorCodeCandidates, RawErrorCode errorCodeOnSuccess) {
        for (RawErrorCode errorCodeCandidate : errorCodeCandidates) {
            if (nativeErrorCode == errorCodeCandidate.getNativeErrorCode()) {
                if (errorCodeCandidate == errorCodeOnSuccess) {
                    return;
                } else {
                    throw new AppleDeviceException(errorCodeCandidate);
                }
            }
        }
        // 本来あってはならないはずだが、予期していない(超えた)エラーコードの場合。
        throw new AppleDeviceException(RawErrorCode.NO_IMPLEMENTATION);
    }

    // -------------------------------------------------------------------------
	// フィールド

	private final RawErrorCode _rawErrorCode;

	// -------------------------------------------------------------------------
	// インスタンス生成

	AppleDeviceException(RawErrorCode rawErrorCode) {
		// The message is the constant's name, for example "LOCKDOWN_PAIRING_FAILED". The
		// constructor is package-private, so instances come from this package, normally through
		// handleResult.
		super(rawErrorCode.name());
		_rawErrorCode = rawErrorCode;
	}

	// -------------------------------------------------------------------------
	// 高水準操作

	public RawErrorCode getRawErrorCode() {
		// The exact constant, which also shows which native family the failure came from.
		return _rawErrorCode;
	}

	// -------------------------------------------------------------------------
	// 低水準操作

	public int getNativeErrorCode() {
		// For NO_IMPLEMENTATION this returns Integer.MAX_VALUE rather than the unmatched native
		// value, which the exception does not keep.
		return _rawErrorCode.getNativeErrorCode();
	}

	public MetaErrorCode getMetaErrorCode() {
		// A coarse category, convenient for switching without listing every family's constants.
		return _rawErrorCode.getMetaErrorCode();
	}

}
