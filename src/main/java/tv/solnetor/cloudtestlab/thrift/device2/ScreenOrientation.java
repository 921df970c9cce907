package tv.solnetor.cloudtestlab.thrift.device2;

import org.apache.thrift.TEnum;

/**
 * UNKNOWN is a real constant with value 0, distinct from the null that findByValue returns for
 * numbers outside 0 to 4.
 */
public enum ScreenOrientation implements TEnum {
  UNKNOWN(0),
  PORTRAIT(1),
  PORTRAIT_UPSIDE_DOWN(2),
  LANDSCAPE_RIGHT(3),
  LANDSCAPE_LEFT(4);

  private final int value;

  private ScreenOrientation(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find a the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  public static ScreenOrientation findByValue(int value) { 
    switch (value) {
      case 0:
        return UNKNOWN;
      case 1:
        return PORTRAIT;
      case 2:
        return PORTRAIT_UPSIDE_DOWN;
      case 3:
        return LANDSCAPE_RIGHT;
      case 4:
        return LANDSCAPE_LEFT;
      default:
        // An out-of-range value such as 7 gives null, not UNKNOWN, so a read leaves
        // deviceOrientation unset rather than UNKNOWN.
        return null;
    }
  }
}
