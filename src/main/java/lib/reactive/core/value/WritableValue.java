package lib.reactive.core.value;

/**
 * An observable value that can also be written.
 */
public interface WritableValue<T> extends ReadOnlyValue<T> {

    void set(T newValue);
}
