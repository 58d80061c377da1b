/*
 * Loads an ini file into nested HashMaps, lets callers read and change values, and writes the
 * whole content back. load parses the file line by line. getValue and setValue reach sections
 * through section(), which creates a missing one on demand. The modified flag ties setValue to
 * save, so content that has not changed is never rewritten. Save order follows HashMap iteration,
 * and lines that are neither headers nor key=value, such as comments, are lost when the file is
 * written.
 */
package com.syrevo.box.tools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * An ini file: section name to a map of key to value, read and written as "[section]" and
 * "key=value" lines.
 */
public class IniFile extends HashMap<String, HashMap<String, String>> {
	private static final long serialVersionUID = 1L;

	private String path;

	private String encoding = StringUtil.charset;

	/**
	 * Set by setValue and cleared only by a successful write in save.
	 */
	private boolean modified = false;

	/**
	 * Null when the file is absent and autoCreate is false, or when it cannot be read.
	 */
	public static IniFile load(String path, boolean autoCreate, String encoding) {
		if (!FileUtil.ensureFile(path, autoCreate))
			return null;
		IniFile ini = new IniFile();
		ini.path = path;
		ini.encoding = encoding;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), encoding));
			try {
				HashMap<String, String> section = null;
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					int eq = line.indexOf('=');
					// A section header must have both brackets after trimming; lines before the
					// first header have no section yet and are dropped.
					if (line.startsWith("[") && line.endsWith("]")) {
						// The name is trimmed, so "[ net ]" and "[net]" share one map, and a
						// repeated header adds to the same section.
						section = ini.section(line.substring(1, line.length() - 1).trim());
					} else if (section != null && eq > 0) {
						// Only the first '=' splits and the key needs at least one character, so
						// "a=b=c" gives key a with value "b=c", and "=x" is skipped.
						section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// A read error discards the partly filled object; the finally has already closed the
			// reader.
			return null;
		}
		return ini;
	}

	private HashMap<String, String> section(String name) {
		HashMap<String, String> section = get(name);
		if (section == null) {
			section = new HashMap<String, String>();
			put(name, section);
		}
		return section;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * With save set, a missing key is given the default, and the file is written at once.
	 */
	public String getValue(String section, String key, String defaultValue, boolean save) {
		HashMap<String, String> values = get(section);
		// A missing section and a missing key are treated alike; a stored value is never replaced
		// by the default.
		String value = values == null ? null : values.get(key);
		if (value != null)
			return value;
		if (save)
			setValue(section, key, defaultValue, true);
		return defaultValue;
	}

	/**
	 * A missing section is created. With save set, the file is written at once.
	 */
	public void setValue(String section, String key, String value, boolean save) {
		section(section).put(key, value);
		// Set even when the value did not change, so the next save writes the file anyway.
		modified = true;
		if (save)
			save();
	}

	/**
	 * Writes the file only when something changed since it was read or last written.
	 */
	public void save() {
		if (!modified)
			return;
		StringBuilder buf = new StringBuilder();
		for (Map.Entry<String, HashMap<String, String>> section : entrySet()) {
			buf.append('[').append(section.getKey()).append("]\n");
			for (Map.Entry<String, String> value : section.getValue().entrySet())
				buf.append(value.getKey()).append('=').append(value.getValue()).append('\n');
		}
		// modified stays set when the write fails, so a later save tries again.
		if (FileUtil.writeFile(path, buf.toString(), false, encoding))
			modified = false;
	}
}
