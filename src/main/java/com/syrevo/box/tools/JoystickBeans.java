/*
 * Holds one pad layout as three parallel 25-slot arrays: key code, axis and state per slot. The
 * constructor builds reverse maps from key code and from axis to the slot constant (KEY_HOME +
 * slot). It also resolves each motion axis to the lever, direction group or single slot it drives.
 * getdef builds a built-in layout without touching the config files. Accessors that take an index
 * expect slot constants 9000–9024, not array positions.
 */
package com.syrevo.box.tools;

import android.view.MotionEvent;

import java.util.HashMap;

/**
 * 
 * 手柄键位映射结构
 */
public class JoystickBeans {
	private HashMap<Integer, Integer> keyIndexMap = new HashMap<Integer, Integer>();//系统按键代码映射

	private HashMap<Integer, Integer> joyIndexMap = new HashMap<Integer, Integer>();//系统手柄映射     

	/**
	 * Concatenates the three arrays: positions 0–24 hold keys, 25–49 hold axes and 50–74 hold
	 * states.
	 */
	private int[] allIndexes = new int[KeyConstants.KEY_COUNT * 3];

	/**
	 * The joyArea fields start at -2, but the constructor overwrites them with canonicalIndex
	 * results; -2 then means the axis is not mapped.
	 */
	int joyAreaX = -2;

	int joyAreaY = -2;

	int joyAreaRx = -2;

	int joyAreaRy = -2;

	int joyAreaZ = -2;

	int joyAreaRz = -2;

	int joyAreaHx = -2;

	int joyAreaHy = -2;

	int joyAreaLt = -2;

	int joyAreaRt = -2;

	int joyAreaBr = -2;

	int joyAreaGas = -2;

	private int[] sysKeyIdxKeys;//所有系统按键代码;

	private int[] sysKeyIdxJoysticks;//所有系统手柄代码;

	private int[] sysKeyIdxStates;//所有系统按键信息
 
	public JoystickBeans(int[] sysKeys, int[] sysJoys, int[] sysKeyIdxStates) {
		// The arrays are kept by reference, so these beans share them with whoever built them.
		this.sysKeyIdxKeys = sysKeys;
		this.sysKeyIdxJoysticks = sysJoys;
		this.sysKeyIdxStates = sysKeyIdxStates;

		// sysKeys and sysJoys must hold at least KEY_COUNT entries, because the map loops index
		// them up to KEY_COUNT. No array may be longer than that, or it spills into the next
		// segment.
		for (int i = 0; i < sysKeyIdxKeys.length; i++)
			allIndexes[i] = sysKeyIdxKeys[i];
		for (int i = 0; i < sysKeyIdxJoysticks.length; i++)
			allIndexes[i + KeyConstants.KEY_COUNT] = sysKeyIdxJoysticks[i];
		for (int i = 0; i < sysKeyIdxStates.length; i++)
			allIndexes[i + KeyConstants.KEY_COUNT * 2] = sysKeyIdxStates[i];

		// A code used in several slots maps to the last such slot. In getdef, code 19 sits in
		// slots 1 and 6 and resolves to 9006 (KEY_UP); code 3 sits in slots 0 and 24 and resolves
		// to 9024.
		for (int i = 0; i < KeyConstants.KEY_COUNT; i++)
			if (sysKeys[i] >= 0)
				keyIndexMap.put(sysKeys[i], i + KeyConstants.KEY_HOME);

		// Axes are also stored in two opposite slots, so AXIS_X in slots 3 and 4 maps to 9004.
		for (int i = 0; i < KeyConstants.KEY_COUNT; i++)
			if (sysJoys[i] >= 0)
				joyIndexMap.put(sysJoys[i], i + KeyConstants.KEY_HOME);

		joyAreaX = canonicalIndex(MotionEvent.AXIS_X);
		joyAreaY = canonicalIndex(MotionEvent.AXIS_Y);
		joyAreaRx = canonicalIndex(MotionEvent.AXIS_RX);
		joyAreaRy = canonicalIndex(MotionEvent.AXIS_RY);
		joyAreaZ = canonicalIndex(MotionEvent.AXIS_Z);
		joyAreaRz = canonicalIndex(MotionEvent.AXIS_RZ);
		joyAreaHx = canonicalIndex(MotionEvent.AXIS_HAT_X);
		joyAreaHy = canonicalIndex(MotionEvent.AXIS_HAT_Y);
		joyAreaLt = canonicalIndex(MotionEvent.AXIS_LTRIGGER);
		joyAreaRt = canonicalIndex(MotionEvent.AXIS_RTRIGGER);
		joyAreaBr = canonicalIndex(MotionEvent.AXIS_BRAKE);
		joyAreaGas = canonicalIndex(MotionEvent.AXIS_GAS);

	}

