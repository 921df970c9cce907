package com.syraro.utils.property;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 更新可能なプロパティ.
 *
 * 値の変更は Executor を通じてリスナーに通知される.
 */
public final class DefaultWriteableProperty<T> implements WriteableProperty<T> {

    private static final Logger logger = LoggerFactory.getLogger("IWriteableProperty");

    private final Object bean;

    private final String name;

    /**
     * 値
     * Converter で変換された値を保持する.
     */
    private volatile T value;

    /**
     * 変更を監視するリスナーリスト.
     */
    private final List<PropertyListener<T>> listeners;

    /**
     * プロパティの変更をリスナーに通知する Executor.
     */
    private Executor executor;

    private Converter<T> converter;

    public DefaultWriteableProperty(Object bean, String name, T value) {
        this.listeners = new CopyOnWriteArrayList<PropertyListener<T>>();
        this.executor = Executors2.SWING_LATER;
        this.converter = new Converter<T>() {

            @Override
            public T encode(T source) {
                return source;
            }

            @Override
            public T decode(T source) {
                return source;
            }
        };

        this.bean = bean;
        this.name = Preconditions.checkNotNull(name);
        this.value = value;
    }

    public DefaultWriteableProperty<T> setExecutor(Executor executor) {
        this.executor = Preconditions.checkNotNull(executor);
        return this;
    }

    public DefaultWriteableProperty<T> setConverter(Converter<T> converter) {
        this.converter = Preconditions.checkNotNull(converter);
        return this;
    }

    @Override
    public Object getBean() {
        return this.bean;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public T getValue() {
        return converter.decode(this.value);
    }

    /**
     * Converter で変換された値 (保存用).
     */
    public T getStoredValue() {
        return this.value;
    }

    @Override
    public void setValue(final T value) {

        final T oldValue = converter.decode(this.value);

        // 変換後の値を保持する
        this.value = converter.encode(value);

        final DefaultPropertyChange<T> change = new DefaultPropertyChange<T>(this, this.name, oldValue, value);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                for (PropertyListener<T> listener : listeners) {
                    try {
                        listener.propertyChanged(change);
                    }
                    catch (Exception ex) {
                        logger.error("Failed to set " + value + " to " + name, ex);
                    }
                }
            }
        });
    }

    @Override
    public void addListener(PropertyListener<T> listener) {
        this.listeners.add(Preconditions.checkNotNull(listener));
    }

    @Override
    public void removeListener(PropertyListener<T> listener) {
        this.listeners.remove(Preconditions.checkNotNull(listener));
    }

    @Override
    public ReadableProperty<T> asReadOnly() {
        return new ReadOnlyProperty<T>(this);
    }

    @Override
    public WriteableProperty withConverter(Converter converter) {
        return setConverter(converter);
    }
}
