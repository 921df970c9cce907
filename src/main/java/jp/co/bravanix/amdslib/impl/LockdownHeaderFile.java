package jp.co.bravanix.amdslib.impl;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * JNA mapping of lockdownd client calls, each returning a short status code from the LOCKDOWN_E_*
 * set. A client created by lockdownd_client_new or lockdownd_client_new_with_handshake is released
 * with lockdownd_client_free. lockdownd_start_service hands back a service descriptor that is
 * passed unchanged to screenshotr_client_new and released with lockdownd_service_descriptor_free.
 * A null String argument reaches the library as a NULL pointer, which the label and key
 * parameters accept where their docs say so.
 */
public interface LockdownHeaderFile extends Library {

    //// Client establishment and destruction ////

    /**
     * Creates a new lockdownd client for the device.
     * 
     * @param device
     *            The device to create a lockdownd client for
     * @param client
     *            Pointer that will be set to a newly allocated
     *            lockdownd_client_t upon successful return
     * @param label
     *            The label to use for communication. Usually the program name.
     *            Pass NULL to disable sending the label in requests to lockdownd.
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG when client is NULL
     * @retval LOCKDOWN_E_INVALID_CONF when configuration data is wrong
     * @retval LOCKDOWN_E_NO_RUNNING_SESSION when the session type is not
     *         recognized, when plist allocation fails, when a plist key cannot
     *         be set, when the connection to the device fails, when sending a
     *         query fails or when creating the final client fails
     * @retval LOCKDOWN_E_UNKNOWN_ERROR otherwise
     */
    short lockdownd_client_new(Pointer device, PointerByReference client, String label);

    /**
     * Creates a new lockdownd client for the device. Additionally starts
     * initial handshake.
     * 
     * @param device
     *            The device to create a lockdownd client for
     * @param client
     *            Pointer that will be set to a newly allocated
     *            lockdownd_client_t upon successful return
     * @param label
     *            The label to use for communication. Usually the program name.
     *            Pass NULL to disable sending the label in requests to lockdownd.
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_PAIRING_FAILED when pairing or session negotiation failed
     * @retval LOCKDOWN_E_INVALID_CONF when configuration data is wrong
     * @retval LOCKDOWN_E_SSL_ERROR when lockdownd fails to start SSL mode
     * @retval LOCKDOWN_E_NO_RUNNING_SESSION when the session type is not
     *         recognized, when plist allocation fails, when a plist key cannot
     *         be set, when the connection to the device fails, when sending a
     *         query fails or when creating the final client fails
     * @retval LOCKDOWN_E_UNKNOWN_ERROR otherwise
     */
    short lockdownd_client_new_with_handshake(Pointer device, PointerByReference client, String label);

    /**
     * Closes an existing lockdownd client.
     * 
     * @param client
     *            The lockdownd client to disconnect
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG when client is NULL
     * @retval LOCKDOWN_E_ERROR when the response of the 'Goodbye' request is invalid
     */
    short lockdownd_client_free(Pointer client);

    /**
     * Query the type of this service.
     * 
     * @param client
     *            lockdownd client
     * @param type
     *            returned type
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG if one of the parameters is invalid
     */
    short lockdownd_query_type(Pointer client, PointerByReference type);

    /**
     * Get the value of a property.
     * 
     * @param client
     *            The lockdownd client
     * 
     * @param key
     *            The key to retrieve, passing NULL or the empty string will
     *            return all values
     * @param value
     *            A node that will be set to the plist value node of the key's
     *            value on success
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG if client is invalid
     * @retval LOCKDOWN_E_PLIST_ERROR when the request or the response is no or
     *         an invalid plist
     * @retval LOCKDOWN_E_UNKNOWN_ERROR otherwise
     */
    short lockdownd_get_value(Pointer client, String domain, String key, PointerByReference value);

    /**
     * Set a value in the current client session.
     * 
     * @param client
     *            The lockdownd client
     * @param domain
     *            The domain of the key
     * @param key
     *            The key to set
     * @param value
     *            The value as PLIST to set
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG when client is invalid
     * @retval LOCKDOWN_E_PLIST_ERROR on any failure, such as a plist error, a
     *         network error, invalid response, etc
     * @retval LOCKDOWN_E_UNKNOWN_ERROR otherwise
     */
    short lockdownd_set_value(Pointer client, String domain, String key, Pointer value);

