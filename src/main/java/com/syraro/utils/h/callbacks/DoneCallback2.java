package com.syraro.utils.h.callbacks;

import org.jdeferred.DoneCallback;

public abstract class DoneCallback2 implements DoneCallback<Void> {

	@Override
	public void onDone(Void result) {
		resolve(result);
	}

	/**
	 * The Void result carries nothing and is dropped. Subclasses override onDone() instead.
	 */
	public final void resolve(Void none) {
		onDone();
	}

	protected void onDone() {
	}
}
