/*
 * Declares the events a device list service posts on its event bus: a base DeviceEvent that
 * carries the source service and the affected ddmlib device, plus connected and disconnected
 * subclasses. The constructors are package-private, so only classes in this package can create
 * these events.
 */
package com.syraro.rdt.shared.b.ddm;

import com.android.ddmlib.IDevice;
import com.syraro.rdt.shared.service.EventBusHost;

import java.util.EventObject;

/**
 * Events posted when devices are connected or disconnected.
 */
public interface DeviceListEvents extends EventBusHost {
    public static class DeviceEvent extends EventObject {
        private final IDevice device;

        DeviceEvent(final DeviceListEvents source, final IDevice device) {
            super(source);
            this.device = device;
        }

        public IDevice getDevice() {
            return device;
        }
    }

    public static final class DeviceConnectedEvent extends DeviceEvent {
        DeviceConnectedEvent(final DeviceListEvents source, final IDevice device) {
            super(source, device);
        }
    }

    public static final class DeviceDisconnectedEvent extends DeviceEvent {
        DeviceDisconnectedEvent(final DeviceListEvents source,
                final IDevice device) {
            super(source, device);
        }
    }
}
