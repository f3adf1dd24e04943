/*
 * Stand-in for the smart cup, for tests and the start example: it plays the cup's side of the
 * app's Bluetooth LE protocol over Robolectric's Bluetooth shadows. The cup advertises
 * "prefix#model#name", serves fff0 (fff1 commands, fff3 data, fff4 notify) and ffe0 (ffe1, ffe3,
 * ffe4 notify, ffe5 settings), answers the handshake with 01 01, 78 and its battery, a time sync
 * with 02 0d, a name with 02 05, the history request (03) with its stored drinks as 9-byte frames
 * (year-2000, month, day, hour, minute, second, ml high, ml low, status 0), and keeps what is
 * written to ffe5 (01 reset, 08/09 speaker). A live drink is the same frame with status 1.
 */
package com.galvifen.cupad.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.galvifen.cupad.ble.BleConnectHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class CupStandIn {
    private static final String BASE = "-0000-1000-8000-00805f9b34fb";

    public final String mac;
    /** The advertised name, "prefix#model#name"; the name part changes when the app writes one. */
    public String advertisedName;
    /** The battery's voltage in tenths of a volt, 18 (empty) to 30 (full), as the cup reports it. */
    public int battery = 27;
    /** Every write the app made, as "characteristic:hex", oldest first. */
    public final List<String> written = Collections.synchronizedList(new ArrayList<>());
    /** Drinks the cup holds until the app asks for its history: {time in millis, ml}. */
    public final List<long[]> history = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifier;

    public CupStandIn(String mac, String advertisedName) {
        this.mac = mac;
        this.advertisedName = advertisedName;
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + BASE);
    }

    /**
     * The phone's side: Bluetooth LE present and on, the app's BLE service bindable, and any sound
     * playable.
     */
    public static void preparePhone() {
        Application application = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, BleConnectHelper.Wp6810BLEService.class),
                new BleConnectHelper.Wp6810BLEService().onBind(null));
    }

    private BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    /** Switched on near the phone: it accepts connections by its address. */
    public CupStandIn inRange() {
        shadowOf(device()).setName(advertisedName);
        shadowOf(device()).setGattConnectionInterceptor(this::accept);
        return this;
    }

    /** In range and advertising: a scan finds it. */
    public CupStandIn advertising() {
        inRange();
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device(), null, -50, 0));
        return this;
    }

    private BluetoothGattCharacteristic characteristic(BluetoothGattService service, String id, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(id), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    private void accept(BluetoothGatt connection) {
        gatt = connection;
        app = shadowOf(gatt).getGattCallback();
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        BluetoothGattService fff0 = new BluetoothGattService(uuid("fff0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(fff0, "fff1", write);
        characteristic(fff0, "fff3", write);
        notifier = characteristic(fff0, "fff4", notify);
        BluetoothGattService ffe0 = new BluetoothGattService(uuid("ffe0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String id : new String[]{"ffe1", "ffe3", "ffe4"}) {
            shadowOf(gatt).allowCharacteristicNotification(characteristic(ffe0, id, notify));
        }
        characteristic(ffe0, "ffe5", write);
        shadowOf(gatt).allowCharacteristicNotification(notifier);
        shadowOf(gatt).addDiscoverableService(fff0);
        shadowOf(gatt).addDiscoverableService(ffe0);
        // This replaces the app's callback, and only the connection, discovery and
        // descriptor-write events are passed on. The app's own onCharacteristicWrite is never
        // called, unlike Android, which reports each write's completion to the app's callback.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                String id = characteristic.getUuid().toString().substring(4, 8);
                byte[] value = characteristic.getValue().clone();
                main.post(() -> received(id, value));
            }
        });
        shadowOf(gatt).notifyConnection(mac);
    }

    private void notifyApp(int... frame) {
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) bytes[i] = (byte) frame[i];
        notifier.setValue(bytes);
        // The frame goes straight to the app's callback whether or not the app has written the
        // 2902 descriptor. A real GATT server sends notifications only after the client enables
        // them there.
        app.onCharacteristicChanged(gatt, notifier);
    }

    private void received(String characteristic, byte[] value) {
        StringBuilder hex = new StringBuilder();
        for (byte b : value) hex.append(String.format("%02x", b));
        written.add(characteristic + ":" + hex);
        if ("fff1".equals(characteristic) && value.length == 18 && value[1] == 1) {
            notifyApp(0x01, 0x01);
            notifyApp(0x78);
            notifyApp(battery);
        } else if ("fff1".equals(characteristic) && value.length == 11) {
            notifyApp(0x02, 0x0d);
        } else if ("fff1".equals(characteristic) && value.length == 8 && value[0] == 1) {
            int end = 1;
            while (end < 7 && value[end] != 0) end++;
            advertisedName = advertisedName.substring(0, advertisedName.lastIndexOf('#') + 1) + new String(Arrays.copyOfRange(value, 1, end));
            shadowOf(device()).setName(advertisedName);
            notifyApp(0x02, 0x05);
        } else if ("fff3".equals(characteristic) && value.length == 1 && value[0] == 3) {
            for (long[] drink : history) notifyApp(frame(drink[0], (int) drink[1], 0));
            history.clear();
        }
    }

    private static int[] frame(long millis, int ml, int status) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        return new int[]{time.get(Calendar.YEAR) - 2000, time.get(Calendar.MONTH) + 1, time.get(Calendar.DATE),
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND), ml >> 8, ml & 0xff, status};
    }

    /** The user drinks from the cup now: a live drink frame. */
    public void drink(int ml) {
        main.post(() -> notifyApp(frame(System.currentTimeMillis(), ml, 1)));
    }

    public void temperature(int celsius) {
        main.post(() -> notifyApp(0x30, celsius));
    }

    /** The link drops, as when the cup goes out of range. */
    public void drop() {
        main.post(() -> shadowOf(gatt).notifyDisconnection(mac));
    }

    public boolean connected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }
}
