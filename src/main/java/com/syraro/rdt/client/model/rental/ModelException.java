/*
 * Model state exception, with or without a cause, that only this package can construct.
 */
package com.syraro.rdt.client.model.rental;

import com.syraro.utils.lifecycle.ModelStateException;

public final class ModelException extends ModelStateException {
  ModelException() {
    // Nothing to do.
  }

  ModelException(Throwable cause) {
    super(cause);
  }
}