    /**
     * Remove a key/value pair from the current client session based on its key.
     * 
     * @param client
     *            The lockdownd client
     * @param domain
     *            The domain of the key
     * @param key
     *            The key to remove
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG when client is invalid
     * @retval LOCKDOWN_E_PLIST_ERROR on any failure, such as a plist error, a
     *         network error, invalid response, etc
     * @retval LOCKDOWN_E_UNKNOWN_ERROR otherwise
     */
    short lockdownd_remove_value(Pointer client, String domain, String key);

    /**
     * Request to start a service and retrieve its service descriptor.
     * 
     * @param client
     *            The lockdownd client
     * @param identifier
     *            The identifier of the service to start
     * @param service
     *            If successful, set to a newly allocated
     *            lockdownd_service_descriptor_t, NULL otherwise
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG when client is NULL
     * @retval LOCKDOWN_E_UNKNOWN_ERROR otherwise
     */
    short lockdownd_start_service(Pointer client, String identifier, PointerByReference service);

    /**
     * Frees a service descriptor returned by lockdownd_start_service.
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     */
    short lockdownd_service_descriptor_free(Pointer service);

    /**
     * Start session negotiation with lockdownd using the given host id and
     * system BUID.
     * 
     * @param client
     *            The lockdown client
     * @param host_id
     *            The host id as a C-string
     * @param session_id
     *            Pointer to a string with the session id
     * @param ssl_enabled
     *            Passes if session SSL is enabled or not. Non-NULL equals an
     *            SSL-enabled session.
     * 
     * @retval LOCKDOWN_E_SUCCESS if trusted and corresponding session
     *         information provided
     * @retval LOCKDOWN_E_INVALID_ARG if one of the parameters are invalid
     * @retval LOCKDOWN_E_SSL_ERROR when failed to setup or start SSL
     * @retval LOCKDOWN_E_NO_RUNNING_SESSION when the session type is not
     *         recognized, when plist allocation fails, when a plist key cannot
     *         be set, when the connection to the device fails, when sending a
     *         query fails or when creating the final client fails
     * @retval LOCKDOWN_E_PAIRING_FAILED when any step of the pairing process
     *         failed, such as querying more than 2 keys at once during setup,
     *         requesting invalid keys, receiving errors during key exchange,
     *         or saving the host's pair record fails
     * @retval LOCKDOWN_E_UNKNOWN_ERROR otherwise
     */
    short lockdownd_start_session(Pointer client, String host_id, PointerByReference session_id, IntByReference ssl_enabled);

    /**
     * Stop this session and dealloc the unused SSL session data.
     * 
     * Note: It is internally checked if the session id provided as parameter is
     * really the one stored with the client.
     * 
     * @param client
     *            The lockdown client
     * @param session_id
     *            The session id of the session to stop
     * 
     * @retval LOCKDOWN_E_SUCCESS if service started and port returned
     * @retval LOCKDOWN_E_INVALID_ARG if client is NULL
     * @retval LOCKDOWN_E_UNKNOWN_ERROR otherwise
     */
    short lockdownd_stop_session(Pointer client, String session_id);

    /**
     * Send a plist to the device.
     * 
     * @param client
     *            The lockdown client
     * @param plist
     *            The plist to send
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG when client is invalid or plist is NULL
     */
    short lockdownd_send(Pointer client, Pointer plist);

    /**
     * Receive a plist from the device.
     * 
     * @param client
     *            The lockdown client
     * @param plist
     *            The plist to populate
     *
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG when client is invalid or plist is NULL
     */
    short lockdownd_receive(Pointer client, PointerByReference plist);

    //// Pairing ////

    /**
     * Pairs device with host.
     * 
     * @param client
     *            The lockdown client
     * @param pair_record
     *            A pair record related to the pair operation, NULL dereferences
     *            generates one internally
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG when client is invalid
     * @retval LOCKDOWN_E_INVALID_HOST_ID when the host id is not known by the
     *         device
     * @retval LOCKDOWN_E_PAIRING_DIALOG_RESPONSE_PENDING when the dialog is
     *         pending acceptance by the user
     * @retval LOCKDOWN_E_USER_DENIED_PAIRING when the user clicked "Don't trust"
     * @retval LOCKDOWN_E_PASSWORD_PROTECTED when the device is password protected
     * @retval LOCKDOWN_E_NO_RUNNING_SESSION the client is not running its session
     * @retval LOCKDOWN_E_UNKNOWN_ERROR for all other errros
     */
    short lockdownd_pair(Pointer client, Pointer pair_record);

