/*
 * Holds a device's display rotation state and several observable status values, reporting each
 * change through the inherited property-change support. The view rotation is derived: it is
 * fixedRotation while fixed mode is on and realRotation otherwise. Each setter fires a
 * VIEW_ROTATION change only when its own change alters that derived value. The rotation requests
 * run on an executor that is created in onStart and shut down in onStop. Top activity, clipboard
 * text, rental expiry, device message and secured screen are separate property objects, each
 * exposed as a read-only view.
 */
package com.syraro.rdt.client.model.device3;

import com.syraro.rdt.shared.util.NamedThreadFactory;
import com.syraro.utils.property.DefaultWriteableProperty;
import com.syraro.utils.property.ReadableProperty;
import com.syraro.utils.property.WriteableProperty;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.DeviceMessage;
import tv.solnetor.cloudtestlab.thrift.DisplayRotation;

public final class DeviceStatusClient extends LifecycleComponent {

	public static final String CLIENT_NAME = "DeviceStatusClient";

	/**
	 * Names used for change events, either passed to fireChange or given to a property object.
	 */
	public static final String REAL_ROTATION_PROPERTY = "realRotation";

	public static final String FIXED_ROTATION_PROPERTY = "fixedRotation";

	public static final String FIXED_MODE_PROPERTY = "isFixedMode";

	public static final String VIEW_ROTATION_PROPERTY = "viewRotation";

	public static final String TOP_ACTIVITY_PROPERTY = "topActivity";

	public static final String CLIPBOARD_TEXT_PROPERTY = "clipboardText";

	public static final String RENTAL_TIME_EXPIRED_PROPERTY = "isRentalTimeExpired";

	public static final String DEVICE_MESSAGE_PROPERTY = "deviceMessage";

	public static final String SECURED_SCREEN_PROPERTY = "isSecuredScreen";

	private ExecutorService executor;

	/**
	 * Guards fixedMode and both rotations; fireChange is called while holding it, so listeners run
	 * under this lock.
	 */
	private final Object lock = new Object();

	private boolean fixedMode;

	private DisplayRotation realRotation = DisplayRotation.ROTATION_0;

	private DisplayRotation fixedRotation = DisplayRotation.ROTATION_0;

	private WriteableProperty<String> topActivityValue = new DefaultWriteableProperty<String>(
			this, TOP_ACTIVITY_PROPERTY, null);

	private WriteableProperty<String> clipboardTextValue = new DefaultWriteableProperty<String>(
			this, CLIPBOARD_TEXT_PROPERTY, null);

	private WriteableProperty<Boolean> rentalTimeExpiredValue = new DefaultWriteableProperty<Boolean>(
			this, RENTAL_TIME_EXPIRED_PROPERTY, false);

	private WriteableProperty<DeviceMessage> deviceMessageValue = new DefaultWriteableProperty<DeviceMessage>(
			this, DEVICE_MESSAGE_PROPERTY, null);

	private WriteableProperty<Boolean> securedScreenValue = new DefaultWriteableProperty<Boolean>(
			this, SECURED_SCREEN_PROPERTY, null);

	@Override
	protected void onStart() throws CloudTestLabException {
		executor = Executors
				.newCachedThreadPool(new NamedThreadFactory(
						"DeviceStatusClient Executor"));
	}

	@Override
	protected void onStop() throws CloudTestLabException {
		executor.shutdownNow();
	}

	public void setRealRotation(final DisplayRotation rotation) {
		synchronized (lock) {
			// An equal value fires nothing. Changing real 0 to 90 with fixed mode off fires REAL
			// and VIEW both 0 to 90; with fixed mode on only REAL fires, because the view shows
			// fixedRotation.
			if (this.realRotation != rotation) {
				DisplayRotation oldValue = this.realRotation;
				this.realRotation = rotation;

				fireChange(REAL_ROTATION_PROPERTY, oldValue, rotation);
				if (!isFixedMode()) {
					fireChange(VIEW_ROTATION_PROPERTY, oldValue, rotation);
				}
			}
		}
	}

