/*
 * Manages one BLE GATT link to a device chosen by MAC address. It checks hardware, permission and
 * that Bluetooth is on, connects on a private "BleConnection" handler thread, discovers services,
 * subscribes to notifications in a fixed chain, then writes a handshake. GATT callbacks arrive on
 * a binder thread and are reposted to that handler thread, while results for the registered
 * ConnectionListener are posted to the main looper, so listener methods run on the UI thread. The
 * flags mIsConnecting, mIsConnected, mIsDisconnecting and mIsDiscovering are shared by the
 * connect, timeout, retry and close paths and decide which of them acts. The bound local service
 * must be connected before findCharacteristics or any write does anything.
 */
package com.galvifen.cupad.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.galvifen.cupad.R;
import com.galvifen.cupad.bean.DeviceInfo;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.view.dialog.ToastDialog;

import com.base.core.util.PermissionUtils;
import support.logging.core.LogUtil;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * 蓝牙连接工具类
 */
public class BleConnectHelper {
    /**
     * Tag for debugging
     */
    private final String TAG = BleConnectHelper.class.getSimpleName();
    /**
     * Reference to the selected bluetooth adapter
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Reference to the {@link GattCallback} object
     */
    private GattCallback mGattCallback;
    /**
     * Reference to the {@link BluetoothGatt} object
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Reference to the {@link BluetoothManager} object
     */
    private BluetoothManager mBluetoothManager;
    /**
     * Reference to the {@link BluetoothDevice} object
     */
    private BluetoothDevice mBluetoothDevice;
    /**
     * Reference to the {@link Wp6810BLEService} object
     */
    private Wp6810BLEService mService;
    /**
     * Reference to the {@link Handler} object
     */
    private Handler mBleHandler;
    /**
     * Listener used to communicate with the main thread
     */
    private ConnectionListener mConnectionListener;
    /**
     * Reference to {@link BluetoothGattCharacteristic} fff1
     */
    private BluetoothGattCharacteristic mFff1Characteristic = null;
    /**
     * Reference to {@link BluetoothGattCharacteristic} fff3
     */
    private BluetoothGattCharacteristic mFff3Characteristic = null;
    /**
     * Reference to {@link BluetoothGattCharacteristic} fff4
     */
    private BluetoothGattCharacteristic mFff4Characteristic = null;
    /**
     * Reference to {@link BluetoothGattCharacteristic} ffe1
     */
    private BluetoothGattCharacteristic mFfe1Characteristic = null;
    /**
     * Reference to {@link BluetoothGattCharacteristic} ffe3
     */
    private BluetoothGattCharacteristic mFfe3Characteristic = null;
    /**
     * Reference to {@link BluetoothGattCharacteristic} ffe4
     */
    private BluetoothGattCharacteristic mFfe4Characteristic = null;
    /**
     * Reference to {@link BluetoothGattCharacteristic} ffe5
     */
    private BluetoothGattCharacteristic mFfe5Characteristic = null;
    /**
     * Reference to the device's MAC address
     */
    private String mDeviceMac;

