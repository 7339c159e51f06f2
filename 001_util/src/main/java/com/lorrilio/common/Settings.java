package com.lorrilio.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Named values bound to a file, written and read with Java serialization.
 */
public class Settings {

	private File file;
	private HashMap<String, Object> values = new HashMap<String, Object>();

	private Settings(File file) {
		this.file = file;
	}

	/**
	 * A missing or unreadable file gives empty settings bound to that file.
	 */
	@SuppressWarnings("unchecked")
	public static Settings loadIgnoreException(File file) {
		Settings settings = new Settings(file);
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			settings.values = (HashMap<String, Object>) in.readObject();
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			// keep the empty settings
		}
		return settings;
	}

	public static void saveIgnoreException(Settings settings) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(settings.file))) {
			out.writeObject(settings.values);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An absent key stores the default and returns it, so changes to a returned object are saved
	 * with the settings.
	 */
	public Object getObject(String key, Object defaultValue) {
		return values.computeIfAbsent(key, k -> defaultValue);
	}
}
