package app.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>タイムスタンプの項目値を文字列にします。
 * Example: 2014-03-05T09:04:01.250+0900 (ISO 8601, milliseconds, local time zone).
 */
public final class TimestampFormatter {

    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * SimpleDateFormat is not thread-safe, so each call makes its own.
     */
    public static String format(final Date date) {
        return new SimpleDateFormat(PATTERN).format(date);
    }

    private TimestampFormatter() {
    }

}
