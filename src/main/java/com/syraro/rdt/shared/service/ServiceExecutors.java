/*
 * Builds the thread pools that services use, all drawing threads from one shared "services"
 * ThreadGroup through NamedThreadFactory. It also holds one process-wide Guice Injector.
 */
package com.syraro.rdt.shared.service;

import com.google.inject.Injector;
import com.syraro.rdt.shared.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ServiceExecutors {

	private static final ThreadGroup threadGroup = new ThreadGroup("services");

	public static ExecutorService newSerialExecutor(String name) {
		// Core 0 and max 1 with an unbounded queue: tasks run one at a time in submission order,
		// the queue never fills, so a second thread is never made, and the thread exits after 60 s
		// idle.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(threadGroup, name));
		return executor;
	}

	public static ExecutorService newCachedExecutor(String name) {
		// A SynchronousQueue holds no tasks, so each task goes to an idle thread or a new one; the
		// thread count is unbounded and idle threads end after 60 s.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>(), new NamedThreadFactory(threadGroup, name));
		return executor;
	}

	public static Injector getInjector() {
		return injector;
	}

	public static void setInjector(Injector injector) {
		ServiceExecutors.injector = injector;
	}

	/**
	 * Volatile, so an injector set on one thread is seen by getInjector on any other.
	 */
	private static volatile Injector injector;

	private ServiceExecutors() {

	}

}
