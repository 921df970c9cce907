/*
 * Maps three pointer event kinds to the integer codes sent on the wire and back again.
 */
package tv.solnetor.cloudtestlab.thrift;

@SuppressWarnings({ "all", "unchecked", "serial", "rawtypes", "unused" })
public enum PointerEventType implements org.apache.thrift.TEnum {
    DOWN(0),
    UP(1),
    MOVE(2);

    private final int value;

    private PointerEventType(
            final int value) {
        this.value = value;
    }

    // Reverses getValue: 2 gives MOVE, while any code other than 0, 1 or 2 gives null.
    public static PointerEventType findByValue(
            final int value) {
        switch (value) {
            case 0:
                return DOWN;
            case 1:
                return UP;
            case 2:
                return MOVE;
            default:
                return null;
        }
    }

    @Override
    public int getValue() {
        return value;
    }
}
