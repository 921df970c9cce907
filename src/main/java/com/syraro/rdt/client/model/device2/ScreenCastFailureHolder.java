package com.syraro.rdt.client.model.device2;

import com.syraro.utils.lifecycle.ModelStateException;

/**
 * <code>ScreenCastFailureHolder</code> holds an information of the reason of fails of ScreenCast-related operations.
 */
public final class ScreenCastFailureHolder extends ModelStateException {
	/**
	 * Package-private, so only classes in this package can raise it. The failure type is stored
	 * exactly as given.
	 */
	ScreenCastFailureHolder(FailureType failure) {
		this.failure = failure;
	}
	
	/**
	 * <code>FailureType</code> represents a type of screen cast failure.
	 */
	public enum FailureType {
		/**
		 * <code>INSTALL_WEB_DRIVER_FAILED</code> represents a failure on installing WebDriver.
		 */
		INSTALL_WEB_DRIVER_FAILED,
		/**
		 * <code>LAUNCH_PROXY_FAILED</code> represents a failure on launching a proxy server.
		 */
		LAUNCH_PROXY_FAILED,
		/**
		 * <code>SHUTDOWN_PROXY_FAILED</code> represents a failure on shutting down a proxy server.
		 */
		SHUTDOWN_PROXY_FAILED
	}
	
	/**
	 * Gets a type of failure.
	 * <p>
	 * Will be {@link FailureType#INSTALL_WEB_DRIVER_FAILED}, {@link FailureType#LAUNCH_PROXY_FAILED} or {@link FailureType#SHUTDOWN_PROXY_FAILED}.
	 * 
	 * @return
	 * 	a type of failure
	 */
	public FailureType getFailure() {
		// Returns whichever type was passed to the constructor, so it can be null if a caller
		// passed null.
		return failure;
	}
	
	private FailureType failure;
}
