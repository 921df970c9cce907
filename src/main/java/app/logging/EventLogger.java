/*
 * Builds structured log records. Each logger keeps a map of named string fields that persists
 * between calls, and each log call formats a message, wraps it with that map in a LogEvent and
 * hands it to one process-wide LogSink. Loggers are cached per thread by name in LogContext, and
 * field keys are static constants registered in KEYS.
 */
package app.logging;

import com.google.common.collect.Lists;
import com.syraro.rdt.shared.config.AppConfig;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.spi.LoggingEvent;
import org.slf4j.helpers.MessageFormatter;

/**
 * <p>イベントを記録するロガーのための基盤クラスです。
 * サブクラスは、各イベントに適した、静的なフィールドをいくつか追加します。
 */
public class EventLogger {

    /**
     * Registry of declared keys in class-initialization order: this class's keys come first, then
     * those of each subclass as it loads.
     */
    public static final List<LogField> KEYS = Lists.newLinkedList();

    public static final StringKey ID = newStringKey("id");

    public static final TimestampKey LOG_TIMESTAMP = newTimestampKey("logTimestamp");

    public static final StringKey LOGGER_NAME = newStringKey("loggerName");

    public static final StringKey LEVEL = newStringKey("level");

    public static final StringKey MESSAGE = newStringKey("message");

    public static final StringKey THROWABLE = newStringKey("throwable");

    public static final StringKey THREAD_NAME = newStringKey("threadName");

    public static final TimestampKey PROCESS_START_TIMESTAMP = newTimestampKey("processStartTimestamp");

    public static final StringKey STACK_TRACE = newStringKey("stackTrace");

    public static final StringKey SOURCE_CLASS_NAME = newStringKey("sourceClassName");

    public static final StringKey SOURCE_METHOD_NAME = newStringKey("sourceMethodName");

    public static final StringKey SOURCE_FILE_NAME = newStringKey("sourceFileName");

    public static final StringKey SOURCE_LINE_NUMBER = newStringKey("sourceLineNumber");

    /**
     * Shared by every thread and logger; volatile, so a sink swapped in by setSink is seen by log
     * calls on other threads.
     */
    private static volatile LogSink sink = new DefaultLogSink();

    protected static TimestampKey newTimestampKey(final String key) {
        if (KEYS.contains(key)) {
            throw new AssertionError();
        }
        final TimestampKey field = new TimestampKey(key);
        KEYS.add(field);
        return field;
    }

    protected static StringKey newStringKey(final String key) {
        if (KEYS.contains(key)) {
            throw new AssertionError();
        }
        final StringKey field = new StringKey(key);
        KEYS.add(field);
        return field;
    }

    public static void setSink(final LogSink newSink) {
        sink = newSink;
    }

    public static EventLogger getLogger(final String name) {
        final LogContext context = LogContext.get();
        final Map<String, EventLogger> loggers = context.getLoggers();
        synchronized (loggers) {
            if (!loggers.containsKey(name)) {
                loggers.put(name, new EventLogger(context, name));
            }
            return loggers.get(name);
        }
    }

    protected EventLogger(final LogContext context, final String name) {
        this.context = context;
        this.name = name;
    }

    public LogContext getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public void putString(final StringKey key, final String value) {
        values.put(key.getKey(), value);
    }

    public void putTimestamp(final TimestampKey key, final Date value) {
        values.put(key.getKey(), TimestampFormatter.format(value));
    }

    /**
     * Refreshes the fields every record should carry, then logs at INFO. The map is never cleared,
     * so these fields and any set earlier with putString stay until overwritten, and each call
     * gets a fresh random UUID as its id.
     */
    public void logWithContext(final String message, final Object... arguments) {
        //-- NOTE: 以下が、常に「EventLogger」に含める項目値。
        putTimestamp(PROCESS_START_TIMESTAMP, new Date(LoggingEvent.getStartTime()));
        putString(ID, UUID.randomUUID().toString());
        putTimestamp(LOG_TIMESTAMP, new Date());
        putString(THREAD_NAME, Thread.currentThread().getName());
        // Must be called directly from this method, because addSourceLocation reads a fixed stack
        // depth to find the caller.
        addSourceLocation();
        logInfo(message, arguments);
    }

    /**
     * Fills {} placeholders in order, for example "{} opened {}" with "a" and "b" gives "a opened
     * b", and passes the logger's own field map to the event; unlike logWithContext, it refreshes
     * no fields.
     */
    public void logInfo(final String message, final Object... arguments) {
        sink.append(new LogEvent(name, LogEvent.Level.INFO, MessageFormatter.arrayFormat(message, arguments).getMessage(), values));
    }

    private void addSourceLocation() {
        // When AppConfig.isRemoteTestkit() is false, the source fields are left as they were.
        if (!AppConfig.isRemoteTestkit()) {
            return;
        }
        // index 3: getStackTrace, addSourceLocation, logWithContext, then the caller
        final StackTraceElement location = Thread.currentThread().getStackTrace()[3];
        putString(SOURCE_CLASS_NAME, location.getClassName());
        putString(SOURCE_METHOD_NAME, location.getMethodName());
        putString(SOURCE_FILE_NAME, location.getFileName());
        final int lineNumber = location.getLineNumber();
        putString(SOURCE_LINE_NUMBER, (0 <= lineNumber) ? ("" + lineNumber) : null);
    }

    private final LogContext context;

    private final String name;

    /**
     * The synchronized wrapper keeps concurrent puts consistent, and the LinkedHashMap keeps
     * fields in first-insertion order, which is the order LogEvent prints them in.
     */
    private final Map<String, String> values = Collections.synchronizedMap(new LinkedHashMap<>());}
