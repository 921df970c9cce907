package lib.reactive.core.collection.list;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Unchangeable copy of a list.
 */
public class ReadOnlyList<T> extends AbstractList<T> {

    private final List<T> elements;

    public ReadOnlyList(final List<T> elements) {
        this.elements = new ArrayList<T>(elements);
    }

    @Override
    public T get(final int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }
}
