package com.syraro.utils.lifecycle;

import reactive.lib.core.event.Observer;
import reactive.lib.core.event.Subscription;
import reactive.lib.core.value.Observable;
import reactive.lib.core.value.ObservableValue;

/**
 * 変換された値を表すObservableの基底クラスです。
 * 購読はサポートしません。
 */
public abstract class ConvertedObservable<T> implements Observable<T> {

    /**
     * Always throws. These values can only be read, not observed.
     */
    @Override
    public Subscription subscribe(Observer<? super ObservableValue<T>> callback) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public String describe() {
        return "converted()";
    }
    
}
