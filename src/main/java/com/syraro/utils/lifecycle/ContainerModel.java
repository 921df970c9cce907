/*
 * Manages a model's lifecycle and its registered children, and reports background activity. Start
 * runs this model's onStart, then each child's in registration order. Dispose stops every child,
 * swallowing onStop failures and always unsubscribing it, then stops this model and marks the
 * state DISPOSED. Async variants run these tasks through a DeferredManager from the supplier that
 * initialize installs, built on the ModelExecutorService that wraps the constructor's executor.
 * beginProcessing and endProcessing keep a count of running work, setting processingProperty at
 * once and notificationRequiredProperty only after work has lasted NOTIFY_DELAY_MS.
 */
package com.syraro.utils.lifecycle;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.Lists;
import com.syraro.rdt.shared.util.NamedThreadFactory;
import com.syraro.utils.h.callbacks.CompletionHandler;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import nttr.jdeferred.swing.SwingDeferredManager;

import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;

import lib.reactive.core.event.Observer;
import lib.reactive.core.value.ReadOnlyValue;
import lib.reactive.core.value.ObservableValue;
import lib.reactive.core.value.WritableValue;

public abstract class ContainerModel extends Model {

    /* ******************************* */
    /*
    /* public menbers
    /*
    /* ******************************* */

    /**
     * コンテナの状態。
     * <ul>
     * <li>起動前はNEWである
     * <li>起動後はRUNNINGとなる。
     * <li>破棄後はDISPOSEDとなる。
     * </ul>
     */
    public static enum ContainerState {
        NEW,
        RUNNING,
        FAILED,
        DISPOSED,
    }

    /** 
     * コンテナを非同期で起動します。
     *
     * <p>Starts Container.
     */
    public final Promise<Void, Throwable, Void> startAsync() {
        // RUNNING is set only when the start promise resolves; a failed start leaves the state as
        // it was.
        return runAsync(createStartTask()).then(new DoneCallback<Void>() {
            @Override
            public void onDone(Void result) {
                stateProperty.set(ContainerState.RUNNING);
            }
        });
    }

    public final void startSync() {
        // Any exception from onStart propagates to the caller and skips the RUNNING update.
        runDirect(createStartTask());
        stateProperty.set(ContainerState.RUNNING);
    }

    private Runnable createStartTask() {
        return new Runnable() {
            @Override
            public void run() {
                ContainerModel.this.onStart();
                // Children start after the container itself, in the order addChild received them.
                for (Model child : children) {
                    child.onStart();
                }
            }
        };
    }

    /**
     * コンテナを非同期で破棄します。
     */
    public final Promise<Void, Throwable, Void> disposeAsync() {
        if (stateProperty.get() == ContainerState.DISPOSED) {
            // A repeated dispose still returns a promise, from an empty task, and does not stop
            // children a second time.
            return this.disposeEmpty();
        }
        // always fires on success and on failure, so the state becomes DISPOSED even if the
        // dispose task fails.
        return this.runAsync(createDisposeTask()).always(new CompletionHandler(){
            @Override
            protected void onComplete() {
                stateProperty.set(ContainerState.DISPOSED);
            }
        });
    }
    
    public final void disposeSync() {
        if (stateProperty.get() == ContainerState.DISPOSED) {
            return;
        }
        runDirect(createDisposeTask());
        stateProperty.set(ContainerState.DISPOSED);
    }

    /**
     * 終了時のタスクを作成します。
     */
    private Runnable createDisposeTask() {
        return new Runnable() {
            @Override
            public void run() {
                // A child's failure is ignored so the rest still stop; unsubscribeAll runs in
                // finally so its subscriptions are dropped even then.
                for (Model child : children) {
                    try {
                        child.onStop();
                    } catch (Exception ignore) {
                    } finally {
                        child.unsubscribeAll();
                    }
                }
                try {
                    // The container stops last, after its children, although it started first.
                    ContainerModel.this.onStop();
                } catch (Exception ignore) {
                }
            }
        };
    }

    /**
     * 現在のスレッドでRunnableを実行します。
     */
    public final void runDirect(Runnable in) {
        in.run();
    }

    /**
     * 何もしないタスクを非同期実行します。
     */
    public final Promise<Void, Throwable, Void> disposeEmpty() {
        return this.runAsync(new Runnable() {
                @Override
                public void run() {
                }
            });
    }

    /**
     * このモデルに設定された作業スレッド上でRunnableを非同期実行します。
     * コンストラクタで適切な作業スレッドを引き渡す必要があります。
     */
    public final Promise<Void, Throwable, Void> runAsync(final Runnable in) {
        Preconditions.checkNotNull(in);
        // The supplier is called afresh for each task; the one installed by initialize builds a
        // new SwingDeferredManager every time.
        final Supplier<DeferredManager> manager = getDeferredManagerSupplier();
        return manager.get().when(in);
    }

    /* ******************************* */
    /*
    /* Creation & instance manegments
    /*
    /* ******************************* */
    
    private static final String MODEL_NAME = "ContainerModel";

    /**
     * Work that ends within this window never raises the notification.
     */
    private static final int NOTIFY_DELAY_MS = 500;

    /**
     * Static, so one scheduler thread serves every ContainerModel instance.
     */
    private static final ScheduledExecutorService notifyScheduler = Executors
            .newSingleThreadScheduledExecutor(new NamedThreadFactory(MODEL_NAME + ".processingNortificationScheduler"));

