/*
 * Holds the display options of one device session: frameless flag, view mode with ratio, and
 * colour vision filter. The frameless setter and setViewModeAndRatio fire java.beans property
 * events only when a value actually changes. The filter mode is kept in a writeable property that
 * can also be handed out read-only.
 */
package com.syraro.rdt.client.model.device;

import com.google.common.base.Preconditions;
import com.syraro.utils.colorblind.ColorBlindFilter;
import com.syraro.utils.property.DefaultWriteableProperty;
import com.syraro.utils.property.ReadableProperty;
import com.syraro.utils.property.WriteableProperty;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.apache.commons.lang.ArrayUtils;

/**
 * 画面表示設定クラス。
 */
public final class DisplaySettings {

	public static final String PROP_FRAMELESS_MODE = "isFramelessMode";

	public static final String PROP_VIEW_MODE = "viewMode";

	public static final String PROP_VIEW_RATIO = "viewRatio";

	public static final String PROP_COLOR_VISION_FILTER_MODE = "colorVisionFilterMode";

	private final PropertyChangeSupport changeSupport =
		new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * PropertyChangeSupport also drops events whose old and new values are equal and non-null.
	 */
	protected void fireChange(String propertyName, Object oldValue,
			Object newValue) {
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	private boolean frameless;

	private DisplaySettings.ViewMode viewMode =
		DisplaySettings.ViewMode.DEVICE_PIXEL_RATIO_MODE;

	/**
	 * A percentage. setViewModeAndRatio accepts 1 to 100.
	 */
	private int viewRatio = 50;

	private final WriteableProperty<ColorBlindFilter.ColorBlindType> colorVisionFilterMode =
		new DefaultWriteableProperty<ColorBlindFilter.ColorBlindType>(this,
			PROP_COLOR_VISION_FILTER_MODE, ColorBlindFilter.ColorBlindType.NORMAL);

	public void setFrameless(boolean frameless) {
		boolean oldFrameless = this.frameless;
		if (oldFrameless != frameless) {
			this.frameless = frameless;
			fireChange(PROP_FRAMELESS_MODE, oldFrameless, frameless);
		}
	}

	public boolean isFrameless() {
		return frameless;
	}

	/**
	 * Sets both values with no range check and fires no change events. setViewModeAndRatio is the
	 * validated path that notifies listeners.
	 */
	public void setViewMode(DisplaySettings.ViewMode viewMode, int viewRatio) {
		this.viewMode = viewMode;
		this.viewRatio = viewRatio;
	}

	public void setViewModeAndRatio(DisplaySettings.ViewMode mode,
			int ratio) {
		// A null mode fails here because values() never contains null, so the mode must be one of
		// the three constants.
		Preconditions.checkArgument(ArrayUtils.contains(ViewMode.values(), mode));
		// For example, a ratio of 0 or 101 throws IllegalArgumentException, while 100 is accepted.
		Preconditions.checkArgument((0 < ratio) && (ratio <= 100));

		ViewMode oldMode = viewMode;
		int oldRatio = viewRatio;

		viewMode = mode;
		viewRatio = ratio;

		// Both fields are updated before any event fires, so a listener to the mode event already
		// sees the new ratio. Changing both fires two events, mode first and then ratio.
		if (oldMode != mode) {
			fireChange(PROP_VIEW_MODE, oldMode, mode);
		}
		if (oldRatio != ratio) {
			fireChange(PROP_VIEW_RATIO, oldRatio, ratio);
		}
	}

	public DisplaySettings.ViewMode getViewMode() {
		return viewMode;
	}

	public int getViewRatio() {
		return viewRatio;
	}

	public void setColorVisionFilterMode(ColorBlindFilter.ColorBlindType mode) {
		colorVisionFilterMode.setValue(mode);
	}

	public ColorBlindFilter.ColorBlindType getColorVisionFilterMode() {
		return colorVisionFilterMode.getValue();
	}

	/**
	 * Read-only view for callers that should watch the filter mode but not set it.
	 */
	public ReadableProperty<ColorBlindFilter.ColorBlindType> getColorVisionFilterModeSource() {
		return colorVisionFilterMode.asReadOnly();
	}

	public static enum ViewMode {

		DEVICE_PIXEL_RATIO_MODE(),

		PC_DISPLAY_RATIO_MODE(),

		DEVICE_SIZE_MODE();

	}

}