	/**
	 * Collapses a stick or pad slot to its group id. AXIS_X at 9004 falls in 9001–9004 and becomes
	 * KEY_LEFT_LEVER (9001). An axis stored in slots 20–21 gives 9021, which becomes
	 * KEY_RIGHT_LEVER (9018). A single-slot axis such as one on L2 (9015) is returned unchanged,
	 * and an unmapped axis gives -2.
	 */
	private int canonicalIndex(int axis) {
		int index;
		if (!joyIndexMap.containsKey(axis))
			index = -2;
		else {
			index = joyIndexMap.get(axis);
			if (index >= KeyConstants.KEY_LEFT_LEVER_UP && index <= KeyConstants.KEY_LEFT_LEVER_RIGHT)
				index = KeyConstants.KEY_LEFT_LEVER;
			else if (index >= KeyConstants.KEY_RIGHT_LEVER_UP && index <= KeyConstants.KEY_RIGHT_LEVER_RIGHT)
				index = KeyConstants.KEY_RIGHT_LEVER;
			else if (index >= KeyConstants.KEY_UP && index <= KeyConstants.KEY_RIGHT)
				index = KeyConstants.KEY_DIRECTION;
		}
		return index;
	}

	/**
	 * Builds a fallback layout that is never stored in KeyMappingList; its states are derived the
	 * same way addKeySet derives them.
	 */
	public static JoystickBeans getdef() {

		int[] keys =
				{ 3, 19, 20, 21, 22, 98, 19, 20, 21, 22, 96, 97, 99, 100, 102, 104, 103, 105, -2, -2, -2, -2, 101, 4,
						3 };
		int[] jkeys = new int[KeyConstants.KEY_COUNT];
		for (int i = 0; i < jkeys.length; i++)
			jkeys[i] = -2;
		jkeys[3] = MotionEvent.AXIS_X;
		jkeys[4] = MotionEvent.AXIS_X;
		jkeys[1] = MotionEvent.AXIS_Y;
		jkeys[2] = MotionEvent.AXIS_Y;
		jkeys[8] = MotionEvent.AXIS_HAT_X;
		jkeys[9] = MotionEvent.AXIS_HAT_X;
		jkeys[6] = MotionEvent.AXIS_HAT_Y;
		jkeys[7] = MotionEvent.AXIS_HAT_Y;
		jkeys[18] = MotionEvent.AXIS_RZ;
		jkeys[19] = MotionEvent.AXIS_RZ;
		jkeys[20] = MotionEvent.AXIS_Z;
		jkeys[21] = MotionEvent.AXIS_Z;

		int[] states = new int[KeyConstants.KEY_COUNT];
		// Both tests come first, so a slot with both a key and an axis, such as left lever slots
		// 1–4 here, gets KEY_STATE_KEY_JOYSTICK.
		for (int i = 0; i < KeyConstants.KEY_COUNT; i++)
			if (keys[i] >= 0 && jkeys[i] >= 0)
				states[i] = BoxConstants.KEY_STATE_KEY_JOYSTICK;
			else if (keys[i] >= 0)
				states[i] = BoxConstants.KEY_STATE_KEY;
			else if (jkeys[i] >= 0)
				states[i] = BoxConstants.KEY_STATE_JOYSTICK;
			else
				states[i] = BoxConstants.KEY_STATE_NULL;
		return new JoystickBeans(keys, jkeys, states);
	}

	/**
	 * idx is a slot constant; for example, 9010 (KEY_A) reads position 10.
	 */
	public int checkState(int idx) {
		return sysKeyIdxStates[idx - KeyConstants.KEY_HOME];
	}

