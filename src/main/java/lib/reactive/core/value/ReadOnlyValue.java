package lib.reactive.core.value;

import lib.reactive.core.event.Disposable;
import lib.reactive.core.event.Observer;

/**
 * A value that can be read and observed. Observers get one ObservableValue per change.
 */
public interface ReadOnlyValue<T> {

    T get();

    Disposable addObserver(Observer<? super ObservableValue<T>> observer);

    String describe();
}
