/*
 * Receives broadcasts and turns them into calls on the box control. It handles Bluetooth
 * input-profile changes for the two peripheral classes checked, USB attach and detach, and the
 * joystick config change action. For Bluetooth, only the connected and disconnected states are
 * reported; other states fall through.
 */
package com.syrevo.box.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.util.Log;

/**
 * 输入设备连接变化监听
 */
public class InputLinkChange extends BroadcastReceiver {
	protected static final int INPUT_DEVICE = 4;
	protected static final String InputClass = "android.bluetooth.BluetoothInputDevice";
	protected static final String LINK_STATE_CHANGE = "android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED";
	private final BoxContorl boxControl;

	protected InputLinkChange(BoxContorl mbox) {
		boxControl = mbox;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (LINK_STATE_CHANGE.equals(intent.getAction())) {
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			BluetoothClass myClass = device.getBluetoothClass();
			if (myClass.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL) {
				int mClass = myClass.getDeviceClass();
				// 0x0504 joystick, 0x0540 keyboard peripheral
				if (mClass == 1284
						|| mClass == 1344) {
					// The state is read from the control's Bluetooth profile for this device, not
					// from the intent extras.
					int state = boxControl.getBluetoothProfile()
							.getConnectionState(device);
					switch (state) {
					case BluetoothAdapter.STATE_CONNECTED:
						boxControl.devChange(true);
						break;
					case BluetoothAdapter.STATE_DISCONNECTED:
						boxControl.devChange(false);
						break;
					default:
						break;
					}
				}
			}
		} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {

			// Attaching a USB device only logs; it is not reported through devChange.
			Log.d("BluetoothInputLinkChange", "usb连接成功");
		} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
			boxControl.devChange(false);
			Log.d("BluetoothInputLinkChange", "usb断开");
		} else if (SdkUtil.JOYSTICK_CONFIG_CHANGE.equals(intent.getAction())) {
			// Mappings are reloaded before changeDevConfig so that the control reads the rewritten
			// files.
			GamepadDefinition.reLoad();
			boxControl.changeDevConfig();
		}
	}
}
