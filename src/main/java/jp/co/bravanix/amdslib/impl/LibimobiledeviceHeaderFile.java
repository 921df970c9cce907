package jp.co.bravanix.amdslib.impl;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Arrays;
import java.util.List;

/**
 * JNA mapping of libimobiledevice. Status codes come back as short; compare them with the
 * IDEVICE_E_* codes named in each doc. Pointer parameters are opaque native handles. Port
 * parameters are Java shorts, so a port above 32767 goes out as a negative value: 62078 is passed
 * as (short) -3458, and reading it back as a number needs port & 0xFFFF.
 */
public interface LibimobiledeviceHeaderFile extends Library {

    /**
     * These are the values of IdeviceEvent.event. They equal UsbmuxdEventType's UE_DEVICE_ADD and
     * UE_DEVICE_REMOVE.
     */
    public interface IdeviceEventConstants {

        static final int IDEVICE_DEVICE_ADD = 1;
        static final int IDEVICE_DEVICE_REMOVE = 2;

    }

    /**
     * Keep the instance passed to idevice_event_subscribe strongly referenced until unsubscribing.
     * Once the Java object is collected, JNA releases the native stub that the library would still
     * call.
     */
    public interface idevice_event_cb_t extends Callback {

        /**
         * JNA dispatches to the single method of a Callback interface, so this must stay the only
         * method.
         */
        abstract void apply(IdeviceEvent event, Pointer user_data);

    }

    /**
     * The layout must match the native event struct. JNA lays the fields out in getFieldOrder
     * order, not in declaration order.
     */
    public static class IdeviceEvent extends Structure {

        public int event;
        public Pointer uuid;
        public int conn_type;

        /**
         * JNA needs a public no-arg constructor to build the struct it hands to the callback.
         */
        public IdeviceEvent() {}

        public IdeviceEvent(final int event, final Pointer uuid, final int conn_type) {
            this.event = event;
            this.uuid = uuid;
            this.conn_type = conn_type;
        }

        /**
         * Each name must equal a public field name. A mismatch makes JNA fail when it computes the
         * layout.
         */
        @Override
        protected List getFieldOrder() {
            return Arrays.asList(new String[] {
                    "event", "uuid", "conn_type"
            });
        }

    }

    /**
     * Set the verbosity level of debugging output produced by libimobiledevice.
     * 
     * @param level
     *            Debug level, larger value means more noisy output. Currently
     *            only 0 (default) or larger than 0 are valid, which turns debug
     *            output off or on.
     */
    void idevice_set_debug_level(int level);

    /**
     * Subscribe a function to devices event, such as add, remove or pair.
     * Currently, only one event is allowed to subscribe at a time. You need to
     * unsubscribe first, to be able to subscribe a new event callback.
     * 
     * @param callback
     *            Callback to be called upon event.
     * @param user_data
     *            Application specific data passed to each callback.
     * 
     * @retval IDEVICE_E_SUCCESS on success
     * @retval IDEVICE_E_INVALID_ARG when callback is NULL
     * @retval IDEVICE_E_UNKNOWN_ERROR when the device event notifier could not
     *         be spawned
     */
    short idevice_event_subscribe(idevice_event_cb_t callback, Pointer user_data);

    /**
     * Unsubscribe any device event notification callback.
     * 
     * @retval IDEVICE_E_SUCCESS on success
     */
    short idevice_event_unsubscribe();

    /**
     * Get a list of currently available devices.
     * 
     * @param devices
     *            List of udids of devices currently available.
     * @param count
     *            Number of items contained in devices.
     * 
     * @retval IDEVICE_E_SUCCESS when the device list could be successfully
     *         retrieved
     * @retval IDEVICE_E_NO_DEVICE the device list could not be retrieved
     */
    short idevice_get_device_list(PointerByReference devices, IntByReference count);

    /**
     * Free a buffer allocated by idevice_get_device_list
     * 
     * @param devices
     *            The list of device UUIDs to free
     * 
     * @retval IDEVICE_E_SUCCESS on success
     * @retval IDEVICE_E_INVALID_ARG when devices is NULL
     */
    short idevice_device_list_free(Pointer devices);

    /**
     * Creates an idevice_t structure for the device specified by udid, if the
     * device is available.
     * 
     * @param device
     *            iDevice structure pointer return value.
     * @param udid
     *            UDID of the device looked up
     * 
     * @retval IDEVICE_E_SUCCESS on success
     * @retval IDEVICE_E_INVALID_ARG when device is NULL
     * @retval IDEVICE_E_NO_DEVICE the device with the given UDID is not
     *         available
     */
    short idevice_new(PointerByReference device, String udid);

