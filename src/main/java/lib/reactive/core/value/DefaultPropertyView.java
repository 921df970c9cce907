package lib.reactive.core.value;

import lib.reactive.core.event.Disposable;
import lib.reactive.core.event.Observer;

/**
 * Read-only view of a writable value. Every call locks on the source.
 */
public class DefaultPropertyView<T> implements ReadOnlyValue<T> {

    private final WritableValue<T> source;

    public DefaultPropertyView(final WritableValue<T> source) {
        this.source = source;
    }

    @Override
    public T get() {
        synchronized (source) {
            return source.get();
        }
    }

    @Override
    public Disposable addObserver(final Observer<? super ObservableValue<T>> observer) {
        synchronized (source) {
            return source.addObserver(observer);
        }
    }

    @Override
    public String describe() {
        synchronized (source) {
            return "view(" + source.describe() + ")";
        }
    }
}
