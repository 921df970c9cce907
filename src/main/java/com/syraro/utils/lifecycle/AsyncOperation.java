/*
 * A writable value that also accepts requests answered by a Promise.
 */
package com.syraro.utils.lifecycle;

import org.jdeferred.Promise;

import lib.reactive.core.value.WritableValue;

public interface AsyncOperation<T> extends WritableValue<T> {
    
    Promise<Void, Throwable, Void> request(T value);
    
}
