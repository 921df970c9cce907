package lib.reactive.core.collection.list;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;

import lib.reactive.core.collection.ListEvent;
import lib.reactive.core.collection.ListEventListener;
import lib.reactive.core.event.Disposable;
import lib.reactive.core.event.Observer;

/**
 * Read-only view of an observable list. Reads lock on the source, registrations go straight to
 * it, and changing methods throw UnsupportedOperationException.
 */
public class EventList<T> extends AbstractList<T> implements ObservableList<T> {

    private final ObservableList<T> source;

    public EventList(final ObservableList<T> source) {
        this.source = source;
    }

    @Override
    public T get(final int index) {
        synchronized (source) {
            return source.get(index);
        }
    }

    @Override
    public int size() {
        synchronized (source) {
            return source.size();
        }
    }

    @Override
    public Iterator<T> iterator() {
        synchronized (source) {
            return Collections.unmodifiableCollection(source).iterator();
        }
    }

    @Override
    public Disposable addListener(final ListEventListener<T> listener) {
        return source.addListener(listener);
    }

    @Override
    public Disposable subscribe(final Observer<? super ListEvent<T>> observer) {
        return source.subscribe(observer);
    }

    @Override
    public Disposable addListenerAndReplay(final ListEventListener<T> listener) {
        return source.addListenerAndReplay(listener);
    }
}
