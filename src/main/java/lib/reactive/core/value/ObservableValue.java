package lib.reactive.core.value;

/**
 * One change of an observable value: the value before and the value after.
 */
public class ObservableValue<T> {

    private final T oldValue;
    private final T newValue;

    public ObservableValue(final T oldValue, final T newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public T getOldValue() {
        return oldValue;
    }

    public T getValue() {
        return newValue;
    }
}
