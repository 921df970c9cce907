/*
 * Combines the core, lockdown and screenshotr mappings into one interface, so a single load binds
 * all three.
 */
package jp.co.bravanix.amdslib.impl;

public interface ImobiledeviceLibrary extends LibimobiledeviceHeaderFile, LockdownHeaderFile, ScreenshotrHeaderFile {
}
