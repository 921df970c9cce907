/*
 * Maps two screen states to the integer codes 0 and 1 carried on the wire; findByValue turns a
 * code back into a constant and returns null for any other code.
 */
package tv.solnetor.cloudtestlab.thrift.device;

import org.apache.thrift.TEnum;

public enum ScreenMode implements TEnum {
  NORMAL_SCREEN(0),
  SECURED_SCREEN(1);

  private final int value;

  private ScreenMode(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public static ScreenMode findByValue(int value) { 
    switch (value) {
      case 0:
        return NORMAL_SCREEN;
      case 1:
        return SECURED_SCREEN;
      default:
        return null;
    }
  }
}
