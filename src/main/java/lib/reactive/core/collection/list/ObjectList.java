package lib.reactive.core.collection.list;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.reactive.core.collection.ListEvent;
import lib.reactive.core.collection.ListEventListener;
import lib.reactive.core.event.Disposable;
import lib.reactive.core.event.Observer;

/**
 * Thread-safe observable list. Every method locks on the list, and listeners and observers are
 * told of each change, in the order they registered, before the lock is released, so they see
 * the changes in the order they were made.
 */
public class ObjectList<T> extends AbstractList<T> implements ObservableList<T> {

    private final List<T> elements = new ArrayList<T>();

    private final List<Observer<? super ListEvent<T>>> observers = new CopyOnWriteArrayList<Observer<? super ListEvent<T>>>();

    public ObjectList() {
    }

    @Override
    public synchronized T get(final int index) {
        return elements.get(index);
    }

    @Override
    public synchronized int size() {
        return elements.size();
    }

    @Override
    public synchronized void add(final int index, final T element) {
        elements.add(index, element);
        modCount++;
        fire(new ListEvent<T>(element, index, true));
    }

    @Override
    public synchronized T remove(final int index) {
        final T removed = elements.remove(index);
        modCount++;
        fire(new ListEvent<T>(removed, index, false));
        return removed;
    }

    @Override
    public synchronized boolean remove(final Object o) {
        final int index = elements.indexOf(o);
        if (index < 0) {
            return false;
        }
        remove(index);
        return true;
    }

    /**
     * Removes from the last element to the first, so each reported index is valid when it is
     * reported.
     */
    @Override
    public synchronized void clear() {
        for (int i = elements.size() - 1; i >= 0; i--) {
            remove(i);
        }
    }

    /**
     * Iterates over a copy, so the list may change meanwhile.
     */
    @Override
    public synchronized Iterator<T> iterator() {
        return Collections.unmodifiableList(new ArrayList<T>(elements)).iterator();
    }

    private void fire(final ListEvent<T> event) {
        for (final Observer<? super ListEvent<T>> observer : observers) {
            observer.onChanged(event);
        }
    }

    @Override
    public Disposable subscribe(final Observer<? super ListEvent<T>> observer) {
        return register(observer);
    }

    // Both kinds of registration end here, so an override of one does not see the other's.
    private Disposable register(final Observer<? super ListEvent<T>> observer) {
        observers.add(observer);
        return new Disposable() {

            @Override
            public void dispose() {
                observers.remove(observer);
            }
        };
    }

    @Override
    public Disposable addListener(final ListEventListener<T> listener) {
        return register(new Observer<ListEvent<T>>() {

            @Override
            public void onChanged(final ListEvent<T> event) {
                if (event.isAdded()) {
                    listener.onAdded(event);
                } else {
                    listener.onRemoved(event);
                }
            }
        });
    }

    @Override
    public synchronized Disposable addListenerAndReplay(final ListEventListener<T> listener) {
        for (int i = 0; i < elements.size(); i++) {
            listener.onAdded(new ListEvent<T>(elements.get(i), i, true));
        }
        return addListener(listener);
    }
}
