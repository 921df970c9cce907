/*
 * Exception for device operation failures, created with or without a message; its constructors are
 * visible only inside this package.
 */
package com.syraro.rdt.client.model.device2;

import com.syraro.utils.lifecycle.ModelStateException;

public final class DeviceException extends ModelStateException {
    DeviceException() {
    }

    DeviceException(String message) {
        super(message);
    }
}
