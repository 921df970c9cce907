/*
 * Tells whether a session's model name starts with "iPhone " or "iPad ", and treats a failed name
 * lookup as not iOS.
 */
package com.syraro.rdt.client.model.device;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;

public class IosDevices {
    public static boolean isIosDevice(DeviceSession session) {
        try {
            return session.getModelName().startsWith("iPhone ") || session.getModelName().startsWith("iPad ");
        } catch (CloudTestLabException e) {
            return false;
        }
    }

    private IosDevices() {}
}
