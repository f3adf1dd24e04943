/*
 * Exposes a BLE device's connection state, battery level and water temperature to the UI as
 * LiveDataWithState values, and drives a BleConnectHelper that it creates and listens to. A caller
 * stores a ConnectConfig with setDeviceInfoAndDoConnect. After 500 ms on the main handler,
 * connectBleDevice marks the state LOADING and passes the config's MAC to the helper. The helper's
 * listener callbacks then set the state to true/SUCCESS or false/ERROR. Concrete subclasses supply
 * parseBleData and the listener methods for incoming characteristic data and device binding, and
 * are built through the nested Factory so they receive the activity.
 */
package com.galvifen.cupad.ble;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.pritarel.base.base.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BaseBleConnectViewModel extends ViewModel implements BleConnectHelper.ConnectionListener {

    private final Application mApplication;
    private final LiveDataWithState<Integer> mBatteryPowerLiveData = new LiveDataWithState<>();
    private final LiveDataWithState<Integer> mWaterTemperatureLiveData = new LiveDataWithState<>();
    private final LiveDataWithState<Boolean> mBleConnectStateLiveData = new LiveDataWithState<>();
    private ConnectConfig mDeviceInfo;
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected final BleConnectHelper bleConnectHelper;
    protected WeakReference<BaseActivity> mActivity;
    private final Handler mMainHandler;

    /**
     * Building the helper binds its service and starts its background thread at once, so each
     * ViewModel instance owns one live helper until onCleared destroys it.
     */
    public BaseBleConnectViewModel(@NonNull BaseActivity activity) {
        mApplication = activity.getApplication();
        mActivity = new WeakReference<>(activity);
        bleConnectHelper = new BleConnectHelper(activity);
        bleConnectHelper.setConnectionListener(this);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 重连设备
     */
    private void reconnectDevice() {
        connectBleDevice();
    }

    /**
     * 与Ble设备进行连接
     */
    public boolean connectBleDevice() {
        // Returning true here skips the LOADING state. False only means an attempt was handed to
        // the helper, and its outcome arrives later through onConnectedSuccess, onConnectedFail or
        // onDisConnected.
        if (isBleConnected()) {
            return true;
        }
        mBleConnectStateLiveData.setLoading();
        // With no ConnectConfig the MAC is empty, and the helper's connect returns at once on an
        // empty MAC, so the state stays LOADING with no callback following.
        bleConnectHelper.connect(getDeviceMac());
        return false;
    }

    /**
     * Subclass hook that turns a timestamped frame of answer values into decoded fields; nothing
     * in this class calls it.
     */
    protected abstract Object[] parseBleData(long timestamp, int[] answerData);

    /**
     * 连接Ble设备
     */
    public void deviceConnection() {
        getMainHandler().postDelayed(this::reconnectDevice,500);
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * 电池电量
     */
    public LiveDataWithState<Integer> getBatteryPowerLiveData() {
        return mBatteryPowerLiveData;
    }

    /**
     * 连接状态
     */
    public LiveDataWithState<Boolean> getBleConnectStateLiveData() {
        return mBleConnectStateLiveData;
    }

    public String getDeviceMac() {
        if (mDeviceInfo != null) {
            return mDeviceInfo.getMac();
        }
        return "";
    }

    /**
     * UI操作Handler
     */
    public Handler getMainHandler() {
        return mMainHandler;
    }

    /**
     * 水温
     */
    public LiveDataWithState<Integer> getWaterTemperatureLiveData() {
        return mWaterTemperatureLiveData;
    }

    /**
     * 判断蓝牙设备是否连接了
     */
    public boolean isBleConnected() {
        return bleConnectHelper != null && bleConnectHelper.isConnected();
    }

    public <T> boolean isEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // 销毁连接
        if (null != bleConnectHelper) {
            bleConnectHelper.destroy();
        }
        // Removes pending delayed connects and 50 ms writes so none of them runs against the
        // destroyed helper.
        getMainHandler().removeCallbacksAndMessages(null);
        compositeDisposable.dispose();
    }

    @Override
    public void onConnectedFail() {
        // The value is set before the state, so a state observer that reads the value sees the
        // matching boolean.
        mBleConnectStateLiveData.setValue(false);
        mBleConnectStateLiveData.setError();
    }

    @Override
    public void onConnectedSuccess() {
        mBleConnectStateLiveData.setValue(true);
        mBleConnectStateLiveData.setSuccess();
    }

    @Override
    public void onDisConnected() {
        mBleConnectStateLiveData.setValue(false);
        mBleConnectStateLiveData.setError();
    }

    private void writeToDevice(byte[] data) {
        bleConnectHelper.writeData(data);
    }

    /**
     * The connection is checked now, not when the write runs 50 ms later. True means a write to
     * the fff3 characteristic was scheduled, not that the device received it.
     */
    public boolean sendDataToDeviceF3(byte[] data){

        if (isBleConnected()) {
            getMainHandler().postDelayed(() -> writeToDevice(data), 50);
            return true;
        }
        return false;

    }

    public void setDeviceInfoAndDoConnect(ConnectConfig config) {
        mDeviceInfo = config;
        deviceConnection();
    }

    /**
     * 通用的ViewModelFactory
     * 可通过Activity与ViewModel构造器传参
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final BaseActivity mBaseActivity;

        public Factory(BaseActivity baseActivity) {
            mBaseActivity = baseActivity;

        }

        @NonNull
        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @NotNull
        public <T extends ViewModel> T create(@NonNull @NotNull Class<T> modelClass) {
            // Subclasses are built through a public constructor taking a BaseActivity, because
            // getConstructor finds only public ones. Any other ViewModel falls back to the
            // no-argument creation of NewInstanceFactory.
            if (BaseBleConnectViewModel.class.isAssignableFrom(modelClass)) {
                try {
                    Constructor<T> constructor = modelClass.getConstructor(BaseActivity.class);
                    return constructor.newInstance(mBaseActivity);
                } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                }
            }
            return super.create(modelClass);
        }
    }


    public static class ConnectConfig {
        private String name;
        private String mac;
        private boolean connected;

        public ConnectConfig(String name, String mac, boolean connected) {
            this.name = name;
            this.mac = mac;
            this.connected = connected;
        }

        public String getMac() {
            return mac;
        }

        public String getName() {
            return name;
        }

        public boolean isConnected() {
            return connected;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }
    }

}