    /**
     * Cleans up an idevice structure, then frees the structure itself.
     * 
     * @param device
     *            iDevice structure
     * 
     * @retval IDEVICE_E_SUCCESS on success
     * @retval IDEVICE_E_INVALID_ARG when device is NULL
     */
    short idevice_free(Pointer device);

    /**
     * Connects to a specific device by its ID on a specific port. The ID is a
     * unique number that is assigned to the device on every host, it can be
     * obtained from the idevice_t structure by using
     * idevice_get_device_id(device).
     * 
     * @param device
     *            iDevice structure.
     * @param port
     *            Port number, the port to connect to.
     * @param connection
     *            idevice_connection_t handle to a newly allocated
     *            idevice_connection_t upon successful return, must be freed
     *            using idevice_disconnect()
     * 
     * @retval IDEVICE_E_SUCCESS on success
     * @retval IDEVICE_E_INVALID_ARG when one of device or connection is NULL
     * @retval IDEVICE_E_BAD_HEADER when the usbmuxd header could not be sent
     * @retval IDEVICE_E_SSL_ERROR when ssl is enabled and the SSL connection
     *         could not be established
     * @retval IDEVICE_E_CONNREFUSED when the device's port is not open or not
     *         accepting connections
     * @retval IDEVICE_E_UNKNOWN_ERROR on any other error
     */
    short idevice_connect(Pointer device, short port, PointerByReference connection);

    /**
     * Disconnects a client by freeing up all resources used by the
     * idevice_connection_t structure, then frees the structure itself.
     * 
     * @param connection
     *            iDevice connection structure to be disconnected, can also be
     *            NULL
     * 
     * @retval IDEVICE_E_SUCCESS on success
     */
    short idevice_disconnect(Pointer connection);

    /**
     * Sends data to a device via the given connection.
     * 
     * @param connection
     *            An idevice_connection_t structure
     * @param data
     *            A buffer with data to send.
     * @param len
     *            Length of the buffer, i.e. number of bytes to send.
     * @param sent_bytes
     *            Pointer to an uint32_t that holds the number of successfully
     *            sent bytes, optional, can be NULL.
     * 
     * 
     * @retval IDEVICE_E_SUCCESS on success
     * @retval IDEVICE_E_INVALID_ARG when connection or data is NULL or len is 0
     * @retval IDEVICE_E_SSL_ERROR when all bytes have been sent over an
     *         encrypted connection
     * @retval IDEVICE_E_NOT_ENOUGH_DATA if less bytes have been sent than
     *         specified by len
     */
    short idevice_connection_send(Pointer connection, byte[] data, int len, IntByReference sent_bytes);

    /**
     * Reads data from the given connection.
     * 
     * @param connection
     *            Currently active connection from the connnected device.
     * @param data
     *            Buffer that will store the received data, must be allocated.
     * @param len
     *            Number of bytes to read.
     * @param recv_bytes
     *            Pointer to an uint32_t that holds the number of successfully
     *            received bytes, optional, can be NULL.
     * @param timeout
     *            timeout specifies the number of milliseconds this function
     *            will wait for receiving. This includes the SSL handshake if
     *            ssl is started.
     * 
     * @retval IDEVICE_E_SUCCESS on success
     * @retval IDEVICE_E_INVALID_ARG when connection or data is NULL or len is
     *         0
     * @retval IDEVICE_E_SSL_ERROR when all bytes have been received over an
     *         encrypted connection
     * @retval IDEVICE_E_TIMEOUT when ssl is started, timeout is greater than 0
     *         and the timeout expired before all data has been received
     * @retval IDEVICE_E_NOT_ENOUGH_DATA if less bytes have been received than
     *         specified by len
     * @retval IDEVICE_E_UNKNOWN_ERROR when receiving from the device fails
     */
    short idevice_connection_receive_timeout(Pointer connection, byte[] data, int len, IntByReference recv_bytes,
            int timeout);

    /**
     * Receive data from an idevice_connection_t with a default timeout of 10
     * seconds
     * 
     * @see idevice_connection_receive_timeout
     */
    short idevice_connection_receive(Pointer connection, byte[] data, int len, IntByReference recv_bytes);

    /**
     * @retval IDEVICE_E_SUCCESS on success
     * @retval IDEVICE_E_INVALID_ARG if device or handle is NULL
     * @retval IDEVICE_E_UNKNOWN_ERROR otherwise
     */
    short idevice_get_handle(Pointer device, IntByReference handle);

    /**
     * @retval IDEVICE_E_SUCCESS on success
     * @retval IDEVICE_E_INVALID_ARG if either device or udid is NULL
     */
    short idevice_get_udid(Pointer device, PointerByReference udid);

}
