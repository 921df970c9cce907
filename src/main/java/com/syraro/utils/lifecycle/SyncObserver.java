/*
 * Marker type: Model's lists and properties dispose a subscription from one of these after its
 * first notification.
 */
package com.syraro.utils.lifecycle;

import lib.reactive.core.event.Observer;

public interface SyncObserver<T> extends Observer<T> {
}
