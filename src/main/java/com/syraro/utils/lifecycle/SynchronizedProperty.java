package com.syraro.utils.lifecycle;

import lib.reactive.core.event.Disposable;
import lib.reactive.core.event.Observer;
import lib.reactive.core.value.ObservableProperty;
import lib.reactive.core.value.ObservableValue;

/**
 * Locks on the wrapped property object itself, so any other code synchronizing on that instance
 * shares the same lock.
 */
public class SynchronizedProperty<T> implements ObservableProperty<T> {

    private ObservableProperty<T> property;

    public SynchronizedProperty(final ObservableProperty<T> property) {
        this.property = property;
    }

    @Override
    public T getValue() {
        synchronized (property) {
            return property.getValue();
        }
    }

    @Override
    public void setValue(final T newValue) {
        synchronized (property) {
            property.setValue(newValue);
        }
    }

    @Override
    public Disposable subscribe(final Observer<? super ObservableValue<T>> observer) {
        // Only registration happens under the lock. Notifications are delivered later by the
        // wrapped property.
        synchronized (property) {
            return property.subscribe(observer);
        }
    }

    @Override
    public String describe() {
        synchronized (property) {
            return "synchronized(" + property + ")";
        }
    }
}
