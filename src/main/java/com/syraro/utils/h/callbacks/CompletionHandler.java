/*
 * Turns a jdeferred always-callback into a no-argument hook that runs once the promise settles,
 * whichever way.
 */
package com.syraro.utils.h.callbacks;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Promise;

public abstract class CompletionHandler implements AlwaysCallback<Void, Throwable> {
	@Override
	public void onAlways(Promise.State state, Void resolved, Throwable rejection) {
		complete(state, resolved, rejection);
	}

	/**
	 * Ignores state, value and rejection.
	 */
	public final void complete(Promise.State state, Void resolved, Throwable rejection) {
		onComplete();
	}

	protected void onComplete() {
	}
}
