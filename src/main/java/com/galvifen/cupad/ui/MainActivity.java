/*
 * Hosts the app's three tab screens and drives the Bluetooth LE flow that finds and links a cup.
 * The tab bar calls setCurrentTab, which hides the old fragment and shows, or first adds, the new
 * one. Adding a cup runs checkBlePermissionsAndStartScan, then locationPermissionAgree, which
 * checks Bluetooth and location before it opens the search screen and starts a ten-second scan.
 * The first matching cup whose MAC is not already known is passed to the view model to connect.
 * String messages on EventBus from other screens start scans, device setup, plan syncs and
 * renames, and connection changes from the view model update the shared static flags and retry
 * after a drop.
 */
package com.galvifen.cupad.ui;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.galvifen.cupad.R;
import com.galvifen.cupad.bean.DeviceInfo;
import com.galvifen.cupad.ble.BaseBleConnectViewModel;
import com.galvifen.cupad.ble.BleConnectHelper;
import com.galvifen.cupad.ble.BleScanHelper;
import com.galvifen.cupad.ui.home.TodayFragment;
import com.galvifen.cupad.ui.record.RecordFragment;
import com.galvifen.cupad.ui.setting.DrinkSetActivity;
import com.galvifen.cupad.ui.setting.SettingFragment;
import com.galvifen.cupad.ui.viewmodel.ActivityMainViewModel;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.base.BaseFragment;
import com.pritarel.base.view.dialog.CommonDialog;
import com.pritarel.base.view.dialog.LinkTipsDialog;

