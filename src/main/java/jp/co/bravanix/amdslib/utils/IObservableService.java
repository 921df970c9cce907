/*
 * Declares a Guava service that exposes its event bus and the executor behind it, and lets callers
 * add and remove observer objects on that bus.
 */
package jp.co.bravanix.amdslib.utils;

import com.google.common.eventbus.EventBus;
import com.google.common.util.concurrent.Service;

import java.util.concurrent.ExecutorService;

/**
 * Observer pattern service.
 */
public interface IObservableService extends Service {
    ExecutorService getEventBusExecutorService();

    EventBus getEventBus();

    void registerObserver(final Object observer);

    void unregisterObserver(final Object observer);
}