	public int getInxJoysticks(int idx) {
		// A non-positive index returns 0 instead of reaching the array.
		if (idx <= 0)
			return 0;
		return sysKeyIdxJoysticks[idx - KeyConstants.KEY_HOME];
	}

	/**
	 * The state of the up slot stands for the whole left lever.
	 */
	public int getJoy1State() {
		return sysKeyIdxStates[KeyConstants.KEY_LEFT_LEVER_UP - KeyConstants.KEY_HOME];
	}

	public int getJoy2State() {
		return sysKeyIdxStates[KeyConstants.KEY_RIGHT_LEVER_UP - KeyConstants.KEY_HOME];
	}

	public HashMap<Integer, Integer> getJoyMap() {
		return joyIndexMap;
	}

	/**
	 * 1 selects the left lever's left slot (9003); any other value selects the right lever's left
	 * slot (9020). In the built-in layouts, both slots of a pair hold the same axis.
	 */
	public int getJoyX(int isJ01) {
		if (isJ01 == 1)
			return sysKeyIdxJoysticks[KeyConstants.KEY_LEFT_LEVER_LEFT - KeyConstants.KEY_HOME];
		else
			return sysKeyIdxJoysticks[KeyConstants.KEY_RIGHT_LEVER_LEFT - KeyConstants.KEY_HOME];
	}

	public int getJoyY(int isJ01) {
		if (isJ01 == 1)
			return sysKeyIdxJoysticks[KeyConstants.KEY_LEFT_LEVER_UP - KeyConstants.KEY_HOME];
		else
			return sysKeyIdxJoysticks[KeyConstants.KEY_RIGHT_LEVER_UP - KeyConstants.KEY_HOME];
	}

	public int getJoy_area_br() {
		return joyAreaBr;
	}

	public int getJoy_area_gas() {
		return joyAreaGas;
	}

	public Integer getJoy_area_hx() {
		return joyAreaHx;
	}

	public Integer getJoy_area_hy() {
		return joyAreaHy;
	}

	public int getJoy_area_lt() {
		return joyAreaLt;
	}

	public int getJoy_area_rt() {
		return joyAreaRt;
	}

	public Integer getJoy_area_rx() {
		return joyAreaRx;
	}

	public Integer getJoy_area_ry() {
		return joyAreaRy;
	}

	public Integer getJoy_area_rz() {
		return joyAreaRz;
	}

	public Integer getJoy_area_x() {
		return joyAreaX;
	}

	public Integer getJoy_area_y() {
		return joyAreaY;
	}

	public Integer getJoy_area_z() {
		return joyAreaZ;
	}

	/**
	 * 返回系统按键代码
	 * 
	 * @param idx
	 * @return
	 */
	public int getKeyCode(int idx) {
		if (idx <= 0)
			return 0;
		return sysKeyIdxKeys[idx - KeyConstants.KEY_HOME];
	}

	/**
	 * 取手柄键值的系统索引
	 * 
	 * @param key
	 * @return
	 */
	public Integer getKeyIdx(Integer key) {
		return keyIndexMap.get(key);
	}

	/**
	 * @return 常用键值映射表
	 */
	public HashMap<Integer, Integer> getKeyMap() {
		return keyIndexMap;
	}

	public int[] getSysAll() {
		return allIndexes;
	}

	public int[] getSysKeyIdxJoysticks() {
		return sysKeyIdxJoysticks;
	}

	public int[] getSysKeyIdxStates() {
		return sysKeyIdxStates;
	}

	public int[] getSysKeyIdxkeys() {
		return sysKeyIdxKeys;
	}

	/**
	 * True when the left lever's up slot has an axis, with or without a key code.
	 */
	public boolean joy1isMove() {
		switch (getJoy1State()) {
		case BoxConstants.KEY_STATE_JOYSTICK:
		case BoxConstants.KEY_STATE_KEY_JOYSTICK:
			return true;
		default:
			return false;
		}
	}

	public boolean joy2isMove() {
		switch (getJoy2State()) {
		case BoxConstants.KEY_STATE_JOYSTICK:
		case BoxConstants.KEY_STATE_KEY_JOYSTICK:
			return true;
		default:
			return false;
		}
	}
}
