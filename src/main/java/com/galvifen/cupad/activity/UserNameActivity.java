/*
 * Shows the user's name, phone and email, and lets the user open an editor for each one. On
 * creation it fills the three text views from the values cached in the app's main shared
 * preferences file. It then asks the server for the account binding and, on a successful reply,
 * replaces the fields and views with the server's values. Tapping a row starts
 * ModifyUserNameActivity with a type code that also serves as the request code. A matching result
 * makes the activity reread that one value from shared preferences. The userName, userPhone and
 * userEmail fields are shared by all these steps and hold the values last shown.
 */
package com.galvifen.cupad.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvifen.cupad.R;
import com.galvifen.cupad.db.ServerWork;
import com.galvifen.cupad.utils.SharedPreferencesUtil;
import com.galvifen.cupad.utils.Util;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserNameActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.id_info_user_name_tv)
    private TextView id_info_user_name_tv;
    @ViewInject(R.id.id_info_user_phone_tv)
    private TextView id_info_user_phone_tv;
    @ViewInject(R.id.id_info_user_email_tv)
    private TextView id_info_user_email_tv;

    /**
     * Current values, also passed to the editor as its starting text.
     */
    private String userName;
    private String userPhone;
    private String userEmail;
    /**
     * Type code of the row last tapped: "100", "101" or "102".
     */
    private String nameType;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name);
        // Header with a back icon whose click closes the screen, titled with the plan string; no
        // right-hand click handler is given.
        setHeadView(R.drawable.common_return_button, "", getString(R.string.id_info_plan_tv), 0, "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, null);

        // Injection runs after setContentView so the annotated views can be found, and before
        // initView, which uses them.
        x.view().inject(this);
        initView();
        initData();
    }

    private void initView() {
        sp = getSharedPreferences(Util.APP_MAIN, MODE_PRIVATE);
        // The empty default makes a missing key show as a blank field.
        userName = sp.getString("userName", "");
        userPhone = sp.getString("userPhone", "");
        userEmail = sp.getString("userEmail", "");

        id_info_user_name_tv.setText((userName != null && !userName.equals("")) ? userName : "");
        id_info_user_phone_tv.setText((userPhone != null && !userPhone.equals("")) ? userPhone : "");
        id_info_user_email_tv.setText((userEmail != null && !userEmail.equals("")) ? userEmail : "");
    }

    private void initData() {
        // Token and last account type come from the app's preference helper and are sent as they
        // are; both default to empty.
        String token = (String) SharedPreferencesUtil.getData(this, "token", "");
        String acountType = (String) SharedPreferencesUtil.getData(this, "lastAccountType", "");
        ServerWork.getInstance(this).getAccountBinding(token, acountType, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSONObject.parseObject(s);
                showLog("UserNameActivity---", s);
                // Fields change only when the reply parses and retCode is the string "0"; any
                // other reply, or a failure reported to onError, leaves the cached values on
                // screen.
                if (jsonObject != null && jsonObject.get("retCode").equals("0")) {
                    if(jsonObject.getJSONObject("result")!= null) {
                        // A missing key gives null here, which the view shows as an empty string;
                        // server values are not written back to shared preferences.
                        userName = jsonObject.getJSONObject("result").getString("name");
                        userPhone = jsonObject.getJSONObject("result").getString("mobile");
                        userEmail = jsonObject.getJSONObject("result").getString("email");

                        id_info_user_name_tv.setText((userName != null && !userName.equals("")) ? userName : "");
                        id_info_user_phone_tv.setText((userPhone != null && !userPhone.equals("")) ? userPhone : "");
                        id_info_user_email_tv.setText((userEmail != null && !userEmail.equals("")) ? userEmail : "");
                    }
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Event(value = {R.id.id_info_user_name, R.id.id_info_user_phone, R.id.id_info_user_email})
    private void onTestClick(View view) {
        Intent intent = new Intent(UserNameActivity.this, com.galvifen.cupad.ui.setting.ModifyUserNameActivity.class);
        String temp = null;
        // Each row sends its type code and current value; for example, the phone row sends
        // nameType "101" with the phone number and later uses 101 as the request code.
        switch (view.getId()) {
            case R.id.id_info_user_name:
                nameType = "100";
                temp = userName;
                intent.putExtra("nameType", nameType);
                intent.putExtra("name", temp);
                break;
            case R.id.id_info_user_phone:
                nameType = "101";
                temp = userPhone;
                intent.putExtra("nameType", nameType);
                intent.putExtra("name", temp);
                break;
            case R.id.id_info_user_email:
                nameType = "102";
                temp = userEmail;
                intent.putExtra("nameType", nameType);
                intent.putExtra("name", temp);
                break;
        }
        // The request code is the numeric form of nameType, so onActivityResult can tell which
        // field was edited.
        startActivityForResult(intent, Integer.parseInt(nameType));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SharedPreferences sp = getSharedPreferences(Util.APP_MAIN, MODE_PRIVATE);
        // Only result code 101 counts as a saved change; the new value is read from shared
        // preferences under that field's key, not from the returned intent.
        if (requestCode == 100 && resultCode == 101) {
            userName = sp.getString("userName", "");
            id_info_user_name_tv.setText(userName.equals("") ? "" : userName);
        } else if (requestCode == 101 && resultCode == 101) {
            userPhone = sp.getString("userPhone", "");
            id_info_user_phone_tv.setText(userPhone.equals("") ? "" : userPhone);
        } else if (requestCode == 102 && resultCode == 101) {
            userEmail = sp.getString("userEmail", "");
            id_info_user_email_tv.setText(userEmail.equals("") ? "" : userEmail);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //垃圾回收
        System.gc();
    }
}
