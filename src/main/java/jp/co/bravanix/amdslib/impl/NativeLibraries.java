/*
 * On class load, this code prepends local search directories to jna.library.path. It then binds
 * the imobiledevice library three times, once under each interface, all with the udid-to-uuid
 * mapper. If a load fails, class initialization fails, and so does every later access to these
 * fields.
 */
package jp.co.bravanix.amdslib.impl;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class NativeLibraries {

    public static final UsbmuxdLibrary USBMUXD;
    public static final PlistLibrary PLIST;
    public static final ImobiledeviceLibrary IMOBILEDEVICE;

    static {
        // The relative entries are resolved against the working directory, so the search finds
        // bundled binaries when run from the project or a sibling module.
        appendPathsToNativeLibraryPaths(""
                + "/sw/lib"
                + ":lib"
                + ":lib/native"
                + ":src/main/lib/native"
                + ":../amdslib/src/main/lib/native"
                + ":../../../../../amdslib/src/main/lib/native"
                + "");
        // All three interfaces are bound to this one library name.
        final String libraryName = "imobiledevice";
        final Map<String, Object> options = new HashMap<>();
        // Absorb difference between v1.1.4 to v1.1.1
        options.put(Library.OPTION_INVOCATION_MAPPER, new AbsorberFrom114To111());
        USBMUXD = (UsbmuxdLibrary) Native.loadLibrary(libraryName, UsbmuxdLibrary.class, options);
        PLIST = (PlistLibrary) Native.loadLibrary(libraryName, PlistLibrary.class, options);
        IMOBILEDEVICE = (ImobiledeviceLibrary) Native.loadLibrary(libraryName, ImobiledeviceLibrary.class, options);
    }

    private static void appendPathsToNativeLibraryPaths(final String unixPaths) {
        final String LIBRARY_PATH_PROPERTY_NAME = "jna.library.path";
        // The trailing ":" joins these paths to the existing value. For example, "/sw/lib:lib"
        // becomes "\sw\lib;lib;" on Windows.
        final String osSpecificPaths = (unixPaths + ":").replace("/", File.separator).replace(":", File.pathSeparator);
        System.setProperty(LIBRARY_PATH_PROPERTY_NAME
                , osSpecificPaths + System.getProperty(LIBRARY_PATH_PROPERTY_NAME));
    }

    /**
     * This class only holds static library handles, so it has no instances.
     */
    private NativeLibraries() {}

}
