/*
 * Wraps a WritableValue and makes each call while holding the wrapped object's monitor. Calls
 * through this wrapper are therefore serialized with each other and with any other code that locks
 * the same object. Other code can still call the wrapped value directly without that lock.
 */
package com.syraro.utils.lifecycle;

import lib.reactive.core.event.Disposable;
import lib.reactive.core.event.Observer;
import lib.reactive.core.value.WritableValue;
import lib.reactive.core.value.ObservableValue;

public class SynchronizedProperty<T> implements WritableValue<T> {

    private WritableValue<T> property;

    public SynchronizedProperty(final WritableValue<T> property) {
        this.property = property;
    }

    @Override
    public T get() {
        synchronized (property) {
            return property.get();
        }
    }

    @Override
    public void set(final T newValue) {
        synchronized (property) {
            property.set(newValue);
        }
    }

    @Override
    public Disposable addObserver(final Observer<? super ObservableValue<T>> observer) {
        synchronized (property) {
            // The lock covers registration only. The returned Disposable is passed back unwrapped,
            // so disposing it takes no lock here.
            return property.addObserver(observer);
        }
    }

    @Override
    public String describe() {
        synchronized (property) {
            // Uses the wrapped value's toString, not its describe.
            return "synchronized(" + property + ")";
        }
    }
}
