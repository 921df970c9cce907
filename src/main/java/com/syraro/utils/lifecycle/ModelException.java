/*
 * Unchecked exception of its own type; each constructor forwards message and cause to
 * RuntimeException, so throwing it needs no throws clause.
 */
package com.syraro.utils.lifecycle;

public class ModelException extends RuntimeException {
	
	/**
	 * 例外を作成するコンストラクタです
	 */
	public ModelException() {
		super();
	}
	/**
	 * 例外を作成するコンストラクタです
	 */
	public ModelException(String message, Throwable cause) {
		super(message, cause);
	}
	/**
	 * 例外を作成するコンストラクタです
	 */
	public ModelException(String message) {
		super(message);
	}
	/**
	 * 例外を作成するコンストラクタです
	 */
	public ModelException(Throwable cause) {
		super(cause);
	}
}
