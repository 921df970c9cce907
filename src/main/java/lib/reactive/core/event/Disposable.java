package lib.reactive.core.event;

/**
 * Handle of a subscription. dispose ends it.
 */
public interface Disposable {

    void dispose();
}
