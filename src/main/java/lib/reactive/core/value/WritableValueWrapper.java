package lib.reactive.core.value;

import lib.reactive.core.event.Disposable;
import lib.reactive.core.event.Observer;

/**
 * Hands every call on to the target. Subclasses override what they change.
 */
public class WritableValueWrapper<T> implements WritableValue<T> {

    private final WritableValue<T> target;

    public WritableValueWrapper(final WritableValue<T> target) {
        this.target = target;
    }

    @Override
    public T get() {
        return target.get();
    }

    @Override
    public void set(final T newValue) {
        target.set(newValue);
    }

    @Override
    public Disposable addObserver(final Observer<? super ObservableValue<T>> observer) {
        return target.addObserver(observer);
    }

    @Override
    public String describe() {
        return target.describe();
    }
}
