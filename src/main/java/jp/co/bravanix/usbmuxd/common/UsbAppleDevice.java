/*
 * Immutable description of an attached device, with every field set once in the constructor and
 * only read after that. MessageContext.addDevice copies its id, location, product id and serial
 * number into an Attached plist.
 */
package jp.co.bravanix.usbmuxd.common;

public final class UsbAppleDevice {

    private final int _deviceId;
    private final int _locationId;
    private final int _productId;
    private final String _serialNumber;

    public UsbAppleDevice(final int deviceId, final int locationId, final int productId, final String serialNumber) {
        _deviceId = deviceId;
        _locationId = locationId;
        _productId = productId;
        _serialNumber = serialNumber;
    }

    public int getDeviceId() {
        return _deviceId;
    }

    public int getLocationId() {
        return _locationId;
    }

    public int getProductId() {
        return _productId;
    }

    public String getSerialNumber() {
        return _serialNumber;
    }
}
