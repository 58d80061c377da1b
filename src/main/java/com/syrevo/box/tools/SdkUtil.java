/*
 * Wraps input-related platform calls: reflective calls to non-public InputManager mouse methods
 * that report success as a boolean, a version-dependent device identifier, and a broadcast that
 * ReceiverRegisterTask's receiver listens for.
 */
package com.syrevo.box.tools;

import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.Build;
import android.util.Log;
import android.view.InputDevice;

import java.lang.reflect.Method;

public class SdkUtil {

    public static final String JOYSTICK_CONFIG_CHANGE = "com.syrevo.box.JoystickConfigChange";


    // Calls the vendor-specific, non-public InputManager.wakeMouse via reflection; a failed first attempt is retried once.
    public static boolean wakeMouse(Context context, int devId, int x, int y, int touch1, int touch2){
        // Below API 16 the call is not attempted and false is returned.
        if(Build.VERSION.SDK_INT <  Build.VERSION_CODES.JELLY_BEAN){
            return false;
        }
        Log.d("SdkUtil", "devid = "+devId+" xcode="+x+" ycode="+y);
        InputManager im = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        Method method;
        // getDeclaredMethod matches exact parameter types, so the target must take Object and five
        // ints; the int arguments are autoboxed into obs_arr and unboxed again by invoke.
        Class<?>[] cls_arr = {Object.class, int.class, int.class,int.class, int.class,int.class};
        Object[] obs_arr = {context, devId, x, y, touch1, touch2};
        try {
            method = im.getClass().getDeclaredMethod("wakeMouse", cls_arr);
            method.setAccessible(true);
            method.invoke(im, obs_arr);
        } catch (Exception e1) {
            try {
                method = im.getClass().getDeclaredMethod("wakeMouse", cls_arr);
                method.setAccessible(true);
                method.invoke(im, obs_arr);
            }catch (Exception e2){
                return false;
            }
        }

        // True means the method was found and ran without throwing; its return value is ignored.
        return true;
    }

    // Calls the vendor-specific, non-public InputManager.closeMouse via reflection.
    public static boolean closeMouse(Context context){
        if(Build.VERSION.SDK_INT <  Build.VERSION_CODES.JELLY_BEAN){
            return false;
        }
        InputManager im = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        Method method;
        Class<?>[] cls_arr = {Object.class};
        Object[] obs_arr = {context};
        try {
            method = im.getClass().getDeclaredMethod("closeMouse", cls_arr);
            method.setAccessible(true);
            method.invoke(im, obs_arr);
        } catch (Exception e) {
            // Any failure, including the method not existing on this device, yields false.
            return false;
        }
        return true;
    }

    public static String getInputType(InputDevice inputDevice){
        String name = inputDevice.getName();
        // From API 17 the descriptor, which stays the same for a device across reconnects,
        // replaces the name, so callers get different kinds of string depending on version.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
           name = inputDevice.getDescriptor();
        }
        return name;
    }

    public static void joystickConfigChange(Context context){
        context.sendBroadcast(new Intent( JOYSTICK_CONFIG_CHANGE) );
    }
}
