package lib.reactive.core.collection;

/**
 * Told of each element added to or removed from an observable list.
 */
public interface ListEventListener<T> {

    void onAdded(ListEvent<T> event);

    void onRemoved(ListEvent<T> event);
}