    /**
     * Validate this device's pairing records.
     * 
     * @param client
     *            The lockdown client
     * @param pair_record
     *            A pair record related to the validate operation, NULL
     *            dereferences generates one internally
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG when client is invalid
     * @retval LOCKDOWN_E_UNKNOWN_ERROR for all other errors
     */
    short lockdownd_validate_pair(Pointer client, Pointer pair_record);

    /**
     * Unpairs the device with the host.
     * 
     * @param client
     *            The lockdown client
     * @param pair_record
     *            A pair record related to the unpair operation, NULL
     *            dereferences generates one internally
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG when client is invalid
     * @retval LOCKDOWN_E_UNKNOWN_ERROR for all other errors
     */
    short lockdownd_unpair(Pointer client, Pointer pair_record);

    //// Miscellaneous ////

    /**
     * Activate the device.
     * 
     * @param client
     *            The lockdown client
     * @param activation_record
     *            A plist containing an ActivationRecord and a UniqueDeviceID as
     *            key-value-pairs
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG when client or handshake are invalid
     * @retval LOCKDOWN_E_INVALID_CONF when configuration data is invalid
     * @retval LOCKDOWN_E_UNKNOWN_ERROR for all other errors
     */
    short lockdownd_activate(Pointer client, Pointer activation_record);

    /**
     * Deactivate a device.
     * 
     * @param client
     *            The lockdown client
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG when client is invalid
     * @retval LOCKDOWN_E_PLIST_ERROR when the request or response is no or a
     *         malformed plist
     * @retval LOCKDOWN_E_UNKNOWN_ERROR for all other errors
     */
    short lockdownd_deactivate(Pointer client);

    /**
     * Tell the device to enter the recovery mode.
     * 
     * @param client
     *            The lockdown client
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG when client is NULL
     * @retval LOCKDOWN_E_UNKNOWN_ERROR for all other errors
     */
    short lockdownd_enter_recovery(Pointer client);

    /**
     * Sends 'Goodbye' command to lockdownd.
     * 
     * @param client
     *            The lockdown client
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG when client is NULL
     * @retval LOCKDOWN_E_UNKNOWN_ERROR for all other errors
     */
    short lockdownd_goodbye(Pointer client);

    /**
     * Set a new label for the current connection.
     * 
     * @param client
     *            The lockdown client
     * @param label
     *            New label to use or NULL to remove current label
     */
    void lockdownd_client_set_label(Pointer client, String label);

    //// Convenience functions ////

    /**
     * Gets the device udid.
     * 
     * @param client
     *            The lockdown client of the device to get the udid of.
     */
    short lockdownd_get_device_udid(Pointer client, PointerByReference udid);

    /**
     * Gets the device name.
     *
     * @param client
     *            The lockdown client of the device to get the name of.
     */
    short lockdownd_get_device_name(Pointer client, PointerByReference name);

    /**
     * Gets a list of all supported data classes on this system.
     * 
     * @param client
     *            The lockdown client
     * @param classes
     *            Pointer that will be set to a newly allocated array of char*'s
     * @param count
     *            Pointer that will be set to the number of items in classes
     * 
     * @retval LOCKDOWN_E_SUCCESS on success
     * @retval LOCKDOWN_E_INVALID_ARG when client, classes or count is NULL
     * @retval LOCKDOWN_E_NO_RUNNING_SESSION when lockdownd was not queried for
     *         data classes
     * @retval LOCKDOWN_E_PLIST_ERROR when lockdownd did not return the expected
     *         information
     * @retval LOCKDOWN_E_UNKNOWN_ERROR otherwise
     */
    short lockdownd_get_sync_data_classes(Pointer client, PointerByReference classes, IntByReference count);

    /**
     * Frees up memory taken by classes.
     * 
     *  @param classes
     *             the array of character arrays from lockdownd_get_sync_data_classes
     * 
     *  @retval LOCKDOWN_E_SUCCESS on success
     *  @retval LOCKDOWN_E_INVALID_ARG when classes is NULL
     */
    short lockdownd_data_classes_free(Pointer classes);

}
