/*
 * Manages the phone's BLE session with a drinking-cup device for the main screen. It picks the
 * current device and works out whether a bind or unbind is pending. It also decodes each
 * notification by the number of values it parses into, and turns decoded replies into device
 * commands, database writes, EventBus events and LiveData updates. The flags needBindDevice,
 * needUnBindDevice, isNewDevice, needUpdatePlan and is_old_version carry state between a command
 * and the device's later reply. The usual order is: doFirstConnect, then the 0x01/0x01 reply,
 * which triggers time sync and a delayed name write, then the 0x02/0x05 reply, which finishes the
 * bind or unbind.
 */
package com.galvifen.cupad.ui.viewmodel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.galvifen.cupad.R;
import com.galvifen.cupad.bean.DeviceInfo;
import com.galvifen.cupad.bean.DrinkRecord;
import com.galvifen.cupad.ble.BaseBleConnectViewModel;
import com.galvifen.cupad.service.InformService;
import com.galvifen.cupad.ui.SearchNewDeviceActivity;
import com.galvifen.cupad.ui.home.TodayFragment;
import com.galvifen.cupad.ui.setting.DrinkSetActivity;
import com.galvifen.cupad.ui.setting.MyDeviceActivity;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.view.dialog.ToastDialog;

import lib.app.common.util.AppUtil;
import lib.app.common.util.DeviceDao;
import lib.app.common.util.DeviceUtil;
import app.core.common.util.LocationHelper;
import base.lib.common.util.BleDataParser;
import com.base.core.util.PermissionUtils;
import common.log.core.LogPrinter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityMainViewModel extends BaseBleConnectViewModel {

    /**
     * Set when the connected name is not BIND_NAME. It is cleared when the device acknowledges a
     * name write, at which point the device row is inserted and the connection is restarted.
     */
    private boolean needBindDevice = false;
    /**
     * Set by changeDeviceName when asked to write UNBIND_NAME. It is cleared after the
     * acknowledgment deletes the device and reloads the list.
     */
    private boolean needUnBindDevice = false;
    /**
     * Set together with needBindDevice. A later 0x01/0x01 reply seen after needBindDevice has been
     * cleared runs onDeviceBindSuccess and the drink-setting prompt once.
     */
    private boolean isNewDevice = false;
    /**
     * Copied from syncDeviceTime's argument before the write. Only when it is true does the
     * 0x02/0x0d reply show the plan toast and send the speaker state.
     */
    private boolean needUpdatePlan = false;
    /**
     * Replaced on every getCurrentUserByAdd call, with either the stored row for the MAC or a new
     * DeviceInfo.
     */
    public DeviceInfo currentUserInfo;
    public String type;
    /**
     * Starts true and chooses the voltage-style formula in handleBattery instead of the raw
     * percentage.
     */
    boolean if_current_device_is_old_version = true;
    /**
     * Set only in getCurrentUserByAdd, for types "cuppad" and "WP2810". It is cleared by the first
     * 0x01/0x01 reply that takes the history-and-resync path.
     */
    private boolean is_old_version;

    private final MutableLiveData<Boolean> mHistoryRefreshLiveData = new MutableLiveData<>();
    /**
     * Receives four values from parseBleData: cup status, whether the record is the newest, the
     * record's hour, and the drink amount.
     */
    private final MutableLiveData<int[]> mBleCupDataLivaData = new MutableLiveData<>();
    /**
     * Holds one list instance that initTitleDeviceInfo clears and refills in place.
     */
    private final MutableLiveData<List<DeviceInfo>> mDevInfoTablesDataLivaData = new MutableLiveData<>();


    public ActivityMainViewModel(@NonNull BaseActivity activity) {
        super(activity);
        //init
        initTitleDeviceInfo();
        // The location callback is registered only when permission request 125 is already granted.
        if (PermissionUtils.checkPermission(activity, 125)) {
            LocationHelper.getInstance(activity).setLocationCallback(new LocationHelper.LocationCallback() {
                @Override
                public void onLocation(double lat, double lon) {
                    // A longitude of zero is treated as no fix and is not saved. Longitude is
                    // stored before latitude.
                    if (lon != 0) {
                        DeviceUtil.saveLocation(activity, String.valueOf(lon), String.valueOf(lat));
                    }
                }

                @Override
                public void onLocationError() {

                }
            });
        }
    }


    @Override
    public void onDeviceBindSuccess(DeviceInfo device) {
    }

    public void closeConnectionBeforeScan() {
        //什么都不执行
    }

    /**
     * 开始连接
     */
    public void doFirstConnect(ConnectConfig config) {
        if (bleConnectHelper != null) {
            mActivity.get().checkAndGetBtScanPermission(false, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(int requestCode) {
                    long postTime = 500;
                    // If the helper is still connecting to a different MAC, it is disconnected and
                    // the wait grows from 500 to 1500 ms before reconnecting.
                    if (bleConnectHelper.isConnecting() && !config.getMac().equals(bleConnectHelper.getDeviceMac())) {
                        postTime = 1500;
                        bleConnectHelper.disconnect();
                    }
                    // The overload runs first so that flags and currentUserInfo are in place
                    // before setDeviceInfoAndDoConnect starts the link.
                    getMainHandler().postDelayed(() -> {
                        doFirstConnect(config.getName(), config.getMac());
                        setDeviceInfoAndDoConnect(config);
                    }, postTime);
                }
            });
        }
    }

    private void doFirstConnect(String typeAndName, String mac) {
        // Reconnecting to the MAC that is already connected is a no-op; any other live link is
        // dropped first.
        if (isBleConnected()) {
            if (mac.equals(getDeviceMac())) {
                return;
            }
            bleConnectHelper.disconnect();
        }
        String deviceNameTargert = null;
        // A '#' string must have at least three parts. For "a#T#N", the name becomes N and the
        // type becomes T, and both are passed to getCurrentUserByAdd.
        if (typeAndName.contains("#")) {
            String[] split = typeAndName.split("#");
            typeAndName = split[2];
            deviceNameTargert = split[1];

            // A name other than BIND_NAME marks the device as new and pending bind, so the
            // connecting dialog is shown after 500 ms.
            if (!typeAndName.equals(AppUtil.BIND_NAME)) {
                isNewDevice = true;
                needBindDevice = true;
                getMainHandler().postDelayed(this::showConnectingDialog, 500);
                EventBus.getDefault().post(SearchNewDeviceActivity.CONNECTING_DEVICE);
            } else {
                EventBus.getDefault().post(SearchNewDeviceActivity.CANCLE_SHOW_RESULE);
            }
        }
        getCurrentUserByAdd(typeAndName, mac, deviceNameTargert);
        LogPrinter.print("---" + needBindDevice + "--->" + needUnBindDevice + "--开始连接设备：" + mac);
        // With no bind or unbind pending, a dialog is posted whose confirm action drops the
        // current link.
        if (!needBindDevice && !needUnBindDevice) {
            getMainHandler().post(this::showDisconnectDialog);
        }
    }


    private void showDisconnectDialog() {
        mActivity.get().getUiDelegate().dismissDialog();
        mActivity.get().getUiDelegate().showDialog(mActivity.get().getString(R.string.disconnect_to_other), this::onDisconnectDialogConfirmed);
    }

    private void onDisconnectDialogConfirmed(DialogInterface dialogInterface) {
        // Confirming only disconnects if a link is still up by then.
        if (isBleConnected()) {
            bleConnectHelper.disconnect();
        }
    }


    private void showConnectingDialog() {
        mActivity.get().getUiDelegate().showConnecting(mActivity.get().getString(R.string.connecting_now));
    }


    @Override
    public void characteristicChange(String[] splitArray) {
        int[] intSplitArray = BleDataParser.parse(splitArray);
        // Replies are told apart only by how many values BleDataParser yields. Lengths other than
        // 1, 2 and 9 are ignored.
        switch (intSplitArray.length) {
            case 1:
                // A single 0x78 confirms the connection: the name and MAC are saved, success is
                // shown and history is requested. Any other single value is a battery reading.
                if (intSplitArray[0] == 0x78) {
                    DeviceUtil.saveDeviceInfo(mActivity.get(), currentUserInfo.getName(), getDeviceMac());
                    getMainHandler().post(this::showConnectedSuccess);
                    requestDeviceHisData();
                } else {
                    getBatteryPowerLiveData().postValue(handleBattery(intSplitArray[0]));
                }
                break;
            case 2:
                // The first value is the command code and the second is its status.
                switch (intSplitArray[0]) {
                    case 0x01:
                        if (0x01 == intSplitArray[1]) {
                            //连接成功，此处同步时间、设置名字、饮用提醒
                            if (!is_old_version) {
                                needUpdatePlan = false;
                                syncDeviceTime(false);
                            } else {
                                is_old_version = false;
                                requestDeviceHisData();
                                getMainHandler().postDelayed(() -> resyncDeviceTime(), 200);
                            }
                            // The pending bind or unbind name is written 500 ms after the sync so
                            // the two writes do not overlap.
                            getMainHandler().postDelayed(this::applyPendingDeviceName, 500);
                            if (isNewDevice && !needBindDevice) {
                                isNewDevice = false;
                                onDeviceBindSuccess(currentUserInfo);
                                getMainHandler().post(this::showDrinkSetPrompt);
                                getMainHandler().postDelayed(this::postUserInfoEvent, 500);
                            }
                        }
                        break;

                    case 0x02:
                        // Status 0x05 acknowledges a name write from changeDeviceName. It finishes
                        // whichever of the bind or unbind flags is set.
                        if (0x04 == intSplitArray[1]) {
                            getMainHandler().post(this::showStatusMessage);
                        } else if (0x05 == intSplitArray[1]) {
                            LogPrinter.printInfo("f名称设置---->>成功" + needBindDevice + "---" + needUnBindDevice + "--" + currentUserInfo.getName() + "--" + currentUserInfo.getType());
                            if (needBindDevice) {
                                needBindDevice = false;
                                DeviceDao.insert(currentUserInfo);
                                EventBus.getDefault().post(SearchNewDeviceActivity.CONNECTED_DEVICE);
                                bleConnectHelper.disconnect();
                                // After the row is inserted the link is restarted. The next
                                // 0x01/0x01 reply then finds needBindDevice false and completes
                                // the new-device flow.
                                deviceConnection();
                            }
                            if (needUnBindDevice) {
                                setDeviceInfoAndDoConnect(null);
                                DeviceUtil.saveDeviceInfo(mActivity.get(), "", "");
                                DeviceDao.delete(currentUserInfo);
                                bleConnectHelper.disconnect();
                                initTitleDeviceInfo();
                                needUnBindDevice = false;
                                EventBus.getDefault().post(MyDeviceActivity.UNBIND_SUCCESS);
                                EventBus.getDefault().post(new String[]{TodayFragment.DELETE_DEVICE});
                            }
                        } else if (0x06 == intSplitArray[1]) {
                            getMainHandler().post(this::showFinishToast);
                        } else if (0x0d == intSplitArray[1]) {
                            // Acted on only when syncDeviceTime was called with true.
                            if (needUpdatePlan) {
                                getMainHandler().post(this::showPlanUpdatedToast);
                                needUpdatePlan = false;
                                getMainHandler().postDelayed(this::setSpkState, 500);
                            }
                        }
                        break;

                    default:
                        // Any other two-value reply whose first value is 0x30 carries the water
                        // temperature in its second value.
                        if (intSplitArray[0] == 0x30) {
                            getWaterTemperatureLiveData().postValue(intSplitArray[1]);
                        }
                        break;

                }
                break;

            case 9:
                //    命名规则：年月日时分秒  饮用类型 杯子状态 饮水量
                if (intSplitArray[0] == 0 || intSplitArray[1] == 0) {
                    break;
                }

                int year = intSplitArray[0];
                int month = intSplitArray[1];
                int day = intSplitArray[2];
                int hour = intSplitArray[3];
                int min = intSplitArray[4];
                int sec = intSplitArray[5];
                //合成时间戳，年份不晚于当前年份
                int currentYear = Calendar.getInstance().get(Calendar.YEAR) - 2000;
                int realYear = 2000 + (year <= currentYear ? year : currentYear);
                // GregorianCalendar months are zero-based, so 1 is subtracted. Seconds are passed
                // but not used.
                long timestamp = get_Millis_from_input_time_data(realYear, month - 1, day, hour, min, sec);

                parseBleData(timestamp, intSplitArray);
        }
    }

    public MutableLiveData<int[]> getBleCupDataLivaData() {
        return mBleCupDataLivaData;
    }

    public MutableLiveData<List<DeviceInfo>> getDevInfoTablesDataLivaData() {
        return mDevInfoTablesDataLivaData;
    }

    public void writeSharedPreferences(long millis) {
        // Zero is ignored, so an earlier stored time is kept. The write uses apply(), which does
        // not wait for the disk.
        if (millis == 0) {
            return;
        }
        SharedPreferences sharedPreferences = mActivity.get().getSharedPreferences(AppUtil.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("smoketime", millis);
        editor.apply();
    }


    protected int handleBattery(int intSplit) {
        int battery;
        // Raw 0x78 or 0x96 maps straight to level 1.
        if (intSplit == 0x78 || intSplit == 0x96) {
            battery = 1;
        } else {
            if (if_current_device_is_old_version) {
                // The formula subtracts 1.8 from raw/10, divides by 1.2 and scales to percent. Raw
                // 18 gives 0 and level 1; raw 30 gives 100 and level 11.
                battery = (int) (((double) intSplit / 10 - 1.8) / 1.2 * 100);
            } else {
                battery = intSplit;
            }
            if (battery < 0) {
                battery = 0;
            }
            if (battery > 100) {
                battery = 100;
            }
            // The clamped percentage 0–100 becomes a level from 1 to 11. For example, 57 becomes 5
            // + 1 = 6.
            battery = battery / 10 + 1;
        }
        return battery;
    }

    private void showConnectedSuccess() {
        mActivity.get().getUiDelegate().dismissDialog();
        onConnectedSuccess();
    }

    private void resyncDeviceTime() {
        needUpdatePlan = false;
        syncDeviceTime(false);
    }

    public void initDevice() {
        bleConnectHelper.writeInit(new byte[]{0x01});
    }


    public void setSpkState() {
        if (currentUserInfo == null) {
            return;
        }
        int currentUserSpkState = currentUserInfo.getSpkState();
        byte[] data = new byte[1];
        // A speaker state of 0 sends 0x09; any other value sends 0x08.
        data[0] = (byte) (currentUserSpkState == 0 ? 0x09 : 0x08);
        bleConnectHelper.writeInit(data);
    }

    /**
     * 请求这个设备现在的饮用数据
     */
    public boolean requestDeviceHisData() {
        // Returns whatever sendDataToDeviceF3 reports for the single 0x03 request.
        return sendDataToDeviceF3(new byte[]{0x03});
    }

    /**
     * 依据输入的时间合成时间戳（秒不参与计算）
     *
     * @return 时间戳
     */
    private long get_Millis_from_input_time_data(int year, int month, int day, int hour, int minute, int second) {
        GregorianCalendar date = new GregorianCalendar(year, month, day, hour, minute);
        return date.getTimeInMillis();
    }

    public void changeDeviceName(String name) {
        // Builds an 8-byte frame: byte 0 is 1, then the name bytes, then zero padding. For
        // example, "AB" becomes 1, 'A', 'B', 0, 0, 0, 0, 0.
        byte[] mByte = new byte[8];
        mByte[0] = 1;

        if (!TextUtils.isEmpty(name) && AppUtil.UNBIND_NAME.equals(name)) {
            needUnBindDevice = true;
        }
        byte[] bytes = name.getBytes();
        int nameLength = name.length();
        // Names shorter than six characters copy one byte per character. Longer names keep only
        // the first six bytes and a zero in byte 7. The name must be non-null.
        if (nameLength < 6) {
            for (int i = 1; i < nameLength + 1; i++) {
                mByte[i] = bytes[i - 1];
            }
            for (int i = nameLength + 1; i < 8; i++) {
                mByte[i] = 0;
            }
        } else {
            mByte[1] = bytes[0];
            mByte[2] = bytes[1];
            mByte[3] = bytes[2];
            mByte[4] = bytes[3];
            mByte[5] = bytes[4];
            mByte[6] = bytes[5];
            for (int i = 7; i < 8; i++) {
                mByte[i] = 0;
            }
        }
        bleConnectHelper.writeCommand(mByte);
    }


    /**
     * 数据同步
     */
    public void syncDeviceTime(boolean isSetTime) {
        try {
            // Reloads currentUserInfo from the database by MAC, so an edited interval or goal is
            // picked up before building the frame.
            getCurrentUserByAdd(currentUserInfo.getName(), currentUserInfo.getMac(), currentUserInfo.getType());
            // The 11-byte frame holds year offset, month (1-based), day, hour, minute and second,
            // then a zero, then the interval and the goal. Each of the last two is two bytes,
            // written in reverse of shortToBytes' order.
            byte[] mByte = new byte[11];
            int interval = AppUtil.DEFAULT_SMOKE_TIME;
            byte goalUint8 = (byte) 30;
            if (null != currentUserInfo) {
                String smokeInterval = currentUserInfo.getSmokeInterval();
                // A non-numeric interval throws here. The catch below then skips sending the whole
                // frame.
                interval = AppUtil.isEmptyString(smokeInterval) ? AppUtil.DEFAULT_SMOKE_TIME : Integer.parseInt(smokeInterval);
                goalUint8 = (byte) currentUserInfo.getDrinkGoal();
            }

            Calendar c = Calendar.getInstance();
            byte y = (byte) (c.get(Calendar.YEAR) - 2000);
            byte mon = (byte) (c.get(Calendar.MONTH) + 1);
            byte dd = (byte) c.get(Calendar.DATE);
            byte hh = (byte) c.get(Calendar.HOUR_OF_DAY);
            byte mm = (byte) c.get(Calendar.MINUTE);
            byte ss = (byte) c.get(Calendar.SECOND);

            byte[] intervalBytes = AppUtil.shortToBytes((short) interval);
            byte[] goalBytes = AppUtil.shortToBytes((short) goalUint8);

            mByte[0] = y;
            mByte[1] = mon;
            mByte[2] = dd;
            mByte[3] = hh;
            mByte[4] = mm;
            mByte[5] = ss;

            mByte[6] = 0x00;

            mByte[7] = intervalBytes[1];
            mByte[8] = intervalBytes[0];

            mByte[9] = goalBytes[1];
            mByte[10] = goalBytes[0];
            // Set before the write so that the 0x0d acknowledgment can see it.
            needUpdatePlan = isSetTime;
            bleConnectHelper.writeCommand(mByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void applyPendingDeviceName() {
        // Each name write is answered by a 0x02/0x05 reply, which completes the matching flag.
        if (needBindDevice) {
            changeDeviceName(AppUtil.BIND_NAME);
        }
        if (needUnBindDevice) {
            changeDeviceName(AppUtil.UNBIND_NAME);
        }
    }

    private void showDrinkSetPrompt() {
        mActivity.get().getUiDelegate().showToast(mActivity.get().getString(R.string.drink_setting_tips), ToastDialog.Type.FINISH);
        // The drink-setting screen opens right after the toast.
        mActivity.get().startActivity(new Intent(mActivity.get(), DrinkSetActivity.class));
    }

    private void postUserInfoEvent() {
        EventBus.getDefault().post(currentUserInfo);
    }

    private void showStatusMessage() {
        mActivity.get().getUiDelegate().showStatus(mActivity.get().getString(R.string.disconnect_to_sync));
    }

    private void showFinishToast() {
        mActivity.get().getUiDelegate().showToast(mActivity.get().getString(R.string.finish_have_smoke), ToastDialog.Type.FINISH);
    }

    private void showPlanUpdatedToast() {
        mActivity.get().getUiDelegate().showToast(mActivity.get().getString(R.string.drink_remppd_change_tips), ToastDialog.Type.FINISH);
    }

    @Override
    protected Object[] parseBleData(long timestamp, int[] answerData) {
        // The newest saved record time, used to decide whether this record becomes the latest.
        long timestampLatest = AppUtil.getLastRecordMillis();
        //命名规则：年月日时分秒  饮用类型 杯子状态 高位 低位

        int count = (answerData[7] + (answerData[6] << 8));//答案中的饮用量

        //此处无论设备连接与否都主动插入数据库
        DrinkRecord drinkRecord = new DrinkRecord(getDeviceMac(), 1, count, timestamp);
        // Every record is stored before any check, including one later rejected for a negative
        // timestamp.
        DeviceDao.insert(drinkRecord);

        // Status 0 is a stored record. It is marked newest, and its time saved, only if it is not
        // earlier than the last record.
        if (answerData[8] == 0) {

            if (timestamp < 0) {
                return null;
            }
            //早于最近一条数据的时间则不写入最近时间
            if (timestamp - timestampLatest < 0) {
                getBleCupDataLivaData().postValue(new int[]{0, 0, answerData[3], count});
            } else {
                writeSharedPreferences(timestamp);
                getBleCupDataLivaData().postValue(new int[]{0, 1, answerData[3], count});
            }
        } else if (answerData[8] == 1) {
            // Status 1 marks the cup as active now. For a saved device whose second '#' part is
            // "WP2810", the reminder service is rescheduled using the "smokejiangetime" interval,
            // which defaults to 30.
            getBleCupDataLivaData().postValue(new int[]{1, 0, answerData[3], count});
            writeSharedPreferences(System.currentTimeMillis());
            String deviceInfo = DeviceUtil.getSavedDevice(mActivity.get());
            if (!AppUtil.isEmptyString(deviceInfo) && deviceInfo.length() > 10 && "WP2810".equals(deviceInfo.split("#")[1])) {
                SharedPreferences preferences = mActivity.get().getSharedPreferences(AppUtil.PREF_NAME, Context.MODE_PRIVATE);
                int time = preferences.getInt("smokejiangetime", 30);
                AppUtil.stopService(mActivity.get(), InformService.class, InformService.ACTION);
                AppUtil.scheduleService(mActivity.get(), time, InformService.class, InformService.ACTION);
            }
        }

        // Callers get an empty array on every path except a negative timestamp, which returns
        // null.
        return new Object[]{};
    }

    /**
     * 重新加载本地保存的设备列表
     */
    public void initTitleDeviceInfo() {
        // The first call creates the list. Later calls reuse it, and postValue with the same
        // instance notifies observers.
        if (mDevInfoTablesDataLivaData.getValue() == null) {
            mDevInfoTablesDataLivaData.setValue(new ArrayList<>());
        }

        mDevInfoTablesDataLivaData.getValue().clear();
        List<DeviceInfo> deviceInfoList = DeviceDao.findAll();
        if (!isEmpty(deviceInfoList)) {
            mDevInfoTablesDataLivaData.getValue().addAll(deviceInfoList);
        }
        mDevInfoTablesDataLivaData.postValue(mDevInfoTablesDataLivaData.getValue());
    }

    public MutableLiveData<Boolean> getHistoryRefreshLiveData() {
        return mHistoryRefreshLiveData;
    }


    private void getCurrentUserByAdd(String deviceName, String mac, String deviceType) {
        DeviceInfo deviceInfo = DeviceDao.findByMac(mac);
        // An unknown MAC gets a fresh DeviceInfo that is not saved here; saving happens on bind
        // acknowledgment.
        if (null == deviceInfo) {
            deviceInfo = new DeviceInfo(deviceName, deviceType, mac);
        }
        // A non-empty type overrides the stored one, while an empty type keeps it.
        if (!TextUtils.isEmpty(deviceType)) {
            deviceInfo.setType(deviceType);
        }
        currentUserInfo = deviceInfo;
        type = currentUserInfo.getType();
        // This only ever sets the flag; clearing happens in the 0x01/0x01 reply.
        if ((type != null) && (type.equals("cuppad") || type.equals("WP2810"))) {
            is_old_version = true;
        }
        // Copies the type into AppUtil's static field and announces the chosen device on EventBus.
        AppUtil.deviceType = deviceInfo.getType();
        EventBus.getDefault().post(deviceInfo);
    }

    public void onDestroy() {
        // Runs the ViewModel cleanup directly from the owner's destroy.
        onCleared();
    }
}
