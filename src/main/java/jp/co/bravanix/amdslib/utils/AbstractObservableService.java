/*
 * Provides a Guava idle service whose start-up and shut-down do nothing and which carries an
 * asynchronous event bus for observers. The bus posts through an executor with at most one thread,
 * named after the service, so subscribers run one event at a time and not on the posting thread.
 * Observers are also kept in a list beside the bus, under one lock, so that unregistering can skip
 * objects that were never registered.
 */
package jp.co.bravanix.amdslib.utils;

import com.google.common.collect.Lists;
import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.EventBus;
import com.google.common.util.concurrent.AbstractIdleService;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * An observable extension of Guava's {@link com.google.common.util.concurrent.Service}.
 */
public abstract class AbstractObservableService extends AbstractIdleService implements IObservableService {

    private final String _serviceName;
    private final ExecutorService _eventBusExecutorService;
    private final Object observersLock = new Object();
    private final List<Object> _observers = Lists.newArrayList();
    private final EventBus _eventBus;

    protected AbstractObservableService(final String serviceName) {
        _serviceName = serviceName;
        // The executor's thread is named after the service with " EventBus" appended, and it ends
        // after idling, so an unused service holds no thread.
        _eventBusExecutorService = Services.newZeroOrOneThreadExecutor(serviceName + " EventBus");
        _eventBus = new AsyncEventBus(_eventBusExecutorService);
    }

    @Override
    public String toString() {
        return _serviceName;
    }

    @Override
    protected void startUp() throws Exception {
    }

    @Override
    protected void shutDown() throws Exception {
    }

    @Override
    public ExecutorService getEventBusExecutorService() {
        return _eventBusExecutorService;
    }

    @Override
    public final EventBus getEventBus() {
        return _eventBus;
    }

    @Override
    public void registerObserver(final Object observer) {
        // The list and the bus are changed together under the same lock, so the two agree on who
        // is registered.
        synchronized (observersLock) {
            _observers.add(observer);
            _eventBus.register(observer);
        }
    }

    @Override
    public void unregisterObserver(final Object observer) {
        synchronized (observersLock) {
            // Guava's EventBus throws when asked to unregister an unknown object, so this check
            // turns that case into a silent no-op.
            if (!_observers.contains(observer)) {
                return;
            }
            _observers.remove(observer);
            _eventBus.unregister(observer);
        }
    }

    protected final String getServiceName() {
        return _serviceName;
    }
}
