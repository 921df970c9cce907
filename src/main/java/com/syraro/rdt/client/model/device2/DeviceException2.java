/*
 * Device model exception whose package-private constructors take nothing or a wrapped cause.
 */
package com.syraro.rdt.client.model.device2;

import com.syraro.utils.lifecycle.ModelException;

public final class DeviceException2 extends ModelException {
  DeviceException2() {
      super();
  }

  DeviceException2(Throwable t) {
      super(t);
  }
}