	public DisplayRotation getRealRotation() {
		synchronized (lock) {
			return realRotation;
		}
	}

	private void setFixedRotation(final DisplayRotation rotation) {
		synchronized (lock) {
			if (this.fixedRotation != rotation) {
				DisplayRotation oldValue = this.fixedRotation;
				this.fixedRotation = rotation;

				fireChange(FIXED_ROTATION_PROPERTY, oldValue, rotation);
				if (isFixedMode()) {
					fireChange(VIEW_ROTATION_PROPERTY, oldValue, rotation);
				}
			}
		}
	}

	public DisplayRotation getFixedRotation() {
		synchronized (lock) {
			return fixedRotation;
		}
	}

	public boolean isFixedMode() {
		synchronized (lock) {
			return fixedMode;
		}
	}

	private void setFixedMode(final boolean fixedMode) {
		synchronized (lock) {
			if (this.fixedMode != fixedMode) {
				boolean oldValue = this.fixedMode;
				this.fixedMode = fixedMode;
				fireChange(FIXED_MODE_PROPERTY, oldValue, fixedMode);
				// The view switches from one rotation to the other; PropertyChangeSupport drops
				// the event when both rotations are equal and non-null.
				if (this.fixedMode) {
					fireChange(VIEW_ROTATION_PROPERTY, realRotation,
							fixedRotation);
				} else {
					fireChange(VIEW_ROTATION_PROPERTY, fixedRotation,
							realRotation);
				}
			}
		}
	}

	public void switchToRealRotation() {
		// Runs asynchronously on the executor, which exists only after onStart has run.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				setFixedMode(false);
			}
		});
	}

	public void requestFixedRotation(final DisplayRotation value) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Setting the rotation first means that when not yet fixed it fires no VIEW event,
				// then setFixedMode fires one VIEW change from real to fixed; if already fixed,
				// setFixedRotation fires VIEW and setFixedMode does nothing.
				setFixedRotation(value);
				setFixedMode(true);
			}
		});
	}

	public DisplayRotation getViewRotation() {
		// Held across both reads so the mode and the rotation it selects come from the same state.
		synchronized (lock) {
			if (isFixedMode()) {
				return getFixedRotation();
			}
			return getRealRotation();
		}
	}

	public ReadableProperty<String> observeTopActivity() {
		return topActivityValue.asReadOnly();
	}

	public void setClipboardText(String value) {
		clipboardTextValue.setValue(value);
	}

	public ReadableProperty<String> observeClipboardText() {
		return clipboardTextValue.asReadOnly();
	}

	public boolean isRentalTimeExpired() {
		// Unboxes the Boolean, which starts as false.
		return rentalTimeExpiredValue.getValue();
	}

	public ReadableProperty<Boolean> observeRentalTimeExpired() {
		return rentalTimeExpiredValue.asReadOnly();
	}

	public ReadableProperty<Boolean> observeSecuredScreen() {
		return securedScreenValue.asReadOnly();
	}

	public void updateDeviceMessage(final DeviceMessage message) {
		// Messages are deduplicated by serial id: one matching the current serial is ignored. With
		// no current message the id is -1, so any message whose id is not -1 is stored.
		if (message.getSerialId() != currentSerialId()) {
			deviceMessageValue.setValue(message);
		}
	}

	public void setSecuredScreen(final Boolean value) {
		securedScreenValue.setValue(value);
	}

	private int currentSerialId() {
		DeviceMessage currentValue = deviceMessageValue.getValue();
		if (currentValue == null) {
			return -1;
		}
		return currentValue.getSerialId();
	}

	/**
	 * Unlike the observe methods, this hands out the writable property itself.
	 */
	public WriteableProperty<DeviceMessage> getDeviceMessageProperty() {
		return deviceMessageValue;
	}
}
