/*
 * Reads a whole URL or stream into a String decoded as UTF-8. Any IOException becomes an
 * AssertionError, so callers handle no checked exception, and a failed read ends in an Error.
 */
package com.syraro.rdt.shared.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class StreamUtils {
    public static String readUrl(final URL url) {
        try {
            // try-with-resources closes the URL stream, while readStream leaves a stream passed to
            // it open.
            try (InputStream stream = url.openStream()) {
                return readStream(stream);
            }
        } catch (final IOException e) {
            throw new AssertionError();
        }
    }

    public static String readStream(final InputStream stream) {
        try {
            return new String(IOUtils.toByteArray(stream), "UTF-8");
        } catch (final IOException e) {
            throw new AssertionError();
        }
    }

    private StreamUtils() {
    }
}
