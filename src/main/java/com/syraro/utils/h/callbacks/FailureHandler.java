package com.syraro.utils.h.callbacks;

import com.syraro.utils.lifecycle.Model;
import com.syraro.utils.lifecycle.ModelException;
import com.syraro.utils.lifecycle.ModelStateException;

import org.jdeferred.FailCallback;

public abstract class FailureHandler implements FailCallback<Throwable> {
	private final Model model;

	public FailureHandler(Model model) {
		this.model = model;
	}

	@Override
	public void onFail(Throwable rejection) {
		dispatchFail(rejection);
	}

	/**
	 * ModelException is tested before ModelStateException, so an exception that matches both goes
	 * to handleModelError. A Throwable that is not an Exception reaches no hook and is dropped
	 * without output.
	 */
	public final void dispatchFail(Throwable rejection) {
		try {
			if (rejection instanceof ModelException) {
				handleModelError((ModelException) rejection);
			}
			else if (rejection instanceof ModelStateException) {
				onFailure((ModelStateException) rejection);
			}
			else if (rejection instanceof Exception) {
				handleException((Exception) rejection);
			}
		}
		catch (UnsupportedOperationException notSupported) { // $codepro.audit.disable
			// Unhandled type: fall back to the model's fail callback
			try {
				// This is reached when the matching hook is not overridden, or when an override
				// throws UnsupportedOperationException itself. If the model's fail callback throws
				// it too, only the stack trace is printed.
				model.getFailCallback().onFail(rejection);
			}
			catch (UnsupportedOperationException exceptionNotSupported) { // $codepro.audit.disable
				rejection.printStackTrace();
			}
		}
	}

	/**
	 * The default hooks throw to mean "not handled here", which sends dispatchFail to the model's
	 * fail callback.
	 */
	protected void handleModelError(ModelException modelException) {
		throw new UnsupportedOperationException();
	}

	protected void onFailure(ModelStateException stateException) {
		throw new UnsupportedOperationException();
	}

	protected void handleException(Exception exception) {
		throw new UnsupportedOperationException();
	}
}
