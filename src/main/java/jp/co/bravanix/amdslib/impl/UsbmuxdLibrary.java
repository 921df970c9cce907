package jp.co.bravanix.amdslib.impl;

import com.sun.jna.Library;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

import java.util.Arrays;
import java.util.List;

/**
 * Raw usbmuxd calls with int status results, loaded from the imobiledevice library by
 * NativeLibraries.
 */
public interface UsbmuxdLibrary extends Library {

    int usbmuxd_get_device_by_udid(final String udid, final UsbmuxdDeviceInfo deviceInfo);

    /**
     * port is a signed Java short here as well, so ports above 32767 go in as negative values.
     */
    int usbmuxd_connect(final int deviceId, final short port);

    int usbmuxd_disconnect(final int handle);

    int usbmuxd_send(final int handle, final byte[] data, int len, final IntByReference sent_bytes);

    int usbmuxd_recv(final int handle, final byte[] data, int len, final IntByReference recv_bytes);

    /**
     * These are the same values as IdeviceEventConstants.
     */
    public static interface UsbmuxdEventType {

        public static final int UE_DEVICE_ADD = 1;
        public static final int UE_DEVICE_REMOVE = 2;

    }

    @SuppressWarnings("serial")
    public static final class UsbmuxdDeviceInfo extends Structure {

        /**
         * The order must match the native struct: two ints, the inline 44-byte UDID array, the
         * connection type and the inline 200-byte connection data. The array lengths fix the
         * struct size, which the library writes in full.
         */
        @Override
        protected List<String> getFieldOrder() {
            return Arrays.asList(new String[] {
                    "_handle", "_productId", "_udid", "_connType", "_connData"
            });
        }

        public int _handle;
        public int _productId;

        /**
         * UDID string with terminator.
         */
        public byte[] _udid = new byte[44];

        public int _connType;
        public byte[] _connData = new byte[200];

        public int getHandle() {
            return _handle;
        }

        public int getProductId() {
            return _productId;
        }

        /**
         * @return UDID string without the terminator.
         */
        public String getUdid() {
            // The length stops at the first NUL, or covers all 44 bytes when no NUL is present.
            int length = 0;
            while (length < _udid.length && _udid[length] != 0)
                length++;
            final byte[] dataWithoutTerminator = new byte[length];
            System.arraycopy(_udid, 0, dataWithoutTerminator, 0, length);
            // Decoded with the platform default charset.
            return new String(dataWithoutTerminator);
        }
    }

}
