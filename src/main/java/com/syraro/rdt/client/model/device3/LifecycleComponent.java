/*
 * Base for components with a start/stop lifecycle: start and stop do nothing when already in the
 * requested state, run the subclass hook under one state lock, and fire a "_started" change only
 * after the hook returns normally. Subclasses report their own changes through fireChange to
 * listeners added with addListener.
 */
package com.syraro.rdt.client.model.device3;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;

public abstract class LifecycleComponent {

	public static final String STARTED_PROPERTY = "_started";

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(
			this);

	private final Object stateLock = new Object();

	private boolean started;

	public final void addListener(final PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public final void removeListener(final PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	protected final void fireChange(final String propertyName,
			final Object oldValue, final Object newValue) {
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	public final void start() throws CloudTestLabException {
		synchronized (stateLock) {
			if (isStarted()) {
				return;
			}
			// If onStart throws, started stays false, so a later start tries again.
			onStart();
			setStarted(true);
		}
	}

	protected abstract void onStart() throws CloudTestLabException;

	public final void stop() throws CloudTestLabException {
		synchronized (stateLock) {
			if (!isStarted()) {
				return;
			}
			// If onStop throws, the component stays started.
			onStop();
			setStarted(false);
		}
	}

	protected abstract void onStop() throws CloudTestLabException;

	private void setStarted(final boolean started) {
		if (this.started == started) {
			return;
		}
		boolean oldValue = this.started;
		this.started = started;
		// Fired while stateLock is held, so listeners run inside start or stop.
		fireChange(STARTED_PROPERTY, oldValue, started);
	}

	public final boolean isStarted() {
		synchronized (stateLock) {
			return started;
		}
	}

}
