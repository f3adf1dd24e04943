/*
 * Shows today's water intake for the selected cup, plus its battery level, connection state, water
 * temperature and a weather forecast pager. Intake lives in lists, which holds 24 hourly amounts,
 * and in their sum total_value; updateProgress redraws the bar chart and arc from them. Three
 * sources feed those amounts: findDataRun reloads stored drink records, the cup-data observer adds
 * live BLE packets, and EventBus string-array events clear, adjust or reload them. The current
 * device is shared through currentUserinfo, devMac, devName and the static
 * AppUtil.currentDeviceIndex and AppUtil.drinkTarget, which device selection, deletion and the
 * device-list observer all rewrite. lists is empty until findDataRun's first pass appends its 24
 * zeros, so that pass must run before any hourly slot is indexed.
 */
package com.galvifen.cupad.ui.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvifen.cupad.R;
import com.galvifen.cupad.bean.DailyForcaseBean;
import com.galvifen.cupad.bean.DeviceInfo;
import com.galvifen.cupad.bean.DrinkRecord;
import com.galvifen.cupad.base.ResponseObserver;
import com.galvifen.cupad.ble.BaseBleConnectViewModel;
import com.galvifen.cupad.ble.LiveDataWithState;
import com.galvifen.cupad.service.ApiService;
import com.galvifen.cupad.ui.MainActivity;
import com.galvifen.cupad.ui.SearchNewDeviceActivity;
import com.galvifen.cupad.ui.setting.ModifyDeviceNameActivity;
import com.galvifen.cupad.ui.setting.ModifyDrinkValueActivity;
import com.galvifen.cupad.ui.setting.MyDeviceActivity;
import com.galvifen.cupad.ui.setting.SettingFragment;
import com.galvifen.cupad.ui.adapter.PopupDevicesListBaseAdapter;
import com.galvifen.cupad.ui.adapter.WeatherVPAdapter;
import com.galvifen.cupad.ui.viewmodel.ActivityMainViewModel;
import com.galvifen.cupad.common.HomeArc;
import com.galvifen.cupad.common.HomeDiagram;
import com.galvifen.cupad.common.HomeDiagramLeft;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.base.BaseFragment;
import com.pritarel.base.net.DataResponse;
import com.pritarel.base.net.ApiServiceFactory;
import com.pritarel.base.view.dialog.ToastDialog;
import com.pritarel.base.view.dialog.CommonDialog;

