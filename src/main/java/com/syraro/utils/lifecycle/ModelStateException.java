/*
 * Unchecked exception with the same four constructors as ModelException but no relation to it, so
 * a catch for one does not catch the other.
 */
package com.syraro.utils.lifecycle;

public class ModelStateException extends RuntimeException {
	
	/**
	 * 例外を作成するコンストラクタです
	 */
	public ModelStateException() {
		super();
	}
	/**
	 * 例外を作成するコンストラクタです
	 */
	public ModelStateException(String message, Throwable cause) {
		super(message, cause);
	}
	/**
	 * 例外を作成するコンストラクタです
	 */
	public ModelStateException(String message) {
		super(message);
	}
	/**
	 * 例外を作成するコンストラクタです
	 */
	public ModelStateException(Throwable cause) {
		super(cause);
	}
}
