package com.syraro.rdt.shared.config;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;

import com.syraro.rdt.shared.logging.ComponentLoggers;
import com.syraro.rdt.shared.util.ConfigProperties;

/**
 * Android アプリケーションの初期化やアップグレードのやり方の設定（Uninstallしない、Clearしない、など）
 *
 */
public final class ApplicationsProperties {
	
	/** The Constant log. */
	private static final Logger log = ComponentLoggers.getComponentLogger("applications-properties");
	
	/** The Constant notUninstallProperties. */
	private static final ConfigProperties notUninstallProperties = openProperties("applications.not.uninstall");
	
	/** The Constant notClearProperties. */
	private static final ConfigProperties notClearProperties = openProperties("applications.not.clear");

	/**
	 * Gets the not uninstall list.
	 *
	 * @param packageName the package name
	 * @return the not uninstall list
	 */
	public static List<String> getNotUninstallList(String packageName) {
		return readList(packageName, notUninstallProperties);
	}
	
	/**
	 * Gets the not clear list.
	 *
	 * @param packageName the package name
	 * @return the not clear list
	 */
	public static List<String> getNotClearList(final String packageName) {
		return readList(packageName, notClearProperties);
	}

	/**
	 * Read list.
	 *
	 * @param packageName the package name
	 * @param properties the properties
	 * @return the list
	 */
	private static List<String> readList(String packageName, ConfigProperties properties) {
		if (properties != null) {
			final String value = properties.getProperty(packageName, null);
			if (value != null) {
				// Entries are not trimmed, and trailing empty entries are dropped. "a,b," gives
				// [a, b], and an empty value gives [""]. The list has a fixed size.
				return Arrays.asList(value.split(","));
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Open properties.
	 *
	 * @param name the name
	 * @return the config properties
	 */
	private static ConfigProperties openProperties(String name) {
		// log is declared above the property fields, so it is already set when this runs during
		// class initialization.
		try {
			return new ConfigProperties(name);
		} catch (IOException e) {
			log.warn("Could not read " + name + ".properties");
			// A missing file gives null, which readList treats as "no entries".
			return null;
		}
	}

	private ApplicationsProperties() {
	}
}
