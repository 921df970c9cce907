/*
 * Carries one log call's logger name, level, message and field map, and renders them as text when
 * asked. The map is the logger's own, so the text shows its contents at the moment of rendering.
 */
package app.logging;

import java.util.Map;

public final class LogEvent {

    private final String loggerName;

    private final Level level;

    private final String message;

    private final Map<String, String> context;

    LogEvent(final String loggerName, final Level level, final String message, final Map<String, String> context) {
        this.loggerName = loggerName;
        this.level = level;
        this.message = message;
        this.context = context;
    }

    @Override
    public String toString() {
        return getFormattedMessage();
    }

    public String getLoggerName() {
        return loggerName;
    }

    public Level getLevel() {
        return level;
    }

    public String getFormattedMessage() {
        final StringBuilder builder = new StringBuilder(message);
        // Iterating a Collections.synchronizedMap requires holding the map's own lock. For
        // example, message "done" with fields id=a and level=null renders as: done| {"id": "a",
        // "level": "null"}. An empty map adds nothing.
        synchronized (context) {
        if (!context.isEmpty()) {
            builder.append("| {");
            boolean isFirst = true;
            for (final String key : context.keySet()) {
                if (isFirst) {
                    builder.append("\"");
                    isFirst = false;
                } else {
                    builder.append(", \"");
                }
                builder.append(key);
                builder.append("\": ");
                builder.append("\"");
                builder.append(context.get(key));
                builder.append("\"");
            }
            builder.append("}");
        }
        }
        return builder.toString();
    }

    public  enum Level {

        TRACE,

        DEBUG,

        INFO,

        WARN,

        ERROR,
    }

}