    /** ContainerModelを生成します。 */
    protected ContainerModel(ExecutorService managerService) {
        manager = new ModelExecutorService(managerService, this);
    }
    
    private final ModelExecutorService manager;

    /**
     * 子モデルを登録します。
     * 破棄時に子モデルの停止処理(Model#onStop)も行われます。
     * 
     * @param childModel 管理下に置きたいモデル
     * @return 与えられたchildModel自身
     */
    protected <T extends Model> T addChild(T childModel) {
        // No duplicate check: a model added twice is started and stopped twice.
        children.add(childModel);
        childModel.setParent(this);
        return childModel;
    }

    private final List<Model> children = Lists.newLinkedList();

    /**
     * EDT上で実行するExecutorとDeferredManagerを設定します。
     */
    public final void initialize() {
        // Commands run synchronously on the EDT through invokeAndWait, so this executor must be
        // called from another thread; the EDT check turns the Error invokeAndWait would raise
        // there into IllegalArgumentException.
        setExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                if (SwingUtilities.isEventDispatchThread()) {
                    throw new IllegalArgumentException();
                }
                try {
                    EventQueue.invokeAndWait(command);
                } catch (InterruptedException e) {
                    // On interrupt the command may not have run; the flag is restored so the
                    // caller's thread still sees it.
                    Thread.currentThread().interrupt();
                } catch (InvocationTargetException e) {
                    // An exception thrown by the command arrives wrapped, and its cause goes to
                    // the model's fail callback instead of propagating.
                    getFailCallback().onFail(e.getCause());
                }
            }
        });
        setDeferredManagerSupplier(new Supplier<DeferredManager>() {
            @Override
            public DeferredManager get() {
                return createManager();
            }
            private DeferredManager createManager() {
                return new SwingDeferredManager(manager);
            }
        });
    }

    /**
     * 現在の状態を示します。
     */
    protected final Model.Property<ContainerState> stateProperty = createProperty("state", ContainerState.NEW);
    public final ReadOnlyValue<ContainerState> stateObservable = synchronizedProperty(stateProperty);

    /* ******************************* */
    /*
    /* Notification of BG processing
    /*
    /* ******************************* */

    final void beginProcessing() {
        // The count is positive after any increment from zero or more, so every begin resets the
        // timer: with begins at 0 ms and 300 ms, the check runs at 800 ms.
        if (0 < processingCount.incrementAndGet()) {
            synchronized (lock) {
                processingProperty.set(true);
                if (pendingNotification != null) {
                    pendingNotification.cancel(true);
                    pendingNotification = null;
                }
    
                pendingNotification = notifyScheduler.schedule(new Runnable() {
    
                    @Override
                    public void run() {
                        // The scheduled check hops onto the model's executor and copies the
                        // current processing flag, so work that ended meanwhile yields false.
                        getExecutor().execute(new Runnable() {
                            public void run() {
                                notificationRequiredProperty.set(processingProperty.get());
                            }
                        });
                    }
                }, NOTIFY_DELAY_MS, TimeUnit.MILLISECONDS);
            }
        }
    }

    final void endProcessing() {
        // Only the decrement that reaches zero clears the flags; the recheck under the lock covers
        // a begin that slipped in between, such as count 1→0 and then another thread 0→1 before
        // the lock is taken.
        if (processingCount.decrementAndGet() == 0) {
            synchronized (lock) {
                if (processingCount.get() != 0) {
                    return;
                }
                processingProperty.set(false);
                if (pendingNotification != null) {
                    pendingNotification.cancel(true);
                    pendingNotification = null;
                }
    
                // Cleared directly on this thread, unlike the delayed set, which goes through the
                // executor.
                notificationRequiredProperty.set(false);
            }
        }
    }

    /**
     * Guards pendingNotification and the order of the two property updates; the count itself is
     * atomic.
     */
    private final Object lock = new Object();

    private final AtomicInteger processingCount = new AtomicInteger();

    private ScheduledFuture<?> pendingNotification;

    /** 処理要求がある場合はtrueをあらわす。 */
    final WritableValue<Boolean> processingProperty = booleanProperty("isProcessing");

    public final ReadOnlyValue<Boolean> processingObservable = synchronizedProperty(this.processingProperty);

    /** 処理開始から一定時間後も処理中であればtrueとなる。 */
    final WritableValue<Boolean> notificationRequiredProperty = booleanProperty("isProcessingNortificationRequired");

    /** 時間をたっぷりかけてもスレッドがProcessingしているか */
    public final ReadOnlyValue<Boolean> notificationRequiredObservable = synchronizedProperty(this.notificationRequiredProperty);

    /**
     * 状態がDISPOSEDに変化したときに通知を受けるリスナーです。
     */
    public abstract static class ContainerModelStateListener implements Observer<ObservableValue<ContainerState>> {
    
        @Override
        public final void onChanged(ObservableValue<ContainerState> state) {
            // Only the DISPOSED transition triggers onDisposed; other state changes are ignored.
            if (state.getValue() == ContainerState.DISPOSED) {
                onDisposed();
            }
        }
    
        protected abstract void onDisposed();
    }

    /**
     * Calls onStateChanged on every change of the state, whatever the new state is.
     */
    public abstract static class StateListener implements Observer<ObservableValue<ContainerState>> {

        @Override
        public final void onChanged(ObservableValue<ContainerState> state) {
            onStateChanged();
        }

        protected abstract void onStateChanged();
    }
}
