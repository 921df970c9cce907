/*
 * Forwards each LogEvent to the slf4j logger named after the event's logger, calling the method
 * that matches its level with the fully rendered text. The logger is looked up on every append,
 * and slf4j's configuration for that name and level decides whether the line appears.
 */
package app.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>{@link app.logging.LogSink}の実装です。
 * ログの出力ライブラリとして、slf4jを利用します。
 */
public final class Slf4jLogSink implements LogSink {

    @Override
    public void append(final LogEvent event) {
        final Logger logger = LoggerFactory.getLogger(event.getLoggerName());
        switch (event.getLevel()) {
            case TRACE:
                logger.trace(event.getFormattedMessage());
                break;
            case DEBUG:
                logger.debug(event.getFormattedMessage());
                break;
            case INFO:
                logger.info(event.getFormattedMessage());
                break;
            case WARN:
                logger.warn(event.getFormattedMessage());
                break;
            case ERROR:
                logger.error(event.getFormattedMessage());
                break;
        }
    }

}
