/*
 * Maps device names or identifiers to key set ids in the "padset" section of an ini file, which
 * each instance loads lazily once. Lookups turn an id into a JoystickBeans through KeyMappingList.
 * reLoad swaps in fresh instances of both classes, so the next call rereads both files.
 */
package com.syrevo.box.tools;

import android.os.Environment;

import java.util.HashMap;

public class GamepadDefinition {

	private static final String configPath =
			Environment.getExternalStorageDirectory().getAbsoluteFile() +
				"/box/GamepadDefinition.ini";

	private static GamepadDefinition instance;

	public static GamepadDefinition getInstance() {
		if (instance == null)
			instance = new GamepadDefinition();
		return instance;
	}

	protected static void reLoad() {
		instance = new GamepadDefinition();
		KeyMappingList.reLoad();
	}

	private IniFile cfg = null;

	public void delConfig(final String dev) {
		HashMap<String, String> sc = getCfg().get("padset");
		if (sc != null && sc.remove(dev) != null)
			getCfg().setModified(true);
		save();
	}

	protected IniFile getCfg() {
		if (cfg == null) {
			cfg = IniFile.load(configPath, false, "utf-8");
			// The new IniFile is stored in cfg before the defaults run, so the getCfg calls
			// DefPadSet makes back into this instance reuse it instead of loading again.
			if (cfg == null) {
				cfg = new IniFile();
				cfg.setModified(true);
				cfg.setPath(configPath);
				DefPadSet.setDefConfig();
			}
		}
		return cfg;
	}

	public String getConfig(final String dev) {
		return getCfg().getValue("padset", dev, "", false);
	}

	public JoystickBeans getDevKey(final String identification) {
		String idx = getConfig(identification);
		if (!StringUtil.isNotEmpty(idx))
			return null;
		return KeyMappingList.getInstance().getKeyMap(idx);
	}

	public void save() {
		if (getCfg() != null)
			getCfg().save();
	}

	public void setConfig(final String dev, final String idx) {
		getCfg().setValue("padset", dev, idx, true);
	}
}
