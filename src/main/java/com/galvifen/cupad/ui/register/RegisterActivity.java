/*
 * Runs the sign-up screen. The user picks phone or email mode, asks for a verification code, then
 * submits a password and that code to create an account. A code request first asks the server
 * whether the account name is free. After the reply sets canReg, later clicks send the code
 * directly, and when doCheckStatus is set the reply itself sends it. nameType selects which inputs
 * are read and which request fields are built. A successful register call stores the returned user
 * data and credentials and opens MainActivity, while a 60-second CodeCountDownTimer keeps the code
 * button disabled between sends.
 */
package com.galvifen.cupad.ui.register;

import android.content.res.Resources;
import android.os.Bundle;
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
import com.galvifen.cupad.bean.LocalUserInfo;
import com.galvifen.cupad.bean.UserInfoBean;
import com.galvifen.cupad.service.ApiService;
import com.galvifen.cupad.ui.MainActivity;
import com.galvifen.cupad.ui.WebViewActivity;
import com.galvifen.cupad.widget.ClearAutoCompleteTextView;
import com.galvifen.cupad.widget.CodeCountDownTimer;
import com.google.gson.JsonObject;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.net.ApiServiceFactory;
import com.pritarel.base.net.DataResponse;
import com.pritarel.base.view.dialog.ToastDialog;

