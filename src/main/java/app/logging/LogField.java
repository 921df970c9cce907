package app.logging;

/**
 * <p>ログの項目値のキーです。EventLoggerは項目値を{@link #getKey()}の名前で記録します。
 */
public abstract class LogField {

    private final String key;

    LogField(final String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

}