import lib.app.common.util.AppUtil;
import lib.app.common.util.DeviceUtil;
import common.framework.core.util.LocationUtil;
import com.base.core.util.PermissionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Reposted by this class as a one-element String array 500 ms after a drink plan update for
     * the linked cup has started a time sync.
     */
    public static final String ACTION_DRINK_PLAN_UPDATE = "com.galvifen.cupad.ui.MainActivity.actionplanupdate";
    /**
     * Received as a plain String in onEventMainThread(String), where it starts the permission
     * checks and then a scan.
     */
    public static String ADD_DEVICE = "com.galvifen.cupad.ui.MainActivity.adddevice";
    /**
     * Received and consumed with no action by onEventMainThread(String).
     */
    public static String RE_CONNECT = "com.galvifen.cupad.ui.MainActivity.reconn";
    /**
     * Arrives as the first element of a String array and triggers changeDeviceName with
     * AppUtil.pendingDeviceName.
     */
    public static String UNBIND_DEVICE = "com.galvifen.cupad.ui.MainActivity.unbinddevice";
    /**
     * MAC to info map, cleared and rebuilt each time the device list LiveData changes; scan
     * results whose MAC is already a key are never connected again.
     */
    private final Map<String, String> devInfos = new HashMap<>();
    protected ActivityMainViewModel viewModel;
    /**
     * Index into fragments and fragmentsTag: 0 record, 1 today, 2 setting. Starting at 1 makes the
     * today tab the first one shown.
     */
    private int currentTabIndex = 1;
    private BaseFragment[] fragments;
    /**
     * Tags in the same order as fragments; onRestoreInstanceState uses them to find fragments the
     * FragmentManager already holds.
     */
    private final String[] fragmentsTag = new String[]{RecordFragment.class.getSimpleName(), TodayFragment.class.getSimpleName(), SettingFragment.class.getSimpleName()};

    /**
     * A new helper is made for each scan; onDestroy and onBackPressed set it to null, which makes
     * a late onScanFinished return early.
     */
    private BleScanHelper bleScanHelper;
    /** The cup link and the login, as the older screens read them. */
    public static boolean isConn;
    public static boolean isLogin;

    @Override
    public int getLayoutId() {
        setContainFragment(true);
        return R.layout.activity_main;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initView() {
        // Read once per initView; nothing else in this class refreshes isLogin.
        isLogin = DeviceUtil.isLoggedIn(this);
        // Needed for both onEventMainThread overloads; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initViewModel();
        // The view model must exist before the fragments are shown, and the first tab shown is
        // currentTabIndex, which is 1.
        updateFragment();
        RadioGroup group = findViewById(R.id.rg_menu_layout);
        // The listener is attached only after updateFragment, so any radio button checked while
        // the first tab is set up does not reach onTabChecked.
        group.setOnCheckedChangeListener((group1, checkedId) -> onTabChecked(group1, checkedId));
    }

    @Override
    public void initData() {
    }

    private void onTabChecked(RadioGroup group1, int checkedId) {
        // Any id other than the record or setting button, the today button included, maps to index
        // 1; for example rb_main_setting gives 2.
        int index = 1;
        switch (checkedId) {
            case R.id.rb_main_record:
                index = 0;
                break;
            case R.id.rb_main_setting:
                index = 2;
                break;
            default:
                break;
        }
        setCurrentTab(index);
    }

    /**
     * After a connect, the selected index points at the linked cup's entry in the device list, so
     * a newly added cup, the last entry, is selected. After a disconnect, a reconnect is tried
     * 2000 ms later, but only while a device MAC is still held.
     */
    private void onBleConnectStateChanged(Boolean aBoolean) {
        // Set on both outcomes, and the loading indicator is dismissed either way.
        isConn = aBoolean;
        getUiDelegate().dismissLoading();
        if (aBoolean) {
            viewModel.initTitleDeviceInfo();
            // getValue may return null before the list is loaded; the loop condition guards that
            // case.
            List<DeviceInfo> cups = viewModel.getDevInfoTablesDataLivaData().getValue();
            // The linked cup becomes the current one; a newly added cup is the last in the list.
            for (int i = 0; cups != null && i < cups.size(); i++) {
                // If no entry's MAC matches, currentDeviceIndex keeps its old value; if several
                // match, the last match wins.
                if (cups.get(i).getMac().equals(viewModel.getDeviceMac())) AppUtil.currentDeviceIndex = i;
            }
        } else {
            // TextUtils.isEmpty also covers a null MAC, so no retry is scheduled without one. The
            // MAC is checked when the disconnect arrives, not when the retry runs.
            if (!TextUtils.isEmpty(viewModel.getDeviceMac())) {
                // Each disconnect event schedules its own retry.
                getMessageHandler().postDelayed(() -> {
                    reconnectDevice();
                }, 2000);
            }
        }
    }

    private void reconnectDevice() {
        if (null != viewModel) {
            viewModel.deviceConnection();
        }
    }

    private void resetBackClickCount() {
        keyBackClickCount = 0;
    }

    private void initViewModel() {
        // ViewModelProvider returns the same instance for this activity across configuration
        // changes; the factory is given the activity.
        viewModel = new ViewModelProvider(this, new BaseBleConnectViewModel.Factory(this)).get(ActivityMainViewModel.class);
        viewModel.getBleConnectStateLiveData().observe(this, aBoolean -> onBleConnectStateChanged(aBoolean));
        viewModel.getDevInfoTablesDataLivaData().observe(this, new Observer<List<DeviceInfo>>() {
            @Override
            public void onChanged(List<DeviceInfo> list) {
                // Cleared first so removed cups drop out of the map; an empty list leaves it
                // empty.
                devInfos.clear();
                if (!isEmpty(list)) {
                    for (DeviceInfo dt : list) {
                        // With duplicate MACs in the list, the later entry's info replaces the
                        // earlier one.
                        devInfos.put(dt.getMac(), dt.getInfo());
                    }
                }
            }
        });
    }

    /**
     * Each failed check leaves through a system request whose result comes back in
     * handleActivityResult, which starts over from checkBlePermissionsAndStartScan.
     */
    private void locationPermissionAgree() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            // Ask the user to turn Bluetooth on
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Only RESULT_OK for this request reruns the checks; a refusal ends the flow.
            mActivity.startActivityForResult(enableBtIntent, BleConnectHelper.REQUEST_CODE_ENABLE_BLUETOOTH);
            return;
        }

        boolean isLocationOn = true;
        // Below Android 10, location is taken as on without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isLocationOn = LocationUtil.isLocationEnabled(mContext);
        }

        if (!isLocationOn) {
            // Passing true makes the dialog's confirm button open the system location settings.
            showPermissionTipsDialog(true);
        } else {
            // The search screen is opened first; it closes itself on CANCLE_SHOW_RESULE, which the
            // scan posts when it finds a new cup or finishes.
            startActivity(SearchNewDeviceActivity.class);
            startVsonScanDevice();
        }
    }

    private void onKeyBackClick() {
        // Two presses within 3000 ms exit. Presses at 0 s and 2 s exit; with presses at 0 s and 4
        // s the count was reset at 3 s, so the second press only arms it again.
        switch (keyBackClickCount) {
            case 0:
                keyBackClickCount += 1;
                getMessageHandler().postDelayed(() -> resetBackClickCount(), 3000);
                break;
            case 1:
                keyBackClickCount = 0;
                // onBackPressed stops the scan and the view model before the process exits.
                onBackPressed();
                System.exit(0);
                break;
            default:
                break;
        }

    }

    /**
     * isOpenLocation picks the confirm action. True opens the system location settings (code
     * 10087). False requests the scan permission and, once it is granted, reruns
     * locationPermissionAgree, dismissing the dialog afterwards.
     */
    private void showPermissionTipsDialog(boolean isOpenLocation) {
        LinkTipsDialog.Builder builder = new LinkTipsDialog.Builder(mActivity);
        // The page linked in the text is chosen by AppUtil.isChinese, the same choice onLinkClick
        // makes.
        builder.setTitle(getString(R.string.agentweb_tips)).setContent(getString(R.string.ble_scan_location_tip))
                .setLinkUrl(AppUtil.isChinese(mContext)
                        ? "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=zh-cn#startScan(android.bluetooth.le.ScanCallback)"
                        : "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=en#startScan(android.bluetooth.le.ScanCallback)")
                .setLinkText(getString(R.string.ble_scan_location_link)).setIcon(R.mipmap.icon_tips)
                .setConfirmText(getString(R.string.tips_allow)).setCancelText(getString(R.string.tips_not_now))
                .setListener(new LinkTipsDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        if (isOpenLocation) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 10087);
                        } else {
                            // onResult calls locationPermissionAgree without reading grantResult,
                            // then dismisses the dialog.
                            mActivity.checkAndGetBtScanPermission(false, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onResult(int grantResult) {
                                    locationPermissionAgree();
                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLinkClick(Dialog dialog) {
                        // Opens the same page in WebViewActivity with a title and url bundle;
                        // FLAG_ACTIVITY_SINGLE_TOP avoids stacking a copy that is already on top.
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.agentweb_tips));
                        bundle.putString("url", AppUtil.isChinese(mContext)
                                ? "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=zh-cn#startScan(android.bluetooth.le.ScanCallback)"
                                : "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=en#startScan(android.bluetooth.le.ScanCallback)");
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                })
                .show();
    }

    private void startVsonScanDevice() {
        // An existing connection is closed before the scan starts.
        if (viewModel.isBleConnected()) {
            viewModel.closeConnectionBeforeScan();
        }
        bleScanHelper = new BleScanHelper(mActivity);
        // The scan is limited to 10000 ms.
        bleScanHelper.startScan(10000, new BleScanHelper.OnScanListener() {
            @Override
            public void onScanFinished() {
                // Null here means the activity was destroyed or back was pressed, so no dialog is
                // shown.
                if (bleScanHelper == null) {
                    return;
                }
                if (!isFinishing()) {
                    EventBus.getDefault().post(SearchNewDeviceActivity.CANCLE_SHOW_RESULE);
                    // The close event for the search screen goes first, and the retry dialog
                    // follows 200 ms later.
                    getMessageHandler().postDelayed(() -> {
                        showScanFailedDialog();
                    }, 200);
                }
            }

            private void showScanFailedDialog() {
                getUiDelegate().showConfirmDialog(getString(R.string.no_cup_found_retry), new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // A retry resets the current device index to 0 and reruns the whole
                        // permission and Bluetooth check chain.
                        AppUtil.currentDeviceIndex = 0;
                        checkBlePermissionsAndStartScan();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                    }
                });
            }

            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
                try {
                    String deviceName = device.getName();
                    String deviceMac = device.getAddress();
                    // Advertised names look like "prefix#model#suffix"
                    if (deviceName != null && deviceName.length() > 10 && deviceName.contains("#")) {
                        String[] str = deviceName.split("#");
                        if (str.length == 3 && (str[1].contains("WP28") || str[1].equals("cuppad"))) {
                            // A middle part of exactly "WP2830", or a last part of "VVVVVV",
                            // excludes the device even though it matched above.
                            if ("WP2830".equals(str[1])) return;
                            if ("VVVVVV".equals(str[2])) return;
                            if (!devInfos.containsKey(deviceMac)) {
                                // After a new cup is connected, the search screen is told to close
                                // and the scan is stopped, so the scan ends after the first new
                                // match.
                                viewModel.doFirstConnect(new BaseBleConnectViewModel.ConnectConfig(deviceName, deviceMac, false));
                                EventBus.getDefault().post(SearchNewDeviceActivity.CANCLE_SHOW_RESULE);

                                if (null != bleScanHelper) {
                                    bleScanHelper.stopScan();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void updateFragment() {
        // With hasNullInstance true, fresh fragments are built and only the current one is added;
        // the others are added the first time setCurrentTab selects them. Otherwise the array
        // built in onRestoreInstanceState is reused.
        if (hasNullInstance) {
            fragments = new BaseFragment[]{new RecordFragment(), new TodayFragment(), new SettingFragment()};
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragments[currentTabIndex], fragmentsTag[currentTabIndex])
                    .show(fragments[currentTabIndex])
                    .commitNowAllowingStateLoss();
        } else {
            if (fragments != null && fragments.length == 3) {
                setCurrentTab(currentTabIndex);
            }
        }
    }

    public void checkBlePermissionsAndStartScan() {
        // Permission code 125 is checked; without it the tips dialog is shown in permission mode
        // (false) rather than location mode.
        if (PermissionUtils.isGranted(mContext, 125)) {
            locationPermissionAgree();
        } else {
            showPermissionTipsDialog(false);
        }
    }

    private int keyBackClickCount = 0;

    /**
     * Both handled request codes re-enter checkBlePermissionsAndStartScan on success; any other
     * code, and a cancelled Bluetooth request, do nothing.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case BleConnectHelper.REQUEST_CODE_ENABLE_BLUETOOTH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        checkBlePermissionsAndStartScan();
                        break;
                }
                break;
            case 10087:
                // Location is checked again on return from the settings screen; if it is still
                // off, only a toast is shown and the flow stops.
                boolean locationEnable = LocationUtil.isLocationEnabled(mContext);
                if (locationEnable) {
                    checkBlePermissionsAndStartScan();
                } else {
                    getUiDelegate().showToast(getString(R.string.location_still_off));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan and unregisters from EventBus before the possible process exit.
        try {
            if (null != bleScanHelper) {
                bleScanHelper.stopScan();
            }
            bleScanHelper = null;
            EventBus.getDefault().unregister(MainActivity.this);
            String userId = DeviceUtil.getLoginToken(mContext);
            // Only kill the process when a real user is logged in
            if (!"".equals(userId) && !"1003".equals(userId)) {
                System.exit(0);
            }
        } catch (Exception e) {
            // Any exception is printed so that destruction still completes.
            System.out.println("onDestroy:" + e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Nulling the scan helper makes a pending onScanFinished return without showing a dialog.
        if (bleScanHelper != null) bleScanHelper.stopScan();
        if (viewModel != null) viewModel.onDestroy();
        bleScanHelper = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String str) {
        // Strings not listed here are ignored, including CANCLE_SHOW_RESULE, which this class
        // posts itself.
        if (str.equals(RE_CONNECT)) {
            return;
        } else if (str.equals(SettingFragment.ACTION_INIT_DEV_OK)) {
            if (viewModel != null) {
                viewModel.initDevice();
            }
        } else if (str.equals(ADD_DEVICE)) {
            checkBlePermissionsAndStartScan();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] str) {
        // The array is read as [action, mac]. A plan update counts only when the MAC equals the
        // view model's current MAC; an update for another cup is ignored.
        if (str[0].equals(DrinkSetActivity.ACTION_DRINK_PLAN_UPDATE)) {
            if (!TextUtils.isEmpty(str[1])) {
                if (str[1].equals(viewModel.getDeviceMac())) {
                    if (viewModel != null) {
                        viewModel.syncDeviceTime(true);
                    }
                    getMessageHandler().postDelayed(() -> {
                        EventBus.getDefault().post(new String[]{ACTION_DRINK_PLAN_UPDATE});
                    }, 500);
                }
            }
        } else if (str[0].equals(UNBIND_DEVICE)) {
            if (viewModel != null) {
                // The name used is whatever AppUtil.pendingDeviceName holds when the event
                // arrives.
                viewModel.changeDeviceName(AppUtil.pendingDeviceName);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so only the double-press in onKeyBackClick leaves the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Fragments the FragmentManager still holds are found by tag and reused, so they are not
        // added twice; any that are missing are created fresh.
        if (!hasNullInstance) {
            RecordFragment record = (RecordFragment) getSupportFragmentManager().findFragmentByTag(fragmentsTag[0]);
            if (record == null) {
                record = new RecordFragment();
            }
            TodayFragment today = (TodayFragment) getSupportFragmentManager().findFragmentByTag(fragmentsTag[1]);
            if (today == null) {
                today = new TodayFragment();
            }
            SettingFragment setting = (SettingFragment) getSupportFragmentManager().findFragmentByTag(fragmentsTag[2]);
            if (setting == null) {
                setting = new SettingFragment();
            }
            fragments = new BaseFragment[]{record, today, setting};
            updateFragment();
        }
    }

    public void setCurrentTab(int index) {
        // Selecting the tab already shown only re-checks its radio button.
        if (index != currentTabIndex) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            try {
                // hide and show do not move a fragment's lifecycle, so onPause, onStart and
                // onResume are called by hand here.
                if (fragments[currentTabIndex].isAdded()) {
                    fragments[currentTabIndex].onPause();
                    ft.hide(fragments[currentTabIndex]);
                }
                if (fragments[index].isAdded()) {
                    fragments[index].onStart();
                    fragments[index].onResume();
                } else {
                    // The first visit to a tab adds its fragment under its tag.
                    ft.add(R.id.fragment_container, fragments[index], fragmentsTag[index]);
                }
                ft.show(fragments[index]);
                ft.commitNowAllowingStateLoss();
                // The index changes only after the commit succeeds; on an exception it stays put
                // and the error is logged.
                currentTabIndex = index;
            } catch (Exception e) {
                showLog(e.toString());
            }
        } else {
            RadioGroup g = findViewById(R.id.rg_menu_layout);
            // The radio group's child order must match the fragment order 0 to 2.
            RadioButton rb = (RadioButton) g.getChildAt(currentTabIndex);
            rb.setChecked(true);
        }
    }
}
