/*
 * Finds a resource next to a class in its most specific localized form. For example, with locale
 * ja_JP it tries "help_ja_JP_.html", then "help_ja_JP.html", "help_ja.html" and "help.html", and
 * returns the first that exists.
 */
package com.syraro.utils.resource;

import com.google.common.io.Files;

import java.net.URL;
import java.util.Locale;

public final class ResourceLocator {

  public static URL findLocalizedResource(Class<?> clazz, String name) {
    final String ext = Files.getFileExtension(name);
    final String basename = name.endsWith("." + ext)
        ? name.substring(0, name.length() - (ext.length() + 1)) : name;
    final Locale locale = Locale.getDefault();

    for (String suffix : new String[] {"_" + locale.getLanguage() + "_" + locale.getCountry()
        + "_" + locale.getVariant(), "_" + locale.getLanguage() + "_" + locale.getCountry(),
        "_" + locale.getLanguage(), ""}) {
      final String localized = basename + suffix + (name.endsWith("." + ext) ? "." + ext : "");
      URL url = clazz.getResource(localized);
      if (null != url) {
        return url;
      }
    }
    // Raised when even the unlocalized name is missing.
    throw new AssertionError();
  }

  private ResourceLocator() {}

}
