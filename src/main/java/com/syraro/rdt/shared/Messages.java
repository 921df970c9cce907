/*
 * Looks up the UI strings. The default bundle is loaded once, when it is first needed. Word
 * replacements read from that bundle are applied to it when AppConfig enables them. Lookups with a
 * LocaleInfo use their own bundles, cached by locale key and found through a fallback chain of
 * classpath resources. Every missing key comes back as the key wrapped in '!'.
 */
package com.syraro.rdt.shared;

import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.Closeables;
import com.google.common.io.Files;
import com.syraro.rdt.shared.config.AppConfig;
import com.syraro.utils.proguard.DoNotObfuscateClassName;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import tv.solnetor.cloudtestlab.thrift.LocaleInfo;

@DoNotObfuscateClassName
public class Messages {
  private static final String BUNDLE_NAME = Messages.class.getPackage().getName() + ".messages";
  private static ResourceBundle bundle;
  private static Map<String, String> convertWords;
  private static final Map<String, ResourceBundle> localeBundles = Maps.newHashMap();

  public static String getMessage(String key) {
    try {
      // Unlike getRawString, this applies the word replacements to the value.
      return convertWords(loadBundle().getString(key));
    } catch (MissingResourceException ex) {
      // Example: a missing key "Foo.bar" returns "!Foo.bar!".
      return '!' + key + '!';
    }
  }

  /**
   * Synchronized so the bundle and the word table are built once; later calls return the cached
   * bundle.
   */
  private synchronized static ResourceBundle loadBundle() {
    if (bundle == null) {
      bundle = ResourceBundle.getBundle(BUNDLE_NAME);
      File propFile = new File("messages.properties");
      // A messages.properties in the working directory, read as UTF-8, replaces the classpath
      // bundle as a whole rather than adding keys to it; if reading fails, the classpath bundle
      // stays.
      if (propFile.exists()) {
        InputStreamReader reader = null;
        try {
          reader = new InputStreamReader(new FileInputStream(propFile), "UTF-8");
          bundle = new PropertyResourceBundle(reader);
        } catch (IOException e) {
        } finally {
          Closeables.closeQuietly(reader);
        }
      }

      convertWords = Maps.newLinkedHashMap();
      // Calls getRawString while the lock is held; the lock is reentrant and bundle is already
      // set, so loadBundle does not run again.
      String fromWord = getRawString("General.convertWords.from");
      String[] fromWords = Iterables.toArray(Splitter.on(',').trimResults().omitEmptyStrings().split(fromWord), String.class);
      String toWord = getRawString("General.convertWords.to");
      String[] toWords = Iterables.toArray(Splitter.on(',').trimResults().omitEmptyStrings().split(toWord), String.class);
      // Words pair up by position, and the extra entries of the longer list are ignored. Example:
      // from "a, b, c" and to "x, y" give a→x and b→y.
      int size = Math.min(fromWords.length, toWords.length);
      for (int i = 0; i < size; i++) {
        convertWords.put(fromWords[i], toWords[i]);
      }
    }
    return bundle;
  }

  public static String getRawString(String key) {
    try {
      return loadBundle().getString(key);
    } catch (MissingResourceException ex) {
      return '!' + key + '!';
    }
  }

  public static String convertWords(String message) {
    if (!AppConfig.convertWordsFromPointToTicket) {
      return message;
    }

    // Replacements run in the order the table was filled, so a later pair can change the output of
    // an earlier one.
    for (Entry<String, String> entry : convertWords.entrySet()) {
      String fromWord = entry.getKey();
      String toWord = entry.getValue();
      message = message.replace(fromWord, toWord);
    }
    return message;
  }

  /**
   * Unlike the other overload, this applies no word replacements. A null localeInfo is cached
   * under the empty key with a ja/JP bundle.
   */
  public static String getMessage(String key, LocaleInfo localeInfo) {
    try {
      String localeKey = localeKey(localeInfo);

      // The lock is held while loading, so each locale key gets its bundle only once.
      synchronized (localeBundles) {
        if (!localeBundles.containsKey(localeKey)) {
          if (localeInfo == null) {
            localeBundles.put(localeKey, createBundle(new LocaleInfo("ja", "JP", "")));
          } else {
            localeBundles.put(localeKey, createBundle(localeInfo));
          }
        }

        ResourceBundle bundle = localeBundles.get(localeKey);
        return bundle.getString(key);
      }
    } catch (MissingResourceException ex) {
      return '!' + key + '!';
    }
  }

  private static ResourceBundle createBundle(LocaleInfo localeInfo) {
    try {
      Locale locale = new Locale(localeInfo.getLanguage(), localeInfo.getCountry(), localeInfo.getVariant());
      InputStream stream = openResource(Messages.class, "messages.properties", locale);
      try {
        return new PropertyResourceBundle(stream);
      } finally {
        Closeables.closeQuietly(stream);
      }
    } catch (IOException e) {
      // Any IOException while reading is rethrown as an AssertionError.
      throw new AssertionError(e);
    }
  }

  /**
   * Tries names from the most to the least specific, relative to the class's package. Example:
   * "messages.properties" with ja_JP and an empty variant tries "messages_ja_JP_.properties", then
   * "messages_ja_JP.properties", then "messages_ja.properties", then "messages.properties".
   */
  private static InputStream openResource(Class<?> clazz, String name, Locale locale) {
    String extension = Files.getFileExtension(name);
    // Strips the extension and its dot: "messages.properties" becomes "messages".
    String extensionLessName = name.substring(0, name.length() - (extension.length() + 1));

    List<String> checkingNames = Lists.newArrayList();
    checkingNames.add(extensionLessName + "_" + locale.getLanguage() + "_" + locale.getCountry() + "_" + locale.getVariant() + "." + extension);
    checkingNames.add(extensionLessName + "_" + locale.getLanguage() + "_" + locale.getCountry() + "." + extension);
    checkingNames.add(extensionLessName + "_" + locale.getLanguage() + "." + extension);
    checkingNames.add(extensionLessName + "." + extension);

    for (String checkingName : checkingNames) {
      InputStream stream = clazz.getResourceAsStream(checkingName);
      if (stream != null) {
        return stream;
      }
    }

    // Reached only when no candidate exists, not even the base name.
    throw new AssertionError();
  }

  /**
   * Joins language, country and variant with "_", stopping at the first null. Example: ("en",
   * "US", null) gives "en_US", and a null localeInfo gives "".
   */
  private static String localeKey(LocaleInfo localeInfo) {
    StringBuilder builder = new StringBuilder();
    if ((localeInfo != null) && (localeInfo.getLanguage() != null)) {
      builder.append(localeInfo.getLanguage());

      if (localeInfo.getCountry() != null) {
        builder.append("_");
        builder.append(localeInfo.getCountry());

        if (localeInfo.getVariant() != null) {
          builder.append("_");
          builder.append(localeInfo.getVariant());
        }
      }
    }
    return builder.toString();
  }

  private Messages() {
    // Do nothing.
  }
}
