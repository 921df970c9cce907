/*
 * Supplies the list of device sessions that a provider holds.
 */
package com.syraro.rdt.client.model.device;

import java.util.List;

public interface SessionProvider {
    List<DeviceSession> getSessions();
}
