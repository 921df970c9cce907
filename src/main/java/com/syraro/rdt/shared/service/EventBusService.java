/*
 * Base class for Guava idle services that each own an asynchronous event bus and a separate pool
 * of worker threads. The bus delivers events on a serial executor, one at a time on a single
 * thread. register2 and unregister2 keep their own list of listeners under a lock, so only
 * listeners added here are taken off the bus. execute and submit run tasks on a cached worker pool
 * and rename the worker thread while each task runs. startUp and shutDown do nothing here, so
 * subclasses override them.
 */
package com.syraro.rdt.shared.service;

import com.google.common.collect.Lists;
import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.EventBus;
import com.google.common.util.concurrent.AbstractIdleService;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public abstract class EventBusService extends AbstractIdleService implements EventBusHost {

	private final String name;

	private final ExecutorService executor;

	private final Object lock = new Object();

	private final List<Object> listeners = Lists.newArrayList();

	private final EventBus eventBus;

	private final ExecutorService workerExecutor;

	protected EventBusService(final String name) {
		this.name = name;
		this.executor = ServiceExecutors.newSerialExecutor(name + " EventBus");
		// Guava's unregister throws IllegalArgumentException for an object that is not registered;
		// this override swallows it, so unregistering twice does nothing.
		this.eventBus = new AsyncEventBus(executor) {
			@Override
			public void unregister(final Object object) {
				try {
					super.unregister(object);
				} catch (IllegalArgumentException e) {
					// listener no more there.
				}
			}
		};
		// Work runs on this pool, not on the bus executor, so a long task does not hold up event
		// delivery.
		this.workerExecutor = ServiceExecutors.newCachedExecutor(name + " Worker");

	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	protected void startUp() throws Exception {

	}

	@Override
	protected void shutDown() throws Exception {

	}

	protected final String getName() {
		return name;
	}

	@Override
	public ExecutorService getExecutor() {
		return executor;
	}

	@Override
	public final EventBus getEventBus() {
		return eventBus;
	}

	@Override
	public void register2(final Object listener) {
		synchronized (lock) {
			listeners.add(listener);
			eventBus.register(listener);
		}
	}

	@Override
	public void unregister2(final Object listener) {
		synchronized (lock) {
			// The check uses equals, so unknown listeners return early; a listener registered
			// twice needs two calls to leave the list.
			if (!listeners.contains(listener)) {
				return;
			}
			listeners.remove(listener);
			eventBus.unregister(listener);
		}
	}

	// Request processor

	@Override
	public void execute(final Runnable runnable, final String taskName) {
		workerExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Pooled threads are reused, so the old name is restored in finally; for service
				// "AgentListService" and task "scan", the thread is "AgentListService Worker:
				// scan" only while the task runs.
				String prevName = Thread.currentThread().getName();
				Thread.currentThread().setName(name + " Worker: " + taskName);
				try {
					runnable.run();
				} finally {
					Thread.currentThread().setName(prevName);
				}
			}
		});
	}

	@Override
	public <T> Future<T> submit(final Callable<T> callable, final String taskName) {
		return workerExecutor.submit(new Callable<T>() {
			@Override
			public T call() throws Exception {
				String prevName = Thread.currentThread().getName();
				Thread.currentThread().setName(name + " Worker: " + taskName);
				try {
					return callable.call();
				} finally {
					Thread.currentThread().setName(prevName);
				}
			}
		});
	}
}
