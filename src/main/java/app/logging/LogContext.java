/*
 * Holds a per-thread map of loggers by name: get creates an empty context on a thread's first use,
 * clear discards it so the next get starts fresh, and set installs a given context on the current
 * thread.
 */
package app.logging;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * <p>ロギングフレームワークの、スレッドごとの実行コンテキストを表します。
 */
public final class LogContext {

    private static final ThreadLocal<LogContext> CURRENT = new ThreadLocal<LogContext>() {

        protected LogContext createContext() {
            return new LogContext();
        }

        @Override
        protected LogContext initialValue() {
            return createContext();
        }

    };

    public static void clear() {
        CURRENT.remove();
    }

    public static LogContext get() {
        return CURRENT.get();
    }

    LogContext() {
    }

    public Map<String, EventLogger> getLoggers() {
        return loggers;
    }

    public void set() {
        CURRENT.set(this);
    }

    private final Map<String, EventLogger> loggers = Maps.newHashMap();

}
