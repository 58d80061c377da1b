/*
 * Seeds the two pad config files with built-in layouts, once per process. Each layout is a pair of
 * 25-slot arrays indexed like KeyConstants, where slot i stands for KEY_HOME + i. One array holds
 * key codes and the other holds motion axes, and -2 leaves a slot unmapped. Each step registers
 * the pair with KeyMappingList, which returns an id and writes the key sets. It then binds a
 * device name or identifier string to that id in GamepadDefinition and writes that file too. Both
 * config classes call setDefConfig when loading their file returns null.
 */
package com.syrevo.box.tools;

import android.view.MotionEvent;

/**
 * <p>
 * 默认手柄设置。
 * </p>
 * 
 */
public class DefPadSet {
	/**
	 * Set before any layout is written because the writes call back into both config classes.
	 * Their loaders call setDefConfig again while a file is still missing, and the flag turns that
	 * nested call into a no-op.
	 */
	private static boolean defaultsLoaded = false;

	private static void applyAltLayout(String devName) {
		// Slots 0 and 18–21 hold -2, so the right lever has no key codes and is driven only
		// through its axes.
		int[] keys = { -2, 19, 20, 21, 22, 109, 19, 20, 21, 22, 98, 97, 99, 96, 100, 102, 101, 103, -2, -2, -2, -2,
				108, 104, 105 };
		int[] jkeys = new int[KeyConstants.KEY_COUNT];
		for (int i = 0; i < jkeys.length; i++) {
			// Every slot starts at -2 so that only the slots assigned below carry an axis.
			jkeys[i] = -2;
		}
		// One axis covers both directions of a stick, so it is stored in the two opposite slots:
		// left/right in slots 3 and 4, and up/down in slots 1 and 2.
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
		// The id is derived from the arrays' contents, so identical layouts registered for several
		// devices share one stored set.
		String idx = KeyMappingList.getInstance().addKeySet(keys, jkeys);
		KeyMappingList.getInstance().saveConfig();
		GamepadDefinition.getInstance().setConfig(devName, idx);
		GamepadDefinition.getInstance().save();

	}

	/**
	 * Uses the same axis pairs as applyAltLayout and differs only in the key codes placed in the
	 * button slots.
	 */
	private static void applyDefaultLayout(String devName) {
		int[] keys = { -2, 19, 20, 21, 22, 98, 19, 20, 21, 22, 96, 97, 99, 100, 102, 104, 103, 105, -2, -2, -2, -2,
				101, 109, 108 };
		int[] jkeys = new int[KeyConstants.KEY_COUNT];
		for (int i = 0; i < jkeys.length; i++) {
			jkeys[i] = -2;
		}
		jkeys[3] = MotionEvent.AXIS_X;
		jkeys[4] = MotionEvent.AXIS_X;
		jkeys[1] = MotionEvent.AXIS_Y;
		jkeys[2] = MotionEvent.AXIS_Y;
		jkeys[8] = MotionEvent.AXIS_HAT_X;
		jkeys[9] = MotionEvent.AXIS_HAT_X;
		jkeys[6] = MotionEvent.AXIS_HAT_Y;
		jkeys[7] = MotionEvent.AXIS_HAT_Y;
		jkeys[20] = MotionEvent.AXIS_Z;
		jkeys[21] = MotionEvent.AXIS_Z;
		jkeys[18] = MotionEvent.AXIS_RZ;
		jkeys[19] = MotionEvent.AXIS_RZ;
		String idx = KeyMappingList.getInstance().addKeySet(keys, jkeys);
		KeyMappingList.getInstance().saveConfig();
		GamepadDefinition.getInstance().setConfig(devName, idx);
		GamepadDefinition.getInstance().save();

	}

	/**
	 * Moves the right lever to RX (left/right, slots 20–21) and RY (up/down, slots 18–19). It also
	 * maps the L2 and R2 slots (15 and 17) to Z and RZ. The select and start slots hold -2.
	 */
	private static void applyOuyaLayout(String devName) {
		int[] jkeys = new int[KeyConstants.KEY_COUNT];
		int[] keys = { 107, 19, 20, 21, 22, 102, 104, 105, 109, 108, 96, 99, 97, 98, 100, 110, 101, 106, -2, -2, -2,
				-2, 103, -2, -2 };
		for (int i = 0; i < jkeys.length; i++) {
			jkeys[i] = -2;
		}
		jkeys[3] = MotionEvent.AXIS_X;
		jkeys[4] = MotionEvent.AXIS_X;
		jkeys[1] = MotionEvent.AXIS_Y;
		jkeys[2] = MotionEvent.AXIS_Y;
		jkeys[20] = MotionEvent.AXIS_RX;
		jkeys[21] = MotionEvent.AXIS_RX;
		jkeys[18] = MotionEvent.AXIS_RY;
		jkeys[19] = MotionEvent.AXIS_RY;
		jkeys[15] = MotionEvent.AXIS_Z;
		jkeys[17] = MotionEvent.AXIS_RZ;
		String idx = KeyMappingList.getInstance().addKeySet(keys, jkeys);
		KeyMappingList.getInstance().saveConfig();
		GamepadDefinition.getInstance().setConfig(devName, idx);
		GamepadDefinition.getInstance().save();
	}

