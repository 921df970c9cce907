/*
 * Base class for models that form a tree through ContainerModel parents. The executor, the
 * deferred-manager supplier and the fail callback are each looked up the same way: the model's own
 * value, else the nearest ancestor's, else a default. Lists and properties created here wrap their
 * listeners and observers. Each event is re-sent with the list or property name attached, and any
 * Throwable a listener throws goes to the resolved fail callback. A SyncObserver subscription is
 * disposed after its first notification. Subscriptions registered with addSubscription are
 * disposed together by unsubscribeAll.
 */
package com.syraro.utils.lifecycle;

import lib.reactive.core.value.BaseProperty;

import com.google.common.base.Supplier;
import com.google.common.collect.Queues;
import com.syraro.rdt.shared.Loggers;
import com.syraro.rdt.shared.service.ServiceExecutors;
import com.syraro.utils.h.callbacks.FailureHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jdeferred.DeferredManager;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DefaultDeferredManager;
import org.slf4j.Logger;

import lib.reactive.core.collection.ListEvent;
import lib.reactive.core.collection.ListEventListener;
import lib.reactive.core.collection.list.EventList;
import lib.reactive.core.collection.list.ObjectList;
import lib.reactive.core.collection.list.ObservableList;
import lib.reactive.core.event.Disposable;
import lib.reactive.core.event.Observer;
import lib.reactive.core.value.DefaultPropertyView;
import lib.reactive.core.value.WritableValue;
import lib.reactive.core.value.ObservableValue;
import lib.reactive.core.value.ReadOnlyValue;

public abstract class Model {

    private static final String NAME = "Model";
    private static final Logger LOG = Loggers.getComponentLogger(NAME);

    /**
     * Holds subscriptions added through addSubscription until unsubscribeAll disposes them.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Set by package code through setParent; the lookups below walk this chain upward, so a null
     * parent ends the search at this model.
     */
    private volatile ContainerModel parent;

    protected Model() {
    }

    final void setParent(final ContainerModel parent) {
        this.parent = parent;
    }

