/*
 * Holds device capabilities and descriptions as pairs of fields: a package-private writable source
 * created under a string key, and a public read-only view wrapped by synchronizedProperty. Code in
 * this package fills the sources, and other code reads the views. The available locales are kept
 * as an observable list rather than as a single value.
 */
package com.syraro.rdt.client.model.device2;

import java.util.Locale;

import lib.reactive.core.collection.list.EventList;
import lib.reactive.core.collection.list.ObservableList;
import lib.reactive.core.value.ReadOnlyValue;
import lib.reactive.core.value.WritableValue;
import com.syraro.utils.lifecycle.Model;
import tv.solnetor.cloudtestlab.thrift.DeviceInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.SkinPack;

public final class DeviceProperties extends Model {
    /**
     * Package-private so only classes in this package can write it; DeviceModel derives
     * productName and its platform checks from this value.
     */
    final WritableValue<DeviceInfo> deviceInfoSource = objectProperty("deviceInfo");
    public final ReadOnlyValue<DeviceInfo> deviceInfo = synchronizedProperty(this.deviceInfoSource);
    final WritableValue<DisplayInfo> displayInfoSource = objectProperty("displayInfo");
    public final ReadOnlyValue<DisplayInfo> displayInfo = synchronizedProperty(this.displayInfoSource);
    /**
     * Created with intProperty, so it holds an Integer rather than an object value.
     */
    final WritableValue<Integer> defaultWindowSizeRatioSource = intProperty("defaultWindowSizeRatio");
    public final ReadOnlyValue<Integer> defaultWindowSizeRatio = synchronizedProperty(this.defaultWindowSizeRatioSource);
    final WritableValue<Boolean> isDummyGpsSupportedSource = booleanProperty("isDummyGpsSupported");
    public final ReadOnlyValue<Boolean> isDummyGpsSupported = synchronizedProperty(this.isDummyGpsSupportedSource);
    /**
     * A list rather than a single value; the public side is exposed as an EventList.
     */
    final ObservableList<Locale> availableLocalesSource = createList("availableLocales");
    public final EventList<Locale> availableLocales = synchronizedProperty(this.availableLocalesSource);
    final WritableValue<SkinPack> skinPackSource = objectProperty("skinPack");
    public final ReadOnlyValue<SkinPack> skinPack = synchronizedProperty(this.skinPackSource);
    final WritableValue<Boolean> isCaptureWebPageSupportedSource = booleanProperty("isCaptureWebPageSupported");
    public final ReadOnlyValue<Boolean> isCaptureWebPageSupported = synchronizedProperty(this.isCaptureWebPageSupportedSource);
    final WritableValue<Boolean> isResetSupportedSource = booleanProperty("isResetSupported");
    public final ReadOnlyValue<Boolean> isResetSupported = synchronizedProperty(this.isResetSupportedSource);
    final WritableValue<Boolean> isRebootSupportedSource = booleanProperty("isRebootSupported");
    public final ReadOnlyValue<Boolean> isRebootSupported = synchronizedProperty(this.isRebootSupportedSource);
    /**
     * Registered under a key that differs from the field name; this key and the one below keep
     * their written spelling.
     */
    final WritableValue<Boolean> canStartAccessibilitySettingsSource = booleanProperty("canStartAccessibilitySettingsActibity");
    public final ReadOnlyValue<Boolean> canStartAccessibilitySettings = synchronizedProperty(this.canStartAccessibilitySettingsSource);
    final WritableValue<Boolean> canStartDateTimeSettingsSource = booleanProperty("canStartDateTimeSettingsActibity");
    public final ReadOnlyValue<Boolean> canStartDateTimeSettings = synchronizedProperty(this.canStartDateTimeSettingsSource);
    final WritableValue<Boolean> isSoundSupportedSource = booleanProperty("isSoundSupported");
    public final ReadOnlyValue<Boolean> isSoundSupported = synchronizedProperty(this.isSoundSupportedSource);
}
