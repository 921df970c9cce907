/*
 * Wraps a WritableValue as an AsyncOperation whose request is left to subclasses. Subclasses
 * publish results with runOn, which writes the wrapped value from a task on the given executor, or
 * with emitValue, which writes it on the current thread. describe marks the wrapper as async.
 */
package com.syraro.utils.lifecycle;

import java.util.concurrent.Executor;

import org.jdeferred.Promise;

import lib.reactive.core.value.WritableValue;
import lib.reactive.core.value.WritableValueWrapper;

public abstract class AsyncAdapter<T> extends WritableValueWrapper<T> implements AsyncOperation<T> {

    public AsyncAdapter(WritableValue<T> target) {
        super(target);
    }

    @Override
    public String describe() {
        return "async(" + super.describe() + ")";
    }
    
    @Override
    public abstract Promise<Void, Throwable, Void> request(T value);

    protected final void runOn(final T value, final Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AsyncAdapter.super.set(value);
            }
        });
    }
    
    protected void emitValue(T value) {
        super.set(value);
    }

}
