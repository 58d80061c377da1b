/*
 * Tracks attached gamepads in eight slots and turns their input into calls on a
 * BoxPlayCommandInterface. getInstance returns one process-wide instance holding the application
 * context. registerDevice stores a JoystickBeans profile per device at the slot recorded in
 * deviceIdSlots, and devChange frees slots of departed devices and picks up new ones, retrying on
 * a timer. Callers pass MotionEvents and KeyEvents to dispatchGenericMotionEvent and
 * dispatchKeyEvent, which resolve the slot, map codes and axis changes through its profile and
 * offer them to the handler. When convertSysKey is set, keys the handler declines are re-posted as
 * standard key codes. destroy releases the Bluetooth proxy, receiver and timer so a later
 * getInstance initialises again.
 */
package com.syrevo.box.tools;

import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class BoxContorl {
    private Context context;
    BoxPlayHandleInterface playHandle = null;
    /**
     * Slot table. The index is the deviceIndex handed to BoxPlayCommandInterface, the value is the
     * InputDevice id, and -1 marks a free slot. Its eight entries line up with joysticks and
     * GAMEPAD_MAX.
     */
    private int[] deviceIdSlots = new int[]{-1, -1, -1, -1, -1, -1, -1, -1};
    private int devcount = 0;
    /**
     * Joystick-class devices seen at the last scan, keyed by id. An event from an id missing here
     * triggers a rescan; an id present here but holding no slot does not.
     */
    HashMap<Integer, InputDevice> devicesById = new HashMap<Integer, InputDevice>();
    /**
     * Caller object that the current axisCache belongs to.
     */
    private Object owner;
    private static BoxContorl sInstance;
    InputLinkChange inputLinkReceiver;
    private LinkChangeInteface linkChangesListener = null;
    /**
     * Profiles keyed by device id. registerDevice fills it and getJoysByDevid exposes it.
     */
    private HashMap<Integer, JoystickBeans> joysByDevid = new HashMap<Integer, JoystickBeans>();
    Instrumentation instrumentation = new Instrumentation();
    private boolean convertSysKey = false;
    /**
     * Key index and count of consecutive ACTION_DOWNs, used for long-press detection. Any
     * ACTION_UP resets both.
     */
    private int lastKeyIdx = 0;
    private int repeatCount = 0;
    /**
     * Last scaled value of each tracked axis, keyed by slot index. It stays null until the first
     * ACTION_MOVE arrives.
     */
    private Map<Integer, Map<Integer, Integer>> axisCache;
    /**
     * Multiplier applied to each axis reading before truncating to int. At 100, readings of 0.451
     * and 0.459 both become 45 and therefore count as unchanged.
     */
    private int joystickPrecision = 100;
    /**
     * Pending rescan from devChange. At most one is kept, because each new schedule cancels the
     * previous timer.
     */
    private Timer timer = null;
    /**
     * Bluetooth input-device proxy. destroy closes it through BluetoothAdapter and clears it.
     */
    BluetoothProfile bluetoothProfile = null;
    final BluetoothProfile.ServiceListener serviceListener = new ProfileServiceListener(this);
    /**
     * Profile per slot, parallel to deviceIdSlots. An entry is null until a device first takes
     * that slot.
     */
    private final JoystickBeans[] joysticks = new JoystickBeans[BoxConstants.GAMEPAD_MAX];

    private int indexOfDevice(int deviceId) {
        return indexOfId(deviceId, this.deviceIdSlots);
    }

    /**
     * Linear scan that returns the first matching position, or -1 when absent.
     */
    private static int indexOfId(int id, int[] list) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs only while no context is held, so a call on a live instance cannot replace the context
     * or handle. It keeps the application context rather than the one passed in, so an Activity
     * passed in is not retained, and it starts ReceiverRegisterTask on its own thread.
     */
    private void init(Context ctx, BoxPlayHandleInterface handle) {
        if (this.context == null) {
            this.context = ctx.getApplicationContext();
            this.playHandle = handle;
            new Thread(new ReceiverRegisterTask(this, ctx)).start();
        }
    }

    // Rebuilds the gamepad table and registers every connected gamepad.
    static void registerAllDevices(BoxContorl contorl) {
        int[] deviceIds = InputDevice.getDeviceIds();
        // Clearing first drops devices that have left from devicesById, but their slots stay
        // occupied here; only devChange frees slots.
        contorl.devicesById.clear();
        for (int i = 0; i < deviceIds.length; i++) {
            InputDevice device = InputDevice.getDevice(deviceIds[i]);
            // Keyboards, touch and other devices are skipped.
            if ((device.getSources() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                contorl.devicesById.put(deviceIds[i], device);
                contorl.registerDevice(device);
            }
        }
    }

    // Registers the joysticks attached now: on start and when the Bluetooth input profile connects.
    protected void addNewBtDevice() {
        registerAllDevices(this);
    }

    protected BluetoothProfile getBluetoothProfile() {
        return this.bluetoothProfile;
    }

    /**
     * Loads the profile for the device's input type, falling back to the default. A device already
     * in a slot keeps it; otherwise it takes the first free slot. When all eight are taken, the
     * last slot is overwritten, and the count stays. The listener is told on every call,
     * re-registration included.
     */
    private boolean registerDevice(InputDevice device) {
        JoystickBeans item = GamepadDefinition.getInstance().getDevKey(SdkUtil.getInputType(device));
        if (item == null) {
            item = JoystickBeans.getdef();
        }
        int size = this.deviceIdSlots.length;
        int slot = -1;
        int deviceid = device.getId();
        for (int i = 0; i < this.deviceIdSlots.length; i++) {
            if (this.deviceIdSlots[i] == deviceid) {
                slot = i;
                break;
            }
        }
        if (slot < 0) {
            size = 0;
            // Finds the first free slot. For example, slots {5, 9, -1, ...} give size 2, while a
            // table with no -1 leaves size at 8, which is then clamped to 7.
            while (size < this.deviceIdSlots.length && this.deviceIdSlots[size] >= 0) {
                size++;
            }
            if (size >= this.deviceIdSlots.length) {
                size = this.deviceIdSlots.length - 1;
            }
            slot = size;
        }
        // Only a device that takes a free slot is counted.
        if (this.deviceIdSlots[slot] < 0) {
            this.devcount++;
        }
        this.deviceIdSlots[slot] = device.getId();
        this.joysticks[slot] = item;
        this.joysByDevid.put(device.getId(), item);
        if (this.linkChangesListener != null) {
            this.linkChangesListener.linkChange(device.getId(), item);
        }
        return true;
    }

    public static BoxContorl getInstance(Context ctx) {
        return getInstance(ctx, null);
    }

    /**
     * The handle is taken only when init runs, that is on first creation or after destroy cleared
     * the context. Otherwise the argument is ignored and setPlayHandle is the way to change it.
     */
    public static BoxContorl getInstance(Context ctx, BoxPlayHandleInterface handle) {
        if (sInstance == null) {
            sInstance = new BoxContorl();
            sInstance.init(ctx, handle);
        } else if (sInstance.context == null) {
            sInstance.init(ctx, handle);
        }
        return sInstance;
    }

    /**
     * Takes effect at the next MOVE. Cached values scaled with the old factor are compared once
     * against readings at the new scale, so axes may report a change on that event.
     */
    public void setJoystickPrecision(int joystickPrecision) {
        this.joystickPrecision = joystickPrecision;
    }

    public int getJoystickPrecision() {
        return this.joystickPrecision;
    }

    public void setConvertSysKey(boolean convertSysKey) {
        this.convertSysKey = convertSysKey;
    }

    public boolean isConvertSysKey() {
        return this.convertSysKey;
    }

    public void addLinkChangesListener(LinkChangeInteface _listener) {
        this.linkChangesListener = _listener;
    }

    public void removeLinkChangesListener(LinkChangeInteface _listener) {
        this.linkChangesListener = null;
    }

    /**
     * Runs KeyCodeTask on a fresh thread per call, so the caller returns at once.
     */
    public void sendKeyEvent(int keyCode) {
        new Thread(new KeyCodeTask(this, keyCode)).start();
    }

    /**
     * Routes one axis pair by the profile's index for the first axis. KEY_LEFT_LEVER,
     * KEY_RIGHT_LEVER and KEY_DIRECTION send both current and old values as stick 1, 2 or 3. For
     * example, joyAreaX = KEY_LEFT_LEVER with X moving from 20 to 35 while Y stays at 10 gives
     * stick 1 with (35, 10, 20, 0). Any other index treats each axis as its own key and dispatches
     * only the first axis that changed and has a positive index.
     */
    private static boolean dispatchAxisValue(int deviceIndex, BoxPlayCommandInterface commandIn, int keyIdx1, int keyIdx2, int axis1, int axis2, boolean value1Changed, boolean value2Changed, int currentValue1, int currentValue2, int oldValue1, int oldValue2) {
        switch (keyIdx1) {
            case KeyConstants.KEY_LEFT_LEVER:
                return commandIn.playJoystickGenericMotionEvent(deviceIndex, 1, currentValue1, currentValue2, oldValue1, oldValue2);
            case KeyConstants.KEY_DIRECTION:
                return commandIn.playJoystickGenericMotionEvent(deviceIndex, 3, currentValue1, currentValue2, oldValue1, oldValue2);
            case KeyConstants.KEY_RIGHT_LEVER:
                return commandIn.playJoystickGenericMotionEvent(deviceIndex, 2, currentValue1, currentValue2, oldValue1, oldValue2);
            default:
                if (value1Changed && keyIdx1 > 0) {
                    return commandIn.playJoystickGenericMotionEventKey(deviceIndex, keyIdx1, axis1, currentValue1, oldValue1);
                }
                if (value2Changed && keyIdx2 > 0) {
                    return commandIn.playJoystickGenericMotionEventKey(deviceIndex, keyIdx2, axis2, currentValue2, oldValue2);
                }
                return false;
        }
    }

    public boolean dispatchGenericMotionEvent(Object object, BoxPlayCommandInterface commandIn, MotionEvent motionEvent) {
        // Events from other sources are left to the framework.
        if ((motionEvent.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0) {
            return false;
        }
        // Resolves the device id to its slot; handlers receive the slot index, not the id.
        int deviceIndex = indexOfDevice(motionEvent.getDeviceId());
        if (deviceIndex < 0) {
            // The device has no slot. If the last scan did not see it either, a delayed rescan is
            // started so a new pad can get a slot; this event is not delivered either way.
            if (!this.devicesById.containsKey(motionEvent.getDeviceId())) {
                devChange(true);
            }
            return false;
        } else if (commandIn == null) {
            return false;
        } else {
            // The handler gets the raw event first; returning true skips all per-axis processing
            // below.
            if (commandIn.playJoystickGenericMotionEvent(deviceIndex, motionEvent)) {
                return true;
            }
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // A different caller object discards every cached value, so the next event for
                    // each slot only seeds the cache.
                    if (this.owner == null || !this.owner.equals(object)) {
                        this.owner = object;
                        this.axisCache = new HashMap<Integer, Map<Integer, Integer>>();
                    }
                    // A MOVE whose device is no longer available is reported handled without
                    // touching the cache.
                    if (motionEvent.getDevice() == null) {
                        return true;
                    }
                    // Each axis is scaled by joystickPrecision and truncated toward zero, so
                    // -0.457 at 100 becomes -45.
                    int currentAXIS_HAT_X = (int) (motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X) * this.joystickPrecision);
                    int currentAXIS_HAT_Y = (int) (motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y) * this.joystickPrecision);
                    int currentAXIS_X = (int) (motionEvent.getAxisValue(MotionEvent.AXIS_X) * this.joystickPrecision);
                    int currentAXIS_RX = (int) (motionEvent.getAxisValue(MotionEvent.AXIS_RX) * this.joystickPrecision);
                    int currentAXIS_Y = (int) (motionEvent.getAxisValue(MotionEvent.AXIS_Y) * this.joystickPrecision);
                    int currentAXIS_RY = (int) (motionEvent.getAxisValue(MotionEvent.AXIS_RY) * this.joystickPrecision);
                    int currentAXIS_Z = (int) (motionEvent.getAxisValue(MotionEvent.AXIS_Z) * this.joystickPrecision);
                    int currentAXIS_RZ = (int) (motionEvent.getAxisValue(MotionEvent.AXIS_RZ) * this.joystickPrecision);
                    int currentAXIS_LTRIGGER = (int) (motionEvent.getAxisValue(MotionEvent.AXIS_LTRIGGER) * this.joystickPrecision);
                    int currentAXIS_RTRIGGER = (int) (motionEvent.getAxisValue(MotionEvent.AXIS_RTRIGGER) * this.joystickPrecision);
                    int currentAXIS_BRAKE = (int) (motionEvent.getAxisValue(MotionEvent.AXIS_BRAKE) * this.joystickPrecision);
                    int currentAXIS_GAS = (int) (motionEvent.getAxisValue(MotionEvent.AXIS_GAS) * this.joystickPrecision);
                    // The cache is keyed by slot index, so a different device later placed in the
                    // same slot continues from the previous device's values.
                    Map<Integer, Integer> deviceAxis = this.axisCache.get(deviceIndex);
                    int oldLT;
                    int oldRT;
                    int oldBR;
                    int oldGAS;
                    int oldX;
                    int oldY;
                    int oldZ;
                    int oldRX;
                    int oldRY;
                    int oldRZ;
                    int oldHX;
                    int oldHY;
                    boolean mostResult;
                    // The first MOVE for a slot only records a baseline and returns false, so
                    // nothing is dispatched until a second event arrives.
                    if (deviceAxis == null) {
                        deviceAxis = new HashMap<Integer, Integer>();
                        deviceAxis.put(MotionEvent.AXIS_X, currentAXIS_X);
                        deviceAxis.put(MotionEvent.AXIS_Y, currentAXIS_Y);
                        deviceAxis.put(MotionEvent.AXIS_RX, currentAXIS_RX);
                        deviceAxis.put(MotionEvent.AXIS_RY, currentAXIS_RY);
                        deviceAxis.put(MotionEvent.AXIS_Z, currentAXIS_Z);
                        deviceAxis.put(MotionEvent.AXIS_RZ, currentAXIS_RZ);
                        deviceAxis.put(MotionEvent.AXIS_HAT_X, currentAXIS_HAT_X);
                        deviceAxis.put(MotionEvent.AXIS_HAT_Y, currentAXIS_HAT_Y);
                        deviceAxis.put(MotionEvent.AXIS_LTRIGGER, currentAXIS_LTRIGGER);
                        deviceAxis.put(MotionEvent.AXIS_RTRIGGER, currentAXIS_RTRIGGER);
                        deviceAxis.put(MotionEvent.AXIS_BRAKE, currentAXIS_BRAKE);
                        deviceAxis.put(MotionEvent.AXIS_GAS, currentAXIS_GAS);
                        this.axisCache.put(deviceIndex, deviceAxis);
                        return false;
                    }
                    // A changed axis records its previous value and updates the cache, while an
                    // unchanged axis reports old value 0, not its cached value. For example,
                    // RTRIGGER cached at 30 and still 30 gives rTriggerIsChanged false and oldRT
                    // 0.
                    oldLT = 0;
                    boolean lTriggerIsChanged = false;
                    // The Integer from the map is unboxed, so this compares values rather than
                    // references.
                    if (deviceAxis.get(MotionEvent.AXIS_LTRIGGER) != currentAXIS_LTRIGGER) {
                        lTriggerIsChanged = true;
                        oldLT = deviceAxis.get(MotionEvent.AXIS_LTRIGGER);
                        deviceAxis.put(MotionEvent.AXIS_LTRIGGER, currentAXIS_LTRIGGER);
                    }
                    oldRT = 0;
                    boolean rTriggerIsChanged = false;
                    if (deviceAxis.get(MotionEvent.AXIS_RTRIGGER) != currentAXIS_RTRIGGER) {
                        rTriggerIsChanged = true;
                        oldRT = deviceAxis.get(MotionEvent.AXIS_RTRIGGER);
                        deviceAxis.put(MotionEvent.AXIS_RTRIGGER, currentAXIS_RTRIGGER);
                    }
                    oldBR = 0;
                    boolean brakeIsChanged = false;
                    if (deviceAxis.get(MotionEvent.AXIS_BRAKE) != currentAXIS_BRAKE) {
                        brakeIsChanged = true;
                        oldBR = deviceAxis.get(MotionEvent.AXIS_BRAKE);
                        deviceAxis.put(MotionEvent.AXIS_BRAKE, currentAXIS_BRAKE);
                    }
                    oldGAS = 0;
                    boolean gasIsChanged = false;
                    if (deviceAxis.get(MotionEvent.AXIS_GAS) != currentAXIS_GAS) {
                        gasIsChanged = true;
                        oldGAS = deviceAxis.get(MotionEvent.AXIS_GAS);
                        deviceAxis.put(MotionEvent.AXIS_GAS, currentAXIS_GAS);
                    }
                    oldX = 0;
                    boolean axisXIsChanged = false;
                    if (deviceAxis.get(MotionEvent.AXIS_X) != currentAXIS_X) {
                        axisXIsChanged = true;
                        oldX = deviceAxis.get(MotionEvent.AXIS_X);
                        deviceAxis.put(MotionEvent.AXIS_X, currentAXIS_X);
                    }
                    oldY = 0;
                    boolean axisYIsChanged = false;
                    if (deviceAxis.get(MotionEvent.AXIS_Y) != currentAXIS_Y) {
                        axisYIsChanged = true;
                        oldY = deviceAxis.get(MotionEvent.AXIS_Y);
                        deviceAxis.put(MotionEvent.AXIS_Y, currentAXIS_Y);
                    }
                    oldZ = 0;
                    boolean axisZIsChanged = false;
                    if (deviceAxis.get(MotionEvent.AXIS_Z) != currentAXIS_Z) {
                        axisZIsChanged = true;
                        oldZ = deviceAxis.get(MotionEvent.AXIS_Z);
                        deviceAxis.put(MotionEvent.AXIS_Z, currentAXIS_Z);
                    }
                    oldRX = 0;
                    boolean axisRXIsChanged = false;
                    if (deviceAxis.get(MotionEvent.AXIS_RX) != currentAXIS_RX) {
                        axisRXIsChanged = true;
                        oldRX = deviceAxis.get(MotionEvent.AXIS_RX);
                        deviceAxis.put(MotionEvent.AXIS_RX, currentAXIS_RX);
                    }
                    oldRY = 0;
                    boolean axisRYIsChanged = false;
                    if (deviceAxis.get(MotionEvent.AXIS_RY) != currentAXIS_RY) {
                        axisRYIsChanged = true;
                        oldRY = deviceAxis.get(MotionEvent.AXIS_RY);
                        deviceAxis.put(MotionEvent.AXIS_RY, currentAXIS_RY);
                    }
                    oldRZ = 0;
                    boolean axisRZIsChanged = false;
                    if (deviceAxis.get(MotionEvent.AXIS_RZ) != currentAXIS_RZ) {
                        axisRZIsChanged = true;
                        oldRZ = deviceAxis.get(MotionEvent.AXIS_RZ);
                        deviceAxis.put(MotionEvent.AXIS_RZ, currentAXIS_RZ);
                    }
                    oldHX = 0;
                    boolean axisHatXIsChanged = false;
                    if (deviceAxis.get(MotionEvent.AXIS_HAT_X) != currentAXIS_HAT_X) {
                        axisHatXIsChanged = true;
                        oldHX = deviceAxis.get(MotionEvent.AXIS_HAT_X);
                        deviceAxis.put(MotionEvent.AXIS_HAT_X, currentAXIS_HAT_X);
                    }
                    oldHY = 0;
                    boolean axisHatYIsChanged = false;
                    if (deviceAxis.get(MotionEvent.AXIS_HAT_Y) != currentAXIS_HAT_Y) {
                        axisHatYIsChanged = true;
                        oldHY = deviceAxis.get(MotionEvent.AXIS_HAT_Y);
                        deviceAxis.put(MotionEvent.AXIS_HAT_Y, currentAXIS_HAT_Y);
                    }
                    // Every changed axis pair is dispatched; the last dispatched pair decides the result.
                    mostResult = false;
                    // Each pair uses the slot profile's joyArea fields, and a pair is skipped
                    // unless one of its two axes moved.
                    if (axisXIsChanged || axisYIsChanged) {
                        mostResult = dispatchAxisValue(deviceIndex, commandIn, this.joysticks[deviceIndex].joyAreaX, this.joysticks[deviceIndex].joyAreaY, MotionEvent.AXIS_X, MotionEvent.AXIS_Y, axisXIsChanged, axisYIsChanged, currentAXIS_X, currentAXIS_Y, oldX, oldY);
                    }
                    if (axisRXIsChanged || axisRYIsChanged) {
                        mostResult = dispatchAxisValue(deviceIndex, commandIn, this.joysticks[deviceIndex].joyAreaRx, this.joysticks[deviceIndex].joyAreaRy, MotionEvent.AXIS_RX, MotionEvent.AXIS_RY, axisRXIsChanged, axisRYIsChanged, currentAXIS_RX, currentAXIS_RY, oldRX, oldRY);
                    }
                    if (axisZIsChanged || axisRZIsChanged) {
                        mostResult = dispatchAxisValue(deviceIndex, commandIn, this.joysticks[deviceIndex].joyAreaZ, this.joysticks[deviceIndex].joyAreaRz, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ, axisZIsChanged, axisRZIsChanged, currentAXIS_Z, currentAXIS_RZ, oldZ, oldRZ);
                    }
                    if (axisHatXIsChanged || axisHatYIsChanged) {
                        mostResult = dispatchAxisValue(deviceIndex, commandIn, this.joysticks[deviceIndex].joyAreaHx, this.joysticks[deviceIndex].joyAreaHy, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y, axisHatXIsChanged, axisHatYIsChanged, currentAXIS_HAT_X, currentAXIS_HAT_Y, oldHX, oldHY);
                    }
                    if (lTriggerIsChanged || rTriggerIsChanged) {
                        mostResult = dispatchAxisValue(deviceIndex, commandIn, this.joysticks[deviceIndex].joyAreaLt, this.joysticks[deviceIndex].joyAreaRt, MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER, lTriggerIsChanged, rTriggerIsChanged, currentAXIS_LTRIGGER, currentAXIS_RTRIGGER, oldLT, oldRT);
                    }
                    if (brakeIsChanged || gasIsChanged) {
                        mostResult = dispatchAxisValue(deviceIndex, commandIn, this.joysticks[deviceIndex].joyAreaBr, this.joysticks[deviceIndex].joyAreaGas, MotionEvent.AXIS_BRAKE, MotionEvent.AXIS_GAS, brakeIsChanged, gasIsChanged, currentAXIS_BRAKE, currentAXIS_GAS, oldBR, oldGAS);
                    }
                    return mostResult;
                default:
                    return false;
            }
        }
    }

    public boolean dispatchKeyEvent(Object object, BoxPlayCommandInterface commandIn, KeyEvent event) {
        boolean res;
        InputDevice mainDevice = event.getDevice();
        // A null device also leaves the event to the framework.
        if (mainDevice == null || (mainDevice.getSources() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0) {
            return false;
        }
        int deviceIndex = indexOfDevice(event.getDeviceId());
        if (deviceIndex < 0) {
            if (!this.devicesById.containsKey(event.getDeviceId())) {
                devChange(true);
            }
            return false;
        }
        int sysKey = event.getKeyCode();
        // The profile maps the raw key code to a key index. A code it does not know is left to the
        // framework even when conversion is on.
        Integer keyIdx = this.joysticks[deviceIndex].getKeyIdx(event.getKeyCode());
        if (keyIdx == null) {
            return false;
        }
        // Without a handler, only the system-key conversion below can consume the event.
        if (commandIn != null) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    // Repeated downs of the same index count up, so the auto-repeated
                    // second down (count 2) is offered as a long press first. A different key
                    // restarts the count at 1.
                    if (this.lastKeyIdx == keyIdx) {
                        this.repeatCount++;
                    } else {
                        this.lastKeyIdx = keyIdx;
                        this.repeatCount = 1;
                    }
                    if (this.repeatCount > 1) {
                        // If PlayLongPressKeyDown declines, the same repeat falls back to
                        // PlayKeyDown.
                        res = commandIn.PlayLongPressKeyDown(deviceIndex, keyIdx, this.repeatCount, event);
                        if (!res) {
                            res = commandIn.PlayKeyDown(deviceIndex, keyIdx, event);
                        }
                        break;
                    }
                    res = commandIn.PlayKeyDown(deviceIndex, keyIdx, event);
                    break;
                case KeyEvent.ACTION_UP:
                    // Any key up clears the repeat state, whichever index was held.
                    this.lastKeyIdx = 0;
                    this.repeatCount = 0;
                    res = commandIn.PlayKeyUP(deviceIndex, keyIdx, event);
                    break;
                default:
                    res = false;
                    break;
            }
            if (res) {
                return res;
            }
        }
        // Reached when there is no handler or the handler declined.
        if (!this.convertSysKey) {
            return false;
        }
        // Three index groups share each D-pad direction. Unlisted indexes keep the original code.
        switch (keyIdx) {
            case KeyConstants.KEY_HOME:
                sysKey = KeyEvent.KEYCODE_HOME;
                break;
            case KeyConstants.KEY_LEFT_LEVER_UP:
            case KeyConstants.KEY_UP:
            case KeyConstants.KEY_RIGHT_LEVER_UP:
                sysKey = KeyEvent.KEYCODE_DPAD_UP;
                break;
            case KeyConstants.KEY_LEFT_LEVER_DOWN:
            case KeyConstants.KEY_DOWN:
            case KeyConstants.KEY_RIGHT_LEVER_DOWN:
                sysKey = KeyEvent.KEYCODE_DPAD_DOWN;
                break;
            case KeyConstants.KEY_LEFT_LEVER_LEFT:
            case KeyConstants.KEY_LEFT:
            case KeyConstants.KEY_RIGHT_LEVER_LEFT:
                sysKey = KeyEvent.KEYCODE_DPAD_LEFT;
                break;
            case KeyConstants.KEY_LEFT_LEVER_RIGHT:
            case KeyConstants.KEY_RIGHT:
            case KeyConstants.KEY_RIGHT_LEVER_RIGHT:
                sysKey = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
            case KeyConstants.KEY_LEFT_LEVER_CENTRE:
                sysKey = KeyEvent.KEYCODE_BUTTON_C;
                break;
            case KeyConstants.KEY_A:
                sysKey = KeyEvent.KEYCODE_DPAD_CENTER;
                break;
            // For example, a press whose index is KEY_B is re-posted as KEYCODE_BACK.
            case KeyConstants.KEY_B:
                sysKey = KeyEvent.KEYCODE_BACK;
                break;
            case KeyConstants.KEY_X:
                sysKey = KeyEvent.KEYCODE_BUTTON_X;
                break;
            case KeyConstants.KEY_Y:
                sysKey = KeyEvent.KEYCODE_BUTTON_Y;
                break;
            case KeyConstants.KEY_L1:
                sysKey = KeyEvent.KEYCODE_BUTTON_L1;
                break;
            case KeyConstants.KEY_L2:
                sysKey = KeyEvent.KEYCODE_PAGE_UP;
                break;
            case KeyConstants.KEY_R1:
                sysKey = KeyEvent.KEYCODE_BUTTON_R1;
                break;
            case KeyConstants.KEY_R2:
                sysKey = KeyEvent.KEYCODE_PAGE_DOWN;
                break;
            case KeyConstants.KEY_RIGHT_LEVER_CENTRE:
                sysKey = KeyEvent.KEYCODE_BUTTON_Z;
                break;
            case KeyConstants.KEY_SELECT:
                sysKey = KeyEvent.KEYCODE_BUTTON_SELECT;
                break;
            case KeyConstants.KEY_START:
                sysKey = KeyEvent.KEYCODE_BUTTON_START;
                break;
        }
        // When the mapped code equals the original, which includes unlisted indexes, the event is
        // left to the framework instead of posting a duplicate.
        if (event.getKeyCode() == sysKey) {
            return false;
        }
        // Posts a copy with the same times, action, repeat count and meta state but the mapped
        // code through KeyEventTask on a new thread, and reports the original consumed.
        new Thread(new KeyEventTask(this, new KeyEvent(event.getDownTime(), event.getEventTime(), event.getAction(), sysKey, event.getRepeatCount(), event.getMetaState()))).start();
        return true;
    }

    /**
     * Re-registers every occupied slot so each reloads its profile. registerDevice finds the
     * existing slot, so devcount is unchanged and the listener hears once per device.
     */
    protected void changeDevConfig() {
        for (int n = 0; n < this.deviceIdSlots.length; n++) {
            if (this.deviceIdSlots[n] >= 0) {
                registerDevice(InputDevice.getDevice(this.deviceIdSlots[n]));
            }
        }
    }

    /**
     * Rescans joystick-class devices and frees each slot whose id is gone, decrementing devcount;
     * the old profile stays in joysticks until the slot is reused. With delay true it also
     * registers unslotted joysticks; with delay false only removals happen.
     */
    protected void devChange(boolean delay) {
        boolean added = false;
        int[] deviceIds = InputDevice.getDeviceIds();
        this.devicesById.clear();
        for (int i = 0; i < deviceIds.length; i++) {
            InputDevice device = InputDevice.getDevice(deviceIds[i]);
            if ((device.getSources() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                this.devicesById.put(deviceIds[i], device);
            }
        }
        for (int n = 0; n < this.deviceIdSlots.length; n++) {
            if (this.deviceIdSlots[n] >= 0 && !this.devicesById.containsKey(this.deviceIdSlots[n])) {
                this.deviceIdSlots[n] = -1;
                this.devcount--;
            }
        }
        if (delay) {
            for (int i = 0; i < deviceIds.length; i++) {
                if (indexOfId(deviceIds[i], this.deviceIdSlots) < 0) {
                    InputDevice device = InputDevice.getDevice(deviceIds[i]);
                    if ((device.getSources() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                        added = true;
                        registerDevice(device);
                    }
                }
            }
            // When no new joystick turned up, DevChangeTask is scheduled once, 3000 ms out, after
            // cancelling any pending timer.
            if (!added) {
                if (this.timer != null) {
                    this.timer.cancel();
                }
                this.timer = new Timer();
                this.timer.schedule(new DevChangeTask(this), 3000);
            }
        }
    }

    /**
     * Acts only for the context that initialised the instance, compared by application context.
     * Slots and profiles are kept, and clearing the context lets the next getInstance run init
     * again.
     */
    public void destroy(Context ctx) {
        if (this.context == ctx.getApplicationContext()) {
            if (this.bluetoothProfile != null) {
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                if (defaultAdapter != null) {
                    defaultAdapter.closeProfileProxy(InputLinkChange.INPUT_DEVICE, this.bluetoothProfile);
                }
                this.bluetoothProfile = null;
            }
            ctx.unregisterReceiver(this.inputLinkReceiver);
            this.inputLinkReceiver = null;
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
            this.context = null;
        }
    }

    public JoystickBeans getJoystick(int idx) {
        // Indexes past the last slot give null; a slot that was never registered also holds null.
        if (idx < BoxConstants.GAMEPAD_MAX) {
            return this.joysticks[idx];
        }
        return null;
    }

    public HashMap<Integer, JoystickBeans> getJoysByDevid() {
        return this.joysByDevid;
    }

    public int getDevcount() {
        // Incremented when registerDevice takes a free slot and decremented when devChange frees one.
        return this.devcount;
    }

    public BoxPlayHandleInterface getPlayHandle() {
        return this.playHandle;
    }

    public void setPlayHandle(BoxPlayHandleInterface playHandle) {
        this.playHandle = playHandle;
    }

    /**
     * Returns the lowest occupied slot index, not a device id, or -1 when no pad has a slot.
     */
    public int getParentDevid() {
        for (int i = 0; i < this.deviceIdSlots.length; i++) {
            if (this.deviceIdSlots[i] >= 0) {
                return i;
            }
        }
        return -1;
    }

    public Instrumentation getInstrumentation() {
        return this.instrumentation;
    }

    /**
     * With onlyParent false, it calls SdkUtil.wakeMouse for every occupied slot, ignores the
     * results and returns true even when no slot is occupied. With onlyParent true, only the
     * lowest occupied slot is used, and false means there is none.
     */
    public boolean wakeMouse(Context con, boolean onlyParent, int joySlot, int key1, int key2) {
        if (!onlyParent) {
            for (int n = 0; n < this.deviceIdSlots.length; n++) {
                if (this.deviceIdSlots[n] >= 0) {
                    SdkUtil.wakeMouse(con, this.deviceIdSlots[n], this.joysticks[n].getJoyX(joySlot), this.joysticks[n].getJoyY(joySlot), this.joysticks[n].getKeyCode(key1), this.joysticks[n].getKeyCode(key2));
                }
            }
            return true;
        }
        int parentDevid = getParentDevid();
        if (parentDevid < 0) {
            return false;
        }
        return SdkUtil.wakeMouse(con, this.deviceIdSlots[parentDevid], this.joysticks[parentDevid].getJoyX(joySlot), this.joysticks[parentDevid].getJoyY(joySlot), this.joysticks[parentDevid].getKeyCode(key1), this.joysticks[parentDevid].getKeyCode(key2));
    }

    public boolean closeMouse(Context con) {
        return SdkUtil.closeMouse(con);
    }
}
