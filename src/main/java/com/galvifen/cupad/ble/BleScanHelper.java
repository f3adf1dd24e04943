/*
 * Wraps Android's LE scanner into a start and stop pair with a time limit. startScan registers a
 * callback and posts a timeout on the main thread. Either the timeout or a scan failure stops the
 * scan and calls onScanFinished. stopScan is the shared teardown: it cancels the pending timeout
 * and unregisters the callback. When the app calls stopScan itself, the listener is not notified.
 */
package com.galvifen.cupad.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A Bluetooth LE scan for cups: every advertisement seen goes to the listener until the scan is
 * stopped; a scan that runs out its time tells the listener it finished.
 */
@SuppressLint("MissingPermission")
public class BleScanHelper {

    public interface OnScanListener {
        void onScanFinished();

        void onDeviceFound(BluetoothDevice device, int rssi, ScanRecord scanRecord);
    }

    private final BluetoothAdapter adapter;
    /**
     * A main-looper handler, so the timeout and its finish call run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner scanner;
    private ScanCallback callback;
    private Runnable timeout;

    public BleScanHelper(Activity activity) {
        // The adapter is null on a phone without Bluetooth.
        adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void startScan(long timeoutMillis, OnScanListener listener) {
        // The scanner is also null while Bluetooth is off. The listener then hears onScanFinished
        // at once and no timeout is posted.
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            listener.onScanFinished();
            return;
        }
        callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                listener.onDeviceFound(result.getDevice(), result.getRssi(), result.getScanRecord());
            }

            @Override
            public void onScanFailed(int errorCode) {
                stopScan();
                listener.onScanFinished();
            }
        };
        timeout = () -> {
            stopScan();
            listener.onScanFinished();
        };
        scanner.startScan(callback);
        // Posted after the scan starts so that stopScan can cancel it; a scan stopped earlier
        // never fires it.
        handler.postDelayed(timeout, timeoutMillis);
    }

    public void stopScan() {
        handler.removeCallbacks(timeout);
        if (scanner != null && callback != null) {
            scanner.stopScan(callback);
        }
        callback = null;
    }
}
