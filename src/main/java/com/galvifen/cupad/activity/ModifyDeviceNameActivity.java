/*
 * Lets the user rename the connected Bluetooth device, keyed by the MAC address stored under
 * connectedMac in the elesmoketime preferences. initView() fills the name field from the local
 * SQLite table and asks the server only when online and no local name exists. Nothing is loaded
 * while MainActivity.isConn is false. The save button writes the name locally first and then, when
 * online, to the server; every path closes the screen. Both paths remove the colons from the MAC
 * before using it as the database key.
 */
package com.galvifen.cupad.activity;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.galvifen.cupad.R;
import com.galvifen.cupad.common.CustomProgress;
import com.galvifen.cupad.db.SQLWork;
import com.galvifen.cupad.db.ServerWork;
import com.galvifen.cupad.utils.NetworkUtil;
import com.galvifen.cupad.utils.Util;

import org.xutils.common.Callback;

/**
 * 编辑设备的界面
 */
public class ModifyDeviceNameActivity extends BaseActivity {
    /**
     * Action name equal to this class's fully qualified name.
     */
    public static String ACTION_MODIFY_SUCCESS = com.galvifen.cupad.activity.ModifyDeviceNameActivity.class.getName();
    private ImageView back;
    private EditText etset_ble_device_name;
    private Button btSave;
    /**
     * Preferences file that supplies connectedMac, the address of the device being renamed.
     */
    private SharedPreferences spSet;
    String m_str_OK;
    String m_str_CANCEL;
    boolean mb_adjust_voltage_open = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_device_name);
        setHeadView(R.drawable.common_return_button, "", getResources().getString(R.string.set_ble_device_title), 0, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);

        m_str_OK = getString(R.string.string_ok);
        m_str_CANCEL = getString(R.string.string_cancel);
        spSet = getSharedPreferences("elesmoketime", 0);
        etset_ble_device_name = (EditText) findViewById(R.id.etset_ble_device_name);
        initView();
        initData();
    }

    private void initView() {
        // With no device connection, only a toast is shown and the name field stays empty.
        if(com.galvifen.cupad.ui.MainActivity.isConn == false){
            showToast(getString(R.string.main_info_has_not_connect));
        }else{
            try {
                SQLWork sqlWork = SQLWork.getInstance(this);
                SQLiteDatabase database = sqlWork.getConnection();
                // An empty default means no device has been recorded; the lookup is then skipped
                // and devName stays null.
                String add = spSet.getString("connectedMac", "");

                String devName = null;
                // Colons are removed to match the stored key, so AA:BB:CC:DD:EE:FF is looked up as
                // AABBCCDDEEFF.
                if (!add.equals("")) {
                    //数据库
                    devName = sqlWork.queryDevNameInfoByAdd(add.replace(":", ""), database);
                }
                // The connection is closed before any network call, so the asynchronous callback
                // below never touches the database.
                if (database != null) {
                    database.close();
                }

                // When offline, whatever the local lookup returned is shown, including null when
                // nothing was found.
                if (!NetworkUtil.isNetworkConnected(this)) {
                    etset_ble_device_name.setText(devName);
                } else {
                    //本地没有设备名时从服务器获取
                    if ((devName == null) && (NetworkUtil.isNetworkConnected(this))) {
                        // Server reply handling: retCode 0 with a result shows its deviceName;
                        // retCode 0 without a result shows DEFAULT_DEV_NAME; any other code shows
                        // the login_fail toast; a network error also falls back to
                        // DEFAULT_DEV_NAME.
                        ServerWork.getInstance(this).getBtDevName(new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                //解析json
                                JSONObject obj = JSONObject.parseObject(s);
                                if (obj != null) {
                                    if (obj.get("retCode").equals("0")) {
                                        if (obj.getJSONObject("result") != null) {
                                            String name = obj.getJSONObject("result").getString("deviceName");
                                            etset_ble_device_name.setText(name);
                                        } else {
                                            etset_ble_device_name.setText(Util.DEFAULT_DEV_NAME);
                                        }
                                    } else {
                                        showToast(ModifyDeviceNameActivity.this.getResources().getString(R.string.login_fail));

                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {
                                throwable.printStackTrace();
                                etset_ble_device_name.setText(Util.DEFAULT_DEV_NAME);
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException e) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    } else {
                        // A name found locally takes priority over the server even when online.
                        etset_ble_device_name.setText(devName);
                    }
                }
            } catch (Exception ex) {
                // Exceptions from the database steps are only printed; the field keeps whatever
                // was set before the failure.
                ex.printStackTrace();
            }
        }

    }

    /**
     * Save handler: the trimmed name is written to the local row first, so the local copy changes
     * even if the server update later fails.
     */
    private void initData() {
        btSave = (Button) findViewById(R.id.btset_ble_device_save);
        btSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String strname = etset_ble_device_name.getText().toString().trim();
                SQLWork sqlWork = SQLWork.getInstance(ModifyDeviceNameActivity.this);
                SQLiteDatabase database = sqlWork.getConnection();
                String add = spSet.getString("connectedMac", "");
                // Without a recorded MAC, nothing is written and a failure toast is shown before
                // the screen closes.
                if (!add.equals("")) {
                    sqlWork.updateOneDevInfo(strname, add.replace(":", ""), database);
                    // When offline, the local write alone counts as success. The early return
                    // skips the server call and the shared close-and-finish steps below.
                    if(!NetworkUtil.isNetworkConnected(ModifyDeviceNameActivity.this)){
                        showToast(getResources().getString(R.string.modify_dev_name_success));
                        database.close();
                        finish();
                        return;
                    }
                    // finish() runs right after this request is queued, so the success or failure
                    // toast from the reply appears after the screen has closed.
                    ServerWork.getInstance(ModifyDeviceNameActivity.this).setBtDevName(strname, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            JSONObject obj = JSONObject.parseObject(s);
                            if (obj != null) {
                                if (obj.get("retCode").equals("0")) {
                                    showToast(getResources().getString(R.string.modify_dev_name_success));
                                } else {
                                    showToast(getResources().getString(R.string.modify_dev_name_fail));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            throwable.printStackTrace();
                            showToast(getString(R.string.request_failure));
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException e) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }else{
                    showToast(getString(R.string.modify_dev_name_fail));
                }
                if (database != null) {
                    database.close();
                }
                finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Dismisses the shared static progress dialog if one is still set, and clears the field.
        if (CustomProgress.dialog != null){
            CustomProgress.dismissDialog();
            CustomProgress.dialog = null;
        }
        super.onDestroy();
    }
}
