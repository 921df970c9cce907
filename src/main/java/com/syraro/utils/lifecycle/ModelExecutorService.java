/*
 * Decorates an ExecutorService as a Guava ListeningExecutorService tied to one ContainerModel.
 * Every task passed to execute, submit, invokeAll or invokeAny is wrapped before it is delegated.
 * The wrapper posts model.beginProcessing to the model's executor, runs the task, and then posts
 * model.endProcessing, even when the task throws. Shutdown and other methods pass to the decorated
 * executor through ForwardingListeningExecutorService without wrapping.
 */
package com.syraro.utils.lifecycle;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ForwardingListeningExecutorService;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class ModelExecutorService extends ForwardingListeningExecutorService {

    private final ListeningExecutorService executor;
    private final ContainerModel model;

    ModelExecutorService(final ExecutorService executor, final ContainerModel model) {
        // listeningDecorator lets submit return ListenableFutures backed by the given executor.
        this.executor = MoreExecutors.listeningDecorator(executor);
        this.model = model;
    }

    @Override
    protected ListeningExecutorService delegate() {
        return executor;
    }

    @Override
    public void execute(final Runnable command) {
        delegate().execute(wrapRunnable(command));
    }

    @Override
    public <T> ListenableFuture<T> submit(final Callable<T> task) {
        return delegate().submit(wrapCallable(task));
    }

    @Override
    public ListenableFuture<?> submit(final Runnable task) {
        return delegate().submit(wrapRunnable(task));
    }

    @Override
    public <T> ListenableFuture<T> submit(final Runnable task, final T result) {
        return delegate().submit(wrapRunnable(task), result);
    }

    @Override
    public <T> List<Future<T>> invokeAll(final Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return delegate().invokeAll(wrapCallables(tasks));
    }

    @Override
    public <T> List<Future<T>> invokeAll(final Collection<? extends Callable<T>> tasks, final long timeout, final TimeUnit unit)
            throws InterruptedException {
        return delegate().invokeAll(wrapCallables(tasks), timeout, unit);
    }

    @Override
    public <T> T invokeAny(final Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return delegate().invokeAny(wrapCallables(tasks));
    }

    @Override
    public <T> T invokeAny(final Collection<? extends Callable<T>> tasks, final long timeout, final TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return delegate().invokeAny(wrapCallables(tasks), timeout, unit);
    }

    private <T> Callable<T> wrapCallable(final Callable<T> task) {
        return new Callable<T>() {

            @Override
            public T call() throws Exception {
                // beginProcessing is posted, not called inline. It runs on the model's executor,
                // and the task starts without waiting for it. If that executor runs commands in
                // submission order, each begin runs before its matching end.
                model.getExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        model.beginProcessing();
                    }
                });
                try {
                    return task.call();
                } finally {
                    model.getExecutor().execute(new Runnable() {

                        @Override
                        public void run() {
                            model.endProcessing();
                        }
                    });
                }
            }
        };
    }

    /**
     * The same begin/end wrapping for a Runnable. submit(Runnable, result) still returns the
     * caller's result through the delegate.
     */
    private Runnable wrapRunnable(final Runnable task) {
        return new Runnable() {

            @Override
            public void run() {
                model.getExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        model.beginProcessing();
                    }
                });
                try {
                    task.run();
                } finally {
                    model.getExecutor().execute(new Runnable() {

                        @Override
                        public void run() {
                            model.endProcessing();
                        }
                    });
                }
            }
        };
    }

    private <T> Collection<Callable<T>> wrapCallables(final Collection<? extends Callable<T>> tasks) {
        // Wraps the tasks in iteration order, so the futures from invokeAll line up with the
        // caller's collection.
        final List<Callable<T>> result = Lists.newLinkedList();
        for (final Callable<T> task : tasks) {
            result.add(wrapCallable(task));
        }
        return result;
    }
}
