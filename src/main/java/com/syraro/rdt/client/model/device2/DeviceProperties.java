package com.syraro.rdt.client.model.device2;

import java.util.Locale;

import reactive.bindings.core.collection.list.ReadableList;
import reactive.bindings.core.collection.list.WritableList;
import reactive.bindings.core.value.ReadableValue;
import reactive.bindings.core.value.WritableValue;
import com.syraro.utils.lifecycle.Model;
import tv.solnetor.cloudtestlab.thrift.DeviceInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.SkinPack;

/**
 * Each package-private writable source is paired with a public read-only synchronized view.
 * Classes in this package write, and everyone else only reads.
 */
public final class DeviceProperties extends Model {
    final WritableValue<DeviceInfo> deviceInfoSource = objectProperty("deviceInfo");
    public final ReadableValue<DeviceInfo> deviceInfo = synchronizedProperty(this.deviceInfoSource);
    final WritableValue<DisplayInfo> displayInfoSource = objectProperty("displayInfo");
    public final ReadableValue<DisplayInfo> displayInfo = synchronizedProperty(this.displayInfoSource);
    final WritableValue<Integer> defaultWindowSizeRatioSource = intProperty("defaultWindowSizeRatio");
    public final ReadableValue<Integer> defaultWindowSizeRatio = synchronizedProperty(this.defaultWindowSizeRatioSource);
    final WritableValue<Boolean> isDummyGpsSupportedSource = booleanProperty("isDummyGpsSupported");
    public final ReadableValue<Boolean> isDummyGpsSupported = synchronizedProperty(this.isDummyGpsSupportedSource);
    final WritableList<Locale> availableLocalesSource = createList("availableLocales");
    public final ReadableList<Locale> availableLocales = synchronizedList(this.availableLocalesSource);
    final WritableValue<SkinPack> skinPackSource = objectProperty("skinPack");
    public final ReadableValue<SkinPack> skinPack = synchronizedProperty(this.skinPackSource);
    final WritableValue<Boolean> isCaptureWebPageSupportedSource = booleanProperty("isCaptureWebPageSupported");
    public final ReadableValue<Boolean> isCaptureWebPageSupported = synchronizedProperty(this.isCaptureWebPageSupportedSource);
    final WritableValue<Boolean> isResetSupportedSource = booleanProperty("isResetSupported");
    public final ReadableValue<Boolean> isResetSupported = synchronizedProperty(this.isResetSupportedSource);
    final WritableValue<Boolean> isRebootSupportedSource = booleanProperty("isRebootSupported");
    public final ReadableValue<Boolean> isRebootSupported = synchronizedProperty(this.isRebootSupportedSource);
    /**
     * The property name strings differ from the field names here. Keep the strings as they are
     * when renaming fields.
     */
    final WritableValue<Boolean> canStartAccessibilitySettingsSource = booleanProperty("canStartAccessibilitySettingsActibity");
    public final ReadableValue<Boolean> canStartAccessibilitySettings = synchronizedProperty(this.canStartAccessibilitySettingsSource);
    final WritableValue<Boolean> canStartDateTimeSettingsSource = booleanProperty("canStartDateTimeSettingsActibity");
    public final ReadableValue<Boolean> canStartDateTimeSettings = synchronizedProperty(this.canStartDateTimeSettingsSource);
    final WritableValue<Boolean> isSoundSupportedSource = booleanProperty("isSoundSupported");
    public final ReadableValue<Boolean> isSoundSupported = synchronizedProperty(this.isSoundSupportedSource);
}
