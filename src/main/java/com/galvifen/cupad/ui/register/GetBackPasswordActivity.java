/*
 * Resets a forgotten password by phone or by email. The mode is kept in nameType as "101" or
 * "102". The mode buttons swap the visible input rows. The code button validates the current
 * address and requests a code, and a successful request starts a 60-second countdown on that
 * button. The complete button validates address, password, code and the agreement box before
 * posting to resetPassword. A successful reset stores the returned user info and login
 * credentials, marks the user logged in and opens MainActivity. EventBus registration runs from
 * initView to onDestroy, so a country pick in PhoneAreaActivity refreshes the area label.
 */
package com.galvifen.cupad.ui.register;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvifen.cupad.R;
import com.galvifen.cupad.base.ResponseObserver;
import com.galvifen.cupad.bean.UserInfoBean;
import com.galvifen.cupad.ui.MainActivity;
import com.galvifen.cupad.widget.ClearAutoCompleteTextView;
import com.galvifen.cupad.widget.CodeCountDownTimer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.net.DataResponse;
import com.pritarel.base.net.ApiServiceFactory;
import com.pritarel.base.view.dialog.ToastDialog;

import lib.app.common.util.AppUtil;
import lib.app.common.util.DeviceUtil;
import common.framework.lib.crypto.CipherUtils;
import common.framework.lib.crypto.DigestUtils;
import common.framework.lib.rx.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetBackPasswordActivity extends BaseActivity {
    /**
     * 密码
     */
    @BindView(R.id.gbp_password_et)
    ClearAutoCompleteTextView gbp_password_et;
    /**
     * 验证码
     */
    @BindView(R.id.gbp_identifying_code_et)
    ClearAutoCompleteTextView gbp_identifying_code_et;
    /**
     * 获取验证码
     */
    @BindView(R.id.gbp_identifying_code_but)
    Button gbp_identifying_code_but;
    /**
     * 完成
     */
    @BindView(R.id.gbp_complete_but)
    Button gbp_complete_but;
    @BindView(R.id.gbp_phonearea_lay)
    LinearLayout gbp_phonearea_lay;
    /**
     * 地区选择
     */
    @BindView(R.id.gbp_phonearea_tv)
    TextView gbp_phonearea_tv;
    @BindView(R.id.gbp_phonearea_bt)
    Button gbp_phonearea_bt;
    @BindView(R.id.gbp_phone_lay)
    LinearLayout gbp_phone_lay;
    /**
     * 手机号
     */
    @BindView(R.id.gbp_phone_et)
    ClearAutoCompleteTextView gbp_phone_et;
    @BindView(R.id.gbp_email_lay)
    LinearLayout gbp_email_lay;
    /**
     * 邮箱
     */
    @BindView(R.id.gbp_email_et)
    ClearAutoCompleteTextView gbp_email_et;
    @BindView(R.id.cb_login_agreement)
    AppCompatCheckBox cbLoginAgreement;
    /**
     * 60秒倒计时
     */
    private CodeCountDownTimer mcountDownTimer;
    /**
     * 錄入密碼
     */
    private String psd;
    /**
     * Only "101" and "102" are handled by the click switches. initView and the phone button set
     * "101", and the email button sets "102".
     */
    private String nameType; //标记当前处于手机或者邮箱模式
    /**
     * Filled by getMobileCode or getEmailCode. The complete button refills it, after nulling both
     * fields, so only the current mode's value is sent.
     */
    private String userPhone;
    private String userEmail;
    /**
     * Read from the area label text, both at code request and at completion.
     */
    private String countryCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_getbackpassword;
    }

    @Override
    public int getTitleBarId() {
        return R.id.title_bar;
    }

    @Override
    public void initData() {
        //60秒倒计时
        mcountDownTimer = new CodeCountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The button field is nulled when bindings are cleared, so a callback arriving
                // after that returns without touching it.
                if (gbp_identifying_code_but == null) {
                    return;
                }
                gbp_identifying_code_but.setText(millisUntilFinished / 1000 + getResources().getString(R.string.second));
            }

            @Override
            public void onFinish() {
                if (gbp_identifying_code_but == null) {
                    return;
                }
                gbp_identifying_code_but.setText(getResources().getString(R.string.resend));
                // onFinish is also called directly after a failed code request and after a
                // successful reset, to restore the resend label and re-enable the button.
                gbp_identifying_code_but.setEnabled(true);
            }
        };
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so area events are received only while
        // this screen exists.
        EventBus.getDefault().register(this);
        nameType = "101";
        String phoneArea = DeviceUtil.getCountryCode(mActivity);
        gbp_phonearea_tv.setText(phoneArea);
    }

    @Override
    protected void onDestroy() {
        // Cancelled first, so no tick runs during teardown.
        mcountDownTimer.cancel();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventTag) {
        // Any other String posted on the bus is ignored. The label is reloaded from the stored
        // country code, not from the event.
        if (PhoneAreaActivity.COUNTRY_CODE_SELECTED.equals(eventTag)) {
            String phoneArea = DeviceUtil.getCountryCode(mActivity);
            gbp_phonearea_tv.setText(phoneArea);
        }
    }


    @OnClick({R.id.gbp_phonearea_bt, R.id.gbp_phone_bt, R.id.gbp_email_bt, R.id.gbp_identifying_code_but, R.id.gbp_complete_but})
    protected void onTestClick(View v) {
        switch (v.getId()) {
            // A nameType other than "101" or "102" makes this case do nothing.
            case R.id.gbp_identifying_code_but:
                //获取验证码
                switch (nameType) {
                    case "101":
                        getMobileCode();
                        break;
                    case "102":
                        getEmailCode();
                        break;
                }

                break;
            case R.id.gbp_email_bt:
                //使用邮箱
                gbp_phonearea_lay.setVisibility(View.GONE);
                gbp_phone_lay.setVisibility(View.GONE);
                gbp_email_lay.setVisibility(View.VISIBLE);
                nameType = "102";
                break;
            case R.id.gbp_phone_bt:
                //使用手機
                gbp_email_lay.setVisibility(View.GONE);
                gbp_phone_lay.setVisibility(View.VISIBLE);
                gbp_phonearea_lay.setVisibility(View.VISIBLE);
                nameType = "101";
                break;
            case R.id.gbp_phonearea_bt:
                //选择区号
                startActivity(PhoneAreaActivity.class);
                break;
            case R.id.gbp_complete_but:
                //完成
                gbp_complete_but.setClickable(false);
                gbp_complete_but.setEnabled(false);
                getMessageHandler().postDelayed(this::enableCompleteButton, 5000);
                // The field of the current mode is read on every tap, so an edit after a code request
                // or a switch of mode is what is sent.
                userPhone = null;
                userEmail = null;
                switch (nameType) {
                    case "101":
                        countryCode = gbp_phonearea_tv.getText().toString().trim();
                        userPhone = gbp_phone_et.getText().toString().trim();
                        if (AppUtil.isEmpty(userPhone)) {
                            getUiDelegate().showToast(getString(R.string.enter_phone_num), ToastDialog.Type.WARN);
                            return;
                        }
                        if (!AppUtil.isPhone(userPhone)) {
                            getUiDelegate().showToast(getString(R.string.enter_error_phone), ToastDialog.Type.WARN);
                            return;
                        }

                        break;
                    case "102":
                        userEmail = gbp_email_et.getText().toString().trim();
                        if (AppUtil.isEmpty(userEmail)) {
                            getUiDelegate().showToast(getString(R.string.enter_email_num), ToastDialog.Type.WARN);

                            return;
                        }
                        if (!AppUtil.isEmail(userEmail)) {
                            getUiDelegate().showToast(getString(R.string.email_format_error), ToastDialog.Type.WARN);

                            return;
                        }

                        break;
                }
                // Password checks run only after the current mode's address has passed. The first
                // failing check shows its toast and stops.
                psd = gbp_password_et.getText().toString().trim();

                if (AppUtil.isEmpty(psd)) {
                    getUiDelegate().showToast(getString(R.string.password_not_null), ToastDialog.Type.WARN);
                    return;
                }
                if (!AppUtil.isPassword(psd)) {
                    getUiDelegate().showToast(getString(R.string.password_six_twenty), ToastDialog.Type.WARN);
                    // A password failing AppUtil.isPassword is also emptied. The clear is posted
                    // to the message handler, so it runs after this click handler returns.
                    getMessageHandler().post(this::clearPasswordInput);

                    return;
                }

                String verificationCode = gbp_identifying_code_et.getText().toString().trim();
                if (AppUtil.isEmpty(verificationCode)) {
                    getUiDelegate().showToast(getString(R.string.enter_verification_code), ToastDialog.Type.WARN);
                    return;
                }

                // Checked last, so its message appears only once every field is valid.
                if (!cbLoginAgreement.isChecked()) {
                    getUiDelegate().showMessage(getString(R.string.login_need_agree_terms));
                    return;
                }
                // In email mode countryCode may still hold a value from an earlier phone attempt,
                // and recoveryPassword uses it only for "101".
                recoveryPassword(nameType, countryCode, userPhone, userEmail, verificationCode, psd);

                break;
        }
    }

    /**
     * 啟用 完成 按鍵
     */
    private void enableCompleteButton() {
        // Called only from the delayed post in the complete case.
        gbp_complete_but.setClickable(true);
        gbp_complete_but.setEnabled(true);
    }

    /**
     * 清除密碼輸入框
     */
    private void clearPasswordInput() {
        gbp_password_et.setText("");
    }

    /**
     * 獲取郵箱驗證碼
     */
    private void getEmailCode() {
        // The trimmed address is kept in userEmail. The complete button later overwrites it with
        // the field's current text.
        userEmail = gbp_email_et.getText().toString().trim();
        if (AppUtil.isEmpty(userEmail)) {
            getUiDelegate().showToast(getString(R.string.enter_email_num), ToastDialog.Type.WARN);
            return;
        }
        if (!AppUtil.isEmail(userEmail)) {
            getUiDelegate().showToast(getString(R.string.email_format_error), ToastDialog.Type.WARN);
            return;
        }
        // 邮箱
        String smsTemplateID = "1002";

        sendVerificationCodeByEmail(userEmail, smsTemplateID, AppUtil.getLanguage(mActivity));
    }

    /**
     * 獲取簡訊驗證碼
     */
    private void getMobileCode() {
        // Reads the label and number again on each tap and validates the number with the same
        // checks the complete button uses.
        countryCode = gbp_phonearea_tv.getText().toString().trim();
        userPhone = gbp_phone_et.getText().toString().trim();
        if (AppUtil.isEmpty(userPhone)) {
            getUiDelegate().showToast(getString(R.string.enter_phone_num), ToastDialog.Type.WARN);
            return;
        }
        if (!AppUtil.isPhone(userPhone)) {
            getUiDelegate().showToast(getString(R.string.enter_error_phone), ToastDialog.Type.WARN);
            return;
        }

        // 短信服务模板ID
        String smsTemplateID = "1002";
        String mode = "1";
        sendVerificationCodeByMobile(countryCode, userPhone, smsTemplateID, mode);
    }

    /**
     * 按手机(101)或邮箱(102)重置密码, 成功后保存登录信息并进入主页
     */
    private void recoveryPassword(String nameType, String iso, String mobile, String email, String VerifyCode, String password) {
        // The password is sent encrypted. The verification code is never sent alone but as a
        // digest of the encrypted password followed by the code, which ties it to the password in
        // this request.
        Map<String, Object> params = new HashMap<>();
        String pwdEncrypt = CipherUtils.encrypt(password);
        String verifyCodeEncrypt = DigestUtils.encode(pwdEncrypt + VerifyCode);
        params.put("pwd", pwdEncrypt);
        switch (nameType) {
            case "101":
                params.put("countryCode", iso);
                // A domestic locale or area "86" sends the bare number. Otherwise the area is
                // prefixed with a hyphen: area "44" and number "7700900123" encrypt
                // "44-7700900123".
                if (AppUtil.isDomesticLocale(mActivity) || "86".equals(iso)) {
                    params.put("mobile", CipherUtils.encrypt(mobile));
                } else {
                    params.put("mobile", CipherUtils.encrypt(iso + "-" + mobile));
                }
                params.put("mobileVerifyCode", verifyCodeEncrypt);
                break;
            case "102":
                params.put("email", CipherUtils.encrypt(email));
                params.put("emailVerifyCode", verifyCodeEncrypt);
                break;
        }
        ApiServiceFactory.create(com.galvifen.cupad.service.ApiService.class)
                .resetPassword(params)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse<UserInfoBean.ResultBean>>(mActivity, false) {
                    @Override
                    public void onSuccess(DataResponse<UserInfoBean.ResultBean> response) {
                        // Only a zero return code proceeds, and a null result also leaves the user
                        // on this screen.
                        if (response.getRetCode() == 0) {
                            // Called directly to reset the code button's label and enabled state.
                            mcountDownTimer.onFinish();
                            UserInfoBean.ResultBean resultBean = response.getResult();
                            if (resultBean != null) {
                                DeviceUtil.saveUserInfo(mActivity, resultBean);
                                String[] loginInfo = DeviceUtil.getLoginInfo(mActivity);
                                boolean isNameTypePhone = "101".equals(nameType);
                                // The first login-info entry stays "0" when it was "0" and is
                                // otherwise saved as "1". The account saved is the bare phone
                                // number, without area prefix, or the email, together with the
                                // plain password.
                                if ("0".equals(loginInfo[0])) {
                                    DeviceUtil.saveLoginInfo(mActivity, "0", isNameTypePhone ? mobile : email, password);
                                } else {
                                    DeviceUtil.saveLoginInfo(mActivity, "1", isNameTypePhone ? mobile : email, password);
                                }
                                DeviceUtil.setLoggedIn(mContext, true);
                                startActivityFinish(MainActivity.class);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * 发送邮箱验证码
     */
    private void sendVerificationCodeByEmail(String userEmail, String smsTemplateID, String lang) {

        // The address is encrypted before sending, and the language comes from the caller.
        ApiServiceFactory.create(com.galvifen.cupad.service.ApiService.class)
                .sendEmailCode(CipherUtils.encrypt(userEmail), smsTemplateID, lang)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse>(mActivity, true, "...") {
                    @Override
                    public void onSuccess(DataResponse response) {
                        // A zero code starts the countdown and disables the button until onFinish.
                        // An error shows a service message and resets the button through onFinish.
                        if (response.getRetCode() == 0) {
                            getUiDelegate().showMessage(getResources().getString(R.string.email_has_send));
                            mcountDownTimer.start();
                            gbp_identifying_code_but.setEnabled(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getUiDelegate().showMessage(getResources().getString(R.string.service_response_error));
                        mcountDownTimer.onFinish();
                    }
                });
    }


    /**
     * 获取手机验证码
     */
    private void sendVerificationCodeByMobile(String iso, String mobile, String smsTemplateID, String mode) {

        Map<String, Object> params = new HashMap<>();
        // An empty area label omits countryCode rather than sending an empty value.
        if (!TextUtils.isEmpty(iso)) {
            params.put("countryCode", iso);
        }
        params.put("mobile", CipherUtils.encrypt(mobile));
        params.put("scene", smsTemplateID);
        params.put("language", AppUtil.getLanguage(mContext));
        params.put("mode", mode);

        //加验证标识签名
        String timestamp = AppUtil.getTimestamp();
        params.put("timestamp", timestamp);
        params.put("signature", DigestUtils.sign(timestamp.concat(mobile)));

        ApiServiceFactory.create(com.galvifen.cupad.service.ApiService.class)
                .sendMobileCode(params)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse>(mActivity, true, "...") {
                    @Override
                    public void onSuccess(DataResponse response) {
                        // Success starts the 60-second countdown and disables the code button, and
                        // onFinish later re-enables it.
                        if (response.getRetCode() == 0) {
                            getUiDelegate().showMessage(getResources().getString(R.string.mobile_has_send));
                            mcountDownTimer.start();
                            gbp_identifying_code_but.setEnabled(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getUiDelegate().showMessage(getResources().getString(R.string.service_response_error));
                        mcountDownTimer.onFinish();
                    }
                });
    }


}
