/*
 * Key for a field that putTimestamp stores as formatted date text.
 */
package app.logging;

/**
 * <p>タイムスタンプを表す項目値のキーです。
 */
public final class TimestampKey extends LogField {

    TimestampKey(final String key) {
        super(key);
    }

}
