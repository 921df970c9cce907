package lib.reactive.core.collection;

/**
 * One element added to or removed from a list, with its index.
 */
public class ListEvent<T> {

    private final T value;
    private final int index;
    private final boolean added;

    public ListEvent(final T value, final int index, final boolean added) {
        this.value = value;
        this.index = index;
        this.added = added;
    }

    public T getElement() {
        return value;
    }

    public int getIndex() {
        return index;
    }

    public boolean isAdded() {
        return added;
    }
}
