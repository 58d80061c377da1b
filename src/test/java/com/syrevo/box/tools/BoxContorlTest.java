/*
 * Tests BoxContorl's gamepad handling under Robolectric. Attached pads come from Gamepad, and keys
 * and stick moves are routed to a recording BoxPlayCommandInterface. Profiles are read from and
 * written to ini files through GamepadDefinition, KeyMappingList and DefPadSet. These classes keep
 * static singletons and a defaults-loaded flag, so fresh deletes the ini files and clears that
 * state by reflection before and after every test. start builds an Activity and waits for
 * BoxContorl's register task before a test dispatches any event.
 */
package com.syrevo.box.tools;

import static android.view.KeyEvent.ACTION_DOWN;
import static android.view.KeyEvent.ACTION_UP;
import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_BUTTON_A;
import static android.view.KeyEvent.KEYCODE_BUTTON_SELECT;
import static android.view.KeyEvent.KEYCODE_BUTTON_X;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Gamepad;

@RunWith(RobolectricTestRunner.class)
public class BoxContorlTest {
	/** A descriptor DefPadSet binds to its default layout. */
	static final String PAD = "df1f78bc790e5349ac241976844e585aaf5d689b";

	/**
	 * Each callback adds one line, such as "down 0 9010" for slot 0 and key index 9010. List.add
	 * returns true, so every recorded call reports the event as consumed.
	 */
	final List<String> calls = new ArrayList<String>();
	final BoxPlayCommandInterface rec = new BoxPlayCommandInterface() {
		public boolean PlayKeyDown(int d, int k, KeyEvent e) { return calls.add("down " + d + " " + k); }
		public boolean PlayKeyUP(int d, int k, KeyEvent e) { return calls.add("up " + d + " " + k); }
		public boolean PlayLongPressKeyDown(int d, int k, int n, KeyEvent e) { return calls.add("long " + d + " " + k + " " + n); }
		public boolean playJoystickGenericMotionEvent(int d, int s, int c1, int c2, int o1, int o2) {
			return calls.add("stick " + d + " " + s + " " + c1 + " " + c2 + " " + o1 + " " + o2);
		}
		// This overload returns false and records nothing, so only the coordinate overload
		// produces stick lines.
		public boolean playJoystickGenericMotionEvent(int d, MotionEvent e) { return false; }
		public boolean playJoystickGenericMotionEventKey(int d, int k, int a, int c, int o) { return calls.add("axis " + d + " " + k); }
	};
	Activity activity;

	/** As in a new process: no ini files, no defaults written yet, no BoxContorl. */
	@Before
	@After
	public void fresh() throws Exception {
		// configPath and instance are private statics reached by reflection. Deleting the file and
		// clearing instance make the next getInstance start with no ini to load.
		for (Class<?> c : new Class<?>[] {GamepadDefinition.class, KeyMappingList.class}) {
			new java.io.File(path(c)).delete();
			field(c, "instance").set(null, null);
		}
		// Without resetting defaultsLoaded, the defaults would not be written again after their
		// files are deleted.
		field(DefPadSet.class, "defaultsLoaded").set(null, false);
		field(BoxContorl.class, "sInstance").set(null, null);
	}

	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static String path(Class<?> c) throws Exception {
		return (String) field(c, "configPath").get(null);
	}

