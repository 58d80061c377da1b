/*
 * Handlers that BoxContorl offers gamepad input to, addressed by slot index; returning true
 * consumes the event. The stick form receives 1, 2 or 3 for KEY_LEFT_LEVER, KEY_RIGHT_LEVER or
 * KEY_DIRECTION, plus current and previous scaled values.
 */
package com.syrevo.box.tools;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface BoxPlayCommandInterface {
    boolean PlayKeyDown(int deviceIndex, int keyIdx, KeyEvent keyEvent);

    boolean PlayKeyUP(int deviceIndex, int keyIdx, KeyEvent keyEvent);

    boolean PlayLongPressKeyDown(int deviceIndex, int keyIdx, int repeatCount, KeyEvent keyEvent);

    boolean playJoystickGenericMotionEvent(int deviceIndex, int stick, int currentValue1, int currentValue2, int oldValue1, int oldValue2);

    boolean playJoystickGenericMotionEvent(int deviceIndex, MotionEvent motionEvent);

    boolean playJoystickGenericMotionEventKey(int deviceIndex, int keyIdx, int axis, int currentValue, int oldValue);
}
