package jp.co.bravanix.amdslib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor factories used by services.
 */
public final class Services {
    private static final ThreadGroup SERVICE_THREAD_GROUP = new ThreadGroup("services");

    /**
     * Executor with at most one thread, which ends after being idle.
     */
    public static ExecutorService newZeroOrOneThreadExecutor(String name) {
        return new ThreadPoolExecutor(
                0, 1,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedDaemonFactory(SERVICE_THREAD_GROUP, name));
    }

    /**
     * For tasks that are spawned from services, but should be more freely dispatched.
     */
    public static ExecutorService newThreadPooledExecutor(String name) {
        return new ThreadPoolExecutor(
                0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedDaemonFactory(SERVICE_THREAD_GROUP, name));
    }

    private Services() {
    }
}
