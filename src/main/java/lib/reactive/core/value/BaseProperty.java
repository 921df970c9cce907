package lib.reactive.core.value;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.reactive.core.event.Disposable;
import lib.reactive.core.event.Observer;

/**
 * Holds a value and tells its observers, in the order they subscribed, of every change. Setting
 * an equal value notifies nobody.
 */
public class BaseProperty<T> implements WritableValue<T> {

    private volatile T value;

    private final List<Observer<? super ObservableValue<T>>> observers = new CopyOnWriteArrayList<Observer<? super ObservableValue<T>>>();

    public BaseProperty(final T initial) {
        this.value = initial;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(final T newValue) {
        final T oldValue = value;
        value = newValue;
        if (!Objects.equals(oldValue, newValue)) {
            notifyChanged(oldValue, newValue);
        }
    }

    protected void notifyChanged(final T oldValue, final T newValue) {
        final ObservableValue<T> event = new ObservableValue<T>(oldValue, newValue);
        for (final Observer<? super ObservableValue<T>> observer : observers) {
            observer.onChanged(event);
        }
    }

    @Override
    public Disposable addObserver(final Observer<? super ObservableValue<T>> observer) {
        observers.add(observer);
        return new Disposable() {

            @Override
            public void dispose() {
                observers.remove(observer);
            }
        };
    }

    @Override
    public String describe() {
        return "property(" + value + ")";
    }
}
