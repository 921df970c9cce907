package tv.solnetor.cloudtestlab.thrift.device2;

import org.apache.thrift.TEnum;

/**
 * Each constant carries its integer value as defined in the Thrift IDL; findByValue maps a number
 * back to its constant.
 */
public enum AgentPort implements TEnum {
  INPUT_AGENT_PORT(6667),
  SCREEN_SHOT_AGENT_PORT(6668);

  private final int value;

  private AgentPort(int value) {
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
  public static AgentPort findByValue(int value) { 
    switch (value) {
      case 6667:
        return INPUT_AGENT_PORT;
      case 6668:
        return SCREEN_SHOT_AGENT_PORT;
      default:
        // Any other number yields null rather than an exception, so callers must check the result.
        return null;
    }
  }
}
