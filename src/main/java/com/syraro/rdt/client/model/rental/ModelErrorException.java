/*
 * Model state error that carries an ErrorType category and a separate detail string besides its
 * message. Its constructor is package-private, so only this package creates it.
 */
package com.syraro.rdt.client.model.rental;

import com.syraro.utils.lifecycle.ModelStateException;

public final class ModelErrorException extends ModelStateException {
  public enum ErrorType {
    RECEIVED_ERROR_MESSAGE,
    REQUIRE_CONFIRMATION,
    DEVICE_SERVER_CONNECTION_ERROR,
    ERROR
  }

  private final ErrorType errorType;
  private final String detail;

  ModelErrorException(ErrorType errorType, String detail, String message) {
    super(message);
    this.errorType = errorType;
    this.detail = detail;
  }

  public ErrorType getErrorType() {
    return errorType;
  }

  public String getDetail() {
    return detail;
  }
}
