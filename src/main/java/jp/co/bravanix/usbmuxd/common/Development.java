/*
 * Holds a package-private switch for message printing, set to false, in a class that cannot be
 * instantiated.
 */
package jp.co.bravanix.usbmuxd.common;

final class Development {

    static final boolean PRINT_MESSAGES = false;

    private Development() {
    }
}
