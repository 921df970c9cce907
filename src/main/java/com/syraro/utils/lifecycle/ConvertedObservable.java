/*
 * Subclasses provide the derived value, and describe reports a fixed label. Because addObserver
 * throws UnsupportedOperationException, consumers must read the value when needed instead of
 * waiting for change events.
 */
package com.syraro.utils.lifecycle;

import lib.reactive.core.event.Observer;
import lib.reactive.core.event.Disposable;
import lib.reactive.core.value.ReadOnlyValue;
import lib.reactive.core.value.ObservableValue;

/**
 * 変換された値を表すObservableの基底クラスです。
 * 購読はサポートしません。
 */
public abstract class ConvertedObservable<T> implements ReadOnlyValue<T> {

    @Override
    public Disposable addObserver(Observer<? super ObservableValue<T>> callback) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public String describe() {
        return "converted()";
    }
    
}