	/**
	 * Registers ten device bindings in a fixed order. The first three share one key set id, the
	 * next two share another, and the two applyAltLayout calls share a third, because each group
	 * passes identical arrays.
	 */
	protected static void setDefConfig() {
		if (!defaultsLoaded) {
			defaultsLoaded = true;

			applyDefaultLayout("Broadcom Bluetooth HID");
			applyDefaultLayout("WamoPro");
			applyDefaultLayout("df1f78bc790e5349ac241976844e585aaf5d689b");
			
			applyOuyaLayout("OUYA Game Controller");
			applyOuyaLayout("d0afe5583c54bd242f0e6b8f0279f6e1b967650b");

			// Uses the same axes as applyDefaultLayout, but slots 0, 5, 15, 17 and 22 get no key
			// code, so L2 and R2 stay fully unmapped.
			int[] keys = { -2, 19, 20, 21, 22, -2, 19, 20, 21, 22, 97, 98, 96, 99, 100, -2, 101, -2, -2, -2, -2, -2,
					-2, 104, 105 };
			int[] jkeys = new int[KeyConstants.KEY_COUNT];
			for (int i = 0; i < jkeys.length; i++) {
				jkeys[i] = -2;
			}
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
			String idx = KeyMappingList.getInstance().addKeySet(keys, jkeys);
			KeyMappingList.getInstance().saveConfig();
			GamepadDefinition.getInstance().setConfig("Bluetooth Gamepad", idx);
			GamepadDefinition.getInstance().save();

			applyAltLayout("HJC Game ZD - N");
			applyAltLayout("f83d6cc4798c53ea023bca8f9960abebd2af141a");

			// Puts the right lever on RY (up/down) and RX (left/right), as applyOuyaLayout does,
			// but keeps the hat axes for the direction slots. L2 and R2 are axis-only (Z and RZ)
			// because their key slots hold -2.
			keys = new int[] { 110, 19, 20, 21, 22, 106, 19, 20, 21, 22, 96, 97, 99, 100, 102, -2, 103, -2, -2, -2, -2,
					-2, 107, 109, 108 };
			jkeys = new int[KeyConstants.KEY_COUNT];
			for (int i = 0; i < jkeys.length; i++) {
				jkeys[i] = -2;
			}
			jkeys[3] = MotionEvent.AXIS_X;
			jkeys[4] = MotionEvent.AXIS_X;
			jkeys[1] = MotionEvent.AXIS_Y;
			jkeys[2] = MotionEvent.AXIS_Y;
			jkeys[8] = MotionEvent.AXIS_HAT_X;
			jkeys[9] = MotionEvent.AXIS_HAT_X;
			jkeys[6] = MotionEvent.AXIS_HAT_Y;
			jkeys[7] = MotionEvent.AXIS_HAT_Y;
			jkeys[18] = MotionEvent.AXIS_RY;
			jkeys[19] = MotionEvent.AXIS_RY;
			jkeys[20] = MotionEvent.AXIS_RX;
			jkeys[21] = MotionEvent.AXIS_RX;
			jkeys[15] = MotionEvent.AXIS_Z;
			jkeys[17] = MotionEvent.AXIS_RZ;
			idx = KeyMappingList.getInstance().addKeySet(keys, jkeys);
			KeyMappingList.getInstance().saveConfig();
			GamepadDefinition.getInstance().setConfig("4536e46c4261e1b8c1a6ab11ed9c771604dd1310", idx);
			GamepadDefinition.getInstance().save();

			// Matches the previous set except that slot 0 is cleared and slot 23 is changed. The
			// right lever goes back to RZ/Z, and L2/R2 read the dedicated trigger axes.
			keys = new int[] { -2, 19, 20, 21, 22, 106, 19, 20, 21, 22, 96, 97, 99, 100, 102, -2, 103, -2, -2, -2, -2,
					-2, 107, 4, 108 };
			jkeys = new int[KeyConstants.KEY_COUNT];
			for (int i = 0; i < jkeys.length; i++) {
				jkeys[i] = -2;
			}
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
			jkeys[15] = MotionEvent.AXIS_LTRIGGER;
			jkeys[17] = MotionEvent.AXIS_RTRIGGER;
			idx = KeyMappingList.getInstance().addKeySet(keys, jkeys);
			KeyMappingList.getInstance().saveConfig();
			GamepadDefinition.getInstance().setConfig("dc4619eefd76423d152d1b3789814fb245dfd008", idx);
			GamepadDefinition.getInstance().save();
		}
	}
}
