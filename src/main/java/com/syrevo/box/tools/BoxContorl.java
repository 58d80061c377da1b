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

/**
 * Process-wide gamepad router. It maps up to eight joystick devices to slots 0-7 and turns their
 * key and axis input into slot-indexed callbacks. It can also re-inject mapped keys as standard
 * Android key codes.
 */
public class BoxContorl {
    private Context context;
    BoxPlayHandleInterface playHandle = null;
    /**
     * Index is the deviceIndex handed to callbacks, value is the InputDevice id, and -1 marks a
     * free slot. joysticks holds the profile for the same index.
     */
    private int[] deviceIdSlots = new int[]{-1, -1, -1, -1, -1, -1, -1, -1};
    private int devcount = 0;
    /**
     * Device id to InputDevice for every attached joystick-class device. Rebuilt on each scan, it
     * tells an unknown device apart from one that merely has no slot.
     */
    HashMap devicesById = new HashMap();
    /**
     * The object whose motion events last filled axisCache; a different owner discards the cached
     * axis baselines.
     */
    private Object owner;
    private static BoxContorl sInstance;
    InputLinkChange inputLinkReceiver;
    private LinkChangeInteface linkChangesListener = null;
    private HashMap joysByDevid = new HashMap();
    Instrumentation instrumentation = new Instrumentation();
    private boolean convertSysKey = false;
    /**
     * Shared by all slots: the key index of the last key-down and how many downs in a row it has
     * had.
     */
    private int lastKeyIdx = 0;
    private int repeatCount = 0;
    private Map axisCache;
    /**
     * Scale applied to the framework's float axis values before they are compared and passed to
     * callbacks.
     */
    private int joystickPrecision = 100;
    private Timer timer = null;
    BluetoothProfile bluetoothProfile = null;
    final BluetoothProfile.ServiceListener serviceListener = new ProfileServiceListener(this);
    private final JoystickBeans[] joysticks = new JoystickBeans[8];

    private int indexOfDevice(int deviceId) {
        return indexOfId(deviceId, this.deviceIdSlots);
    }

