package tv.solnetor.cloudtestlab.thrift;

import org.apache.thrift.TEnum;

public enum AccountStatus implements TEnum {
  /**
   * These numbers are sent over the wire; renumbering breaks existing peers.
   */
  JOINED(0),
  LEFT(1),
  DROPPED(2);

  private final int value;

  private AccountStatus(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  @Override
  public int getValue() {
    return value;
  }

  /**
   * Find a the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  public static AccountStatus findByValue(int value) { 
    switch (value) {
      case 0:
        return JOINED;
      case 1:
        return LEFT;
      case 2:
        return DROPPED;
      default:
        // Unknown numbers yield null instead of throwing, so callers decoding wire values must
        // check for null.
        return null;
    }
  }
}