import lib.app.common.util.AppUtil;
import lib.app.common.util.DeviceDao;
import lib.app.common.util.DeviceUtil;
import common.framework.lib.crypto.CipherUtils;
import common.framework.lib.crypto.DigestUtils;
import common.framework.lib.rx.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.phoneArea_tv)
    TextView phoneAreaTv;

    @BindView(R.id.phoneArea_button)
    Button phoneAreaBt;

    @BindView(R.id.register_phone_et)
    ClearAutoCompleteTextView register_phone_et;
    @BindView(R.id.register_email_et)
    ClearAutoCompleteTextView register_email_et;
    @BindView(R.id.register_password_et)
    ClearAutoCompleteTextView register_password_et;
    @BindView(R.id.register_identifying_code_et)
    ClearAutoCompleteTextView register_identifying_code_et;

    @BindView(R.id.register_phonearea_lay)
    LinearLayout register_phonearea_lay;
    @BindView(R.id.register_phone_lay)
    LinearLayout register_phone_lay;
    @BindView(R.id.register_email_lay)
    LinearLayout register_email_lay;

    @BindView(R.id.register_email_button)
    Button register_email_but;
    @BindView(R.id.phone_button)
    Button register_phone_but;
    @BindView(R.id.countDownTimer_button)
    Button countDownTimer_but;
    @BindView(R.id.register_button)
    Button register_but;

    @BindView(R.id.cb_register_agreement)
    AppCompatCheckBox cbRegisterAgreement;

    /**
     * nameStr holds whichever of mobile or email last passed validation. It is the account name
     * sent to the status check and to registration, so it can only be stale if validation failed
     * and the caller went on anyway.
     */
    private String countryCode, pwd, verifyCode, mobile, email;
    /**
     * nameType is "101" while the phone rows are shown and "102" while the email row is shown.
     * initView sets it to "101".
     */
    private String nameType, nameStr;
    //实现倒计时的类
    private CodeCountDownTimer mcountDownTimer;

    /**
     * canReg records the last status reply. It becomes true when the server reports the name as
     * free, and false after an existing-account reply or an error. doCheckStatus tells that reply
     * whether to go on and send a code: the code button sets it and regiset clears it.
     */
    private boolean canReg, doCheckStatus;

    @Override
    public int getTitleBarId() {
        return R.id.login_titlebar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * Handles the string event posted when a country code has been picked. It rereads the stored
     * area code instead of taking it from the event, and it must run on the main thread because it
     * writes to a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (PhoneAreaActivity.COUNTRY_CODE_SELECTED.equals(event)) {
            //再次获取更新地区码
            String countryCode = DeviceUtil.getAreaCode(mActivity);
            phoneAreaTv.setText(countryCode);
        }
    }

    @Override
    public void initView() {
        // Paired with unregister in onDestroy; without that pair the bus would keep calling this
        // destroyed activity.
        EventBus.getDefault().register(this);
        nameType = "101";
        String countryCode = DeviceUtil.getAreaCode(mActivity);
        phoneAreaTv.setText(countryCode);

        //实例化
        mcountDownTimer = new CodeCountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer can still fire after unbind has nulled the button field, so those late
                // callbacks do nothing.
                if (countDownTimer_but == null) {
                    return;
                }
                countDownTimer_but.setText(millisUntilFinished / 1000 + getResources().getString(R.string.seconds));
            }

            @Override
            public void onFinish() {
                if (countDownTimer_but == null) {
                    return;
                }
                countDownTimer_but.setText(getResources().getString(R.string.tourist_register_vcode));
                // Re-enables the button that the send-code success handlers disable when they
                // start the countdown.
                countDownTimer_but.setEnabled(true);
            }
        };
    }


    @Override
    protected void onDestroy() {
        // Cancelled before the activity is torn down so no further onTick or onFinish touches its
        // views.
        mcountDownTimer.cancel();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.register_email_button, R.id.phoneArea_button, R.id.phone_button, R.id.countDownTimer_button, R.id.register_button,
            R.id.register_use_agreement_tv, R.id.register_phone_protocol_tv})
    protected void onTestClick(View v) {
        switch (v.getId()) {
            case R.id.register_use_agreement_tv:
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.register_title_ServiceAgreement));
                // The page shown is picked by AppUtil.isChinese, giving one of two fixed agreement
                // pages.
                bundle.putString("url", AppUtil.isChinese(mActivity) ? "https://files.example/CloudCup/serviceAgreement_cn.html" : "https://files.example/CloudCup/serviceAgreement_en.html");
                startActivity(WebViewActivity.class, bundle);
                break;
            case R.id.register_phone_protocol_tv:
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", getString(R.string.login_agreement_title));
                bundle2.putString("url", AppUtil.isChinese(mActivity) ? "https://files.example/CloudCup/privacyPolicy_cn.html" : "https://files.example/CloudCup/privacyPolicy_en.html");
                startActivity(WebViewActivity.class, bundle2);
                break;
            case R.id.phoneArea_button:
                startActivity(PhoneAreaActivity.class);
                break;
            case R.id.register_email_button:
                // Email mode hides both phone rows; the phone button below reverses this and sets
                // nameType back.
                register_phonearea_lay.setVisibility(View.GONE);
                register_phone_lay.setVisibility(View.GONE);
                register_email_lay.setVisibility(View.VISIBLE);
                nameType = "102";
                break;
            case R.id.phone_button:
                register_email_lay.setVisibility(View.GONE);
                register_phone_lay.setVisibility(View.VISIBLE);
                register_phonearea_lay.setVisibility(View.VISIBLE);
                nameType = "101";
                break;
            case R.id.countDownTimer_button:
                // On the first click in a mode, the name is validated and its status queried. The
                // status reply then sends the code, so later clicks with canReg already true skip
                // straight to the send.
                switch (nameType) {
                    case "101":
                        if (canReg) {
                            getMobileCode();
                        } else {
                            getCountryAndPhone();
                            // getCountryAndPhone has already shown any warning; this check only
                            // stops the query for an invalid number.
                            if (!AppUtil.isPhone(mobile)) break;
                            doCheckStatus = true;
                            queryAccountStatus(nameStr, nameType);
                        }
                        break;
                    case "102":
                        if (canReg) {
                            getEmailCode();
                        } else {
                            getEmail();
                            if (!AppUtil.isEmail(email)) break;
                            doCheckStatus = true;
                            queryAccountStatus(nameStr, nameType);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.register_button:
                // Made unclickable before validation so repeated taps cannot start a second
                // registration while this one is being checked.
                register_but.setClickable(false);
                register_but.setEnabled(false);
                regiset();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the encrypted account name with its type. A status of "0" in the result means the
     * account already exists and clears canReg. Any other status sets canReg and, when the code
     * button started the query, sends the code for the current mode. A retCode other than 0
     * changes nothing, and an error clears canReg so the next click queries again.
     */
    private void queryAccountStatus(String name, String nameType) {
        ApiServiceFactory.create(ApiService.class)
                .checkAccountStatus(CipherUtils.encrypt(name), nameType)
                .compose(RxSchedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse<JsonObject>>(mActivity, true, "...") {
                    @Override
                    public void onResponse(DataResponse<JsonObject> o) {
                        if (o.getRetCode() == 0) {
                            try {
                                // A result without a "status" member would throw here; only
                                // Resources.NotFoundException is caught below.
                                if ("0".equals(o.getResult().get("status").getAsString())) {
                                    getUiDelegate().showToast(getResources().getString(R.string.register_account_exist));
                                    canReg = false;
                                } else {
                                    getUiDelegate().showToast(getResources().getString(R.string.register_account_no_exist));
                                    canReg = true;
                                    if (doCheckStatus) {
                                        // The outer field is read when the reply arrives, so a
                                        // mode switch during the request decides which code is
                                        // sent.
                                        switch (RegisterActivity.this.nameType) {
                                            case "101":
                                                getMobileCode();
                                                break;
                                            case "102":
                                                getEmailCode();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getUiDelegate().showToast(getResources().getString(R.string.error_data_notfound));
                        canReg = false;
                    }
                });
    }

    //获取验证码
    private void getCode() {
        // Reads the code input and warns when it is empty, but still stores the empty value in
        // verifyCode.
        verifyCode = register_identifying_code_et.getText().toString().trim();
        if (AppUtil.isEmpty(verifyCode)) {
            getUiDelegate().showToastDialog(getString(R.string.error_blank_vcode), ToastDialog.Type.WARN);
        }
    }

    //获取密码
    private void getPsw() {
        // Shows a warning dialog for an empty or invalid password. Only the invalid case also
        // clears the field.
        pwd = register_password_et.getText().toString().trim();
        if (AppUtil.isEmpty(pwd)) {
            getUiDelegate().showToastDialog(getString(R.string.error_blank_pwd), ToastDialog.Type.WARN);
            return;
        }

        if (!AppUtil.isValidPassword(pwd)) {
            getUiDelegate().showToastDialog(getString(R.string.error_invalid_pwd), ToastDialog.Type.WARN);

            // The clear is posted to the message handler, so it runs after this call returns
            // rather than inside it.
            getMessageHandler().post(() -> clearPassword());
        }
    }

    //获取邮箱地址
    private void getEmail() {
        // nameStr changes only when the address is non-empty and well formed; on failure it keeps
        // its previous value. Because nothing is returned, callers recheck email themselves, as
        // getEmailCode and regiset do.
        email = register_email_et.getText().toString().trim();
        if (AppUtil.isEmpty(email)) {
            getUiDelegate().showToastDialog(getString(R.string.error_blank_email), ToastDialog.Type.WARN);
            return;
        }
        if (!AppUtil.isEmail(email)) {
            getUiDelegate().showToastDialog(getString(R.string.error_invalid_email), ToastDialog.Type.WARN);
            return;
        }
        nameStr = email;
    }

    //获取地区和手机号
    public void getCountryAndPhone() {
        // The country code is read back from the label, which initView and the area-selected event
        // fill from DeviceUtil.getAreaCode.
        countryCode = phoneAreaTv.getText().toString().trim();
        mobile = register_phone_et.getText().toString().trim();
        // Same pattern as getEmail: warnings are shown here, and nameStr changes only for a valid
        // number.
        if (AppUtil.isEmpty(mobile)) {
            getUiDelegate().showToastDialog(getString(R.string.error_blank_phone), ToastDialog.Type.WARN);
            return;
        } else if (!AppUtil.isPhone(mobile)) {
            getUiDelegate().showToastDialog(getString(R.string.error_invalid_phone), ToastDialog.Type.WARN);
            return;
        }
        nameStr = mobile;
    }

    //获取验证码
    private void getEmailCode() {
        // getEmail has already warned about a bad address; these checks only decide whether to
        // send.
        getEmail();
        if (AppUtil.isEmpty(email)) {
            return;
        } else if (!AppUtil.isEmail(email)) {
            return;
        }
        // The countdown starts only when this send reports success.
        sendVerificationCodeByEmail(email, "1001", AppUtil.getLanguage(mActivity));
    }

    //获取验证码
    private void getMobileCode() {
        // Validation warnings come from getCountryAndPhone; the checks below just stop the send.
        getCountryAndPhone();
        if (AppUtil.isEmpty(mobile)) {
            return;
        } else if (!AppUtil.isPhone(mobile)) {
            return;
        }
        sendVerificationCodeByMobile(countryCode, mobile, "1001", "1");
    }

    private void regiset() {
        // A status reply still in flight will then update canReg without sending a code.
        doCheckStatus = false;
        //3秒后恢复注册按钮
        getMessageHandler().postDelayed(() -> enableRegisterButton(), 3000);
        switch (nameType) {
            case "101":
                getCountryAndPhone();
                // On an invalid name the method returns with the button disabled until the delayed
                // callback runs.
                if (!AppUtil.isPhone(mobile)) return;
                break;
            case "102":
                getEmail();
                if (!AppUtil.isEmail(email)) return;
                break;
            default:
                break;
        }
        // Checks run password, then code, then agreement box, so the user sees only the first
        // failing warning.
        pwd = register_password_et.getText().toString().trim();
        if (AppUtil.isEmpty(pwd)) {
            getUiDelegate().showToastDialog(getString(R.string.error_blank_pwd), ToastDialog.Type.WARN);
            return;
        }
        if (!AppUtil.isValidPassword(pwd)) {
            getUiDelegate().showToastDialog(getString(R.string.error_invalid_pwd), ToastDialog.Type.WARN);
            // The invalid password is cleared on a later turn of the message loop, after the
            // warning dialog has been shown.
            getMessageHandler().post(() -> clearPasswordField());
            return;
        }
        verifyCode = register_identifying_code_et.getText().toString().trim();
        if (AppUtil.isEmpty(verifyCode)) {
            getUiDelegate().showToastDialog(getString(R.string.error_blank_vcode), ToastDialog.Type.WARN);
            return;
        }
        // The agreement box is checked last, so its hint appears only once every field is valid.
        if (!cbRegisterAgreement.isChecked()) {
            getUiDelegate().showToast(getString(R.string.register_hint));
            return;
        }
        //注册
        register("", nameType, countryCode, nameStr, verifyCode, pwd);
    }

    private void enableRegisterButton() {
        register_but.setClickable(true);
        register_but.setEnabled(true);
    }

    private void clearPassword() {
        register_password_et.setText("");
    }

    private void clearPasswordField() {
        register_password_et.setText("");
    }

    /**
     * Builds the request map. The password is encrypted, and the code is not sent as entered but
     * as a digest of the encrypted password followed by the code. For example, encrypted "E" and
     * code "1234" digest "E1234", under mobileVerifyCode or emailVerifyCode depending on the mode.
     */
    private void register(String openId, final String nameType, final String countryCode, final String phNumber, final String verifyCode, final String pwd) {
        Map<String, String> map = new HashMap<>();
        String encode = CipherUtils.encrypt(pwd);
        String digest = DigestUtils.digest(encode + verifyCode);
        map.put("pwd", encode);
        switch (nameType) {
            case "101":
                map.put("countryCode", countryCode);
                // The number is sent bare for an overseas-region build or when the code is "86".
                // Otherwise it is prefixed, so code "44" and number "5551234" become "44-5551234"
                // before encryption.
                if (AppUtil.isOverseasRegion(mActivity) || "86".equals(countryCode)) {
                    map.put("mobile", CipherUtils.encrypt(phNumber));
                } else {
                    map.put("mobile", CipherUtils.encrypt(countryCode + "-" + phNumber));
                }
                map.put("mobileVerifyCode", digest);
                break;
            case "102":
                // In email mode phNumber carries the address, because regiset passes nameStr for
                // either mode.
                map.put("email", CipherUtils.encrypt(phNumber));
                map.put("emailVerifyCode", digest);
                break;
            default:
                break;
        }
        ApiServiceFactory.create(ApiService.class)
                .register(map)
                .compose(RxSchedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse<UserInfoBean.ResultBean>>(mActivity, false) {
                    @Override
                    public void onResponse(DataResponse<UserInfoBean.ResultBean> o) {
                        // A retCode other than 0 gives no toast here; the register button comes
                        // back through regiset's delayed callback.
                        if (o.getRetCode() == 0) {
                            //注册成功，取消计时器；同时将按钮开启
                            mcountDownTimer.cancel();
                            mcountDownTimer.onFinish();
                            countDownTimer_but.setEnabled(true);
                            // 读取用户信息数据并缓存
                            UserInfoBean.ResultBean resultBean = o.getResult();
                            // A null result leaves nothing saved and the user on this screen.
                            if(null != resultBean){
                                DeviceUtil.saveUserInfo(mActivity, resultBean);
                                // 保存登录信息
                                if ("0".equals(DeviceUtil.getLoginInfo(mActivity)[0])) {
                                    DeviceUtil.saveLoginCredentials(mActivity, "0", phNumber, pwd);
                                } else {
                                    DeviceUtil.saveLoginCredentials(mActivity, "1", phNumber, pwd);
                                }
                                // 保存/更新账户信息(注册账户)
                                DeviceDao.insert(new LocalUserInfo("", countryCode, mobile, email, pwd, resultBean.getUserId(), resultBean.getTk()));
                                // Shown after the user info, credentials and local account record
                                // are saved and before leaving for MainActivity.
                                getUiDelegate().showToast(getResources().getString(R.string.register_success));
                                DeviceUtil.setLoggedIn(mContext, true);
                                startActivityFinish(MainActivity.class);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The register button is restored by the delayed callback from regiset,
                        // not here.
                        getUiDelegate().showToast(getResources().getString(R.string.register_fail));
                    }
                });
    }

    //点击获取邮箱的验证码按钮，并实现倒数操作
    private void sendVerificationCodeByEmail(String email, String scene, String lang) {
        // Sends the encrypted address with scene and language. On success the countdown starts and
        // the button is disabled until onFinish re-enables it. On error onFinish is called
        // directly to restore the label and enable the button without any countdown.
        ApiServiceFactory.create(ApiService.class)
                .sendEmailCode(CipherUtils.encrypt(email), scene, lang)
                .compose(RxSchedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse>(mActivity, true, "...") {
                    @Override
                    public void onResponse(DataResponse o) {
                        if (o.getRetCode() == 0) {
                            //提示发送成功
                            getUiDelegate().showToast(getResources().getString(R.string.vcode_send_success));
                            //启动倒计时
                            mcountDownTimer.start();
                            countDownTimer_but.setEnabled(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getUiDelegate().showToast(getResources().getString(R.string.vcode_send_fail));
                        mcountDownTimer.onFinish();
                    }

                });
    }

    //点击获取手机短信的验证码按钮，并实现倒计时操作
    private void sendVerificationCodeByMobile(String countryNo, String telNo, String scene, String mode) {
        // countryCode is left out when empty. The timestamp and the plain number are concatenated
        // and signed, so timestamp "T" and number "5551234" sign "T5551234", which ties the
        // request to that number and time, while the map carries the number encrypted.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(countryNo)) {
            map.put("countryCode", countryNo);
        }
        map.put("mobile", CipherUtils.encrypt(telNo));
        map.put("scene", scene);
        map.put("language", AppUtil.getLanguage(mContext));
        map.put("mode", mode);
        String timestamp = AppUtil.currentTimestamp();
        map.put("timestamp", timestamp);
        String sign = timestamp.concat(telNo);
        map.put("signature", DigestUtils.sign(sign));
        ApiServiceFactory.create(ApiService.class)
                .sendMobileCode(map)
                .compose(RxSchedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse>(mActivity, true, "...") {
                    @Override
                    public void onResponse(DataResponse o) {
                        // Success handling matches the email send: start the countdown and disable
                        // the button until onFinish.
                        if (o.getRetCode() == 0) {
                            //提示发送成功
                            getUiDelegate().showToast(getResources().getString(R.string.vcode_send_success_mobile));
                            //启动倒计时
                            mcountDownTimer.start();
                            countDownTimer_but.setEnabled(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getUiDelegate().showToast(getResources().getString(R.string.vcode_send_fail));
                        mcountDownTimer.onFinish();
                    }
                });
    }
}
