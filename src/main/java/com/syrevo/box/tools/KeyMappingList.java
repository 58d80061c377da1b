/*
 * Stores key sets under content-derived ids in three ini sections: key codes, axes and derived
 * states, each as one comma-separated 25-value line per id. A shared instance loads them on first
 * use. addKeySet adds a set in memory, and saveConfig merges memory back into the file. A mapping
 * session fills two working arrays through beginMapping and setMappingKey, and endMapping
 * registers the result. getKeyMap rereads the file before each lookup.
 */
package com.syrevo.box.tools;

import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

/**
 * 按键映射集合。设备名称对应的键值集合。 1.[0] HOME 2.[1] 遥杆S1当前状态：向上。 [2] 遥杆S1当前状态：向下。
 * [3]遥杆S1当前状态：向左。 [4]遥杆S1当前状态：向右。 [5]遥杆S1当前状态：居中。 3.[6] XY当前状态：向上。 [7] XY当前状态：向下。
 * [8] XY当前状态：向左。 [9] XY当前状态：向右。 4.[10] A键 5.[11] B键 6.[12] X键 7.[13] Y键 8.[14] L1键 9.[15]
 * L2键 10.[16] R1键 11.[17] R2键 12.[18]遥杆s2当前状态：向上。 [19] 遥杆s2当前状态：向下。
 * [20]遥杆s2当前状态：向左。 [21]遥杆s2当前状态：向右。 [22]遥杆s2当前状态：居中。 13.[23]select键 14.[24] start键
 */
public class KeyMappingList {
	protected static final String CONFIG_PAD_JOYSTICK_SET = "GamePadJoystickSet";
	protected static final String CONFIG_PAD_KEY_SET = "GamePadkeySet";
	protected static final String CONFIG_PAD_STATE_SET = "GamePadStateSet";
	private static final String configPath =
			Environment.getExternalStorageDirectory().getAbsoluteFile() + "/box/KeyMappingList.ini";
	private static KeyMappingList instance;
	protected static void cfgSave(IniFile ca) {
		ca.save();
	}

	public static KeyMappingList getInstance() {
		if (instance == null) {
			// The instance is assigned before ini runs, so when ini seeds defaults through
			// DefPadSet, the nested getInstance calls receive this same object.
			instance = new KeyMappingList();
			instance.ini();
		}
		return instance;
	}

	protected static void reLoad() {
		instance = new KeyMappingList();
		instance.ini();
	}

	private final Map<String, int[]> keySetMap = new HashMap<String, int[]>();//系统按键代码映射

	private final Map<String, int[]> joystickSetMap = new HashMap<String, int[]>();//系统手柄映射

	private final Map<String, int[]> stateSetMap = new HashMap<String, int[]>();//映射状态信息

	private final int[] mappingKeys = new int[KeyConstants.KEY_COUNT];

	private final int[] mappingJoysticks = new int[KeyConstants.KEY_COUNT];

	private boolean mapping = false;

	public KeyMappingList() {
	}

	/**
	 * 添加按键映射，返回其索引
	 */
	public String addKeySet(final int[] keys, final int[] joys) {
		// Any slot still at KEY_STATE_NO_SET rejects the whole set with null.
		if (!checkMapping(keys) || !checkMapping(joys))
			return null;
		int[] states = new int[KeyConstants.KEY_COUNT];
		for (int i = 0; i < KeyConstants.KEY_COUNT; i++)
			if (keys[i] >= 0 && joys[i] >= 0)
				states[i] = BoxConstants.KEY_STATE_KEY_JOYSTICK;
			else if (keys[i] >= 0)
				states[i] = BoxConstants.KEY_STATE_KEY;
			else if (joys[i] >= 0)
				states[i] = BoxConstants.KEY_STATE_JOYSTICK;
			else
				states[i] = BoxConstants.KEY_STATE_NULL;
		// The id hashes the two joined comma lists, so the same arrays always yield the same id,
		// and adding them again overwrites the entry rather than duplicating it.
		String idx = StringUtil.md5(toString(keys) + toString(joys));
		keySetMap.put(idx, keys);
		joystickSetMap.put(idx, joys);
		stateSetMap.put(idx, states);
		return idx;
	}

	public void beginMapping() {
		mapping = true;
		for (int i = 0; i < mappingKeys.length; i++)
			mappingKeys[i] = BoxConstants.KEY_STATE_NO_SET;
		for (int i = 0; i < mappingJoysticks.length; i++)
			mappingJoysticks[i] = BoxConstants.KEY_STATE_NO_SET;
	}

	public boolean checkMapping(int[] vals) {
		// An empty array passes.
		for (int i = 0; i < vals.length; i++)
			if (vals[i] == BoxConstants.KEY_STATE_NO_SET)
				return false;
		return true;
	}

	/**
	 * Returns null and stays in mapping mode while any slot is still -1. A copy of the new set is
	 * held in memory only until saveConfig is called.
	 */
	public String endMapping() {
		String mid = null;
		if (checkMapping(mappingKeys) && checkMapping(mappingJoysticks)) {
			mapping = false;
			// Clones are stored because the next beginMapping refills the working arrays, which
			// would otherwise change the stored set.
			mid = addKeySet(mappingKeys.clone(), mappingJoysticks.clone());
		}
		return mid;
	}

