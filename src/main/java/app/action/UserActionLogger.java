/*
 * Provides one user-action event logger per thread, stored in that thread's LogContext under the
 * name "user-action", and declares the field keys a user-action record carries beyond those
 * EventLogger defines. Callers get it with getInstance, fill fields with putString and then log.
 */
package app.action;

import app.logging.EventLogger;
import app.logging.LogContext;
import app.logging.StringKey;

import java.util.Map;

public final class UserActionLogger extends EventLogger implements ActionNames {
    private static final String USER_ACTION = "user-action";

    /**
     * These keys register in EventLogger.KEYS when this class initializes, which happens after
     * EventLogger's own keys, so in that list they follow the base keys.
     */
    public static final StringKey SERVER_IP = newStringKey("serverIp");
    public static final StringKey VERSION = newStringKey("version");
    public static final StringKey CLIENT_TYPE = newStringKey("clientType");
    public static final StringKey USER_NAME = newStringKey("userName");
    public static final StringKey LOGIN_SESSION_ID = newStringKey("loginSessionId");
    public static final StringKey CONNECTION_SESSION_ID = newStringKey("connectionSessionId");
    public static final StringKey CALL_SESSION_ID = newStringKey("callSessionId");
    public static final StringKey DEVICE_ID = newStringKey("deviceId");
    public static final StringKey ACTION = newStringKey("action");
    public static final StringKey STEP = newStringKey("step");

    /**
     * Up to five action parameters fit, each as a separate name field and value field; a sixth
     * would need new keys here.
     */
    public static final StringKey PARAMETER0_NAME = newStringKey("parameter0Name");
    public static final StringKey PARAMETER0_VALUE = newStringKey("parameter0Value");
    public static final StringKey PARAMETER1_NAME = newStringKey("parameter1Name");
    public static final StringKey PARAMETER1_VALUE = newStringKey("parameter1Value");
    public static final StringKey PARAMETER2_NAME = newStringKey("parameter2Name");
    public static final StringKey PARAMETER2_VALUE = newStringKey("parameter2Value");
    public static final StringKey PARAMETER3_NAME = newStringKey("parameter3Name");
    public static final StringKey PARAMETER3_VALUE = newStringKey("parameter3Value");
    public static final StringKey PARAMETER4_NAME = newStringKey("parameter4Name");
    public static final StringKey PARAMETER4_VALUE = newStringKey("parameter4Value");

    public static final String PLATFORM_PC = "pc";

    public static final String PLATFORM_WEB = "web";

    public static UserActionLogger getInstance() {
        final String name = USER_ACTION;
        final LogContext context = LogContext.get();
        final Map<String, EventLogger> loggers = context.getLoggers();
        // The context's map is a plain HashMap, so the check-then-put runs under its lock; the
        // cast needs that no plain EventLogger was stored under this name first, for example by
        // EventLogger.getLogger("user-action"), or it throws ClassCastException.
        synchronized (loggers) {
            if (!loggers.containsKey(name)) {
                loggers.put(name, new UserActionLogger(context, name));
            }
            return (UserActionLogger)loggers.get(name);
        }
    }

    private UserActionLogger(final LogContext context, final String name) {
        super(context, name);
    }
}
