package stubs.adbd;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Part of the Android device stand-in (see AdbdStandIn): reads the package name an apk declares,
 * <manifest package="...">, from its AndroidManifest.xml. The stand-in reads manifests kept as
 * text: the AndroidManifest.xml entry of a zip, or a plain text file standing for a whole apk (as
 * the project's placeholder apks do). A compiled (binary) manifest is not read.
 */
final class ApkManifest {

    private static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*\\spackage=\"([^\"]+)\"");

    /**
     * Null when no manifest names a package.
     */
    static String packageName(byte[] apk) {
        // A file that is no zip is read as the manifest itself; a zip without the entry has none.
        byte[] manifest = apk;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(apk))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                manifest = entry.getName().equals("AndroidManifest.xml") ? zip.readAllBytes() : null;
                if (manifest != null) {
                    break;
                }
            }
        } catch (IOException e) {
            manifest = null;
        }
        if (manifest == null) {
            return null;
        }
        Matcher matcher = PACKAGE.matcher(new String(manifest, StandardCharsets.UTF_8));
        return matcher.find() ? matcher.group(1) : null;
    }

    private ApkManifest() {
    }
}
