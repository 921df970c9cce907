// A jdeferred 1.2.6 DeferredManager whose tasks run on the given executor and whose done, fail,
// progress and always callbacks run on the Swing event thread.
package nttr.jdeferred.swing;

import java.util.concurrent.ExecutorService;

import javax.swing.SwingUtilities;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;

public class SwingDeferredManager extends DefaultDeferredManager {

    public SwingDeferredManager(final ExecutorService executorService) {
        super(executorService);
    }

    @Override
    public Promise<Void, Throwable, Void> when(final Runnable runnable) {
        final SwingDeferredObject<Void, Throwable, Void> deferred = new SwingDeferredObject<Void, Throwable, Void>();
        super.when(runnable).done(new DoneCallback<Void>() {
            @Override
            public void onDone(final Void result) {
                deferred.resolve(result);
            }
        }).fail(new FailCallback<Throwable>() {
            @Override
            public void onFail(final Throwable result) {
                deferred.reject(result);
            }
        }).progress(new ProgressCallback<Void>() {
            @Override
            public void onProgress(final Void progress) {
                deferred.notify(progress);
            }
        });
        return deferred.promise();
    }

    /**
     * Runs each callback on the event thread: at once when already there, else queued in order.
     */
    static class SwingDeferredObject<D, F, P> extends DeferredObject<D, F, P> {

        private static void onEdt(final Runnable task) {
            if (SwingUtilities.isEventDispatchThread()) {
                task.run();
            } else {
                SwingUtilities.invokeLater(task);
            }
        }

        @Override
        protected void triggerDone(final DoneCallback<D> callback, final D resolved) {
            onEdt(new Runnable() {
                @Override
                public void run() {
                    SwingDeferredObject.super.triggerDone(callback, resolved);
                }
            });
        }

        @Override
        protected void triggerFail(final FailCallback<F> callback, final F rejected) {
            onEdt(new Runnable() {
                @Override
                public void run() {
                    SwingDeferredObject.super.triggerFail(callback, rejected);
                }
            });
        }

        @Override
        protected void triggerProgress(final ProgressCallback<P> callback, final P progress) {
            onEdt(new Runnable() {
                @Override
                public void run() {
                    SwingDeferredObject.super.triggerProgress(callback, progress);
                }
            });
        }

        @Override
        protected void triggerAlways(final AlwaysCallback<D, F> callback, final Promise.State state, final D resolved, final F rejected) {
            onEdt(new Runnable() {
                @Override
                public void run() {
                    SwingDeferredObject.super.triggerAlways(callback, state, resolved, rejected);
                }
            });
        }
    }
}