import lib.app.common.util.AppUtil;
import lib.app.common.util.DeviceDao;
import lib.app.common.util.TaskRunner;
import lib.app.common.util.DeviceUtil;
import lib.framework.common.util.DateUtil;
import com.base.core.util.PermissionUtils;
import common.framework.lib.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodayFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Activity-scoped view model, so this fragment shares the BLE state and device list with the
     * activity's other screens.
     */
    protected ActivityMainViewModel viewModel;
    @BindView(R.id.linear)
    LinearLayout linear;
    @BindView(R.id.arc)
    LinearLayout arc;
    @BindView(R.id.linearl)
    LinearLayout linearl;
    @BindView(R.id.device_head_img)
    ImageView deviceHeadImg;
    @BindView(R.id.today_already_drink)
    TextView todayAlreadyDrink;
    @BindView(R.id.today_battery_value)
    ImageView todayBatteryValue;
    @BindView(R.id.device_name_tv)
    TextView deviceNameTV;
    @BindView(R.id.today_conn_status)
    ImageView todayConnStatus;
    @BindView(R.id.temp_max_line_tv)
    TextView temp_max_line_tv;
    @BindView(R.id.temp_max_tv)
    TextView temp_max_tv;
    @BindView(R.id.temp_min_line_tv)
    TextView temp_min_line_tv;
    @BindView(R.id.temp_min_tv)
    TextView temp_min_tv;
    @BindView(R.id.temp_mid_temp_progressbar)
    ProgressBar temp_mid_temp_progressbar;
    @BindView(R.id.wea_ind_rgs)
    RadioGroup wea_ind_rgs;
    @BindView(R.id.temp_weather_viewpager)
    ViewPager temp_weather_viewpager;
    @BindView(R.id.temp_left_rel)
    RelativeLayout temp_left_rel;
    public static final String ACTION_FINISH_CONN = "com.galvifen.cupad.ui.fragment.toadyFragment";
    private WeatherVPAdapter weatherVPAdapter;
    /**
     * Event key handled in onEventMainThread(String[]) after a device has been removed.
     */
    public static final String DELETE_DEVICE = "com.galvifen.cupad.ui.fragment.toadyFragment.deletedevice";
    /**
     * Intake per hour of the day, index 0 to 23; filled with 24 zeros by findDataRun's first pass
     * or by a reset, and read by the chart views.
     */
    private List<Integer> lists;
    /**
     * Scratch sums used by findDataRun while it groups records by hour; it is zeroed again after
     * each copy into lists.
     */
    private int[] todayDrinkDatas;
    /**
     * Today as a yyyyMMdd number, fixed when the view is created and used to build findDataRun's
     * query range.
     */
    private long todayDate;
    /**
     * Sum of the 24 entries in lists, passed to HomeArc as the amount drunk so far.
     */
    private int total_value;
    /**
     * Index 0 holds the current water temperature and index 1 the device's maximum; it drives the
     * bar colour and the two marker lines.
     */
    private float[] tempMinMax;
    private PopupWindow window;// 设备列表弹出窗口
    private PopupDevicesListBaseAdapter userInfosListBaseAdapter;

    /**
     * Forecast entries shared with weatherVPAdapter, so changing this list and notifying the
     * adapter updates the pager.
     */
    private ArrayList<DailyForcaseBean.DailyForecastListEntity> listEntities;
    /**
     * Temperature unit suffix appended to the marker labels.
     */
    private String temp;
    /**
     * Device the screen currently shows; setDeviceInfo and the drink-target parsing dereference it
     * without a check.
     */
    private DeviceInfo currentUserinfo;
    /**
     * Latest water temperature reported over BLE; it stays 0 until the first reading arrives.
     */
    private double currentTemp;

    /**
     * Values 1 to 11 pick an icon, with 10 and 11 sharing the full icon; any other value leaves
     * the icon as it was.
     */
    private void setBatteryIcon(Integer value) {
        switch (value) {
            case 1:
                todayBatteryValue.setImageResource(R.mipmap.battery_level_1);
                break;
            case 2:
                todayBatteryValue.setImageResource(R.mipmap.battery_level_2);
                break;
            case 3:
                todayBatteryValue.setImageResource(R.mipmap.battery_level_3);
                break;
            case 4:
                todayBatteryValue.setImageResource(R.mipmap.battery_level_4);
                break;
            case 5:
                todayBatteryValue.setImageResource(R.mipmap.battery_level_5);
                break;
            case 6:
                todayBatteryValue.setImageResource(R.mipmap.battery_level_6);
                break;
            case 7:
                todayBatteryValue.setImageResource(R.mipmap.battery_level_7);
                break;
            case 8:
                todayBatteryValue.setImageResource(R.mipmap.battery_level_8);
                break;
            case 9:
                todayBatteryValue.setImageResource(R.mipmap.battery_level_9);
                break;
            case 10:
            case 11: // a full battery
                todayBatteryValue.setImageResource(R.mipmap.battery_level_10);
                break;
        }
    }

    /**
     * Colours the temperature bar red when currentTemp lies outside tempMinMax. Every caller sets
     * tempMinMax[0] to currentTemp just before, so in practice red means above the device's
     * maximum.
     */
    private void checkProgressBarcolor() {
        if (!needShowTemp) {
            temp_left_rel.setVisibility(View.GONE);
        } else {
            temp_left_rel.setVisibility(View.VISIBLE);
        }
        Drawable drawable;
        if (currentTemp > tempMinMax[1] || currentTemp < tempMinMax[0]) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = getResources().getDrawable(R.drawable.progressbar_temp_draw_red, null);
            } else {
                drawable = getResources().getDrawable(R.drawable.progressbar_temp_draw_red);
            }
            // Copying the old drawable's bounds keeps the bar from drawing at the new drawable's
            // default size.
            drawable.setBounds(temp_mid_temp_progressbar.getProgressDrawable().getBounds());
            temp_mid_temp_progressbar.setProgressDrawable(drawable);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = getResources().getDrawable(R.drawable.progressbar_temp_draw, null);
            } else {
                drawable = getResources().getDrawable(R.drawable.progressbar_temp_draw);
            }
            drawable.setBounds(temp_mid_temp_progressbar.getProgressDrawable().getBounds());
            temp_mid_temp_progressbar.setProgressDrawable(drawable);
        }
        // Progress takes the whole-degree part, so a reading of 45 shows as 45.
        temp_mid_temp_progressbar.setProgress((int) currentTemp);
    }

    /**
     * Mac and name of the current device; they are used for record queries, inserts and connection
     * requests.
     */
    private String devMac = "";
    private String devName = "";

    /**
     * Always records the reading and marks the bar to be shown. The bar only redraws when the
     * current device has temperature display enabled.
     */
    private void updateWaterTemperature(Integer value) {
        currentTemp = value;
        needShowTemp = true;
        if (currentUserinfo != null && AppUtil.isEnabled(currentUserinfo.getTempEnabled())) {
            tempMinMax = new float[]{(float) currentTemp, currentUserinfo.getMaxTemp()};
            checkProgressBarcolor();
            setTempMaxMinPosition();
        }
    }

    /**
     * Read by checkProgressBarcolor to show or hide the temperature panel.
     */
    private boolean needShowTemp = false;

    /**
     * Only the first success after start-up or after an error reloads device info and records, and
     * only when the device list is non-empty; later successes just update the icon and toast.
     */
    private void onConnectStateChanged(LiveDataWithState.State state) {
        if (LiveDataWithState.State.SUCCESS == state) {
            todayConnStatus.setImageResource(R.mipmap.device_conn);
            getUiDelegate().showToastDialog(getString(R.string.conn_already), ToastDialog.Type.FINISH);
            if (connectedAtOnce && !isEmpty(viewModel.getDevInfoTablesDataLivaData().getValue())) {
                setDeviceInfo();
                connectedAtOnce = false;
                TaskRunner.post(findDataRun);
            }
        } else if (LiveDataWithState.State.ERROR == state) {
            // Re-arming the flag makes the next successful connection reload data again.
            connectedAtOnce = true;
            todayConnStatus.setImageResource(R.mipmap.device_disconn);
        }
    }

    /**
     * Starts at 1 so findDataRun's first pass appends the 24 empty hourly slots exactly once, then
     * moves to 2.
     */
    private int drinkInitStep = 1;
    /**
     * Sorted copy of lists, used only to find the largest hourly value.
     */
    private final ArrayList<Integer> integers = new ArrayList<>();

    /**
     * Does nothing without a current device that has a mac. Otherwise it deletes that device's
     * stored records, zeroes the 24 slots and the total, then reloads so the chart shows the empty
     * day.
     */
    private void initAllDrinkData() {
        if (currentUserinfo != null && !TextUtils.isEmpty(currentUserinfo.getMac())) {
            DeviceDao.clearDrinkRecords(currentUserinfo.getMac());
            lists.clear();
            total_value = 0;
            for (int i = 0; i < 24; i++) {
                lists.add(0);
            }
            getUiDelegate().showToast(getActivity().getResources().getString(R.string.clear_history_data));
            TaskRunner.post(findDataRun);
        }
    }

    /**
     * Picks the current device from the name and mac saved by DeviceUtil.saveDevice. It falls back
     * to the first device when no mac is saved, and offers to add a device when the list is empty.
     */
    private void initTitleDeviceInfo() {
        viewModel.initTitleDeviceInfo();
        String[] userInfos = DeviceUtil.getLastDevice(mContext);
        devMac = userInfos[1];
        devName = userInfos[0];
        // The list is read straight after viewModel.initTitleDeviceInfo, so its state at that
        // moment decides which branch runs.
        if (isEmpty(viewModel.getDevInfoTablesDataLivaData().getValue())) {
            new CommonDialog.DialogBuilder(mActivity)
                    .setTitle("")
                    .setMessage(getString(R.string.scan_to_add_device_tip))
                    .setConfirmText(getString(R.string.add_device))
                    .setCancelText(getString(R.string.cancel))
                    .setCancelable(true)
                    .setOnButtonClickListener(new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.dismiss();
                            // Resets the selection so the device about to be added is treated as
                            // the first one.
                            AppUtil.currentDeviceIndex = 0;
                            EventBus.getDefault().post(MainActivity.ADD_DEVICE);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            List<DeviceInfo> deviceInfos = viewModel.getDevInfoTablesDataLivaData().getValue();
            // If the saved mac matches no device in the list, nothing is selected or connected;
            // the header just shows the saved name.
            if (!TextUtils.isEmpty(devMac)) {
                for (int i = 0; i < deviceInfos.size(); i++) {
                    DeviceInfo deviceInfo = deviceInfos.get(i);
                    if (deviceInfo.getMac().equals(devMac)) {
                        currentUserinfo = deviceInfo;
                        devMac = currentUserinfo.getMac();
                        devName = currentUserinfo.getName();
                        AppUtil.currentDeviceIndex = i;
                        AppUtil.drinkTarget = Integer.parseInt(currentUserinfo.getDrinkTarget());
                        // Each selection asks the history screen to refresh, starts a BLE
                        // connection to the chosen device and posts CANCLE_SHOW_RESULE.
                        viewModel.getHistoryRefreshLiveData().postValue(true);
                        viewModel.doFirstConnect(new BaseBleConnectViewModel.ConnectConfig(devName, devMac, false));
                        EventBus.getDefault().post(SearchNewDeviceActivity.CANCLE_SHOW_RESULE);
                        break;
                    }
                }
            } else {
                currentUserinfo = deviceInfos.get(0);
                devMac = currentUserinfo.getMac();
                devName = currentUserinfo.getName();
                AppUtil.currentDeviceIndex = 0;
                AppUtil.drinkTarget = Integer.parseInt(currentUserinfo.getDrinkTarget());
                viewModel.getHistoryRefreshLiveData().postValue(true);
                viewModel.doFirstConnect(new BaseBleConnectViewModel.ConnectConfig(devName, devMac, false));
                EventBus.getDefault().post(SearchNewDeviceActivity.CANCLE_SHOW_RESULE);
            }
        }
        deviceNameTV.setText(AppUtil.isBlank(devName) ? getString(R.string.unknow) : devName);
    }

    /**
     * All observers use this fragment as lifecycle owner, so they stop delivering when it is
     * destroyed.
     */
    private void initViewModel() {
        viewModel = new ViewModelProvider(mActivity).get(ActivityMainViewModel.class);
        viewModel.getBatteryPowerLiveData().observe(this,
                this::setBatteryIcon);
        viewModel.getWaterTemperatureLiveData().observe(this,
                this::updateWaterTemperature);
        viewModel.getBleConnectStateLiveData().getStateLiveData().observe(this,
                this::onConnectStateChanged);
        // Packets with datas[0] equal to 0 are collected quietly, and with datas[1] equal to 1
        // they add datas[3] to hour datas[2]. Packets with any other datas[0] are added and drawn
        // at once through updateProgress. datas[2] must be 0 to 23.
        viewModel.getBleCupDataLivaData().observe(this, new Observer<int[]>() {
            @Override
            public void onChanged(int[] datas) {
                if (datas[0] == 0) {
                    if (datas[1] == 1) {
                        int index = datas[2];
                        lists.set(index, lists.get(index) + datas[3]);
                        total_value += datas[3];
                    }
                    // Throttles redraws. The first quiet packet schedules one redraw 2000 ms
                    // later, and packets in between only accumulate. For example, packets at 0,
                    // 0.5 and 1.5 s give a single redraw at 2 s.
                    if (needRefresh) {
                        needRefresh = false;
                        getMessageHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                needRefresh = true;
                                updateProgress(0, 0);
                            }
                        }, 2000);
                    }
                } else {
                    updateProgress(datas[3], datas[2]);
                }
            }
        });
        // Runs again each time the device list is reloaded, such as after a rename, so the header
        // always reflects the stored record at currentDeviceIndex.
        viewModel.getDevInfoTablesDataLivaData().observe(this, new Observer<List<DeviceInfo>>() {
            @Override
            public void onChanged(List<DeviceInfo> userInfos) {
                if (userInfos.size() > 0) {
                    // AppUtil.currentDeviceIndex must be below the list size, or get throws.
                    // That cup is the current one: the manual value, clearing and records use it.
                    currentUserinfo = userInfos.get(AppUtil.currentDeviceIndex);
                    devMac = currentUserinfo.getMac();
                    AppUtil.drinkTarget = Integer.parseInt(currentUserinfo.getDrinkTarget());
                    byte[] userHeadImg = currentUserinfo.getHeadImage();
                    devName = currentUserinfo.getName();
                    if (userHeadImg != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(userHeadImg, 0, userHeadImg.length);
                        deviceHeadImg.setImageBitmap(bitmap);
                    } else {
                        deviceHeadImg.setImageResource(R.mipmap.default_user_head);
                    }
                    deviceNameTV.setText(AppUtil.isBlank(devName) ? getString(R.string.unknow) : devName);
                    // The temperature markers are redrawn only for devices with temperature
                    // display enabled; otherwise the panel keeps its previous state.
                    if (AppUtil.isEnabled(currentUserinfo.getTempEnabled())) {
                        if (userInfos != null && userInfos.size() > 0) {
                            needShowTemp = true;
                            tempMinMax = new float[]{(float) currentTemp, currentUserinfo.getMaxTemp()};
                            checkProgressBarcolor();
                            setTempMaxMinPosition();
                        }
                    }
                }
            }
        });
    }

    /**
     * True until a connection has loaded data, and set back to true by each connection error.
     */
    private boolean connectedAtOnce = true;
    /**
     * True when no delayed chart redraw is pending from the cup-data observer.
     */
    private boolean needRefresh = true;
    /**
     * Applies a manual adjustment, which may be negative, to the current hour. A change that would
     * push that hour below zero is refused: an hour holding 200 with a value of -300 shows the
     * invalid-value toast.
     */
    private void modifyDrinkValueOK(String nValue) {
        int value = Integer.parseInt(nValue);
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        if (lists.get(hours) + value < 0) {
            getUiDelegate().showErrorToast(getString(R.string.invalid_value));
        } else {
            long nowTime = System.currentTimeMillis();
            // The time is written first so updateProgress's day-rollover check sees it as today.
            viewModel.writeSharedPreferences(nowTime);
            // The adjustment is stored as a record with type 2, and findDataRun rebuilds the chart
            // from storage rather than editing lists directly.
            DeviceDao.insertDrinkRecord(new DrinkRecord(devMac, 2, value,nowTime));
            TaskRunner.post(findDataRun);
            getUiDelegate().showToast(getString(R.string.operate_success));
        }
    }

    /**
     * Requests the daily forecast for the saved location in the app language. The subscription is
     * bound to DESTROY_VIEW, so no callback reaches a destroyed view.
     */
    private void queryWeatherInfo() {
        String[] location = DeviceUtil.getLocation(mContext);
        ApiServiceFactory.create(ApiService.class)
                .getDailyForecast(location[0], location[1], AppUtil.getLanguage(mContext))
                .compose(RxSchedulers.ioToMain())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new ResponseObserver<DataResponse<DailyForcaseBean>>(
                        (BaseActivity) getActivity(), false) {
                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        showDefaultWeather();
                    }

                    @Override
                    public void onSuccess(DataResponse<DailyForcaseBean> response) {
                        // An empty response leaves the pager showing whatever it held before.
                        if (response == null || response.getResult() == null) {
                            return;
                        }
                        DailyForcaseBean forcaseBean = response.getResult();
                        listEntities.clear();
                        listEntities.addAll(forcaseBean.getDailyForecastList());
                        // Forecast dates have their dashes removed and are compared as yyyyMMdd
                        // numbers against today to drop past days.
                        long nowTime = Long.parseLong(DateUtil.formatNow("yyyyMMdd"));//当前日期
                        int s = 6;
                        for (int i = 0; i < listEntities.size(); i++) {
                            if (Long.parseLong(listEntities.get(i).getTime().replace("-", ""))
                                    < nowTime) {
                                // After each removal i is stepped back so the shifted entry is
                                // checked next. s also drops, so indicators are hidden from index
                                // 6 downward, one per removed entry; two past entries hide
                                // children 6 and 5.
                                listEntities.remove(i);
                                wea_ind_rgs.getChildAt(s - i).setVisibility(View.GONE);
                                i--;
                                s--;
                            }
                        }
                        temp_weather_viewpager.setAdapter(weatherVPAdapter);
                        weatherVPAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Refreshes the header and temperature panel from currentUserinfo and saves it as the last
     * device, so the next initTitleDeviceInfo selects it again.
     */
    private void setDeviceInfo() {
        byte[] userHeadImg = currentUserinfo.getHeadImage();
        if (userHeadImg != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(userHeadImg, 0, userHeadImg.length);
            deviceHeadImg.setImageBitmap(bitmap);
        } else {
            deviceHeadImg.setImageResource(R.mipmap.default_user_head);
        }
        devMac = currentUserinfo.getMac();
        devName = currentUserinfo.getName();
        DeviceUtil.saveDevice(mContext, devName, devMac);
        deviceNameTV.setText(AppUtil.isBlank(devName) ? getString(R.string.unknow) : devName);
        if (AppUtil.isEnabled(currentUserinfo.getTempEnabled())) {
            needShowTemp = true;
            temp_left_rel.setVisibility(View.VISIBLE);
        } else {
            needShowTemp = false;
            temp_left_rel.setVisibility(View.GONE);
        }
        if (needShowTemp) {
            if (currentUserinfo != null && AppUtil.isEnabled(currentUserinfo.getTempEnabled())) {
                tempMinMax = new float[]{(float) currentTemp, currentUserinfo.getMaxTemp()};
                checkProgressBarcolor();
                setTempMaxMinPosition();
            }
        }
    }

    /**
     * Places the two marker lines on a 160 dp scale where 100 degrees is at the top: a top margin
     * of (100 - t) * 1.6 dp puts a maximum of 60 at 64 dp. The current-temperature line is also
     * shifted 75 dp right.
     */
    private void setTempMaxMinPosition() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtil.dp2px(getActivity(), 60), AppUtil.dp2px(getActivity(), 1));
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(AppUtil.dp2px(getActivity(), 60), AppUtil.dp2px(getActivity(), 1));
        params.setMargins(0, AppUtil.dp2px(getActivity(), (100 - tempMinMax[1]) * 1.6f), 0, 0);
        params2.setMargins(AppUtil.dp2px(getActivity(), 75), AppUtil.dp2px(getActivity(), (100 - tempMinMax[0]) * 1.6f), 0, 0);
        temp_max_line_tv.setLayoutParams(params);
        temp_min_line_tv.setLayoutParams(params2);
        // Labels show the float value plus the unit suffix, so a maximum of 60 reads as "60.0"
        // followed by the unit.
        temp_max_tv.setText(tempMinMax[1] + temp);
        temp_min_tv.setText(tempMinMax[0] + temp);
    }

    /**
     * Used when the forecast request fails. It shows two placeholder pages and hides indicators 2
     * to 6, so only the first two indicators remain for those two pages.
     */
    private void showDefaultWeather() {
        listEntities.clear();
        listEntities.add(new DailyForcaseBean.DailyForecastListEntity("2016-00-00", "100",
                new DailyForcaseBean.DailyForecastListEntity.TxtEntity("晴", "晴", "Sunny", "Ensoleillé"), "0", "0", "0"));
        listEntities.add(new DailyForcaseBean.DailyForecastListEntity("2016-00-00", "100",
                new DailyForcaseBean.DailyForecastListEntity.TxtEntity("晴", "晴", "Sunny", "Ensoleillé"), "0", "0", "0"));
        for (int i = 2; i < 7; i++) {
            wea_ind_rgs.getChildAt(i).setVisibility(View.GONE);
        }
        temp_weather_viewpager.setAdapter(weatherVPAdapter);
        weatherVPAdapter.notifyDataSetChanged();
    }

    /**
     * The window and its adapter are built once, around the device list as it was at that time;
     * later changes to the list need notifyDataSetChanged on userInfosListBaseAdapter.
     */
    private void showPopupWindow(View parent) {
        if (window == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_device_list, null);
            ListView listView = view.findViewById(R.id.listview);
            userInfosListBaseAdapter = new PopupDevicesListBaseAdapter(viewModel.getDevInfoTablesDataLivaData().getValue(), getActivity());
            listView.setAdapter(userInfosListBaseAdapter);
            listView.setItemsCanFocus(false);
            listView.setOnItemClickListener(this);
            window = new PopupWindow(view, AppUtil.dp2px(getActivity(), 80), AppUtil.dp2px(getActivity(), 450));
        }
        window.setBackgroundDrawable(getResources().getDrawable(R.mipmap.shape_devices_list));
        window.setFocusable(true);
        window.update();
        // Drops the list 10 px below the avatar that was tapped.
        window.showAsDropDown(parent, 0, 10);
    }

    /**
     * Adds value to hour index when value is positive, then rebuilds the chart, arc and target
     * text from lists and total_value. Calling it with 0, 0 only redraws.
     */
    private void updateProgress(int value, int index) {
        int tDrinkValue = AppUtil.drinkTarget;
        // A drink target of -1 falls back to the app's default target.
        if (tDrinkValue == -1) {
            tDrinkValue = AppUtil.defaultDrinkTarget;
        }
        // The diagram views are recreated from scratch on every call instead of being updated.
        arc.removeAllViews();
        linear.removeAllViews();
        linearl.removeAllViews();
        long smokeTime = mActivity.getSharedPreferences(AppUtil.PREFS_NAME, 0).getLong("smoketime", 0L);
        // A stored time that is positive and before the start of today resets the 24 buckets and
        // the total before value is added. findDataRun stores getTodayStartMillis() + 1 after
        // loading, so buckets it just loaded are not cleared during the same day.
        if (smokeTime > 0 && smokeTime < AppUtil.getTodayStartMillis()) {
            lists.clear();
            for (int j = 0; j < 24; j++) {
                lists.add(0);
            }
            total_value = 0;
        }
        integers.clear();
        if (value > 0) {
            lists.set(index, lists.get(index) + value);
            total_value += value;
        }
        integers.addAll(lists);
        Collections.sort(integers);
        // The chart scale is the maximum hour rounded up to the next multiple of 600 strictly
        // above it: 0 and 599 give 600, 600 gives 1200, 1450 gives 1800.
        int maxIntTmp = (integers.get(integers.size() - 1) / 600 + 1) * 600;
        linear.addView(new HomeDiagram(getActivity(), lists, maxIntTmp));
        linearl.addView(new HomeDiagramLeft(getActivity(), lists, maxIntTmp));
        arc.addView(new HomeArc(getActivity(), total_value, tDrinkValue));
        todayAlreadyDrink.setText(getString(R.string.water_value_for_today) + tDrinkValue + " ml");
        // Every redraw asks the history screen to refresh as well.
        viewModel.getHistoryRefreshLiveData().postValue(true);
    }

    @Override
    public void initData() {
        // The forecast is only requested when PermissionUtils reports the permission checked under
        // code 125; otherwise the pager stays empty.
        if (PermissionUtils.hasPermission(mContext, 125)) {
            queryWeatherInfo();
        }
        initTitleDeviceInfo();
        // Queued after device selection so the record query uses the devMac that
        // initTitleDeviceInfo just set.
        TaskRunner.post(findDataRun);
    }

    @Override
    public void initView() {
        // Observers are attached first; a device without BLE only gets a toast, and setup
        // continues.
        initViewModel();
        if (!getActivity().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            getUiDelegate().showToast(getActivity().getApplicationContext().getString(R.string.ble_not_supported));
        }
        // Registered here and unregistered in onDestroy; it receives the DeviceInfo and String[]
        // events below.
        EventBus.getDefault().register(this);
        lists = new ArrayList<>();
        todayDrinkDatas = new int[24];
        temp = getString(R.string.temp);
        todayDate = Long.parseLong(DateUtil.formatNow("yyyyMMdd"));
        listEntities = new ArrayList<>();
        weatherVPAdapter = new WeatherVPAdapter(getActivity(), listEntities);
        temp_weather_viewpager.setAdapter(weatherVPAdapter);
    }

    /**
     * Rebuilds today's 24 hourly totals from records stored for devMac. It then posts a redraw
     * through getMessageHandler.
     */
    private final Runnable findDataRun = new Runnable() {
        @Override
        public void run() {
            if (drinkInitStep == 1) {
                for (int i = 0; i < 24; i++) {
                    lists.add(0);
                }
                updateProgress(0, 0);
                drinkInitStep = 2;
            }
            // The range is today's yyyyMMdd followed by 000000 and 235959, so record times are
            // compared as yyyyMMddHHmmss numbers.
            long beginTime = Long.parseLong(todayDate + "000000");
            //设置结束时间
            long endTime = Long.parseLong(todayDate + "235959");
            List<DrinkRecord> value = AppUtil.queryDrinkRecords(devMac, beginTime, endTime);
            // When no records match, lists and total_value keep their current contents.
            if (value.size() > 0) {
                for (int i = 0; i < value.size(); i++) {
                    int nValue = value.get(i).getValue();
                    if (nValue != 0) {
                        long time = value.get(i).getTime();
                        // time % 1000000 leaves HHmmss and dividing by 10000 leaves the hour, so a
                        // time ending in 143025 is counted in hour 14.
                        int hour = (int) ((time % 1000000) / 10000);
                        todayDrinkDatas[hour] += nValue;
                    }
                }
                lists.clear();
                total_value = 0;
                for (int i = 0; i < todayDrinkDatas.length; i++) {
                    lists.add(todayDrinkDatas[i]);
                    total_value += todayDrinkDatas[i];
                    todayDrinkDatas[i] = 0;
                }
                // Marks the data as loaded today, which keeps updateProgress's rollover check from
                // clearing it.
                if (total_value > 0) {
                    viewModel.writeSharedPreferences(AppUtil.getTodayStartMillis() + 1);
                }
            }
            getMessageHandler().post(this::resetProgress);
        }

        private void resetProgress() {
            updateProgress(0, 0);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adopts updated settings for the current device, or for any device while none is selected;
     * updates for other devices are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceInfo userinfo) {
        //更新当前设备信息
        if (currentUserinfo == null || userinfo.getMac().equals(devMac)) {
            currentUserinfo = userinfo;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] userInfo) {
        if (userInfo[0].equals(SettingFragment.ACTION_INIT_DATA_OK)) {
            initAllDrinkData();
        } else if (userInfo[0].equals(ModifyDrinkValueActivity.ACTION_MODIFY_DRINK_VALUE_OK)) {
            modifyDrinkValueOK(userInfo[1]);
        } else if (userInfo[0].equals(MainActivity.ACTION_DRINK_PLAN_UPDATE)) {
            // currentUserinfo holds the saved settings, which the DeviceInfo event handed on.
            AppUtil.drinkTarget = Integer.parseInt(currentUserinfo.getDrinkTarget());
            setDeviceInfo();
            TaskRunner.post(findDataRun);
        } else if (userInfo[0].equals(ModifyDeviceNameActivity.ACTION_MODIFY_SUCCESS) || userInfo[0].equals(MyDeviceActivity.ACTION_DEVICE_NAME_CHANGE)) {
            // The reloaded list shows the new name in the header.
            viewModel.initTitleDeviceInfo();
        } else if (userInfo[0].equals(DELETE_DEVICE)) {
            // Resets the status icons, clears the records of the removed device, which is still
            // the current one here, then selects the first remaining device, or prompts to add
            // one when none are left.
            todayBatteryValue.setImageResource(R.mipmap.battery_level_1);
            todayConnStatus.setImageResource(R.mipmap.device_disconn);
            initAllDrinkData();
            if (isEmpty(viewModel.getDevInfoTablesDataLivaData().getValue())) {
                AppUtil.currentDeviceIndex = 0;
                initTitleDeviceInfo();
            } else {
                currentUserinfo = viewModel.getDevInfoTablesDataLivaData().getValue().get(0);
                AppUtil.currentDeviceIndex = 0;
                AppUtil.drinkTarget = Integer.parseInt(currentUserinfo.getDrinkTarget());
                setDeviceInfo();
                viewModel.doFirstConnect(new BaseBleConnectViewModel.ConnectConfig(devName, devMac, false));
                EventBus.getDefault().post(SearchNewDeviceActivity.CANCLE_SHOW_RESULE);
            }
            if (userInfosListBaseAdapter != null)
                userInfosListBaseAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Switches to the tapped device unless it is already current. The window is dismissed in both
     * cases.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isEmpty(viewModel.getDevInfoTablesDataLivaData().getValue())) {
            // position indexes the live device list directly, so it relies on the popup adapter
            // showing the same list in the same order.
            DeviceInfo userinfo = viewModel.getDevInfoTablesDataLivaData().getValue().get(position);
            if (!userinfo.getMac().equals(devMac)) {
                currentUserinfo = userinfo;
                AppUtil.currentDeviceIndex = position;
                setDeviceInfo();
                // drinkTarget is set after setDeviceInfo; the redraw queued below uses the new
                // target.
                AppUtil.drinkTarget = Integer.parseInt(currentUserinfo.getDrinkTarget());
                if (AppUtil.isEnabled(currentUserinfo.getTempEnabled())) {
                    tempMinMax = new float[]{(float) currentTemp, currentUserinfo.getMaxTemp()};
                    checkProgressBarcolor();
                    setTempMaxMinPosition();
                }
                TaskRunner.post(findDataRun);
                viewModel.doFirstConnect(new BaseBleConnectViewModel.ConnectConfig(devName, devMac, false));
                EventBus.getDefault().post(SearchNewDeviceActivity.CANCLE_SHOW_RESULE);
            }
        }
        window.dismiss();
    }

    /**
     * Tapping the status icon reconnects when BLE is down, and tapping the avatar opens the device
     * list.
     */
    @OnClick({R.id.today_conn_status, R.id.device_head_img})
    @SuppressLint("NonConstantResourceId")
    protected void onTestClick(View v) {
        switch (v.getId()) {
            case R.id.today_conn_status:
                try {
                    if (!viewModel.isBleConnected()) {
                        todayConnStatus.setImageResource(R.mipmap.device_disconn);
                        String macAddress = DeviceUtil.getLastMac(mContext);
                        // The saved mac only decides whether to reconnect; the connection itself
                        // uses the devName and devMac fields. Without a saved mac, device
                        // selection is run again instead.
                        if (macAddress != null && !"".equals(macAddress)) {
                            ((BaseActivity) getActivity()).
                                    getUiDelegate().showLoading(getString(R.string.reconnect_device));
                            viewModel.doFirstConnect(new BaseBleConnectViewModel.ConnectConfig(devName, devMac, false));
                            EventBus.getDefault().post(SearchNewDeviceActivity.CANCLE_SHOW_RESULE);
                        } else {
                            initTitleDeviceInfo();
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.device_head_img:
                showPopupWindow(deviceHeadImg);
                break;
        }
    }

    @Override
    public void setListener() {
        temp_weather_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Checks the indicator whose child index equals the page number.
            @Override
            public void onPageSelected(int arg0) {
                ((RadioButton) wea_ind_rgs.getChildAt(arg0)).setChecked(true);
            }
        });

        // Maps radio1 to radio6 to pages 1 to 6; any other checked id, including the first
        // indicator's, selects page 0.
        wea_ind_rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int id) {
                int current = 0;
                switch (id) {
                    case R.id.radio1:
                        current = 1;
                        break;
                    case R.id.radio2:
                        current = 2;
                        break;
                    case R.id.radio3:
                        current = 3;
                        break;
                    case R.id.radio4:
                        current = 4;
                        break;
                    case R.id.radio5:
                        current = 5;
                        break;
                    case R.id.radio6:
                        current = 6;
                        break;
                }
                temp_weather_viewpager.setCurrentItem(current);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_today_layout;
    }
}