    private static int indexOfId(int id, int[] list) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs only while no context is held, so repeated getInstance calls keep the first handle. It
     * keeps the application context, not the caller's.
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
        contorl.devicesById.clear();
        for (int i = 0; i < deviceIds.length; i++) {
            InputDevice device = InputDevice.getDevice(deviceIds[i]);
            // Bit 16 is InputDevice.SOURCE_CLASS_JOYSTICK; keyboards, touch and other devices are
            // skipped.
            if ((device.getSources() & 16) != 0) {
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
     * Lazily creates the singleton. After destroy clears the context, the next call initialises it
     * again with the new context and handle.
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
        // Only one listener is held; adding replaces the previous one.
        this.linkChangesListener = _listener;
    }

    public void removeLinkChangesListener(LinkChangeInteface _listener) {
        // Clears whichever listener is held, whatever argument is passed.
        this.linkChangesListener = null;
    }

    public void sendKeyEvent(int keyCode) {
        // Each call starts its own thread.
        new Thread(new KeyCodeTask(this, keyCode)).start();
    }

    /**
     * If the first area key is 9001, 9006 or 9018, the whole pair goes to stick 1, 3 or 2,
     * whichever axis changed. Any other area sends one axis to the key callback: the first if it
     * changed and has a positive index, else the second. When both changed, only the first is
     * sent.
     */
    private static boolean dispatchAxisValue(int deviceIndex, BoxPlayCommandInterface puic, int KeyIdx1, int KeyIdx2, int Axis1, int Axis2, boolean value1Changed, boolean valuecChanged, int currentValue1, int currentValue2, int oldValue1, int oldValue2) {
        switch (KeyIdx1) {
            case 9001:
                return puic.playJoystickGenericMotionEvent(deviceIndex, 1, currentValue1, currentValue2, oldValue1, oldValue2);
            case 9006:
                return puic.playJoystickGenericMotionEvent(deviceIndex, 3, currentValue1, currentValue2, oldValue1, oldValue2);
            case 9018:
                return puic.playJoystickGenericMotionEvent(deviceIndex, 2, currentValue1, currentValue2, oldValue1, oldValue2);
            default:
                if (value1Changed && KeyIdx1 > 0) {
                    return puic.playJoystickGenericMotionEventKey(deviceIndex, KeyIdx1, Axis1, currentValue1, oldValue1);
                }
                if (valuecChanged && KeyIdx2 > 0) {
                    return puic.playJoystickGenericMotionEventKey(deviceIndex, KeyIdx2, Axis2, currentValue2, oldValue2);
                }
                return false;
        }
    }

    public boolean dispatchGenericMotionEvent(Object object, BoxPlayCommandInterface commandIn, MotionEvent motionEvent) {
        // Bit 16 is SOURCE_CLASS_JOYSTICK; events from other sources are left to the framework.
        if ((motionEvent.getSource() & 16) == 0) {
            return false;
        }
        int deviceIndex = indexOfDevice(motionEvent.getDeviceId());
        // An unknown device triggers a rescan; a known device without a slot is just ignored.
        if (deviceIndex < 0) {
            if (!this.devicesById.containsKey(motionEvent.getDeviceId())) {
                devChange(true);
            }
            return false;
        } else if (commandIn == null) {
            return false;
        } else {
            // The raw-event callback goes first. Returning true there skips the axis diffing, so
            // the cache keeps its older values.
            if (commandIn.playJoystickGenericMotionEvent(deviceIndex, motionEvent)) {
                return true;
            }
            switch (motionEvent.getAction()) {
                // ACTION_MOVE only; every other action returns false.
                case 2:
                    // A new owner starts with an empty cache, so its first move per slot only
                    // records baselines.
                    if (this.owner == null || !this.owner.equals(object)) {
                        this.owner = object;
                        this.axisCache = new HashMap();
                    }
                    if (motionEvent.getDevice() == null) {
                        return true;
                    }
                    // Values are scaled and truncated toward zero. With precision 100, 0.537
                    // becomes 53 and -0.537 becomes -53, so movement under 1/precision does not
                    // count as a change.
                    int currentAXIS_HAT_X = (int) (motionEvent.getAxisValue(15) * this.joystickPrecision);
                    int currentAXIS_HAT_Y = (int) (motionEvent.getAxisValue(16) * this.joystickPrecision);
                    int currentAXIS_X = (int) (motionEvent.getAxisValue(0) * this.joystickPrecision);
                    int currentAXIS_RX = (int) (motionEvent.getAxisValue(12) * this.joystickPrecision);
                    int currentAXIS_Y = (int) (motionEvent.getAxisValue(1) * this.joystickPrecision);
                    int currentAXIS_RY = (int) (motionEvent.getAxisValue(13) * this.joystickPrecision);
                    int currentAXIS_Z = (int) (motionEvent.getAxisValue(11) * this.joystickPrecision);
                    int currentAXIS_RZ = (int) (motionEvent.getAxisValue(14) * this.joystickPrecision);
                    int currentAXIS_LTRIGGER = (int) (motionEvent.getAxisValue(17) * this.joystickPrecision);
                    int currentAXIS_RTRIGGER = (int) (motionEvent.getAxisValue(18) * this.joystickPrecision);
                    int currentAXIS_BRAKE = (int) (motionEvent.getAxisValue(23) * this.joystickPrecision);
                    int currentAXIS_GAS = (int) (motionEvent.getAxisValue(22) * this.joystickPrecision);
                    Map deviceAxis = (Map) this.axisCache.get(Integer.valueOf(deviceIndex));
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
                    // First move for this slot under this owner: every axis is stored as a
                    // baseline and nothing is reported, since there is nothing to compare against.
                    if (deviceAxis == null) {
                        deviceAxis = new HashMap();
                        deviceAxis.put(Integer.valueOf(0), Integer.valueOf(currentAXIS_X));
                        deviceAxis.put(Integer.valueOf(1), Integer.valueOf(currentAXIS_Y));
                        deviceAxis.put(Integer.valueOf(12), Integer.valueOf(currentAXIS_RX));
                        deviceAxis.put(Integer.valueOf(13), Integer.valueOf(currentAXIS_RY));
                        deviceAxis.put(Integer.valueOf(11), Integer.valueOf(currentAXIS_Z));
                        deviceAxis.put(Integer.valueOf(14), Integer.valueOf(currentAXIS_RZ));
                        deviceAxis.put(Integer.valueOf(15), Integer.valueOf(currentAXIS_HAT_X));
                        deviceAxis.put(Integer.valueOf(16), Integer.valueOf(currentAXIS_HAT_Y));
                        deviceAxis.put(Integer.valueOf(17), Integer.valueOf(currentAXIS_LTRIGGER));
                        deviceAxis.put(Integer.valueOf(18), Integer.valueOf(currentAXIS_RTRIGGER));
                        deviceAxis.put(Integer.valueOf(23), Integer.valueOf(currentAXIS_BRAKE));
                        deviceAxis.put(Integer.valueOf(22), Integer.valueOf(currentAXIS_GAS));
                        this.axisCache.put(Integer.valueOf(deviceIndex), deviceAxis);
                        return false;
                    }
                    // For an unchanged axis the old value stays 0. The cache is updated for all
                    // axes before any callback runs.
                    oldLT = 0;
                    boolean lTriggerIsChanged = false;
                    if (((Integer) deviceAxis.get(Integer.valueOf(17))).intValue() != currentAXIS_LTRIGGER) {
                        lTriggerIsChanged = true;
                        oldLT = ((Integer) deviceAxis.get(Integer.valueOf(17))).intValue();
                        deviceAxis.put(Integer.valueOf(17), Integer.valueOf(currentAXIS_LTRIGGER));
                    }
                    oldRT = 0;
                    boolean rTriggerIsChanged = false;
                    if (((Integer) deviceAxis.get(Integer.valueOf(18))).intValue() != currentAXIS_RTRIGGER) {
                        rTriggerIsChanged = true;
                        oldRT = ((Integer) deviceAxis.get(Integer.valueOf(18))).intValue();
                        deviceAxis.put(Integer.valueOf(18), Integer.valueOf(currentAXIS_RTRIGGER));
                    }
                    oldBR = 0;
                    boolean brakeIsChanged = false;
                    if (((Integer) deviceAxis.get(Integer.valueOf(23))).intValue() != currentAXIS_BRAKE) {
                        brakeIsChanged = true;
                        oldBR = ((Integer) deviceAxis.get(Integer.valueOf(23))).intValue();
                        deviceAxis.put(Integer.valueOf(23), Integer.valueOf(currentAXIS_BRAKE));
                    }
                    oldGAS = 0;
                    boolean gasIsChanged = false;
                    if (((Integer) deviceAxis.get(Integer.valueOf(22))).intValue() != currentAXIS_GAS) {
                        gasIsChanged = true;
                        oldGAS = ((Integer) deviceAxis.get(Integer.valueOf(22))).intValue();
                        deviceAxis.put(Integer.valueOf(22), Integer.valueOf(currentAXIS_GAS));
                    }
                    oldX = 0;
                    boolean axisXIsChanged = false;
                    if (((Integer) deviceAxis.get(Integer.valueOf(0))).intValue() != currentAXIS_X) {
                        axisXIsChanged = true;
                        oldX = ((Integer) deviceAxis.get(Integer.valueOf(0))).intValue();
                        deviceAxis.put(Integer.valueOf(0), Integer.valueOf(currentAXIS_X));
                    }
                    oldY = 0;
                    boolean axisYIsChanged = false;
                    if (((Integer) deviceAxis.get(Integer.valueOf(1))).intValue() != currentAXIS_Y) {
                        axisYIsChanged = true;
                        oldY = ((Integer) deviceAxis.get(Integer.valueOf(1))).intValue();
                        deviceAxis.put(Integer.valueOf(1), Integer.valueOf(currentAXIS_Y));
                    }
                    oldZ = 0;
                    boolean axisZIsChanged = false;
                    if (((Integer) deviceAxis.get(Integer.valueOf(11))).intValue() != currentAXIS_Z) {
                        axisZIsChanged = true;
                        oldZ = ((Integer) deviceAxis.get(Integer.valueOf(11))).intValue();
                        deviceAxis.put(Integer.valueOf(11), Integer.valueOf(currentAXIS_Z));
                    }
                    oldRX = 0;
                    boolean axisRXIsChanged = false;
                    if (((Integer) deviceAxis.get(Integer.valueOf(12))).intValue() != currentAXIS_RX) {
                        axisRXIsChanged = true;
                        oldRX = ((Integer) deviceAxis.get(Integer.valueOf(12))).intValue();
                        deviceAxis.put(Integer.valueOf(12), Integer.valueOf(currentAXIS_RX));
                    }
                    oldRY = 0;
                    boolean axisRYIsChanged = false;
                    if (((Integer) deviceAxis.get(Integer.valueOf(13))).intValue() != currentAXIS_RY) {
                        axisRYIsChanged = true;
                        oldRY = ((Integer) deviceAxis.get(Integer.valueOf(13))).intValue();
                        deviceAxis.put(Integer.valueOf(13), Integer.valueOf(currentAXIS_RY));
                    }
                    oldRZ = 0;
                    boolean axisRZIsChanged = false;
                    if (((Integer) deviceAxis.get(Integer.valueOf(14))).intValue() != currentAXIS_RZ) {
                        axisRZIsChanged = true;
                        oldRZ = ((Integer) deviceAxis.get(Integer.valueOf(14))).intValue();
                        deviceAxis.put(Integer.valueOf(14), Integer.valueOf(currentAXIS_RZ));
                    }
                    oldHX = 0;
                    boolean axisHatXIsChanged = false;
                    if (((Integer) deviceAxis.get(Integer.valueOf(15))).intValue() != currentAXIS_HAT_X) {
                        axisHatXIsChanged = true;
                        oldHX = ((Integer) deviceAxis.get(Integer.valueOf(15))).intValue();
                        deviceAxis.put(Integer.valueOf(15), Integer.valueOf(currentAXIS_HAT_X));
                    }
                    oldHY = 0;
                    boolean axisHatYIsChanged = false;
                    if (((Integer) deviceAxis.get(Integer.valueOf(16))).intValue() != currentAXIS_HAT_Y) {
                        axisHatYIsChanged = true;
                        oldHY = ((Integer) deviceAxis.get(Integer.valueOf(16))).intValue();
                        deviceAxis.put(Integer.valueOf(16), Integer.valueOf(currentAXIS_HAT_Y));
                    }
                    // Every changed axis pair is dispatched; the last dispatched pair decides the result.
                    mostResult = false;
                    if (axisXIsChanged || axisYIsChanged) {
                        mostResult = dispatchAxisValue(deviceIndex, commandIn, this.joysticks[deviceIndex].joyAreaX, this.joysticks[deviceIndex].joyAreaY, 0, 1, axisXIsChanged, axisYIsChanged, currentAXIS_X, currentAXIS_Y, oldX, oldY);
                    }
                    if (axisRXIsChanged || axisRYIsChanged) {
                        mostResult = dispatchAxisValue(deviceIndex, commandIn, this.joysticks[deviceIndex].joyAreaRx, this.joysticks[deviceIndex].joyAreaRy, 12, 13, axisRXIsChanged, axisRYIsChanged, currentAXIS_RX, currentAXIS_RY, oldRX, oldRY);
                    }
                    if (axisZIsChanged || axisRZIsChanged) {
                        mostResult = dispatchAxisValue(deviceIndex, commandIn, this.joysticks[deviceIndex].joyAreaZ, this.joysticks[deviceIndex].joyAreaRz, 11, 14, axisZIsChanged, axisRZIsChanged, currentAXIS_Z, currentAXIS_RZ, oldZ, oldRZ);
                    }
                    if (axisHatXIsChanged || axisHatYIsChanged) {
                        mostResult = dispatchAxisValue(deviceIndex, commandIn, this.joysticks[deviceIndex].joyAreaHx, this.joysticks[deviceIndex].joyAreaHy, 15, 16, axisHatXIsChanged, axisHatYIsChanged, currentAXIS_HAT_X, currentAXIS_HAT_Y, oldHX, oldHY);
                    }
                    if (lTriggerIsChanged || rTriggerIsChanged) {
                        mostResult = dispatchAxisValue(deviceIndex, commandIn, this.joysticks[deviceIndex].joyAreaLt, this.joysticks[deviceIndex].joyAreaRt, 17, 18, lTriggerIsChanged, rTriggerIsChanged, currentAXIS_LTRIGGER, currentAXIS_RTRIGGER, oldLT, oldRT);
                    }
                    if (brakeIsChanged || gasIsChanged) {
                        mostResult = dispatchAxisValue(deviceIndex, commandIn, this.joysticks[deviceIndex].joyAreaBr, this.joysticks[deviceIndex].joyAreaGas, 23, 22, brakeIsChanged, gasIsChanged, currentAXIS_BRAKE, currentAXIS_GAS, oldBR, oldGAS);
                    }
                    return mostResult;
                default:
                    return false;
            }
        }
    }

    /**
     * Profile callbacks run first. If none consumes the event and convertSysKey is set, the key is
     * re-injected as a standard key code. Non-joystick devices, slotless devices and unmapped keys
     * return false.
     */
    public boolean dispatchKeyEvent(Object object, BoxPlayCommandInterface commandIn, KeyEvent event) {
        boolean res;
        InputDevice mainDevice = event.getDevice();
        if (mainDevice == null || (mainDevice.getSources() & 16) == 0) {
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
        Integer KeyIdx = this.joysticks[deviceIndex].getKeyIdx(event.getKeyCode());
        // Keys missing from the slot's profile are neither forwarded nor converted.
        if (KeyIdx == null) {
            return false;
        }
        if (commandIn != null) {
            switch (event.getAction()) {
                case 0:
                    // ACTION_DOWN. Repeated downs of the same index count up, so the auto-repeated
                    // second down (count 2) is offered as a long press first. A different key
                    // restarts the count at 1.
                    if (this.lastKeyIdx == KeyIdx.intValue()) {
                        this.repeatCount++;
                    } else {
                        this.lastKeyIdx = KeyIdx.intValue();
                        this.repeatCount = 1;
                    }
                    if (this.repeatCount > 1) {
                        res = commandIn.PlayLongPressKeyDown(deviceIndex, KeyIdx.intValue(), this.repeatCount, event);
                        if (!res) {
                            res = commandIn.PlayKeyDown(deviceIndex, KeyIdx.intValue(), event);
                        }
                        break;
                    }
                    res = commandIn.PlayKeyDown(deviceIndex, KeyIdx.intValue(), event);
                    break;
                case 1:
                    // Any key-up resets repeat tracking, even for a key other than the last one
                    // pressed.
                    this.lastKeyIdx = 0;
                    this.repeatCount = 0;
                    res = commandIn.PlayKeyUP(deviceIndex, KeyIdx.intValue(), event);
                    break;
                default:
                    res = false;
                    break;
            }
            if (res) {
                return res;
            }
        }
        if (!this.convertSysKey) {
            return false;
        }
        // Target Android key codes: 3 HOME, 19-22 D-pad up, down, left, right (three index groups
        // share each direction), 23 DPAD_CENTER and 4 BACK. 92/93 are PAGE_UP/PAGE_DOWN and 98-109
        // are gamepad BUTTON codes. Unlisted indexes keep the original code.
        switch (KeyIdx.intValue()) {
            case 9000:
                sysKey = 3;
                break;
            case 9001:
            case 9006:
            case 9018:
                sysKey = 19;
                break;
            case 9002:
            case 9007:
            case 9019:
                sysKey = 20;
                break;
            case 9003:
            case 9008:
            case 9020:
                sysKey = 21;
                break;
            case 9004:
            case 9009:
            case 9021:
                sysKey = 22;
                break;
            case 9005:
                sysKey = 98;
                break;
            case 9010:
                sysKey = 23;
                break;
            case 9011:
                sysKey = 4;
                break;
            case 9012:
                sysKey = 99;
                break;
            case 9013:
                sysKey = 100;
                break;
            case 9014:
                sysKey = 102;
                break;
            case 9015:
                sysKey = 92;
                break;
            case 9016:
                sysKey = 103;
                break;
            case 9017:
                sysKey = 93;
                break;
            case 9022:
                sysKey = 101;
                break;
            case 9023:
                sysKey = 109;
                break;
            case 9024:
                sysKey = 108;
                break;
        }
        // An unchanged code returns false, so the original event goes through instead of a
        // duplicate being injected.
        if (event.getKeyCode() == sysKey) {
            return false;
        }
        // The original is consumed. A copy with only the key code changed goes to a background
        // thread, keeping times, action, repeat count and meta state.
        new Thread(new KeyEventTask(this, new KeyEvent(event.getDownTime(), event.getEventTime(), event.getAction(), sysKey, event.getRepeatCount(), event.getMetaState()))).start();
        return true;
    }

    /**
     * Re-reads the profile of every occupied slot. Devices keep their slots because registerDevice
     * finds their ids, and listeners are notified again.
     */
    protected void changeDevConfig() {
        for (int n = 0; n < this.deviceIdSlots.length; n++) {
            if (this.deviceIdSlots[n] >= 0) {
                registerDevice(InputDevice.getDevice(this.deviceIdSlots[n]));
            }
        }
    }

    /**
     * Rebuilds devicesById and frees the slots of devices that are gone. With delay set, it
     * registers newly attached joysticks. If none were found, a DevChangeTask runs 3000 ms later;
     * cancelling the old timer keeps at most one pending.
     */
    protected void devChange(boolean delay) {
        boolean added = false;
        int[] deviceIds = InputDevice.getDeviceIds();
        this.devicesById.clear();
        for (int i = 0; i < deviceIds.length; i++) {
            InputDevice device = InputDevice.getDevice(deviceIds[i]);
            if ((device.getSources() & 16) != 0) {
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
            for (int i2 = 0; i2 < deviceIds.length; i2++) {
                if (indexOfId(deviceIds[i2], this.deviceIdSlots) < 0) {
                    InputDevice device2 = InputDevice.getDevice(deviceIds[i2]);
                    if ((device2.getSources() & 16) != 0) {
                        added = true;
                        registerDevice(device2);
                    }
                }
            }
            if (!added) {
                if (this.timer != null) {
                    this.timer.cancel();
                }
                this.timer = new Timer();
                this.timer.schedule(new DevChangeTask(this), 3000);
            }
        }
    }

    public void destroy(Context ctx) {
        // Only the context this instance was initialised with tears it down. Clearing the context
        // lets a later getInstance initialise again.
        if (this.context == ctx.getApplicationContext()) {
            if (this.bluetoothProfile != null) {
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                if (defaultAdapter != null) {
                    defaultAdapter.closeProfileProxy(4, this.bluetoothProfile);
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
        // Indexes 8 and up give null; a slot that was never registered also holds null.
        if (idx < 8) {
            return this.joysticks[idx];
        }
        return null;
    }

    public HashMap getJoysByDevid() {
        // Returns the live map, keyed by device id. The shown code never removes its entries.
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

    public int getParentDevid() {
        // Returns the index of the first occupied slot, not a device id; -1 when no slot is
        // occupied.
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

    public boolean wakeMouse(Context con, boolean onlyParent, int joySlot, int key1, int key2) {
        // With onlyParent false, every occupied slot is woken and the result is always true.
        // Otherwise only the first occupied slot is woken, and false is returned when there is
        // none. key1 and key2 are translated through each slot's profile.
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
