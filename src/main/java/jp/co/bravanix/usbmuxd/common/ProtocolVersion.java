/*
 * Protocol versions whose wire value is the ordinal, so reordering the constants changes the
 * encoding: 1 decodes to VERSION_1, while 3 throws.
 */
package jp.co.bravanix.usbmuxd.common;

public enum ProtocolVersion {

    VERSION_0,
    VERSION_1,
    UNKNOWN;

    public static ProtocolVersion valueToEnum(int value) {
        for (ProtocolVersion result : ProtocolVersion.values()) {
            if (result.ordinal() == value) {
                return result;
            }
        }
        throw new IllegalArgumentException("unsupported protocol version");
    }
}
