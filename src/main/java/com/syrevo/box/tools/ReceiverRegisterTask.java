/*
 * Runnable that calls addNewBtDevice, registers one InputLinkChange receiver for USB attach and
 * detach, joystick configuration and, when Bluetooth exists, link-state broadcasts, requests the
 * input-device profile proxy, then calls postInit on playHandle.
 */
package com.syrevo.box.tools;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

final class  ReceiverRegisterTask implements Runnable {
    private BoxContorl box;
    private final Context context;
    ReceiverRegisterTask(BoxContorl box, Context context) {
        this.box = box;
        this.context = context;
    }
    @Override
    @SuppressWarnings("deprecation")
    public final void run() {
        try {
            box.addNewBtDevice();
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            // The same receiver instance, kept on box, is registered under each filter.
            box.inputLinkReceiver = new InputLinkChange(box);
            IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
            context.registerReceiver(box.inputLinkReceiver, filter);
            filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            context.registerReceiver(box.inputLinkReceiver, filter);
            filter = new IntentFilter(SdkUtil.JOYSTICK_CONFIG_CHANGE);
            context.registerReceiver(box.inputLinkReceiver, filter);

            // getDefaultAdapter returns null on hardware without Bluetooth, so the proxy request
            // and link-state filter are skipped there.
            if( btAdapter != null ) {
                // The proxy arrives asynchronously through box.serviceListener.
                btAdapter.getProfileProxy(context, box.serviceListener, InputLinkChange.INPUT_DEVICE);
                filter = new IntentFilter(InputLinkChange.LINK_STATE_CHANGE);
                context.registerReceiver(box.inputLinkReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // postInit runs once the receivers are registered, or their registration has failed.
        if(box.playHandle != null) {
            box.playHandle.postInit();
        }
    }
}
