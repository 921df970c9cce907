package app.screenshot;

import org.apache.thrift.TEnum;

public enum ServicePort2 implements TEnum {
  MAIN_SERVICE_PORT(10048),
  DEVICE_SERVICE_PORT(10049);

  private final int value;

  ServicePort2(int value) {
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
  public static ServicePort2 findByValue(int value) { 
    switch (value) {
      case 10048:
        return MAIN_SERVICE_PORT;
      case 10049:
        return DEVICE_SERVICE_PORT;
      default:
        return null;
    }
  }
}
