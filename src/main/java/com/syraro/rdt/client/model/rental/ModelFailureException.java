/*
 * Model state exception without a message or cause, created only inside this package.
 */
package com.syraro.rdt.client.model.rental;

import com.syraro.utils.lifecycle.ModelStateException;

public final class ModelFailureException extends ModelStateException {
  ModelFailureException() {
    // Nothing to do.
  }
}
