/*
 * Holds a colon-separated list of native library directories in a public, non-final static field.
 */
package org.taltaren.net.unix;

final class NativeUnixSocketConfig
{
	public static String LIBRARY_PATH = "/opt/taltaren/lib-native:src/main/lib/native:lib";
}
