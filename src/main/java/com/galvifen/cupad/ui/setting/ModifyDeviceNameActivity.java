/*
 * Edits a device name. initView copies the stored device list and fills the field from the entry
 * at AppUtil.currentDeviceIndex. The save button trims the input, writes the name to that entry
 * and to DeviceDao, posts ACTION_MODIFY_SUCCESS and closes.
 */
package com.galvifen.cupad.ui.setting;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;

import butterknife.OnClick;

import com.galvifen.cupad.R;
import com.galvifen.cupad.bean.DeviceInfo;
import com.pritarel.base.base.BaseActivity;

import lib.app.common.util.AppUtil;
import lib.app.common.util.DeviceDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Renames the device at AppUtil.currentDeviceIndex in the stored list and announces the change on
 * EventBus.
 */
public class ModifyDeviceNameActivity extends BaseActivity {
    /**
     * Posted as the only element of a String array; subscribers match on this text.
     */
    public static String ACTION_MODIFY_SUCCESS = "com.galvifen.cupad.ui.setting.ModifyDeviceNameActivity";
    /**
     * Copy of the stored devices, left empty when DeviceDao returns null.
     */
    public List<DeviceInfo> userInfoss;
    private EditText etset_ble_device_name;

    private String devName;
    private DeviceInfo currentUserInfo;

    @Override
    public int getTitleBarId() {
        return R.id.title_bar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_deivce_name;
    }

    @Override
    public void initView() {
        etset_ble_device_name = findViewById(R.id.et_name);
        initTitleDeviceInfo();
        // AppUtil.currentDeviceIndex must be a valid index into the loaded list, or get throws.
        currentUserInfo = userInfoss.get(AppUtil.currentDeviceIndex);
        // A null entry leaves devName null, and setText then shows an empty field.
        if (currentUserInfo != null) {
            devName = currentUserInfo.getName();
        }
        etset_ble_device_name.setText(devName);
    }

    private void initTitleDeviceInfo() {
        userInfoss = new ArrayList<>();
        List<DeviceInfo> loaded = DeviceDao.loadDevices();
        if (loaded != null)
            userInfoss.addAll(loaded);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.save_button})
    protected void onTestClick(View view) {
        switch (view.getId()) {
            case R.id.save_button:
                saveName();
                break;
        }
    }

    private void saveName() {
        devName = etset_ble_device_name.getText().toString().trim();
        // Blank input shows a fixed message and keeps the screen open; nothing is saved.
        if (!AppUtil.isBlank(devName)) {
            // currentUserInfo came from this same list slot, so both setName calls rename one
            // object, and only that entry is saved.
            currentUserInfo.setName(devName);
            userInfoss.get(AppUtil.currentDeviceIndex).setName(devName);
            DeviceDao.save(currentUserInfo);
            getUiDelegate().showToast(getResources().getString(R.string.modify_success));
            EventBus.getDefault().post(new String[]{ACTION_MODIFY_SUCCESS});
            finish();
        } else {
            getUiDelegate().showToast("保存失败，名字不能为空！");
        }
    }
}
