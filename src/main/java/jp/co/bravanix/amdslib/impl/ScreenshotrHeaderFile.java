package jp.co.bravanix.amdslib.impl;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * JNA mapping of the screenshotr service calls. The service argument is the descriptor from
 * lockdownd_start_service. A client from screenshotr_client_new is released with
 * screenshotr_client_free, and imgsize must not be null.
 */
public interface ScreenshotrHeaderFile extends Library {

    //// Client creation and destruction ////

    /**
     * Connects to the screenshotr service on the device.
     * 
     * @param device
     *            The device to connect to.
     * @param service
     *            The service descriptor from lockdownd_start_service.
     * @param client
     *            Pointer that will be updated to point to a new
     *            screenshotr_client_t upon successful return.
     */
    short screenshotr_client_new(Pointer device, Pointer service, PointerByReference client);

    /**
     * Disconnects a screenshotr client from the device and frees up the
     * screenshotr client data.
     * 
     * @retval SCREENSHOTR_E_SUCCESS on success
     * @retval SCREENSHOTR_E_INVALID_ARG when client is NULL
     */
    short screenshotr_client_free(Pointer client);

    /**
     * Requests a screenshot from the device.
     * 
     * @param client
     *            The screenshotr client.
     * @param imgdata
     *            Pointer that will be updated to point to the screenshot data
     *            upon successful return.
     * @param imgsize
     *            Pointer that will be updated to point to the screenshot data
     *            size upon successful return. Must not be NULL!
     */
    short screenshotr_take_screenshot(Pointer client, PointerByReference imgdata, LongByReference imgsize);

}
