/*
 * Lets a user reset a forgotten password by proving control of either a phone number or an email
 * address. The phone and email buttons toggle which input rows are visible and set nameType, which
 * then steers both the verification-code request and the final submission. A successful code
 * request starts the shared 60-second McountDownTimer, which relabels and disables the code button
 * until it runs out or is finished early. Submitting calls getPassBack, which on success stores
 * the new login state in shared preferences and returns to LoginActivity.
 */
package com.galvifen.cupad.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvifen.cupad.R;
import com.galvifen.cupad.widget.ClearAutoCompleteTextView;
import com.galvifen.cupad.db.ServerWork;
import com.galvifen.cupad.security.Des3Util;
import com.galvifen.cupad.utils.SharedPreferencesUtil;
import com.galvifen.cupad.utils.Util;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GetBackPasswordActivity extends BaseActivity {
    @ViewInject(R.id.gbp_username_et)
    private ClearAutoCompleteTextView gbp_username_et;
    @ViewInject(R.id.gbp_countrycode_sp)
    private Spinner gbp_countrycode_sp;
    @ViewInject(R.id.gbp_identifying_code_et)
    private ClearAutoCompleteTextView gbp_identifying_code_et;
    @ViewInject(R.id.gbp_identifying_code_but)
    private Button gbp_identifying_code_but;
    @ViewInject(R.id.gbp_password_et)
    private ClearAutoCompleteTextView gbp_password_et;
    @ViewInject(R.id.gbp_complete_but)
    private Button gbp_complete_but;
    @ViewInject(R.id.gbp_phone_et)
    private ClearAutoCompleteTextView gbp_phone_et;
    @ViewInject(R.id.gbp_phonearea_lay)
    private LinearLayout gbp_phonearea_lay;
    @ViewInject(R.id.gbp_phone_lay)
    private LinearLayout gbp_phone_lay;
    @ViewInject(R.id.gbp_email_lay)
    private LinearLayout gbp_email_lay;
    @ViewInject(R.id.gbp_email_et)
    private ClearAutoCompleteTextView gbp_email_et;
    /**
     * Holds "101" for the phone path or "102" for the email path; it starts as "101", is sent with
     * the reset request and is saved as lastAccountType after a successful reset.
     */
    private String nameType;
    private String verifyCode;
    private String userName;
    private String userPhone;
    private String userEmail;
    private String psd;
    private String countryCode;
    /**
     * Spinner entries in adapter order, so the spinner's selected position indexes straight into
     * this array.
     */
    private String[] countryCodes;
    /**
     * One timer for the whole activity, shared by the email and phone code requests and by
     * getPassBack; it is cancelled in onDestroy.
     */
    private McountDownTimer mcountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_back_password);
        setHeadView(R.drawable.common_return_button, "", getString(R.string.getback_pass_title), 0, "", null, null);
        // Injection must follow setContentView so the annotated views exist, and must come before
        // initView, which uses the spinner.
        x.view().inject(this);
        initView();
        initData();
    }

    private void initView() {
        // 60 seconds in 1-second ticks, which drives the resend countdown on the code button.
        mcountDownTimer = new McountDownTimer(60000L, 1000L);
        // Phone mode is the default, so the code and complete buttons read the phone rows until
        // the email button is pressed.
        nameType = "101";
        SharedPreferences sp = getSharedPreferences(Util.APP_MAIN, MODE_PRIVATE);
        String country = sp.getString(Util.COUNTRY_CODE, "");
        // The list depends on the country code saved under Util.COUNTRY_CODE; an empty string is
        // passed when none is saved.
        countryCodes = Util.getCountryCode(country, this);
        ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countryCodes);
        gbp_countrycode_sp.setAdapter(_Adapter);
    }

    private void initData() {
        // Prefills the account name with the user last saved under "lastLoginUser", which
        // getPassBack also writes, or leaves it blank.
        gbp_username_et.setText((CharSequence) SharedPreferencesUtil.getData(this, "lastLoginUser", ""));
    }

    /**
     * Handles the two mode toggles, the code request and the final submit; each branch reads the
     * input fields fresh on every tap.
     */
    @Event({R.id.gbp_phone_but, R.id.gbp_email_but, R.id.gbp_identifying_code_but, R.id.gbp_complete_but})
    private void onTestClick(View view) {
        switch (view.getId()) {
            // Switching mode only changes visibility and nameType; text already typed into the
            // hidden rows is kept.
            case R.id.gbp_email_but:
                gbp_phonearea_lay.setVisibility(View.GONE);
                gbp_phone_lay.setVisibility(View.GONE);
                gbp_email_lay.setVisibility(View.VISIBLE);
                nameType = "102";
                break;
            case R.id.gbp_phone_but:
                gbp_email_lay.setVisibility(View.GONE);
                gbp_phone_lay.setVisibility(View.VISIBLE);
                gbp_phonearea_lay.setVisibility(View.VISIBLE);
                nameType = "101";
                break;
            case R.id.gbp_identifying_code_but:
                // The account name is captured in this branch and reused later by getPassBack.
                userName = gbp_username_et.getText().toString().trim();
                switch (nameType) {
                    case "101":
                        // Takes the text before the first '-' of the selected entry, so an entry
                        // "A-B" yields "A".
                        countryCode = countryCodes[gbp_countrycode_sp.getSelectedItemPosition()].split("-")[0];
                        userPhone = gbp_phone_et.getText().toString().trim();
                        // An empty phone is rejected before the format check; only a number
                        // passing Util.checkMobile reaches the server request.
                        if (Util.isNullOrEmpty(userPhone)) {
                            showToast(getResources().getString(R.string.user_phone_not_null));
                        } else if (!Util.checkMobile(userPhone)) {
                            showToast(getResources().getString(R.string.user_phone_hint));
                        } else {
                            getMobileCode();
                        }
                        break;
                    case "102":
                        userEmail = gbp_email_et.getText().toString().trim();
                        if (Util.isNullOrEmpty(userEmail)) {
                            showToast(getResources().getString(R.string.user_email_not_null));
                        } else if (!Util.checkEmail(userEmail)) {
                            showToast(getResources().getString(R.string.user_email_hint));
                        } else {
                            getEmailCode();
                        }
                        break;
                }
                break;
            case R.id.leftImage:
                onBackPressed();
                break;
            case R.id.gbp_complete_but:
                // Disabled for 5 seconds to block duplicate submissions; the re-enable runs after
                // the delay whatever happens below, even when a check returns early.
                gbp_complete_but.setClickable(false);
                gbp_complete_but.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gbp_complete_but.setClickable(true);
                        gbp_complete_but.setEnabled(true);
                    }
                }, 5000);
                //每次完成都重新读取当前方式的手机号或邮箱
                userPhone = null;
                userEmail = null;
                // Clearing both values first means only the active mode's contact value is
                // non-null when getPassBack sends both.
                switch (nameType) {
                    case "101":
                        countryCode = countryCodes[gbp_countrycode_sp.getSelectedItemPosition()].split("-")[0];
                        userPhone = gbp_phone_et.getText().toString().trim();
                        if (Util.isNullOrEmpty(userPhone)) {
                            showToast(getResources().getString(R.string.user_phone_not_null));
                            // return rather than break, so the password and code checks are
                            // skipped.
                            return;
                        } else if (!Util.checkMobile(userPhone)) {
                            showToast(getResources().getString(R.string.user_phone_hint));
                            return;
                        }
                        break;
                    case "102":
                        userEmail = gbp_email_et.getText().toString().trim();
                        if (Util.isNullOrEmpty(userEmail)) {
                            showToast(getResources().getString(R.string.user_email_not_null));
                            return;
                        } else if (!Util.checkEmail(userEmail)) {
                            showToast(getResources().getString(R.string.user_email_hint));
                            return;
                        }
                        break;
                }
                // The password is checked before the code, so an invalid password is reported even
                // when the code field is empty.
                psd = gbp_password_et.getText().toString().trim();
                if (Util.isNullOrEmpty(psd)) {
                    showToast(getResources().getString(R.string.please_input_new_passw));
                } else if (!Util.checkPwd(psd)) {
                    Toast.makeText(this, getResources().getString(R.string.please_check_pwd), Toast.LENGTH_SHORT).show();
                    // The clear is posted to the main thread's queue, so it runs after this click
                    // handler returns, once the toast is already shown.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            gbp_password_et.setText("");
                        }
                    });
                } else {
                    verifyCode = gbp_identifying_code_et.getText().toString().trim();
                    if (Util.isNullOrEmpty(verifyCode)) {
                        showToast(getResources().getString(R.string.please_input_identifying_code));
                    } else {
                        // Reached only when the contact value, password and code all pass the
                        // local checks.
                        getPassBack();
                    }
                }
                break;
        }
    }

    /**
     * Requests an email code for userEmail; retCode "0" starts the countdown and disables the
     * button, any other code shows a failure message and restores the button.
     */
    private void getEmailCode() {//邮箱验证码
        ServerWork.getInstance(this).getEmailCode(userEmail, "1002", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // If the body parses to null, no message is shown and the button is left as it
                // was.
                JSONObject jsonObject = JSONObject.parseObject(s);
                if (jsonObject != null) {
                    if (jsonObject.getString("retCode").equals("0")) {
                        showToast(getResources().getString(R.string.email_ver_send_success));
                        mcountDownTimer.start();
                        gbp_identifying_code_but.setEnabled(false);
                    } else {
                        showToast(getResources().getString(R.string.ver_send_fail));
                        // Calling onFinish directly resets the label and re-enables the button
                        // even though no timer is running.
                        mcountDownTimer.onFinish();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
                showToast(getResources().getString(R.string.ver_send_fail));
                // Same reset as a rejected reply, so the user can ask again at once.
                mcountDownTimer.onFinish();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same flow as getEmailCode, but it also sends countryCode, and retCode "1" gets its own
     * ver_send_fail_too_much message.
     */
    private void getMobileCode() {//电话验证码
        ServerWork.getInstance(this).getMobileCode(countryCode, userPhone, "1002", "1", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSONObject.parseObject(s);
                if (jsonObject != null) {
                    if (jsonObject.getString("retCode").equals("0")) {
                        showToast(getResources().getString(R.string.ems_ver_send_success));
                        mcountDownTimer.start();
                        gbp_identifying_code_but.setEnabled(false);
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
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Inner class so its callbacks can reach the activity's code button.
     */
    class McountDownTimer extends CountDownTimer {
        public McountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds by integer division, so 59400 ms remaining shows 59 before the
            // resend text.
            gbp_identifying_code_but.setText((millisUntilFinished / 1000) + getResources().getString(R.string.reget_verification_code));
        }

        @Override
        public void onFinish() {
            // Also called directly after failed requests and in getPassBack to restore the button
            // at once.
            gbp_identifying_code_but.setText(getResources().getString(R.string.get_verification_code));
            gbp_identifying_code_but.setEnabled(true);
        }
    }

    /**
     * Sends every collected value; the contact value that nameType does not use is null because
     * the submit branch cleared it.
     */
    private void getPassBack() {
        ServerWork.getInstance(this).getBackPassword(nameType, userName, countryCode, userPhone, userEmail, verifyCode, psd, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // cancel stops further ticks but, per CountDownTimer, does not call onFinish,
                // hence the explicit call to restore the button.
                mcountDownTimer.cancel();
                mcountDownTimer.onFinish();
                JSONObject jsonObject = JSONObject.parseObject(s);
                if (jsonObject != null) {
                    // Needs both retCode "0" and a result object; a "0" reply without a result
                    // fails the "1005" test too and gets the generic request_failure message.
                    if (jsonObject.getString("retCode").equals("0") && jsonObject.getJSONObject("result") != null) {
                        String token = jsonObject.getJSONObject("result").getString("tk");
                        // A null token leaves the user on this screen with no message.
                        if (token != null) {
                            SharedPreferencesUtil.saveData(GetBackPasswordActivity.this, "lastLoginUser", userName);
                            SharedPreferencesUtil.saveData(GetBackPasswordActivity.this, "token", token);
                            SharedPreferencesUtil.saveData(GetBackPasswordActivity.this, "lastAccountType", nameType);
                            String uerId = jsonObject.getJSONObject("result").getString("userId");
                            try {
                                // The user id arrives encoded and is decoded with Util.APP_KEY
                                // before storing, while the new password is stored encoded with
                                // Util.APP_LOGIN_KEY; if either call throws, the remaining save is
                                // skipped but navigation to LoginActivity still happens.
                                SharedPreferencesUtil.saveData(GetBackPasswordActivity.this, "lastUserid", Des3Util.decode(uerId, Util.APP_KEY));
                                SharedPreferencesUtil.saveData(GetBackPasswordActivity.this, "password", Des3Util.encode(psd, Util.APP_LOGIN_KEY));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            startActivity(new Intent(GetBackPasswordActivity.this, LoginActivity.class));
                            finish();
                        }
                    } else if (jsonObject.getString("retCode").equals("1005")) {
                        showToast(getResources().getString(R.string.code_out_expired));
                    } else {
                        showToast(getResources().getString(R.string.request_failure));
                    }

                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
                showToast(getResources().getString(R.string.request_failure));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

        });
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so that no tick touches the button after the activity is gone.
        mcountDownTimer.cancel();
        super.onDestroy();
    }
}
