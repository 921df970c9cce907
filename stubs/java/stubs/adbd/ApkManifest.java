package stubs.adbd;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Part of the Android device stand-in (see AdbdStandIn), also used by the lab-server stand-in's
 * device host: reads the package name an apk declares, <manifest package="...">, from its
 * AndroidManifest.xml. The manifest is the compiled (binary XML) one that aapt writes into a real
 * apk, or text: the AndroidManifest.xml entry of a zip, or a plain text file standing for a whole
 * apk (as the project's placeholder agent apks do).
 */
public final class ApkManifest {

    private static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*\\spackage=\"([^\"]+)\"");

    /** Binary XML chunk types: the string pool and the start of an element. */
    private static final int STRING_POOL = 0x0001;
    private static final int START_ELEMENT = 0x0102;

    /**
     * Null when no manifest names a package.
     */
    public static String packageName(byte[] apk) {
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
        if (manifest.length > 8 && manifest[0] == 0x03 && manifest[1] == 0x00) {
            try {
                return compiledPackageName(ByteBuffer.wrap(manifest).order(ByteOrder.LITTLE_ENDIAN));
            } catch (RuntimeException e) {
                return null;
            }
        }
        Matcher matcher = PACKAGE.matcher(new String(manifest, StandardCharsets.UTF_8));
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Walks the chunks after the 8-byte file header: the string pool gives the names, the first
     * element must be "manifest", and its "package" attribute holds the name as a string index.
     */
    private static String compiledPackageName(ByteBuffer in) {
        String[] strings = new String[0];
        for (int at = in.getShort(2); at + 8 <= in.limit(); at += in.getInt(at + 4)) {
            int type = in.getShort(at) & 0xffff;
            if (type == STRING_POOL) {
                strings = strings(in, at);
            } else if (type == START_ELEMENT) {
                if (!"manifest".equals(strings[in.getInt(at + 20)])) {
                    return null;
                }
                int attributes = at + 16 + (in.getShort(at + 24) & 0xffff);
                int size = in.getShort(at + 26) & 0xffff;
                for (int i = 0; i < (in.getShort(at + 28) & 0xffff); i++) {
                    int attribute = attributes + i * size;
                    if ("package".equals(strings[in.getInt(attribute + 4)])) {
                        return strings[in.getInt(attribute + 8)];
                    }
                }
                return null;
            }
        }
        return null;
    }

    private static String[] strings(ByteBuffer in, int pool) {
        String[] strings = new String[in.getInt(pool + 8)];
        boolean utf8 = (in.getInt(pool + 16) & 0x100) != 0;
        int data = pool + in.getInt(pool + 20);
        for (int i = 0; i < strings.length; i++) {
            int at = data + in.getInt(pool + (in.getShort(pool + 2) & 0xffff) + i * 4);
            if (utf8) {
                // the length in characters, then in bytes, each in one byte or two
                at += (in.get(at) & 0x80) != 0 ? 2 : 1;
                int length = in.get(at) & 0xff;
                if ((length & 0x80) != 0) {
                    length = ((length & 0x7f) << 8) | (in.get(++at) & 0xff);
                }
                strings[i] = new String(in.array(), at + 1, length, StandardCharsets.UTF_8);
            } else {
                int length = in.getShort(at) & 0xffff;
                if ((length & 0x8000) != 0) {
                    length = ((length & 0x7fff) << 16) | (in.getShort(at += 2) & 0xffff);
                }
                strings[i] = new String(in.array(), at + 2, length * 2, StandardCharsets.UTF_16LE);
            }
        }
        return strings;
    }

    private ApkManifest() {
    }
}
