package lib.reactive.core.collection.list;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.reactive.core.collection.ListEvent;
import lib.reactive.core.collection.ListEventListener;
import lib.reactive.core.event.Disposable;
import lib.reactive.core.event.Observer;

/**
 * Thread-safe observable list. Reads lock on the list only for the moment they take. Changes are
 * made one at a time, and each is reported to the listeners and observers, in the order they
 * registered, before the next change starts, so everyone sees the changes in the order they were
 * made. Reads are not held up while listeners run.
 */
public class ObjectList<T> extends AbstractList<T> implements ObservableList<T> {

    private final List<T> elements = new ArrayList<T>();

    private final List<Observer<? super ListEvent<T>>> observers = new CopyOnWriteArrayList<Observer<? super ListEvent<T>>>();

    // Held by each change while it is made and reported.
    private final Object changeLock = new Object();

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
    public boolean add(final T element) {
        synchronized (changeLock) {
            add(size(), element);
            return true;
        }
    }

    @Override
    public void add(final int index, final T element) {
        synchronized (changeLock) {
            synchronized (this) {
                elements.add(index, element);
                modCount++;
            }
            fire(new ListEvent<T>(element, index, true));
        }
    }

    @Override
    public T remove(final int index) {
        synchronized (changeLock) {
            final T removed;
            synchronized (this) {
                removed = elements.remove(index);
                modCount++;
            }
            fire(new ListEvent<T>(removed, index, false));
            return removed;
        }
    }

    @Override
    public boolean remove(final Object o) {
        synchronized (changeLock) {
            final int index = indexOf(o);
            if (index < 0) {
                return false;
            }
            remove(index);
            return true;
        }
    }

    /**
     * Reported as the removal of the old element and the addition of the new one at the same
     * index.
     */
    @Override
    public T set(final int index, final T element) {
        synchronized (changeLock) {
            final T old = remove(index);
            add(index, element);
            return old;
        }
    }

    /**
     * Removes from the last element to the first, so each reported index is valid when it is
     * reported.
     */
    @Override
    public void clear() {
        synchronized (changeLock) {
            for (int i = size() - 1; i >= 0; i--) {
                remove(i);
            }
        }
    }

    /**
     * Iterates over a copy, so the list may change meanwhile. Removing through the iterator
     * removes the element it returned last from the list itself.
     */
    @Override
    public synchronized Iterator<T> iterator() {
        final Iterator<T> copy = new ArrayList<T>(elements).iterator();
        return new Iterator<T>() {
            private T last;

            @Override
            public boolean hasNext() {
                return copy.hasNext();
            }

            @Override
            public T next() {
                last = copy.next();
                return last;
            }

            @Override
            public void remove() {
                ObjectList.this.remove(last);
            }
        };
    }

    @Override
    public synchronized int indexOf(final Object o) {
        return elements.indexOf(o);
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
    public Disposable addListenerAndReplay(final ListEventListener<T> listener) {
        synchronized (changeLock) {
            for (int i = 0; i < size(); i++) {
                listener.onAdded(new ListEvent<T>(get(i), i, true));
            }
            return addListener(listener);
        }
    }
}
