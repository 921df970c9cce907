package jp.co.bravanix.amdslib.impl;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Only plist_to_xml and plist_free are mapped, and they are bound to the imobiledevice library
 * through NativeLibraries.PLIST. length receives the byte count of plist_xml.
 */
public interface PlistLibrary extends Library {

    /**
     * Generates the XML representation of plist.
     * 
     * @param plist
     *            The root node to generate XML for
     * @param plist_xml
     *            XML string of plist upon return, NULL on error
     * @param length
     *            Pointer to a uint32_t that will be filled with the length of
     *            plist_xml
     */
    void plist_to_xml(Pointer plist, PointerByReference plist_xml, IntByReference length);

    /**
     * Destruct a plist_t node and all its children recursively.
     * 
     * @param plist
     *            the plist to free
     */
    void plist_free(Pointer plist);

}
