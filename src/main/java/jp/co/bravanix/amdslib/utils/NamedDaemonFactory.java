package jp.co.bravanix.amdslib.utils;

import com.google.common.base.Preconditions;

import java.util.concurrent.ThreadFactory;

/**
 * Create a new thread with a given name.
 */
public final class NamedDaemonFactory implements ThreadFactory {

    private final ThreadGroup _threadGroup;
    private final String _name;

    /**
     * Constructor
     * @param threadGroup for optional thread group, pass null to use system default group.
     * @param name the thread name.
     * @throws NullPointerException if the name is null
     */
    public NamedDaemonFactory(final ThreadGroup threadGroup, final String name) {
        _threadGroup = threadGroup;
        _name = Preconditions.checkNotNull(name);
    }

    /**
     * A special overload for using system default thread group.
     * @param name the thread name.
     */
    public NamedDaemonFactory(final String name) {
        this(null, name);
    }

    @Override
    public Thread newThread(final Runnable r) {
        Thread thread = new Thread(_threadGroup, r, _name);
        thread.setDaemon(true);
        return thread;
    }
}
