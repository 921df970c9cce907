/*
 * Device exception built on ModelStateException, whose package-private constructors take nothing
 * or a wrapped cause.
 */
package com.syraro.rdt.client.model.device2;

import com.syraro.utils.lifecycle.ModelStateException;

public final class DeviceRuntimeException extends ModelStateException {
    DeviceRuntimeException() {
        super();
    }

    DeviceRuntimeException(Throwable t) {
        super(t);
    }
}
