/*
 * The contract for one connected device covers its identity, screenshots, property list, port
 * forwarding, shell commands, file transfer, application install and removal, process control and
 * reboot. The long-running shell and file operations return a Future and report through
 * ICommandOutputReceiver or IProgressMonitor. The nested enums sort each product type into a
 * category and tie it to its internal code names.
 */
package jp.co.bravanix.amdslib;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Future;

public interface IAppleDevice {

    /**
     * Each IProductType constant belongs to exactly one of these categories.
     */
    public enum IProductCategory {
        IPHONE,
        IPOD_TOUCH,
        IPAD,
        IPAD_MINI,
        APPLE_TV
    }

    /**
     * Each constant carries a display name, a category and one or more code names, and
     * getDeviceTypeByCodeName searches these to map a code name back to its constant.
     */
    public enum IProductType {
        IPHONE                  ("iPhone"           , IProductCategory.IPHONE   , "M68AP")
        ,IPHONE_3G               ("iPhone 3G"        , IProductCategory.IPHONE   , "N82AP")
        ,IPHONE_3GS              ("iPhone 3GS"       , IProductCategory.IPHONE   , "N88AP")
        ,IPHONE_4                ("iPhone 4"         , IProductCategory.IPHONE   , "N90AP", "N90BAP", "N92AP")
        ,IPHONE_4S               ("iPhone 4S"        , IProductCategory.IPHONE   , "N94AP")
        ,IPHONE_5                ("iPhone 5"         , IProductCategory.IPHONE   , "N41AP", "N42AP")
        ,IPHONE_5c               ("iPhone 5c"        , IProductCategory.IPHONE   , "N48AP", "N49AP")
        ,IPHONE_5s               ("iPhone 5s"        , IProductCategory.IPHONE   , "N51AP", "N53AP")

        ,IPOD_TOUCH              ("iPod touch"       , IProductCategory.IPOD_TOUCH, "N45AP")
        ,IPOD_TOUCH_2G           ("iPod touch 2G"    , IProductCategory.IPOD_TOUCH, "N72AP")
        ,IPOD_TOUCH_3G           ("iPod touch 3G"    , IProductCategory.IPOD_TOUCH, "N18AP")
        ,IPOD_TOUCH_4G           ("iPod touch 4G"    , IProductCategory.IPOD_TOUCH, "N81AP")
        ,IPOD_TOUCH_5G           ("iPod touch 5G"    , IProductCategory.IPOD_TOUCH, "N78AP", "N78AAP")

        ,IPAD                    ("iPad"             , IProductCategory.IPAD, "K48AP")
        ,IPAD_2                  ("iPad 2"           , IProductCategory.IPAD, "K93AP", "K94AP", "K95AP", "K93AAP")
        ,IPAD_3                  ("iPad 3"           , IProductCategory.IPAD, "J1AP", "J2AP", "J2AAP")
        ,IPAD_4                  ("iPad 4"           , IProductCategory.IPAD, "P101AP", "P102AP", "P103AP")
        ,IPAD_AIR                ("iPad Air"         , IProductCategory.IPAD, "J71AP", "J72AP", "J73AP")

        ,IPAD_MINI_1G            ("iPad mini 1G"     , IProductCategory.IPAD_MINI, "P105AP", "P106AP", "P107AP")
        ,IPAD_MINI_2G            ("iPad mini 2G"     , IProductCategory.IPAD_MINI, "J85AP", "J86AP", "J87AP")

        ,APPLE_TV_2G             ("Apple TV 2G"      , IProductCategory.APPLE_TV, "K66AP")
        ,APPLE_TV_3G             ("Apple TV 3G"      , IProductCategory.APPLE_TV, "J33AP", "J33IAP")
        ;

        private final String _productName;
        private final IProductCategory _deviceCategory;
        /**
         * Every constant passes at least one code name. getCodeNames returns this array instance
         * itself, so callers must not modify it.
         */
        private final String[] _codeNames;

        IProductType(final String productName, final IProductCategory deviceCategory, final String... codeNames) {
            _productName = productName;
            _deviceCategory = deviceCategory;
            _codeNames = codeNames;
        }

        public String getProductName() {
            return _productName;
        }

        public IProductCategory getProductCategory() {
            return _deviceCategory;
        }

        /**
         * Code names for all versions of this device.
         * 
         * @return Code names for all versions of this device. This is always non-empty.
         */
        public String[] getCodeNames() {
            return _codeNames;
        }

        /**
         * Scans the constants in declaration order and returns the first one that lists the code
         * name, so "N90BAP" yields IPHONE_4. A null argument throws NullPointerException on the
         * first equals call.
         */
        static IProductType getDeviceTypeByCodeName(final String codeName) {
            for (final IProductType productType : IProductType.values())
                for (final String compared : productType.getCodeNames())
                    if (codeName.equals(compared))
                        return productType;
            // Reached only when no constant lists the code name.
            throw new AssertionError();
        }

    }

    String getUdid();

    String getDeviceName();

    byte[] getScreenshotAsTiff();

    BufferedImage getScreenshot();

    String getPropertyListAsString();

    IProductCategory getProductCategory();

    IProductType getProductType();

    String getSoftwareVersion();

    /**
     * A forward is identified by its host and device port pair, and removeForward takes the same
     * pair.
     */
    void createForward(int hostPort, int devicePort) throws IOException;

    /**
     * The host port is chosen by the implementation and returned, so the caller needs it later to
     * call removeForward.
     */
    int allocateLocalPortAndCreateForward(int devicePort) throws IOException;

    void removeForward(int hostPort, int devicePort);

    void setSshPassword(String sshPassword);

    void setIDeviceInstallerPath(String fullPath);

    /**
     * The Future completes after the receiver has been given the output chunks and then a finish
     * or cancel callback.
     */
    Future<Boolean> executeShellCommand(final String command, final ICommandOutputReceiver receiver) throws IOException;

    /**
     * Progress is reported through the optional monitor as described by IProgressMonitor.
     */
    Future<Boolean> pushFile(final byte[] data, final String remoteFullPath, IProgressMonitor monitor) throws IOException;

    Future<byte[]> pullFile(final String remoteFullPath, IProgressMonitor monitor) throws IOException;

    void openUrl(final String url) throws IOException;

    void setOperationTimeoutMillis(int timeoutMillis);

    boolean installApplication(byte[] packageData) throws IOException;

    boolean installApplication(File packageFile) throws IOException;

    List<String> getUserApplicationPackageNames() throws IOException;

    boolean uninstallApplication(String packageName) throws IOException;

    List<ProcessInfo> getProcesses() throws IOException;

    /**
     * Takes a ProcessInfo as returned by getProcesses.
     */
    void killProcess(ProcessInfo process) throws IOException;

    void reboot() throws IOException;

}
