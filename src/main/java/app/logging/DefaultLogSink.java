package app.logging;

/**
 * <p>{@link app.logging.LogSink}の既定の実装です。
 * 整形したイベントを標準出力に書きます。
 */
public final class DefaultLogSink implements LogSink {

    @Override
    public void append(final LogEvent event) {
        System.out.println(event.getLevel() + " " + event.getLoggerName() + " - " + event.getFormattedMessage());
    }

}
