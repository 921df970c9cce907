package com.syraro.utils.property;

import com.google.common.base.Preconditions;

final class ReadOnlyProperty<T> implements ReadableProperty<T> {

    private final ReadableProperty<T> delegate;

    ReadOnlyProperty(ReadableProperty<T> property) {
        delegate = Preconditions.checkNotNull(property);
    }

    @Override
    public Object getBean() {
        return delegate.getBean();
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public T getValue() {
        return delegate.getValue();
    }

    @Override
    public void addListener(PropertyListener<T> listener) {
        delegate.addListener(listener);
    }

    @Override
    public void removeListener(PropertyListener<T> listener) {
        delegate.removeListener(listener);
    }
}