	/** BoxContorl as an Activity gets it, once its register task has run (it calls postInit last). */
	BoxContorl start() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).create().get();
		CountDownLatch ready = new CountDownLatch(1);
		BoxContorl box = BoxContorl.getInstance(activity, ready::countDown);
		// If the register task never finishes, await returns false after ten seconds and the test
		// fails instead of hanging.
		assertTrue(ready.await(10, TimeUnit.SECONDS));
		return box;
	}

	void broadcast(String action) {
		// The broadcast is delivered on the main looper, which is idled so the receiver has run
		// before the test reads the new state.
		activity.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void routesKeysOfAnAttachedGamepadWithItsSlotAndKeyIndex() throws Exception {
		Gamepad.add(7, PAD);
		BoxContorl box = start();
		assertEquals(1, box.getDevcount());
		// BUTTON_A maps to key index 9010 in slot 0. The second down, made with 1 as Gamepad.key's
		// last argument, is reported as a long press with count 2.
		assertTrue(box.dispatchKeyEvent(activity, rec, Gamepad.key(7, ACTION_DOWN, KEYCODE_BUTTON_A, 0)));
		assertTrue(box.dispatchKeyEvent(activity, rec, Gamepad.key(7, ACTION_DOWN, KEYCODE_BUTTON_A, 1)));
		assertTrue(box.dispatchKeyEvent(activity, rec, Gamepad.key(7, ACTION_UP, KEYCODE_BUTTON_A, 0)));
		assertEquals(Arrays.asList("down 0 9010", "long 0 9010 2", "up 0 9010"), calls);
	}

	@Test
	public void firstUseWritesDefaultProfilesAndResolvesDevices() throws Exception {
		Gamepad.add(1, PAD);
		// This descriptor has no default binding, so its device gets the built-in profile from
		// JoystickBeans.getdef().
		Gamepad.add(2, "0123456789012345678901234567890123456789");
		BoxContorl box = start();
		// First use writes a padset section with ten descriptor bindings. PAD's key list is stored
		// under GamePadkeySet at the index padset gives it, and resolving it maps BUTTON_SELECT to
		// KEY_SELECT.
		HashMap<String, String> padset = IniFile.load(path(GamepadDefinition.class), false, "utf-8").get("padset");
		assertEquals(10, padset.size());
		IniFile sets = IniFile.load(path(KeyMappingList.class), false, "utf-8");
		JoystickBeans pad = box.getJoysByDevid().get(1);
		assertEquals(new KeyMappingList().toString(pad.getSysKeyIdxkeys()), sets.get("GamePadkeySet").get(padset.get(PAD)));
		assertEquals(Integer.valueOf(KeyConstants.KEY_SELECT), pad.getKeyIdx(KEYCODE_BUTTON_SELECT));
		assertArrayEquals(JoystickBeans.getdef().getSysAll(), box.getJoysByDevid().get(2).getSysAll());
	}

	@Test
	public void mouseVendorCallsFailOnStockAndroidAndKeyInjectionStarts() throws Exception {
		BoxContorl box = start();
		// With no gamepad, wakeMouse fails. Once one is attached, the call passing true still
		// fails, the call passing false succeeds, and closeMouse fails. sendKeyEvent(BACK) only
		// has to run without throwing.
		assertFalse(box.wakeMouse(activity, true, 1, KeyConstants.KEY_A, KeyConstants.KEY_B));
		Gamepad.add(3, PAD);
		box.addNewBtDevice();
		assertFalse(box.wakeMouse(activity, true, 1, KeyConstants.KEY_A, KeyConstants.KEY_B));
		assertTrue(box.wakeMouse(activity, false, 1, KeyConstants.KEY_A, KeyConstants.KEY_B));
		assertFalse(box.closeMouse(activity));
		box.sendKeyEvent(KEYCODE_BACK);
	}

	@Test
	public void unconsumedKeyGoesOutAsSystemKeyOnlyWhenConvertingAndTheCodeDiffers() throws Exception {
		Gamepad.add(4, PAD);
		BoxContorl box = start();
		KeyEvent a = Gamepad.key(4, ACTION_DOWN, KEYCODE_BUTTON_A, 0);
		// With no receiver and conversion off, the key is left unconsumed.
		assertFalse(box.dispatchKeyEvent(activity, null, a));
		box.setConvertSysKey(true);
		// KEY_A (BUTTON_A) is sent as DPAD_CENTER, and the original is consumed.
		assertTrue(box.dispatchKeyEvent(activity, null, a));
		// KEY_UP is DPAD_UP already; BACK has no index in this profile.
		assertFalse(box.dispatchKeyEvent(activity, null, Gamepad.key(4, ACTION_DOWN, KEYCODE_DPAD_UP, 0)));
		assertFalse(box.dispatchKeyEvent(activity, null, Gamepad.key(4, ACTION_DOWN, KEYCODE_BACK, 0)));
	}

	@Test
	public void sticksAreReportedFromTheSecondMoveOn() throws Exception {
		Gamepad.add(5, PAD);
		BoxContorl box = start();
		// The first move only stores the stick position and returns false. The second reports
		// stick 1 with the current values 80 and -20 and the previous 50 and 0, each axis scaled
		// by 100.
		assertFalse(box.dispatchGenericMotionEvent(activity, rec, Gamepad.move(5, 0.5f, 0f)));
		assertTrue(calls.isEmpty());
		assertTrue(box.dispatchGenericMotionEvent(activity, rec, Gamepad.move(5, 0.8f, -0.2f)));
		assertEquals(Arrays.asList("stick 0 1 80 -20 50 0"), calls);
	}

	@Test
	public void gamepadsComingAndGoingTakeAndFreeSlots() throws Exception {
		Gamepad.add(6, PAD);
		BoxContorl box = start();
		// A config-change broadcast keeps the attached pad. Once the pad is removed, a USB detach
		// broadcast frees its slot, and getParentDevid becomes -1.
		broadcast(SdkUtil.JOYSTICK_CONFIG_CHANGE);
		assertEquals(1, box.getDevcount());
		Gamepad.remove(6);
		broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED);
		assertEquals(0, box.getDevcount());
		assertEquals(-1, box.getParentDevid());
		// The first key of a gamepad not seen yet registers it into the freed slot.
		Gamepad.add(8, PAD);
		// That first key returns false and reaches no receiver. The repeat is routed as "down 0
		// 9010" in the freed slot 0.
		assertFalse(box.dispatchKeyEvent(activity, rec, Gamepad.key(8, ACTION_DOWN, KEYCODE_BUTTON_A, 0)));
		assertTrue(box.dispatchKeyEvent(activity, rec, Gamepad.key(8, ACTION_DOWN, KEYCODE_BUTTON_A, 0)));
		assertEquals(Arrays.asList("down 0 9010"), calls);
		assertEquals(1, box.getDevcount());
	}

	@Test
	public void newMappingIsSavedAndTakenAfterAConfigChange() throws Exception {
		Gamepad.add(9, PAD);
		BoxContorl box = start();
		KeyMappingList keys = KeyMappingList.getInstance();
		// Setting every key from KEY_HOME up to KEY_START to -1 leaves no usable mapping, so
		// endMapping returns null. Once KEY_START is bound to BUTTON_X, endMapping returns the
		// index of the new profile.
		keys.beginMapping();
		for (int i = KeyConstants.KEY_HOME; i < KeyConstants.KEY_START; i++)
			keys.setMappingKey(i, -1, -1);
		assertNull(keys.endMapping());
		keys.setMappingKey(KeyConstants.KEY_START, KEYCODE_BUTTON_X, -1);
		String idx = keys.endMapping();
		assertNotNull(idx);
		// The profile is saved and bound to PAD. After the config-change broadcast, slot 0 maps
		// BUTTON_X to KEY_START and no longer maps BUTTON_A.
		keys.beginMapping();
		keys.saveConfig();
		GamepadDefinition.getInstance().setConfig(PAD, idx);
		broadcast(SdkUtil.JOYSTICK_CONFIG_CHANGE);
		assertEquals(Integer.valueOf(KeyConstants.KEY_START), box.getJoystick(0).getKeyIdx(KEYCODE_BUTTON_X));
		assertNull(box.getJoystick(0).getKeyIdx(KEYCODE_BUTTON_A));
	}

	@Test
	public void deletedBindingFallsBackToTheBuiltInProfile() throws Exception {
		Gamepad.add(10, PAD);
		BoxContorl box = start();
		// delConfig leaves an empty binding for PAD, and on the config change slot 0 falls back to
		// the built-in profile.
		GamepadDefinition.getInstance().delConfig(PAD);
		broadcast(SdkUtil.JOYSTICK_CONFIG_CHANGE);
		assertEquals("", GamepadDefinition.getInstance().getConfig(PAD));
		assertArrayEquals(JoystickBeans.getdef().getSysAll(), box.getJoystick(0).getSysAll());
	}

	@Test
	public void writeFileAppendsWhenAsked() throws Exception {
		String path = RuntimeEnvironment.getApplication().getFilesDir() + "/box/append.ini";
		// The first write, with false, creates the file, and the second, with true, appends to it,
		// giving both lines in order.
		assertTrue(FileUtil.writeFile(path, "a=1\n", false, "utf-8"));
		assertTrue(FileUtil.writeFile(path, "b=2\n", true, "utf-8"));
		assertEquals("a=1\nb=2\n", new String(Files.readAllBytes(Paths.get(path)), "utf-8"));
	}

	@Test
	public void fromStringKeepsTwentyFiveValues() {
		// Thirty values 0 to 29 are cut to the first twenty-five, ending at 24. A shorter string
		// is padded with zeros to twenty-five, so "3,-2,19" gives 3, -2 and 19 followed by 22
		// zeros.
		StringBuilder more = new StringBuilder("0");
		for (int i = 1; i < 30; i++)
			more.append(',').append(i);
		int[] got = new KeyMappingList().fromString(more.toString());
		assertEquals(25, got.length);
		assertEquals(24, got[24]);
		assertArrayEquals(Arrays.copyOf(new int[] {3, -2, 19}, 25), new KeyMappingList().fromString("3,-2,19"));
	}
}
