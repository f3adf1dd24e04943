/*
 * Binds in-process: the binder hands back the service itself, so the caller can call initialize
 * and then connect. initialize must come first, because connect refuses while there is no adapter.
 */
package com.galvifen.cupad.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The older home tab's link to the cup: a bound service that opens a GATT connection to an address.
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService extends Service {
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /** False when the phone has no Bluetooth. */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    /**
     * Returns false for a null address or before initialize. Any earlier connection is closed
     * first, so the service holds at most one. autoConnect false asks for a direct connection now,
     * and getRemoteDevice throws for a malformed address.
     */
    public boolean connect(String address) {
        if (adapter == null || address == null) {
            return false;
        }
        if (gatt != null) {
            gatt.close();
        }
        gatt = adapter.getRemoteDevice(address).connectGatt(this, false, new BluetoothGattCallback() {
        });
        return gatt != null;
    }
}
