// Stands in for a gamepad plugged into the box: a joystick-class InputDevice held by Robolectric's
// input manager, so InputDevice.getDeviceIds() and InputDevice.getDevice(id) report it.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

public final class Gamepad {
	/** Sources of a gamepad: the joystick class (SOURCE_JOYSTICK) and its buttons (SOURCE_GAMEPAD). */
	public static final int SOURCES = InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD;

	private Gamepad() {
	}

	/** Attaches a gamepad with this id and descriptor (its name is "Gamepad " + id) and returns it. */
	public static InputDevice add(int id, String descriptor) {
		InputDevice device = new InputDevice.Builder().setId(id).setName("Gamepad " + id)
				.setDescriptor(descriptor).setSources(SOURCES).setExternal(true).build();
		shadowOf(inputManager()).addInputDevice(device);
		return device;
	}

	/** Detaches the device with this id. */
	public static void remove(int id) {
		shadowOf(inputManager()).removeInputDevice(id);
	}

	/**
	 * A key event from the gamepad with this id (action KeyEvent.ACTION_DOWN or ACTION_UP, repeat
	 * 0 for a first down), resolving to the device as the framework's event would.
	 */
	public static KeyEvent key(int id, int action, int keyCode, int repeat) {
		long now = SystemClock.uptimeMillis();
		KeyEvent event = new KeyEvent(now, now, action, keyCode, repeat, 0, id, 0, 0, SOURCES);
		shadowOf(event).setDevice(InputDevice.getDevice(id));
		return event;
	}

	/** A stick move (ACTION_MOVE) of the gamepad with this id, giving AXIS_X and AXIS_Y. */
	public static MotionEvent move(int id, float x, float y) {
		MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
		props.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_X, x);
		coords.setAxisValue(MotionEvent.AXIS_Y, y);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
				new MotionEvent.PointerProperties[] {props}, new MotionEvent.PointerCoords[] {coords},
				0, 0, 1f, 1f, id, 0, SOURCES, 0);
		shadowOf(event).setDevice(InputDevice.getDevice(id));
		return event;
	}

	private static InputManager inputManager() {
		return (InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE);
	}
}
