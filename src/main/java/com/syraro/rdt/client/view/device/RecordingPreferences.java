/*
 * Holds two boolean recording preferences, skin and touch, both defaulting to true. They are
 * stored through the Preferences base under the keys isSkinRecorded and isTouchRecorded. Each has
 * a getter that unboxes the value, a setter, and a read-only property view for observers.
 */
package com.syraro.rdt.client.view.device;

import com.syraro.utils.preferences.Preferences;
import com.syraro.utils.property.DefaultWriteableProperty;
import com.syraro.utils.property.ReadableProperty;

final class RecordingPreferences extends Preferences {
  private final DefaultWriteableProperty<Boolean> skinRecorded =
      new DefaultWriteableProperty<Boolean>(this, "isSkinRecorded",
          true);

  private final DefaultWriteableProperty<Boolean> touchRecorded =
      new DefaultWriteableProperty<Boolean>(this, "isTouchRecorded",
          true);

  boolean getSkinRecorded() {
    return skinRecorded.getValue().booleanValue();
  }

  void setSkinRecorded(boolean recorded) {
    skinRecorded.setValue(recorded);
  }

  /**
   * The read-only view lets callers watch the value without being able to set it.
   */
  ReadableProperty<Boolean> getSkinRecordedProperty() {
    return skinRecorded.asReadOnly();
  }

  boolean getTouchRecorded() {
    return touchRecorded.getValue().booleanValue();
  }

  void setTouchRecorded(boolean recorded) {
    touchRecorded.setValue(recorded);
  }

  ReadableProperty<Boolean> getTouchRecordedProperty() {
    return touchRecorded.asReadOnly();
  }
}