    /**
     * If the service is bound then on graceful exit should be unbound in order to avoid leaks
     */
    private boolean mIsServiceBound = false;
    /**
     * 弱引用
     */
    private final WeakReference<BaseActivity> mActivity;
    /**
     * 连接标识
     */
    private boolean mIsConnected = false;
    /**
     * 断开连接标识
     */
    private boolean mIsDisconnecting = false;
    /**
     * 正在连接标识
     */
    private boolean mIsConnecting = false;
    /**
     * Main线程中执行Handler
     */
    private Handler mMainHandler;
    /**
     * 重连尝试次数
     */
    private int mRetryCount = 0;
    /**
     * 连接超时自动重连
     */
    private final Runnable mReconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only when the 12 s timeout posted by connectGatt finds no link and no
            // cancelConnect. It runs on the BLE handler thread, so the 2 s sleep holds up every
            // other task queued there, including GATT callbacks posted meanwhile.
            if (!mIsConnected && !mIsDisconnecting) {
                closeConnection();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (null != mBleHandler) {
                    // Posted rather than called, so reconnectLastDevice runs after anything queued
                    // during the sleep. connect then removes any further pending timeout before
                    // starting a new attempt.
                    mBleHandler.post(this::reconnectLastDevice);
                }
            }
        }

        private void reconnectLastDevice() {
            connect(mDeviceMac);
        }

    };
    /**
     * 服务发现状态
     */
    private boolean mIsDiscovering = false;

    /**
     * Looked up first by findCharacteristics; if the device lacks this service, setup stops there
     * and mIsDiscovering stays false.
     */
    private final String mServiceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
    /**
     * 发现服务执行
     */
    private final Runnable mDiscoverServicesRunnable = new Runnable() {

        @Override
        public void run() {
            // Fires 6 s after discoverServices and rediscovers unless the notification chain has
            // finished (mIsDiscovering true) or the link was closed, which nulls the GATT and
            // removes this runnable.
            if (!mIsDiscovering && (null != mBluetoothGatt)) {
                mBluetoothGatt.discoverServices();
            }
        }
    };
    /**
     * Code used to enable bluetooth
     */
    public static final int REQUEST_CODE_ENABLE_BLUETOOTH = 10086;

    /**
     * This callback listens to all Gatt events
     */
    private class GattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (null == mBleHandler) return;
            // Hops from the binder thread to the BLE thread, so state changes are handled in order
            // with the connect, retry and timeout tasks.
            mBleHandler.post(() -> handleConnectionState(status, newState));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Not reposted: the bytes are read and converted on the callback thread, and only the
            // finished hex strings are posted to the main thread.
            BleConnectHelper.this.onCharacteristicReceived(characteristic);
        }


        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, final int status) {
            super.onServicesDiscovered(gatt, status);
            //当发现服务
            if (null == mBleHandler) return;
            mBleHandler.post(() -> handleServicesDiscovered(status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            //当写成功是进行建立通知链接，状态返回
            if (null == mBleHandler) {
                return;
            }
            mBleHandler.post(() -> handleDescriptorWrite(descriptor, status));
        }

        private void handleConnectionState(int status, int newState) {
            onConnectionStateResult(status, newState);
        }

        private void handleServicesDiscovered(int status) {
            onServicesDiscoveredResult(status);
        }

        private void handleDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
            onDescriptorWriteResult(descriptor, status);
        }

    }

    /**
     * 服务发现结果处理，成功则查询特征
     *
     * @param status
     */
    private void onServicesDiscoveredResult(int status) {
        // A failed discovery is only logged; the pending 6 s check in mDiscoverServicesRunnable
        // requests discovery again.
        if (BluetoothGatt.GATT_SUCCESS == status) {
            if ((null == mService) || (null == mBluetoothGatt)) {
                return;
            }
            //然后查询并找到对应的特征
            findCharacteristics(mBluetoothGatt);
        } else {
            mIsDiscovering = false;
            LogUtil.error(TAG, "发现服务失败(servicesDiscovered)");
        }
    }

    /**
     * 状态改变
     *
     * @param status
     * @param newState
     */
    private void onConnectionStateResult(int status, int newState) {
        LogUtil.info(TAG, "Client status：" + status + "---newState：" + newState);
        // A success status with CONNECTED marks the link up and discovers services after 200 ms. A
        // success status with DISCONNECTED notifies the listener and closes. Any other status
        // counts as a failed attempt.
        if (BluetoothGatt.GATT_SUCCESS == status) {
            if (BluetoothProfile.STATE_CONNECTED == newState) {
                //连接成功启动服务发现
                mIsDiscovering = false;
                mIsConnected = true;
                if (null != mBleHandler) {
                    // discoverServices in turn schedules its own 6 s rediscovery check.
                    mBleHandler.postDelayed(BleConnectHelper.this::discoverServices, 200);
                }
            } else if (BluetoothProfile.STATE_DISCONNECTED == newState) {
                //连接断开释放Gatt资源
                mIsConnected = false;
                if (null != mMainHandler) {
                    // The listener is told on the main thread while the close runs here on the BLE
                    // thread.
                    mMainHandler.post(BleConnectHelper.this::notifyDisconnected);
                }
                closeConnection();
                // 状态码为133或34时延迟重连
                if (status == 133 || status == 34) {
                    // 重连
                    if (null != mBleHandler) {
                        mBleHandler.postDelayed(BleConnectHelper.this::reconnect, 2000);
                    }
                }

            }
        } else {
            LogUtil.info(TAG, "mRetryCount:" + mRetryCount + "--mIsConnected:" + mIsConnected);
            // Allows one retry per connect call. connect sets mRetryCount to 0, and the first
            // failure raises it to 1 and reconnects after 500 ms. retryConnectIfNotConnecting
            // keeps the 1 across its connect call, so a second failure takes the else branch and
            // reports.
            if (mRetryCount < 1 && !mIsConnected) {
                //重试连接
                incrementRetry();
            } else {
                if (null != mMainHandler) {
                    // showConnectError only dismisses the activity's loading indicator.
                    mMainHandler.post(BleConnectHelper.this::showConnectError);
                    // 如果连接过后才断开，其它情况都为连接失败；连接在判断之后才关闭
                    if (mIsConnected) {
                        mMainHandler.post(BleConnectHelper.this::notifyDisconnectedFinal);
                    } else {
                        mMainHandler.post(BleConnectHelper.this::notifyConnectFailed);
                    }
                }
                closeConnection();
            }
        }

    }

    /**
     * 写描述状态
     *
     * @param descriptor
     * @param status
     */

    private void onDescriptorWriteResult(BluetoothGattDescriptor descriptor, int status) {
        if (BluetoothGatt.GATT_SUCCESS == status) {
            if (null == mBluetoothGatt) {
                return;
            }
            // The characteristic's UUID names the subscription that just completed and picks the
            // next one: fff4 leads to ffe3, then ffe4, then ffe1, and after ffe1 the handshake is
            // written.
            String uuid = descriptor.getCharacteristic().getUuid().toString();
            if (null == mBluetoothGatt) {
                return;
            }
            // Android GATT handles one outstanding operation at a time, so each subscription is
            // started only from the callback of the previous descriptor write.
            if ("0000fff4-0000-1000-8000-00805f9b34fb".equals(uuid)) {
                enableNotification(mFfe3Characteristic);
            }
            if ("0000ffe3-0000-1000-8000-00805f9b34fb".equals(uuid)) {
                enableNotification(mFfe4Characteristic);
            }
            if ("0000ffe4-0000-1000-8000-00805f9b34fb".equals(uuid)) {
                enableNotification(mFfe1Characteristic);
            }
            if ("0000ffe1-0000-1000-8000-00805f9b34fb".equals(uuid)) {
                // Marks setup complete, which stops the pending 6 s rediscovery check from
                // requesting discovery again.
                mIsDiscovering = true;
                writeHandshake();
            }
        } else {
            // On failure the later subscriptions in the chain are not started.
            LogUtil.error(TAG, "描述写入失败(descriptorWrite) status：" + status);
        }
    }

    /**
     * Callback that notifies the main thread that there is a characteristic change
     */
    private void notifyCharacteristicChange(String[] value) {
        mConnectionListener.characteristicChange(value);
    }

    /**
     * Display a warning to the user if there is no bluetooth module on the device
     */
    private void showWarningToast(Context context) {
        if (null != mActivity) {
            mActivity.get().getUiDelegate().showToast(context.getString(R.string.no_ble_module_warning), ToastDialog.Type.WARN);
        }

    }

    /**
     * A listener class used to communicate between main thread and sub IO thread
     */
    public interface ConnectionListener {

        void onConnectedSuccess();

        void onConnectedFail();

        void onDisConnected();

        /**
         * Receives each notification payload as one two-digit lowercase hex string per byte.
         */
        void characteristicChange(String[] value);

        void onDeviceBindSuccess(DeviceInfo deviceInfo);
    }

    /**
     * Initialize a new BleConnectHelper object
     *
     * @param context Context to interact with the Andorid's system.
     */
    public BleConnectHelper(BaseActivity context) {
        // Binding starts here, but mService is set only when onServiceConnected arrives later, so
        // writes and characteristic lookup do nothing until then.
        mActivity = new WeakReference<>(context);
        Intent gattServiceIntent = new Intent(mActivity.get(), Wp6810BLEService.class);
        mIsServiceBound = mActivity.get().bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        initHandlers(context);
        initBluetoothAdapter();
    }

    /**
     * Initialize and start the necessary Handlers to perform lengthy/background operations
     */
    private void initHandlers(BaseActivity context) {
        // One looper thread serialises connect, retry, timeout and GATT handling; destroy quits
        // it.
        HandlerThread handlerThread = new HandlerThread("BleConnection"); // NON-NLS
        handlerThread.start();

        mBleHandler = new Handler(handlerThread.getLooper());
        mMainHandler = new Handler(context.getMainLooper()); // NON-NLS
    }

    /**
     * Initialize bluetoothAdapter
     */
    private void initBluetoothAdapter() {
        mBluetoothManager = (BluetoothManager) mActivity.get().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
    }

    /**
     * Initiate the actual connection
     */
    private void connectGatt() {
        if (null == mGattCallback) {
            mGattCallback = new GattCallback();
        }
        // A new attempt clears any earlier cancel, so the 12 s timeout runnable is allowed to act.
        mIsDisconnecting = false;
        mIsConnecting = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // autoConnect false makes a direct connection attempt; from API 23 the transport is
            // set to LE.
            mBluetoothGatt = mBluetoothDevice.connectGatt(mActivity.get(), false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mBluetoothGatt = mBluetoothDevice.connectGatt(mActivity.get(), false, mGattCallback);
        }
        // 超时未连接则自动重连
        mBleHandler.postDelayed(mReconnectRunnable, 12000);
    }

    /**
     * Start asynchronously scanning the paired device's services
     */
    private void discoverServices() {
        if (null != mBluetoothGatt) {
            mBluetoothGatt.discoverServices();
        }
        //超过该时间未完成服务发现则重新发现服务
        mBleHandler.postDelayed(mDiscoverServicesRunnable, 6000);
    }

    /**
     * Notify the main thread that there is a disconnection
     */
    private void notifyDisconnected() {
        if (null != mConnectionListener) {
            mConnectionListener.onDisConnected();
        }
    }

    /**
     * Restart the connection (called only upon disconnection)
     */
    private void reconnect() {
        connect(mDeviceMac);
    }

    /**
     * Called on the main thread after the connection finally failed
     */
    private void showConnectError() {
        mActivity.get().getUiDelegate().dismissLoading();
    }

    /**
     * Notify the main thread that there is a disconnection
     */
    private void notifyDisconnectedFinal() {
        if (null != mConnectionListener) {
            mConnectionListener.onDisConnected();
        }

    }

    /**
     * Notify the main thread that there is a connection failure
     */
    private void notifyConnectFailed() {
        if (null != mConnectionListener) {
            mConnectionListener.onConnectedFail();
        }
    }

    /**
     * Attempt to reconnect if still not connected
     */
    private void retryConnectIfNotConnecting() {
        // Returns while an attempt is in progress; closeConnection in incrementRetry has already
        // cleared the flag, so a normal retry passes.
        if (mIsConnecting) {
            return;
        }
        // connect() zeroes the count for a new attempt; a retry keeps it, so the limit is reached.
        int retryCount = mRetryCount;
        connect(mDeviceMac);
        mRetryCount = retryCount;
    }

    /**
     * Reconnect to device
     */
    private void retryConnectDevice() {
        LogUtil.info(TAG, "尝试重连");
        if (null == mGattCallback) {
            mGattCallback = new GattCallback();
        }
        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceMac);
        mBleHandler.post(BleConnectHelper.this::retryConnectIfNotConnecting);
    }

    /**
     * A Functional wrapper for easily writing to characteristics
     */
    private boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] payload) {
        // Returns false when the characteristic was not found or the service is not yet connected;
        // otherwise it returns whether Android accepted the write request.
        if (null != characteristic) {
            int properties = characteristic.getProperties();
            characteristic.setValue(payload);
            if (null != mService && ((properties | 1) > 0)) {
                return writeGattCharacteristic(characteristic);
            }
        }
        return false;
    }

    /**
     * Send the handshake data to the device
     */
    private void writeHandshake() {
        byte[] b = new byte[18];

        // Math.random() is below 1, so the factor lies in [1, 10) and the int in 100000..999999,
        // which is always six digits. For example, 0.5 gives 550000, whose six ASCII digit bytes
        // fill b[2] to b[7].
        String generatedRandomNumbers = (int) ((Math.random() * 9 + 1) * 100000) + "";
        byte[] randomWord = generatedRandomNumbers.getBytes();

        // The 18-byte frame holds 0x00 and 0x01 in bytes 0 and 1, the six digits in bytes 2 to 7,
        // and zeros in bytes 8 to 17.
        b[0] = 0x00;
        b[1] = (byte) 0x01;
        for (int i = 2; i < 8; i++) {
            b[i] = randomWord[i - 2];
        }
        for (int i = 8; i < b.length; i++) {
            b[i] = 0x00;
        }

        // Sent to fff1 once the last subscription succeeded; the write result is not checked.
        writeCharacteristic(mFff1Characteristic, b);
    }

    /**
     * Unbind and stop the service
     */
    private void releaseResources() {
        try {
            // Runs on every closeConnection as well as on destroy. It clears mIsServiceBound, so
            // connect skips its rebind step afterwards.
            if (mServiceConnection != null) mActivity.get().unbindService(mServiceConnection);
            if (null != mService) {
                mService.stopSelf();
                mService.onDestroy();
            }
            if (null != mBluetoothAdapter) {
                mBluetoothAdapter.cancelDiscovery();
            }

            mIsServiceBound = false;

            System.gc();
        } catch (Exception e) {
        }

    }

    /**
     * The Bluetooth service responsible for handling the underlying GATT connections
     */
    public static class Wp6810BLEService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            // Each bind returns a new LocalBinder whose getService hands this instance to
            // mServiceConnection.
            return new LocalBinder();
        }

        @Override
        public boolean onUnbind(Intent intent) {
            return super.onUnbind(intent);
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            return super.onStartCommand(intent, flags, startId);
        }

        class LocalBinder extends Binder {
            private Wp6810BLEService getService() {
                return Wp6810BLEService.this;
            }
        }
    }

    private void onCharacteristicReceived(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        if (value == null || value.length == 0) {
            return;
        }
        String[] hexValues = new String[value.length];
        for (int i = 0; i < value.length; i++) {
            // Java formats a negative byte as its unsigned value, so the bytes 0x0A and (byte)
            // 0xFF become "0a" and "ff".
            hexValues[i] = String.format("%02x", value[i]);
        }

        if (null != mMainHandler && null != mConnectionListener) {
            mMainHandler.post(() -> BleConnectHelper.this.notifyCharacteristicChange(hexValues));
        }

    }

    /**
     * A listener for the {@link Wp6810BLEService} binding.
     * It ensures that gracefully disposing it upon exiting
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // The cast works for this process's LocalBinder; if it fails, the exception is
                // only printed and mService stays null.
                mService = ((Wp6810BLEService.LocalBinder) iBinder).getService();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };


    /**
     * 销毁
     */
    public void destroy() {
        try {
            // Closes a link that is up or still being made, then releases the service.
            if (mIsConnected || mIsConnecting) {
                closeConnection();
                mIsConnected = false;
            }
            releaseResources();
            // Clearing mServiceConnection makes any later releaseResources skip unbinding.
            mService = null;
            mServiceConnection = null;
            mIsServiceBound = false;
            mIsConnecting = false;
            if (null != mBleHandler) {
                mBleHandler.removeCallbacksAndMessages(null);
                // Quitting the looper ends the BleConnection thread; with the handler nulled, the
                // helper is not meant for use after destroy.
                mBleHandler.getLooper().quit();
                mBleHandler = null;
            }
            if (null != mMainHandler) {
                mMainHandler.removeCallbacksAndMessages(null);
                mMainHandler = null;
            }

            System.gc();
        } catch (Exception e) {
            LogUtil.print("onDestroy-->" + e);
        }
    }


    /**
     * 查询服务，读取特征并开启通知
     *
     * @param gatt
     */
    public void findCharacteristics(BluetoothGatt gatt) {
        if ((null == mService) || (null == gatt)) {
            return;
        }

        BluetoothGattService service = gatt.getService(UUID.fromString(mServiceUuid));
        if (null == service) {
            if (null != mBluetoothGatt) {
                mIsDiscovering = false;
            }
            return;
        }

        if (null != mBluetoothGatt) {
            try {
                // ffe0 and fff0 are looked up together; if ffe0 is absent, the
                // NullPointerException is caught below and no subscription starts.
                BluetoothGattService ffe0Service = mBluetoothGatt.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"));
                BluetoothGattService fff0Service = mBluetoothGatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));

                mFfe1Characteristic = ffe0Service.getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
                mFfe3Characteristic = ffe0Service.getCharacteristic(UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb"));
                mFfe4Characteristic = ffe0Service.getCharacteristic(UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb"));
                mFfe5Characteristic = ffe0Service.getCharacteristic(UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"));

                mFff1Characteristic = fff0Service.getCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));
                mFff3Characteristic = fff0Service.getCharacteristic(UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb"));
                mFff4Characteristic = fff0Service.getCharacteristic(UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"));

                // Subscribing to fff4 starts the chain that onDescriptorWriteResult continues.
                if (null != mFff4Characteristic && ((mFff4Characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)) {
                    enableNotification(mFff4Characteristic);
                }
            } catch (NullPointerException ignore) {
            }

        }

    }

    /**
     * This method uses the gatt object in order to subscribe to characteristic notifications
     */
    private void enableNotification(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            LogUtil.error(TAG, "设置特征通知错误：" + "BluetoothAdapter没有初始化");
            return;
        }

        try {
            // Writes ENABLE_NOTIFICATION_VALUE to the standard client characteristic configuration
            // descriptor (0x2902) so the device sends notifications, then turns on local delivery.
            // A null characteristic or a missing descriptor throws, and the exception is logged.
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
            mBluetoothGatt.setCharacteristicNotification(characteristic, true);
        } catch (Exception e) {
            LogUtil.error(TAG, "设置特征通知错误：" + e);
        }
    }

    /**
     * Perform a write operation directly to the fff1 characteristic
     */
    public void writeCommand(byte[] buffer) {
        writeCharacteristic(mFff1Characteristic, buffer);
    }

    /**
     * Perform a write operation directly to the fff3 characteristic
     */
    public void writeData(byte[] buffer) {
        // Used by the ViewModel's sendDataToDeviceF3 for its delayed writes.
        writeCharacteristic(mFff3Characteristic, buffer);
    }

    /**
     * Perform a write operation directly to the ffe5 characteristic (speaker and reset commands)
     */
    public void writeInit(byte[] buffer) {
        writeCharacteristic(mFfe5Characteristic, buffer);
    }

    /**
     * Setter method that allows a registering of a listener used to notify the main thread
     */
    public void setConnectionListener(ConnectionListener listener) {
        this.mConnectionListener = listener;
    }

    /**
     * Perform a write operation directly to a BluetoothGattCharacteristic chosen by the user
     */
    public boolean writeGattCharacteristic(BluetoothGattCharacteristic characteristic) {
        if ((null == mBluetoothAdapter) || (null == mBluetoothGatt)) {
            LogUtil.error(TAG, "BluetoothAdapter 没有初始化！");
            return false;
        }
        // Android returns false when it refuses the request, for example while another GATT
        // operation is pending.
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * 取消连接
     */
    public void cancelConnect() {
        // Marks a deliberate cancel so the timeout runnable and incrementRetry do not reconnect. A
        // live link is left open here, and clearing mDeviceMac makes later reconnects return at
        // the empty-MAC check.
        mIsDisconnecting = true;
        mIsConnecting = false;
        if (!mIsConnected) {
            closeConnection();
        }
        mDeviceMac = null;
    }

    /**
     * Drop the link, or the attempt to make one, without reconnecting
     */
    public void disconnect() {
        cancelConnect();
        // Closes a live link too, which cancelConnect alone leaves open.
        closeConnection();
    }

    /**
     * Close the Bluetooth connection
     */
    public void closeConnection() {
        LogUtil.debug(TAG, "关闭连接(closeConnection)");
        mIsConnected = false;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt.disconnect();
        }
        releaseResources();
        if (null != mBluetoothAdapter) {
            mBluetoothAdapter.cancelDiscovery();
        }
        // Only the rediscovery check is removed; a pending 12 s timeout stays queued.
        mBleHandler.removeCallbacks(mDiscoverServicesRunnable);
        mBluetoothGatt = null;
        mIsConnecting = false;
    }


    /**
     * Issue a connection to a device given a MAC address
     */
    public void connect(String mac) {
        if (mIsConnecting) {
            return;
        }
        // The MAC is stored before the empty check, so connect with an empty or null address also
        // clears the address that reconnects use.
        mDeviceMac = mac;


        if (TextUtils.isEmpty(mac)) return;

        // A missing permission or disabled Bluetooth returns here after starting a prompt, and no
        // listener callback follows from this path.
        if (!checkPermissionAndBluetooth(mActivity.get())) {
            return;
        }

        if (mIsConnected) {
            return;
        }
        if (null != mBluetoothAdapter) {
            mBluetoothAdapter.cancelDiscovery();
        }

        //Rebind the service while it is marked as bound
        if (mIsServiceBound) {
            // Rebinds only while the flag is true; releaseResources clears it.
            mIsServiceBound = mActivity.get().bindService(new Intent(mActivity.get(), Wp6810BLEService.class),
                    mServiceConnection, Context.BIND_AUTO_CREATE);
        }

        //Initiate the connection
        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceMac);
        // Starts a fresh budget of one retry, as counted in onConnectionStateResult.
        mRetryCount = 0;
        // Drops a timeout left by an earlier attempt, so only the one posted by connectGatt
        // counts.
        mBleHandler.removeCallbacks(mReconnectRunnable);
        if (null != mBleHandler) {
            mBleHandler.post(BleConnectHelper.this::connectGatt);
        }
    }

    /**
     * Returns the device's MAC address that the helper connects to
     */
    public String getDeviceMac() {
        return mDeviceMac;
    }

    /**
     * @return whether a connection is being made
     */
    public boolean isConnecting() {
        return mIsConnecting;
    }

    /**
     * @return whether connected or not
     */
    public boolean isConnected() {
        return mIsConnected;
    }


    /**
     * 重连尝试增加并且关闭连接重新发起连接
     */
    private void incrementRetry() {
        mRetryCount++;
        closeConnection();
        // No retry is scheduled once cancelConnect has set mIsDisconnecting.
        if (null != mBleHandler && !mIsDisconnecting) {
            mBleHandler.postDelayed(BleConnectHelper.this::retryConnectDevice, 500);
        }
    }

    /**
     * 检测蓝牙是否可用，Android6.0及以上还检测权限
     *
     * @param context
     * @return
     */
    private boolean checkPermissionAndBluetooth(Context context) {
        if (!checkBluetoothReady(context)) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (null == mActivity || null == mActivity.get() || mActivity.get().isFinishing()) {
            return false;
        }
        if (!PermissionUtils.hasPermission(context, 125)) {
            mActivity.get().checkAndGetBtScanPermission(false, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(int requestCode) {
                    // incrementRetry raises the count to 1 and schedules a retry, then the count
                    // is reset to 0, so that retry still has its one failure retry left.
                    incrementRetry();
                    mRetryCount = 0;
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 检测蓝牙设备是否准备完毕
     *
     * @param context
     * @return
     */
    private boolean checkBluetoothReady(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (null != mMainHandler) {
                // Missing BLE hardware is reported with a warning toast on the main thread.
                mMainHandler.post(() -> BleConnectHelper.this.showWarningToast(context));
            }
            return false;
        }
        if (null == mBluetoothAdapter) {
            initBluetoothAdapter();
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Asks the user to turn Bluetooth on. The activity receives the result under
            // REQUEST_CODE_ENABLE_BLUETOOTH, and this attempt is not resumed here.
            mActivity.get().startActivityForResult(enableBtIntent, REQUEST_CODE_ENABLE_BLUETOOTH);
            return false;
        }
        return true;
    }

}
