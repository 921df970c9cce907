package lib.reactive.core.event;

/**
 * Receives the notifications of an observable.
 */
public interface Observer<T> {

    void onChanged(T value);
}
