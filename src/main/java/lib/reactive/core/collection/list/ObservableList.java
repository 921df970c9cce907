package lib.reactive.core.collection.list;

import java.util.List;

import lib.reactive.core.collection.ListEvent;
import lib.reactive.core.collection.ListEventListener;
import lib.reactive.core.event.Disposable;
import lib.reactive.core.event.Observer;

/**
 * A list that reports every added and removed element, one event per element.
 */
public interface ObservableList<T> extends List<T> {

    Disposable addListener(ListEventListener<T> listener);

    Disposable subscribe(Observer<? super ListEvent<T>> observer);

    /**
     * Reports the current elements as added, then registers the listener.
     */
    Disposable addListenerAndReplay(ListEventListener<T> listener);
}
