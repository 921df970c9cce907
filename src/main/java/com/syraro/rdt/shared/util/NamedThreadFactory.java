/*
 * ThreadFactory that gives each thread the same fixed name and optional thread group, and marks it
 * as a daemon, so its threads never keep the JVM running at exit.
 */
package com.syraro.rdt.shared.util;

import com.google.common.base.Preconditions;

import java.util.concurrent.ThreadFactory;

/**
 * A thread factory creates daemon threads.
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final ThreadGroup group;
    private final String name;

    public NamedThreadFactory(final ThreadGroup group, final String name) {
        this.group = group;
        this.name = Preconditions.checkNotNull(name);
    }

    public NamedThreadFactory(final String name) {
        this(null, name);
    }

    @Override
    public Thread newThread(Runnable r) {
        final Thread thread = new Thread(group, r, name);
        thread.setDaemon(true);
        return thread;
    }
}
