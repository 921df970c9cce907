package com.syraro.rdt.shared.service;

import com.google.common.eventbus.EventBus;
import com.google.common.util.concurrent.Service;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * A Service that owns an event bus and a worker pool that runs tasks under a caller-given name.
 */
public interface EventBusHost extends Service {

	/** Single threaded executor specialized for {@link EventBus} */
	public ExecutorService getExecutor();

	public EventBus getEventBus();

	/** Register listener to the event bus */
	public void register2(Object lisner);

	/** Unregister listener from the event bus */
	public void unregister2(Object lisner);

	/** Run on work thread. */
	public void execute(Runnable runnable, String taskName);

	/** Submit to work thread. */
	public <T> Future<T> submit(Callable<T> callable, String taskName);
}
