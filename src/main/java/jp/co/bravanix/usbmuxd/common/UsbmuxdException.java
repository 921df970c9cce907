/*
 * Checked exception for muxer failures, such as a non-OK result reported to ConnectionRequester.
 */
package jp.co.bravanix.usbmuxd.common;

public final class UsbmuxdException extends Exception {

	public UsbmuxdException(final String message) {
		super(message);
	}
}
