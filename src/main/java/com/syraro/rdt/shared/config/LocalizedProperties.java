/*
 * Loads a family of locale-specific properties files that share one base name and serves merged
 * views of them. Subclasses call loadProperties once, which finds the first existing conf
 * directory and keys each matching file by the locale suffix after the base name.
 * getLocalizedProperties then layers the base file, the language file, the language-country file
 * and the variant file in that order into a new Properties. The getString methods read only the
 * unsuffixed base file.
 */
package com.syraro.rdt.shared.config;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;

import com.syraro.rdt.shared.logging.ComponentLoggers;
import com.syraro.rdt.shared.util.PropertiesUtils;
import tv.solnetor.cloudtestlab.thrift.LocaleInfo;

public abstract class LocalizedProperties {

    private static final Logger logger = ComponentLoggers.getComponentLogger("localized-properties");

    private String fileName;
    /**
     * Maps a locale suffix such as "", "_ja" or "_ja_JP" to that file's properties; it stays null
     * until loadProperties succeeds, so every getter depends on that call.
     */
    protected Map<String, Properties> propertiesByLocale;

    public LocalizedProperties(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Throws IllegalArgumentException when no candidate directory exists or when it holds no
     * matching file, and only assigns the map after both checks pass.
     */
    protected void loadProperties() {
        File dir = findConfDirectory();
        if (dir == null) {
            throw new IllegalArgumentException("no Localized properties directory");
        }
        Map<String, Properties> localizedProperties = loadPropertiesFrom(dir);
        if (localizedProperties.isEmpty()) {
            throw new IllegalArgumentException("no localized properties");
        }
        propertiesByLocale = localizedProperties;
    }

    /**
     * Candidates are tried in list order, so a company-specific directory under the shared module
     * wins over the server module, and the working directory's "conf/" is the last resort.
     */
    protected static File findConfDirectory() {
        List<String> confs = Lists.newLinkedList();
        confs.add("../" + AppConfig.sharedModuleName + "/src/main/" + AppConfig.rentalDirectoryName + "/" + companyName() + "/conf/");
        confs.add("../" + AppConfig.serverModuleName + "/src/main/" + AppConfig.rentalDirectoryName + "/" + companyName() + "/conf/");
        confs.add("../" + AppConfig.sharedModuleName + "/conf/");
        confs.add("../" + AppConfig.serverModuleName + "/conf/");
        confs.add("conf/");
        return firstExistingDirectory(confs);
    }

    private static File firstExistingDirectory(List<String> dirCandidates) {
        for (String dirCandidate: dirCandidates) {
            File dir = new File(dirCandidate);
            if (dir.exists()) {
                return dir;
            }
        }
        return null;
    }

    private static String companyName() {
        // The system property selects the company directory; without it "master" is used.
        String companyName = System.getProperty("conf.directory.company.name");
        if (companyName == null) {
            companyName = "master";
        }
        return companyName;
    }

    protected Map<String, Properties> loadPropertiesFrom(File dir) {
        Map<String, Properties> localizedProperties = Maps.newConcurrentMap();

        if (dir == null) {
            return localizedProperties;
        }

        // For "mail.properties" the base name is "mail" and the extension "properties", so any
        // file in the directory whose name starts with "mail" and ends with "properties" is
        // loaded.
        final String extension = FilenameUtils.getExtension(fileName);
        final String baseName = FilenameUtils.getBaseName(fileName);
        for (File property: dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return (name.startsWith(baseName) && name.endsWith(extension));
            }
        })) {
            // keyed by the locale suffix after the base name, e.g. "" or "_ja_JP"
            localizedProperties.put(FilenameUtils.getBaseName(property.getName()).substring(baseName.length()),
                                    PropertiesUtils.loadPropertiesFromFile(property));
        }
        return localizedProperties;
    }

    public Properties getLocalizedProperties(LocaleInfo localeForProperties) {
        Properties matchedProperties = new Properties();
        // Each call returns a new Properties, so callers may change the result without touching
        // the cached map.
        mergeInto(propertiesByLocale, defaultIfNull(localeForProperties), matchedProperties);
        return matchedProperties;
    }

    protected LocaleInfo defaultIfNull(LocaleInfo localeForProperties) {
        if (localeForProperties == null) {
            return new LocaleInfo();
        }
        return localeForProperties;
    }

    protected void mergeInto(Map<String, Properties> otherLocalizedProperties, LocaleInfo preferredLocale, Properties baseProperties) {
        // Suffixes with no loaded file are skipped, and a key found in a later, more specific file
        // overwrites the earlier value.
        for (String localeSuffix: localeSuffixes(preferredLocale)) {
            Properties localizedProperties = otherLocalizedProperties.get(localeSuffix);
            if (localizedProperties == null) {
                continue;
            }
            for (Object key: localizedProperties.keySet()) {
                baseProperties.put(key, localizedProperties.get(key));
            }
        }
    }

    // from least to most specific, so later entries override earlier ones
    private List<String> localeSuffixes(LocaleInfo localeForProperties) {
        List<String> localeSuffixes = Lists.newLinkedList();

        localeSuffixes.add("");
        // Building stops at the first null part; a locale with language "ja", country "JP" and no
        // variant yields "", "_ja" and "_ja_JP", and a country without a language is ignored.
        if (localeForProperties.getLanguage() == null) {
            return localeSuffixes;
        }
        localeSuffixes.add("_" + localeForProperties.getLanguage());

        if (localeForProperties.getCountry() == null) {
            return localeSuffixes;
        }
        localeSuffixes.add("_" + localeForProperties.getLanguage() + "_" + localeForProperties.getCountry());

        if (localeForProperties.getVariant() == null) {
            return localeSuffixes;
        }
        localeSuffixes.add("_" + localeForProperties.getLanguage() + "_" + localeForProperties.getCountry() + "_" + localeForProperties.getVariant());

        return localeSuffixes;
    }

    /**
     * Reads only the base file: returns "" when it is missing and null when the key is absent.
     */
    public String getString(String key) {
        if (propertiesByLocale.get("") == null) {
            return "";
        }
        return propertiesByLocale.get("").getProperty(key);
    }

    /**
     * When the base file is missing this returns "", not defaultValue; the default applies only to
     * an absent key.
     */
    public String getStringOrDefault(String key, String defaultValue) {
        if (propertiesByLocale.get("") == null) {
            return "";
        }
        return propertiesByLocale.get("").getProperty(key, defaultValue);
    }
}
