/*
 * Stores the Bluetooth profile proxy on the BoxContorl while its service is connected.
 */
package com.syrevo.box.tools;

import android.bluetooth.BluetoothProfile;

final class ProfileServiceListener implements BluetoothProfile.ServiceListener {
     private BoxContorl box;

    ProfileServiceListener(BoxContorl box){
         this.box = box;
    }

    @Override
    public final void onServiceConnected(int profile, BluetoothProfile proxy) {
        // Only the first proxy is kept; after a disconnect clears it, the next connection stores
        // the new proxy and calls addNewBtDevice again.
        if( box.bluetoothProfile == null) {
            box.bluetoothProfile = proxy;
            box.addNewBtDevice();
        }
    }

    @Override
    public final void onServiceDisconnected(int profile) {
        box.bluetoothProfile = null;
    }
 }
