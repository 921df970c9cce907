package com.syraro.utils.lifecycle;

/**
 * The server could not be reached. Unchecked, and a ModelException, so fail callbacks treat it as
 * a connection failure.
 */
public class ConnectionException extends ModelException {

	public ConnectionException() {
		super();
	}

	public ConnectionException(Throwable cause) {
		super(cause);
	}
}
