/*
 * Registers a new account by phone number or by email. nameType holds the mode ("101" phone, "102"
 * email); the two tab buttons switch it, and every later step reads it. The code button validates
 * the current contact field, asks the server whether it is free, then requests a code and starts a
 * 60-second countdown that locks the button. The register button checks every field again and
 * posts the form to ServerWork.registUser. On success it stores the token and account details in
 * preferences, then opens MainActivity.
 */
package com.galvifen.cupad.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvifen.cupad.R;
import com.galvifen.cupad.widget.ClearAutoCompleteTextView;
import com.galvifen.cupad.common.CustomProgress;
import com.galvifen.cupad.db.ServerWork;
import com.galvifen.cupad.security.Des3Util;
import com.galvifen.cupad.utils.SharedPreferencesUtil;
import com.galvifen.cupad.utils.Util;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements TextView.OnEditorActionListener {

    //用户名
    @ViewInject(R.id.register_username_et)
    private ClearAutoCompleteTextView register_username_et;
    @ViewInject(R.id.register_phone_lay)
    private LinearLayout register_phone_lay;
    @ViewInject(R.id.register_email_lay)
    private LinearLayout register_email_lay;
    @ViewInject(R.id.register_userphonearea_lay)
    private LinearLayout register_userphonearea_lay;
    @ViewInject(R.id.register_phone_et)
    private ClearAutoCompleteTextView register_phone_et;
    @ViewInject(R.id.register_email_et)
    private ClearAutoCompleteTextView register_email_et;
    @ViewInject(R.id.register_identifying_code_et)
    private ClearAutoCompleteTextView register_identifying_code_et;
    @ViewInject(R.id.register_password_et)
    private ClearAutoCompleteTextView register_password_et;
    @ViewInject(R.id.register_userphonearea_sp)
    private Spinner register_userphonearea_sp;
    //验证码获取按钮
    @ViewInject(R.id.register_identifying_code_but)
    private Button register_identifying_code_but;
    @ViewInject(R.id.register_but)
    private Button register_but;
    /**
     * Spinner entries built by Util.getCountryCode; the dial code used in requests is the text
     * before the first "-" of the selected entry.
     */
    private String[] countryCodes;
    /**
     * From here to nameStr, these fields hold values captured by the validation helpers and by
     * regiset; the request calls and callbacks read these fields rather than the views.
     */
    private String name;
    private String email;
    private String countryCode;
    private String mobile;
    private String verifyCode;
    private String pwd;
    /**
     * "101" shows the phone and area-code rows and "102" the email row; initView sets "101" as the
     * starting mode.
     */
    private String nameType;
    /**
     * The phone number or email actually submitted, copied from mobile or email only after it
     * passes validation.
     */
    private String nameStr;

    //倒计时
    class McountDownTimer extends CountDownTimer {
        public McountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            register_identifying_code_but.setText(getResources().getString(R.string.get_verification_code));
            register_identifying_code_but.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the value, so 59400 ms left shows as 59 followed by the
            // reget text.
            register_identifying_code_but.setText((millisUntilFinished / 1000) + getResources().getString(R.string.reget_verification_code));
        }
    }

    /**
     * One timer per activity, created in initView with 60000 ms in total and 1000 ms ticks.
     */
    private McountDownTimer mcountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legacy_activity_register);
        setHeadView(R.drawable.common_return_button, "", getResources().getString(R.string.regist_title), 0,  "", null, null);
        // Must follow setContentView so the annotated views exist, and must precede initView,
        // which uses the injected fields.
        x.view().inject(this);
        initView();
        initData();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        register_username_et.setOnEditorActionListener(this);
        register_phone_et.setOnEditorActionListener(this);
        register_email_et.setOnEditorActionListener(this);
        register_password_et.setOnEditorActionListener(this);
        register_identifying_code_et.setOnEditorActionListener(this);
        // Sixty seconds in total with a tick every second, so the label counts down from 59 to 0.
        mcountDownTimer = new McountDownTimer(60 * 1000, 1000);

        // Phone mode is the starting state until the email tab is tapped.
        nameType = "101";
        //初始化国家区号
        SharedPreferences sharedPreferences = getSharedPreferences(Util.APP_MAIN, MODE_PRIVATE);
        // The saved country-code string, or empty if none was saved, is handed to
        // Util.getCountryCode to build the spinner list.
        String countryCodeStr = sharedPreferences.getString(Util.COUNTRY_CODE, "");
        countryCodes = Util.getCountryCode(countryCodeStr, this);
        // Spinner positions match countryCodes indices, which is why getCountryAndPhone and
        // regiset can index the array by the selected position.
        ArrayAdapter<String> _Adapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item,
                countryCodes);
        register_userphonearea_sp.setAdapter(_Adapter);


    }

    private void initData() {

    }

    //协议监听
    private View.OnClickListener registerPolicyOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent mIntent = new Intent(RegisterActivity.this, Manual_activity.class);
            startActivity(mIntent);
        }
    };


    /**
     * xUtils binds these ids to this method during x.view().inject(this), so these clicks reach it
     * only after injection.
     */
    @Event({R.id.register_but, R.id.register_phone_but, R.id.register_email_but, R.id.register_identifying_code_but, R.id.leftImage})
    private void onTestClick(View view) {
        switch (view.getId()) {
            case R.id.register_but:
                //回收事件
                register_but.setClickable(false);
                register_but.setEnabled(false);
                regiset();
                break;
            case R.id.register_phone_but:
                // Switching tabs only changes visibility and nameType; values already typed in the
                // hidden fields stay in place.
                register_email_lay.setVisibility(View.GONE);
                register_phone_lay.setVisibility(View.VISIBLE);
                register_userphonearea_lay.setVisibility(View.VISIBLE);
                nameType = "101";
                break;
            case R.id.register_email_but:
                register_userphonearea_lay.setVisibility(View.GONE);
                register_phone_lay.setVisibility(View.GONE);
                register_email_lay.setVisibility(View.VISIBLE);
                nameType = "102";
                break;
            case R.id.register_identifying_code_but:

                // Phone mode refreshes countryCode and mobile before requesting a code, because
                // getMobileCode reads only the cached fields; email mode does the same inside
                // getEmailCode. A nameType other than these two does nothing.
                switch (nameType) {
                    case "101":
                        getCountryAndPhone();
                        getMobileCode();
                        break;
                    case "102":
                        getEmailCode();
                        break;
                }
                break;
            case R.id.leftImage:
                onBackPressed();
                break;
        }

    }

    /**
     * 发送邮箱验证码
     */
    private void getEmailCode() {
        // getEmail also queries availability when the address is valid, so a valid address
        // triggers two requests: the status check and this code request.
        getEmail();
        if (Util.checkEmail(email)) {
            // A retCode of "0" starts the countdown and disables the button. Any other retCode, or
            // a network error, calls onFinish directly, so the button shows its normal label and
            // stays enabled.
            ServerWork.getInstance(RegisterActivity.this).getEmailCode(email, "1001", new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // If parsing yields null, neither branch runs and the button is left as it
                    // was.
                    JSONObject jsonObject = JSONObject.parseObject(s);
                    if (jsonObject != null) {
                        if (jsonObject.getString("retCode").equals("0")) {
                            showToast(getResources().getString(R.string.email_ver_send_success));
                            mcountDownTimer.start();
                            register_identifying_code_but.setEnabled(false);
                        } else {
                            showToast(getResources().getString(R.string.ver_send_fail));
                            mcountDownTimer.onFinish();
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    showToast(getResources().getString(R.string.ver_send_fail));
                    mcountDownTimer.onFinish();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

    }

    /**
     * 发送手机验证码
     */
    private void getMobileCode() {
        // Sends nothing for an invalid number; getCountryAndPhone has already shown the matching
        // toast.
        if (Util.checkMobile(mobile)) {
            ServerWork.getInstance(RegisterActivity.this).getMobileCode(countryCode, mobile, "1001", "1", new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    JSONObject jsonObject = JSONObject.parseObject(s);
                    if (jsonObject != null) {
                        // retCode "1" gets its own message (ver_send_fail_too_much); every other
                        // value apart from "0" gets the generic failure text.
                        if (jsonObject.getString("retCode").equals("0")) {
                            showToast(getResources().getString(R.string.ems_ver_send_success));
                            mcountDownTimer.start();
                            register_identifying_code_but.setEnabled(false);
                        } else if (jsonObject.getString("retCode").equals("1")) {
                            showToast(getResources().getString(R.string.ver_send_fail_too_much));
                            mcountDownTimer.onFinish();
                        } else {
                            showToast(getResources().getString(R.string.ver_send_fail));
                            mcountDownTimer.onFinish();
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    showToast(getResources().getString(R.string.ver_send_fail));
                    mcountDownTimer.onFinish();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * 注册
     */
    private void regiset() {
        name = register_username_et.getText().toString().trim();
        //延时五秒后按钮恢复可用，防止重复点击
        new Handler().postDelayed(new Runnable() {
            public void run() {
                register_but.setClickable(true);
                register_but.setEnabled(true);
            }
        }, 5000);


        // Validation runs in form order and stops at the first failure, each with its own toast:
        // name, then phone or email according to nameType, then password, then code.
        if (Util.isNullOrEmpty(name)) {
            showToast(getResources().getString(R.string.user_name_not_null));
            return;
        } else if (!Util.checkUserName(name)) {
            showToast(getResources().getString(R.string.user_name_hint));
            return;
        }
        switch (nameType) {
            case "101":
                // Example: a selected entry "49-Germany" yields countryCode "49". In email mode
                // this line is skipped and countryCode keeps whatever value it last had.
                countryCode = countryCodes[register_userphonearea_sp.getSelectedItemPosition()].split("-")[0];
                mobile = register_phone_et.getText().toString().trim();
                if (Util.isNullOrEmpty(mobile)) {
                    showToast(getResources().getString(R.string.user_phone_not_null));
                    return;
                } else if (!Util.checkMobile(mobile)) {
                    showToast(getResources().getString(R.string.user_phone_hint));
                    return;
                }
                nameStr = mobile;
                break;
            case "102":
                email = register_email_et.getText().toString().trim();
                if (Util.isNullOrEmpty(email)) {
                    showToast(getResources().getString(R.string.user_email_not_null));
                    return;
                } else if (!Util.checkEmail(email)) {
                    showToast(getResources().getString(R.string.user_email_hint));
                    return;
                }
                nameStr = email;
                break;
        }

        pwd = register_password_et.getText().toString().trim();
        if (Util.isNullOrEmpty(pwd)) {
            showToast(getResources().getString(R.string.please_input_password));
            return;
        } else if (!Util.checkPwd(pwd)) {
            // The field is cleared through a posted Runnable, which runs on the main looper after
            // this click handling returns.
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.please_check_pwd), Toast.LENGTH_SHORT).show();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    register_password_et.setText("");
                }
            });
            return;
        }
        // Only checked for being non-empty here; the server decides whether the code is valid.
        verifyCode = register_identifying_code_et.getText().toString().trim();
        if (Util.isNullOrEmpty(verifyCode)) {
            showToast(getResources().getString(R.string.please_input_identifying_code));
            return;
        }

        // Sends the same nameType that chose the validation branch, so nameStr is a phone number
        // for "101" and an email for "102".
        ServerWork.getInstance(RegisterActivity.this).registUser(name, nameType, countryCode, nameStr, verifyCode, pwd, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String s) {
                // Stops the countdown and resets the code button as soon as any reply arrives,
                // whatever its retCode.
                mcountDownTimer.cancel();
                mcountDownTimer.onFinish();
                JSONObject jsonObject = JSONObject.parseObject(s);
                if (jsonObject != null) {
                    if (jsonObject.getString("retCode").equals("0") && jsonObject.getJSONObject("result") != null) {
                        if (jsonObject.getString("retCode").equals("0") && jsonObject.getJSONObject("result") != null) {
                            // Only a non-null "tk" token leads to saving credentials and leaving
                            // the screen; if the token is null, no message is shown.
                            String token = jsonObject.getJSONObject("result").getString("tk");
                            if (token != null) {
                                SharedPreferencesUtil.saveData(RegisterActivity.this, "token", token);
                                SharedPreferencesUtil.saveData(RegisterActivity.this, "lastLoginUser", name);
                                SharedPreferencesUtil.saveData(RegisterActivity.this, "lastAccountType", nameType);
                                // userId is stored after Des3Util.decode with Util.APP_KEY, and
                                // the password after Des3Util.encode with Util.APP_LOGIN_KEY. If
                                // either call throws, the rest of the try block is skipped, but
                                // the toast and navigation below still run.
                                String userIds = jsonObject.getJSONObject("result").getString("userId");
                                try {
                                    SharedPreferencesUtil.saveData(RegisterActivity.this, "lastUserid", Des3Util.decode(userIds, Util.APP_KEY));
                                    SharedPreferencesUtil.saveData(RegisterActivity.this, "password", Des3Util.encode(pwd, Util.APP_LOGIN_KEY));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //启动主界面,关闭当前界面
                                showToast(getResources().getString(R.string.num_regist_success));
                                // The 2-second delay lets the success toast show before
                                // MainActivity opens and this screen finishes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CustomProgress.dismissDialog();
                                        startActivity(new Intent(RegisterActivity.this, com.galvifen.cupad.ui.MainActivity.class));
                                        finish();
                                    }
                                }, 2000);
                            }
                        } else {
                            showToast(getResources().getString(R.string.num_regist_fail));
                        }
                    } else if (jsonObject.getString("retCode").equals("1005")) {
                        showToast(getResources().getString(R.string.code_out_expired));
                    } else if (jsonObject.getString("retCode").equals("1006")) {
                        showToast(getResources().getString(R.string.num_has_regist));
                    } else if (jsonObject.getString("retCode").equals("1010")) {
                        showToast(jsonObject.getString("result"));
                    } else {
                        showToast(getResources().getString(R.string.num_regist_fail));
                    }
                }
            }


            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
                showToast(getResources().getString(R.string.request_failure));
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the Done action is handled and consumed by returning true; other actions return
        // false, so the view's default handling goes ahead.
        if (i == EditorInfo.IME_ACTION_DONE) {
            //隐藏输入法
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            // Each field checks itself on Done; phone and email also query availability through
            // checkStatues when valid.
            switch (textView.getId()) {
                case R.id.register_username_et:
                    getName();
                    break;
                case R.id.register_phone_et:
                    getCountryAndPhone();
                    break;
                case R.id.register_email_et:
                    getEmail();
                    break;
                case R.id.register_password_et:
                    getPsw();
                    break;
                case R.id.register_identifying_code_et:
                    getCode();
                    break;
            }
            return true;
        }

        return false;
    }

    /**
     * Only warns on empty input; regiset repeats the check before submitting.
     */
    private void getCode() {
        verifyCode = register_identifying_code_et.getText().toString().trim();
        if (Util.isNullOrEmpty(verifyCode)) {
            showToast(getResources().getString(R.string.please_input_identifying_code));

        }
    }

    private void getPsw() {
        pwd = register_password_et.getText().toString().trim();
        if (Util.isNullOrEmpty(pwd)) {
            showToast(getResources().getString(R.string.please_input_password));

        } else if (!Util.checkPwd(pwd)) {
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.please_check_pwd), Toast.LENGTH_SHORT).show();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    register_password_et.setText("");
                }
            });

        }
    }

    /**
     * Sets nameStr and queries availability only after both the empty check and Util.checkEmail
     * pass.
     */
    private void getEmail() {
        email = register_email_et.getText().toString().trim();
        if (Util.isNullOrEmpty(email)) {
            showToast(getResources().getString(R.string.user_email_not_null));

        } else if (!Util.checkEmail(email)) {
            showToast(getResources().getString(R.string.user_email_hint));

        } else {
            nameStr = email;
            checkStatues();
        }
    }

    /**
     * Result of the latest availability query: true only after a "0" retCode whose result status
     * is not "0".
     */
    private boolean canReg = false;

    /**
     * 查询用户名/手机/邮箱是否可以注册
     */
    private void checkStatues() {
        // Sends nameStr with the current nameType, so callers must set nameStr first, as getEmail
        // and getCountryAndPhone do.
        ServerWork.getInstance(RegisterActivity.this).getNameStatus(nameStr, nameType, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSONObject.parseObject(s);
                if (jsonObject != null) {
                    if (jsonObject.getString("retCode").equals("0")) {
                        try {
                            // A status of "0" is reported with num_has_regist; any other status is
                            // reported as available.
                            if (jsonObject.getJSONObject("result").get("status").equals("0")) {
                                showToast(getResources().getString(R.string.num_has_regist));
                                canReg = false;
                            } else {
                                showToast(getResources().getString(R.string.num_can_regist));
                                canReg = true;
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-zero retCode is shown as a request failure rather than as an
                        // availability answer.
                        showToast(getResources().getString(R.string.request_failure));
                        canReg = false;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast(getResources().getString(R.string.request_failure));
                canReg = false;
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //检测用户名合法性
    public void getName() {
        // Only shows warnings; regiset runs the same checks again before submitting.
        name = register_username_et.getText().toString().trim();
        if (Util.isNullOrEmpty(name)) {
            showToast(getResources().getString(R.string.user_name_not_null));
        } else if (!Util.checkUserName(name)) {
            showToast(getResources().getString(R.string.user_name_hint));
        }
    }

    /**
     * Caches countryCode and mobile from the form, then queries availability once the number is
     * valid; getMobileCode relies on the cached mobile.
     */
    public void getCountryAndPhone() {

        //获取国家区号
        countryCode = countryCodes[register_userphonearea_sp.getSelectedItemPosition()].split("-")[0];
        mobile = register_phone_et.getText().toString().trim();
        if (Util.isNullOrEmpty(mobile)) {
            showToast(getResources().getString(R.string.user_phone_not_null));
        } else if (!Util.checkMobile(mobile)) {
            showToast(getResources().getString(R.string.user_phone_hint));
        } else {
            nameStr = mobile;
            checkStatues();
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the static CustomProgress.dialog on exit, as QuestionFeedbackActivity does, so a
        // dialog does not outlive this screen.
        if(CustomProgress.dialog!=null) {
            CustomProgress.dismissDialog();
            CustomProgress.dialog = null;
        }
        super.onDestroy();
    }
}