    protected ContainerModel getParent() {
        return parent;
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    private volatile Supplier<DeferredManager> deferredManagerSupplier;

    public final void setDeferredManagerSupplier(final Supplier<DeferredManager> deferredManagerSupplier) {
        this.deferredManagerSupplier = deferredManagerSupplier;
    }

    /**
     * Shared by every model that has no supplier on itself or its ancestors; each get builds a new
     * DefaultDeferredManager on the shared default executor.
     */
    private static final Supplier<DeferredManager> DEFAULT_DEFERRED_MANAGER_SUPPLIER = new Supplier<DeferredManager>() {

        @Override
        public DeferredManager get() {
            return createDeferredManager();
        }

        DeferredManager createDeferredManager() {
            return new DefaultDeferredManager(defaultExecutor);
        }
    };

    // Uses the own supplier, else the nearest ancestor's, else the shared default.
    final Supplier<DeferredManager> getDeferredManagerSupplier() {
        if (deferredManagerSupplier != null) {
            return deferredManagerSupplier;
        }

        Model targetModel = parent;
        while (targetModel != null) {
            final Supplier<DeferredManager> supplier = targetModel.deferredManagerSupplier;
            if (supplier != null) {
                return supplier;
            }

            targetModel = targetModel.getParent();
        }

        return DEFAULT_DEFERRED_MANAGER_SUPPLIER;
    }

    private volatile Executor executor;

    public void setExecutor(final Executor executor) {
        this.executor = executor;
    }

    /**
     * Resolves like getDeferredManagerSupplier, but falls back to this model's own
     * eventDispatcher. Example: the model and its parent have no executor and the grandparent has
     * executor E, so E is returned.
     */
    public final Executor getExecutor() {
        if (executor != null) {
            return executor;
        }

        Model targetModel = parent;
        while (targetModel != null) {
            final Executor parentExecutor = targetModel.executor;
            if (parentExecutor != null) {
                return parentExecutor;
            }

            targetModel = targetModel.getParent();
        }

        return eventDispatcher;
    }

    private static final AtomicBoolean customDispatcherWarned = new AtomicBoolean();
    /**
     * Static, so one executor is shared by every Model instance that falls back to
     * eventDispatcher.
     */
    private static final ExecutorService defaultExecutor = ServiceExecutors.newSerialExecutor(NAME + " Default EventDispatcher");
    private final Executor eventDispatcher = new Executor() {

        @Override
        public void execute(final Runnable command) {
            // getAndSet makes the warning appear only once for the whole class, however many
            // models or commands use the fallback.
            if (!customDispatcherWarned.getAndSet(true)) {
                LOG.warn("Use custom event dispatcher or call #" + "useGuiEventDispatcher to handle models on a same thread");
            }
            defaultExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    // The fail callback is resolved when the command fails, not when it is queued,
                    // so a callback set later still receives the error. The catch keeps the
                    // Throwable from reaching the shared executor.
                    try {
                        command.run();
                    } catch (final Throwable e) {
                        getFailCallback().onFail(e);
                    }
                }
            });
        }
    };

    private volatile FailCallback<Throwable> failCallback;

    public final void setFailCallback(final FailCallback<Throwable> failCallback) {
        this.failCallback = failCallback;
    }

    /**
     * Same upward lookup; when no model in the chain has a callback, the FailureHandler built for
     * this model is used.
     */
    public final FailCallback<Throwable> getFailCallback() {
        if (this.failCallback != null) {
            return this.failCallback;
        }

        Model targetModel = getParent();
        while (targetModel != null) {
            final FailCallback<Throwable> parentFailCallback = targetModel.failCallback;
            if (parentFailCallback != null) {
                return parentFailCallback;
            }

            targetModel = targetModel.getParent();
        }

        return defaultFailCallback;
    }

    /**
     * Built with this model as its constructor argument, so each model has its own default
     * handler.
     */
    private final FailCallback<Throwable> defaultFailCallback = new FailureHandler(this) {
    };

    protected <T> ObservableList<T> createList(final String name) {
        return new ModelList<T>(name);
    }

    /**
     * Copies the element, index and added flag of the source event and adds the list's name.
     */
    static final class NamedSingle<T> extends ListEvent<T> {

        private final String name;

        NamedSingle(final String name, final ListEvent<T> source) {
            super(source.getElement(), source.getIndex(), source.isAdded());
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    final class ModelList<T> extends ObjectList<T> {

        private String name;

        ModelList(final String name) {
            this.name = name;
        }

        @Override
        public Disposable addListener(final ListEventListener<T> listener) {
            // Wraps the caller's listener. Each callback receives a NamedSingle, and a Throwable
            // from the listener goes to the fail callback instead of propagating back into the
            // list's notification.
            return super.addListener(new ListEventListener<T>() {

                @Override
                public void onAdded(final ListEvent<T> event) {
                    try {
                        listener.onAdded(new NamedSingle<T>(name, event));
                    } catch (final Throwable e) {
                        getFailCallback().onFail(e);
                    }
                }

                @Override
                public void onRemoved(final ListEvent<T> event) {
                    try {
                        listener.onRemoved(new NamedSingle<T>(name, event));
                    } catch (final Throwable e) {
                        getFailCallback().onFail(e);
                    }
                }
            });
        }

        @Override
        public Disposable subscribe(final Observer<? super ListEvent<T>> observer) {
            // A sync observer is disposed once it has received a notification.
            final boolean isSync = observer instanceof SyncObserver;
            // The subscription handle exists only after super.subscribe returns, so a capacity-one
            // queue carries it into the wrapper. There it is taken and disposed after the first
            // notification.
            final BlockingQueue<Disposable> tokens = Queues.newArrayBlockingQueue(1);

            final Disposable s = super.subscribe(new Observer<ListEvent<T>>() {

                @Override
                public void onChanged(final ListEvent<T> value) {
                    try {
                        observer.onChanged(new NamedSingle<T>(name, value));
                    } catch (final Throwable e) {
                        getFailCallback().onFail(e);
                    } finally {
                        if (isSync) {
                            tokens.poll().dispose();
                        }
                    }
                }
            });

            // Only sync observers store the handle. Other observers stay subscribed until the
            // caller disposes the returned handle.
            if (isSync) {
                tokens.add(s);
            }
            return s;
        }

        // Reports the current elements as added before registering the listener.
        @Override
        public Disposable addListenerAndReplay(final ListEventListener<T> listener) {
            // The size is read once. Each existing element is sent with its current index, and a
            // failing listener call is reported while the replay continues with the next element.
            final int size = size();
            for (int i = 0; i < size; i++) {
                try {
                    listener.onAdded(new NamedSingle<T>(name, new ListEvent<T>(get(i), i, true)));
                } catch (final Throwable e) {
                    getFailCallback().onFail(e);
                }
            }
            // Goes through this class's addListener, so later events are wrapped and guarded the
            // same way as the replayed ones.
            return addListener(listener);
        }
    }

    /**
     * Carries the old and new value of the source change together with the property name.
     */
    public static final class NamedValue<T> extends ObservableValue<T> {

        private final String name;

        NamedValue(final String name, final ObservableValue<T> source) {
            super(source.getOldValue(), source.getValue());
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * An inner class, so its executor and fail callback come from the enclosing model.
     */
    public final class Property<T> extends BaseProperty<T> {

        private final String name;

        Property(final String name, final T value) {
            super(value);
            this.name = name;
        }

        @Override
        public String describe() {
            return "property(\"" + name + "\")";
        }

        @Override
        public void set(final T newValue) {
            super.set(newValue);
        }

        /**
         * Hands the assignment to the model's executor instead of setting it on the caller's
         * thread. The method can return before the value changes, and observers are notified on
         * that executor.
         */
        public void postValue(final T newValue) {
            getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    // Calls BaseProperty's set directly from inside the anonymous Runnable.
                    Property.super.set(newValue);
                }
            });
        }

        public void refresh() {
            // Sends the current value as both old and new, so observers are notified even though
            // nothing changed.
            notifyChanged(get(), get());
        }

        @Override
        public Disposable addObserver(final Observer<? super ObservableValue<T>> observer) {

            // A sync observer is disposed once it has received a notification.
            final boolean isSync = observer instanceof SyncObserver;
            // Same one-shot handling as ModelList.subscribe. The handle enters the queue after
            // super.addObserver returns, and the first notification disposes it.
            final BlockingQueue<Disposable> tokens = Queues.newArrayBlockingQueue(1);

            final Disposable result = super.addObserver(new Observer<ObservableValue<T>>() {

                @Override
                public void onChanged(final ObservableValue<T> value) {
                    // The name is attached before the try, so the observer and the fail callback
                    // see the same wrapped event.
                    final NamedValue<T> newValue = new NamedValue<T>(name, value);
                    try {
                        observer.onChanged(newValue);
                    } catch (final Throwable e) {
                        getFailCallback().onFail(e);
                    } finally {
                        if (isSync) {
                            tokens.poll().dispose();
                        }
                    }
                }
            });

            if (isSync) {
                tokens.add(result);
            }
            return result;
        }
    }

    /**
     * These shortcuts start at false, 0, 0L or null, and each one creates a Property owned by this
     * model.
     */
    protected final Property<Boolean> booleanProperty(final String name) {
        return createBooleanProperty(name, false);
    }

    protected final Property<Boolean> createBooleanProperty(final String name, final boolean initialValue) {
        return createProperty(name, initialValue);
    }

    protected final Property<Integer> intProperty(final String name) {
        return createIntProperty(name, 0);
    }

    protected final Property<Integer> createIntProperty(final String name, final int initialValue) {
        return createProperty(name, initialValue);
    }

    protected final Property<Long> longProperty(final String name) {
        return createLongProperty(name, 0L);
    }

    protected final Property<Long> createLongProperty(final String name, final long initialValue) {
        return createProperty(name, initialValue);
    }

    protected final <T> Property<T> objectProperty(final String name) {
        return createProperty(name, (T) null);
    }

    protected final <T> Property<T> createProperty(final String name, final T initialValue) {
        return new Property<T>(name, initialValue);
    }

    /**
     * Wraps the property in a DefaultPropertyView typed as ReadOnlyValue, so callers get no setter
     * through this type.
     */
    protected final <T> ReadOnlyValue<T> synchronizedProperty(final WritableValue<T> property) {
        return new DefaultPropertyView<T>(property);
    }

    protected final <T> EventList<T> synchronizedProperty(final ObservableList<T> list) {
        return new EventList<T>(list);
    }

    protected final void addSubscription(final Disposable subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Disposes every registered subscription and leaves the composite empty, so subscriptions
     * added afterwards are kept until the next call.
     */
    protected final void unsubscribeAll() {
        subscriptions.dispose();
    }
}
