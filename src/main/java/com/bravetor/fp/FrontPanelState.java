/*
 * Keeps front panel settings in a Properties table loaded once from frontpanelstate.properties in
 * the ej.microui.cache.dir directory. Getters resolve a key from a system property, then saved
 * state, then a key.default system property, then the caller's default; every setter rewrites the
 * whole file.
 */
package com.bravetor.fp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public final class FrontPanelState {

	private static final Properties properties = new Properties();

	static {
		// A read failure is printed and leaves the table empty.
		final File f = getStateFile();
		if (f.exists()) {
			try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
				properties.load(reader);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void save() {
		try (FileOutputStream out = new FileOutputStream(getStateFile())) {
			properties.store(out, "Front panel state");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With the property unset, the parent is null and the file resolves against the working
	 * directory.
	 */
	private static File getStateFile() {
		final String cacheDirectory = System.getProperty("ej.microui.cache.dir");
		return new File(cacheDirectory, "frontpanelstate.properties");
	}

	/**
	 * A system property overrides saved state even after setProperty stores a value.
	 */
	public static String getProperty(String key, String defaultValue) {
		String value = System.getProperty(key);
		if (value != null)
			return value;

		value = properties.getProperty(key);
		if (value != null)
			return value;

		value = System.getProperty(key + ".default");
		if (value != null)
			return value;

		return defaultValue;
	}

	public static void setProperty(String key, String value) {
		properties.setProperty(key, value);
		save();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return Boolean.parseBoolean(getProperty(key, Boolean.toString(defaultValue)));
	}

	public static void setBoolean(String key, boolean value) {
		properties.setProperty(key, Boolean.toString(value));
		save();
	}

	public static int getInt(String key, int defaultValue) {
		// A stored value that is not an integer makes this throw NumberFormatException.
		return Integer.parseInt(getProperty(key, Integer.toString(defaultValue)));
	}

	public static void setInt(String key, int value) {
		properties.setProperty(key, Integer.toString(value));
		save();
	}

}