	/**
	 * Parses up to KEY_COUNT comma-separated ints, with each comma committing the buffered
	 * characters. Values past the 25th are ignored, missing values stay 0, and an empty token or
	 * non-digit text throws NumberFormatException. For example, "3,19,20" sets positions 0–2 to 3,
	 * 19 and 20, and the last value is committed by the trailing check.
	 */
	protected int[] fromString(String keyList) {
		char[] chars = keyList.toCharArray();
		StringBuffer buf = new StringBuffer();
		int[] ret = new int[KeyConstants.KEY_COUNT];
		int k = -1;
		for (char c : chars) {
			if (k >= (ret.length - 1))
				break;
			switch (c) {
			case ',':
				k++;
				ret[k] = Integer.parseInt(buf.toString());
				buf.setLength(0);
				continue;
			default:
				buf.append(c);
			}
		}
		if (buf.length() > 0) {
			k++;
			if (k < ret.length)
				ret[k] = Integer.parseInt(buf.toString());
		}
		return ret;
	}

	protected IniFile getCfg() {
		// Reads the file anew on every call, whereas GamepadDefinition caches its file.
		IniFile cfg = IniFile.load(configPath, false, "utf-8");
		if (cfg == null) {
			cfg = new IniFile();
			cfg.setModified(true);
			cfg.setPath(configPath);
			DefPadSet.setDefConfig();
		}
		return cfg;
	}

	protected JoystickBeans getKeyMap(final String idx) {
		// ini runs first, so the lookup only finds sets present in the file or sets added while
		// the file has no key section.
		ini();
		int[] keys = keySetMap.get(idx);
		int[] jkeys = joystickSetMap.get(idx);
		int[] states = stateSetMap.get(idx);
		if (keys == null || jkeys == null || states == null)
			return null;
		return new JoystickBeans(keys, jkeys, states);
	}

	protected void ini() {
		IniFile cfg = getCfg();
		if (cfg != null) {
			// With no key section, nothing is cleared and in-memory sets survive; otherwise each
			// map is replaced by the file's contents.
			if (!cfg.containsKey(CONFIG_PAD_KEY_SET))
				return;
			HashMap<String, String> sc = cfg.get(CONFIG_PAD_KEY_SET);
			keySetMap.clear();
			for (String s : sc.keySet()) {
				keySetMap.put(s, fromString(sc.get(s)));
			}
			sc = cfg.get(CONFIG_PAD_JOYSTICK_SET);
			joystickSetMap.clear();
			for (String s : sc.keySet()) {
				joystickSetMap.put(s, fromString(sc.get(s)));
			}
			sc = cfg.get(CONFIG_PAD_STATE_SET);
			stateSetMap.clear();
			for (String s : sc.keySet()) {
				stateSetMap.put(s, fromString(sc.get(s)));
			}
		}

	}

	public void saveConfig() {
		IniFile cfg = getCfg();
		if (cfg != null) {
			// Only setValue is used, so ids already in the file but absent from memory are kept.
			for (String s : keySetMap.keySet()) {
				cfg.setValue(CONFIG_PAD_KEY_SET, s, toString(keySetMap.get(s)), false);
			}
			for (String s : joystickSetMap.keySet()) {
				cfg.setValue(CONFIG_PAD_JOYSTICK_SET, s, toString(joystickSetMap.get(s)), false);
			}
			for (String s : stateSetMap.keySet()) {
				cfg.setValue(CONFIG_PAD_STATE_SET, s, toString(stateSetMap.get(s)), false);
			}
			cfgSave(cfg);
		}
	}

	public void setMappingKey(final int keyIdx, final int key, final int joy) {
		if (!mapping)
			return;
		// keyIdx is a slot constant; for example, KEY_A (9010) writes position 10.
		mappingKeys[keyIdx - KeyConstants.KEY_HOME] = key < 0 ? BoxConstants.KEY_STATE_NULL : key;
		mappingJoysticks[keyIdx - KeyConstants.KEY_HOME] = joy < 0 ? BoxConstants.KEY_STATE_NULL : joy;
	}

	/**
	 * Produces the id, a colon and the list, so id x with {1,-2,3} gives "x:1,-2,3".
	 */
	protected String toString(String ids, int[] datas) {
		StringBuffer buf = new StringBuffer();
		buf.append(ids).append(":");
		for (int i = 0; i < datas.length; i++) {
			buf.append(datas[i]);
			if (i < datas.length - 1)
				buf.append(",");
		}
		return buf.toString();
	}

	/**
	 * Joins the values with commas and no trailing comma: {1,-2,3} gives "1,-2,3".
	 */
	protected String toString(int[] datas) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < datas.length; i++) {
			buf.append(datas[i]);
			if (i < datas.length - 1)
				buf.append(",");
		}
		return buf.toString();
	}

}
