/*
 * A device list service that observers subscribe to, and that publishes connect and disconnect
 * events, each carrying the affected device. The event constructors are package-private, so only
 * this package creates events.
 */
package jp.co.bravanix.amdslib;

import java.util.EventObject;

import jp.co.bravanix.amdslib.utils.IObservableService;

public interface IAppleDeviceListService extends IObservableService {
    
    /**
     * The service is the event source, and the device is the event payload.
     */
    public static class AppleDeviceEvent extends EventObject {

        private IAppleDevice _device;

        AppleDeviceEvent(final IAppleDeviceListService source, final IAppleDevice device) {
            super(source);
            _device = device;
        }

        public IAppleDevice getDevice() {
            return _device;
        }

    }

    public final static class AppleDeviceConnectedEvent extends AppleDeviceEvent {

        AppleDeviceConnectedEvent(final IAppleDeviceListService source, final IAppleDevice device) {
            super(source, device);
        }

    }

    /**
     * The event carries the device object that was previously announced as connected.
     */
    public final static class AppleDeviceDisconnectedEvent extends AppleDeviceEvent {

        AppleDeviceDisconnectedEvent(final IAppleDeviceListService source, final IAppleDevice device) {
            super(source, device);
        }

    }

}
