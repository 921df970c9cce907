/*
 * Key for a field stored as plain text; only app.logging can construct one.
 */
package app.logging;

public final class StringKey extends LogField {

    StringKey(final String key) {
        super(key);
    }

}
