/*
 * Changes the phone number or email bound to the user's account, chosen by the nameType intent
 * extra. Tapping the code button first runs queryAccountStatus. Its success handler sets canReg
 * and, when doCheckStatus is set, sends a code to the phone or email and starts a 60-second
 * countdown. The title bar's right action then reads the typed code and, if canReg holds, calls
 * saveChanges. saveChanges posts the binding update and stores the returned token and the new
 * value. A string event on EventBus refreshes the area code after a country is picked in
 * PhoneAreaActivity.
 */
package com.galvifen.cupad.ui.setting;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvifen.cupad.R;
import com.galvifen.cupad.base.ResponseObserver;
import com.galvifen.cupad.bean.UserInfoBean;
import com.galvifen.cupad.service.ApiService;
import com.galvifen.cupad.ui.register.PhoneAreaActivity;
import com.galvifen.cupad.widget.ClearAutoCompleteTextView;
import com.galvifen.cupad.widget.CodeCountDownTimer;
import com.google.gson.JsonObject;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.net.ApiServiceFactory;
import com.pritarel.base.net.DataResponse;
import com.pritarel.base.view.dialog.ToastDialog;

import lib.app.common.util.AppUtil;
import lib.app.common.util.DeviceUtil;
import common.framework.lib.crypto.CipherUtils;
import common.framework.lib.crypto.HashUtil;
import common.framework.lib.rx.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyUserNameActivity extends BaseActivity {

    /**
     * Expected to be "101" or "102"; it selects the phone or email path in every switch of this
     * class.
     */
    private String nameType;
    private String token;
    UserInfoBean.ResultBean resultBean;

    @BindView(R.id.area_tv)
    TextView areaTv;

    @BindView(R.id.area_get_tv)
    Button areaGetTv;

    @BindView(R.id.modify_user_name_phone_et)
    ClearAutoCompleteTextView modify_user_name_phone_et;

    @BindView(R.id.modify_user_name_email_et)
    ClearAutoCompleteTextView modify_user_name_email_et;

    @BindView(R.id.modify_user_name_verycode_et)
    ClearAutoCompleteTextView modify_user_name_verycode_et;

    @BindView(R.id.modify_user_name_getverycode_bt)
    Button modify_user_name_getverycode_bt;
    @BindView(R.id.modify_user_name_verycode_lay)
    LinearLayout modify_user_name_verycode_lay;
    @BindView(R.id.modify_user_name_phone_lay)
    LinearLayout modify_user_name_phone_lay;
    @BindView(R.id.modify_user_name_email_lay)
    LinearLayout modify_user_name_email_lay;
    @BindView(R.id.modify_user_name_phonearea_lay)
    LinearLayout modify_user_name_phonearea_lay;

    /**
     * Runs for 60 seconds in 1-second ticks after a code is sent; while it runs, the code button
     * is disabled and shows the remaining seconds.
     */
    private CodeCountDownTimer mcountDownTimer;

    /**
     * Holds the phone number or email last read by getPhone or getEmail; the status query, the
     * save path and the update all use this copy, not the live text.
     */
    private String name;
    private String verifyCode;
    /**
     * Read from areaTv by getPhone; when it is empty, the SMS request carries no countryCode key.
     */
    private String countryCode;

    /**
     * True only after the server reported the current name as available; a failed status query or
     * a taken account clears it, and both sending a code without a recheck and saving depend on
     * it.
     */
    private boolean canReg = false;
    /**
     * Tells queryAccountStatus's success handler whether to send a code right after a positive
     * check: the code button sets it, and saveChanges clears it so that a check started from
     * saving only updates canReg.
     */
    private boolean doCheckStatus;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_user_name;
    }

    @Override
    public int getTitleBarId() {
        return R.id.title_bar;
    }

    @Override
    public void initData() {
        // 60000 ms in total with a 1000 ms tick, so onTick shows whole seconds via l / 1000; for
        // example, l = 42500 shows 42 followed by the seconds suffix.
        mcountDownTimer = new CodeCountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                modify_user_name_getverycode_bt.setText((l / 1000) + getResources().getString(R.string.countdown_seconds));
            }

            @Override
            public void onFinish() {

                // Restores the label and re-enables the button; the send error handlers also call
                // this directly so the user can retry at once.
                modify_user_name_getverycode_bt.setText(getResources().getString(R.string.get_verify_code));
                modify_user_name_getverycode_bt.setEnabled(true);
            }
        };
    }

    @Override
    public void initView() {
        // Paired with unregister in onDestroy; registration must be in place before
        // PhoneAreaActivity posts its selection event, or the area label misses it.
        EventBus.getDefault().register(this);
        modify_user_name_getverycode_bt.setText(getResources().getString(R.string.get_verify_code));
        modify_user_name_getverycode_bt.setEnabled(true);
        Intent intent = getIntent();
        resultBean = DeviceUtil.getUserInfo(this);
        resultBean.getUserType();
        token = resultBean.getTk();
        if (intent != null) {
            nameType = intent.getStringExtra("nameType");
            // With a missing or empty nameType, no layout is switched and name stays null.
            if (nameType != null && !"".equals(nameType)) {
                name = intent.getStringExtra("name");
                switch (nameType) {
                    case "101":
                        modify_user_name_phonearea_lay.setVisibility(View.VISIBLE);
                        modify_user_name_phone_lay.setVisibility(View.VISIBLE);
                        modify_user_name_verycode_lay.setVisibility(View.VISIBLE);
                        modify_user_name_email_lay.setVisibility(View.GONE);
                        // Pre-fills the input with the current value passed as the name extra.
                        modify_user_name_phone_et.setText(name);
                        break;
                    case "102":
                        modify_user_name_phonearea_lay.setVisibility(View.GONE);
                        modify_user_name_phone_lay.setVisibility(View.GONE);
                        modify_user_name_email_lay.setVisibility(View.VISIBLE);
                        modify_user_name_verycode_lay.setVisibility(View.VISIBLE);
                        modify_user_name_email_et.setText(name);
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so that no later tick touches the button after destruction.
        mcountDownTimer.cancel();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        switch (event) {
            // The event carries no code itself; the label is reloaded from the country code stored
            // in DeviceUtil.
            case PhoneAreaActivity.COUNTRY_CODE_SELECTED: {
                String strAreaCode = DeviceUtil.getCountryCode(this);
                areaTv.setText(strAreaCode);
            }
            break;
        }
    }

    @Override
    public void onRightClick(View view) {
        // Saving re-reads the input and stops after getPhone's or getEmail's warning if the value
        // is empty or malformed, then reads the code. saveChanges runs only when a code was typed
        // and canReg is already true, so a status check must have succeeded earlier.
        switch (nameType) {
            case "101":
                getPhone();
                if (AppUtil.isEmpty(name)) return;
                if (!AppUtil.isPhone(name)) return;
                getVeryCode();
                if (!AppUtil.isEmpty(verifyCode) && canReg) {
                    saveChanges();
                }
                break;
            case "102":
                getEmail();
                if (AppUtil.isEmpty(name)) return;
                if (!AppUtil.isEmail(name)) return;
                getVeryCode();
                if (!AppUtil.isEmpty(verifyCode) && canReg) {
                    saveChanges();
                }
                break;
        }
    }

    @OnClick({R.id.area_get_tv, R.id.modify_user_name_getverycode_bt})
    protected void onTestClick(View view) {
        switch (view.getId()) {
            case R.id.area_get_tv:
                startActivity(PhoneAreaActivity.class);
                break;
            case R.id.modify_user_name_getverycode_bt:
                // An account edited after its check is checked again.
                switch (nameType) {
                    case "101":
                        // Besides an edited value, any state without a successful check (canReg
                        // false) also queries first; setting doCheckStatus makes the success
                        // handler go on to send the code.
                        if (!canReg || !modify_user_name_phone_et.getText().toString().trim().equals(name)) {
                            getPhone();
                            doCheckStatus = true;
                            queryAccountStatus(name, nameType);
                        } else getMobileCode();
                        break;
                    case "102":
                        if (!canReg || !modify_user_name_email_et.getText().toString().trim().equals(name)) {
                            getEmail();
                            doCheckStatus = true;
                            queryAccountStatus(name, nameType);
                        } else getEmailCode();
                        break;
                }
                break;
        }
    }

    /**
     * When nothing was typed, verifyCode is left empty after a warning; callers test verifyCode
     * themselves.
     */
    private void getVeryCode() {
        verifyCode = modify_user_name_verycode_et.getText().toString().trim();
        if (AppUtil.isEmpty(verifyCode)) {
            getUiDelegate().showToastDialog(getString(R.string.verify_code_empty), ToastDialog.Type.WARN);
        }
    }

    /**
     * Updates countryCode and name from the inputs even when validation fails, so callers must
     * re-test name with the same checks, as getMobileCode and onRightClick do; the warning only
     * informs the user.
     */
    private void getPhone() {
        countryCode = areaTv.getText().toString().trim();
        name = modify_user_name_phone_et.getText().toString().trim();
        if (AppUtil.isEmpty(name)) {
            getUiDelegate().showToastDialog(getString(R.string.phone_empty), ToastDialog.Type.WARN);
            return;
        }
        if (!AppUtil.isPhone(name)) {
            getUiDelegate().showToastDialog(getString(R.string.phone_invalid), ToastDialog.Type.WARN);
        }
    }

    private void getEmail() {
        name = modify_user_name_email_et.getText().toString().trim();
        if (AppUtil.isEmpty(name)) {
            getUiDelegate().showToastDialog(getString(R.string.email_empty), ToastDialog.Type.WARN);
            return;
        }
        if (!AppUtil.isEmail(name)) {
            getUiDelegate().showToastDialog(getString(R.string.email_invalid), ToastDialog.Type.WARN);
        }
    }

    /**
     * Validates again because it can also be reached from queryAccountStatus's callback; it
     * returns after getPhone's warning if the value is not a valid phone.
     */
    private void getMobileCode() {
        getPhone();
        if (AppUtil.isEmpty(name)) return;
        if (!AppUtil.isPhone(name)) return;
        sendVerificationCodeByMobile(countryCode, name, "1003", "1");
    }

    private void getEmailCode() {
        getEmail();
        if (AppUtil.isEmpty(name)) return;
        if (!AppUtil.isEmail(name)) return;
        sendVerificationCodeByEmail(name, "1003", AppUtil.getLanguage(mActivity));
    }

    /**
     * email验证码获取
     */
    private void sendVerificationCodeByEmail(String email, String scene, String language) {
        ApiServiceFactory.create(ApiService.class).sendEmailVerifyCode(email, scene, language)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse>(mActivity, true, "...") {
                    @Override
                    public void onSuccess(DataResponse response) {
                        // Only a zero retCode starts the countdown and disables the button; other
                        // codes leave the button enabled and show no message.
                        if (response.getRetCode() == 0) {
                            getUiDelegate().showMessage(getResources().getString(R.string.email_code_sent));
                            mcountDownTimer.start();
                            modify_user_name_getverycode_bt.setEnabled(false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        getUiDelegate().showMessage(getResources().getString(R.string.code_send_failed));
                        // Calling onFinish directly resets the label and enables the button
                        // without cancelling a timer that is already running.
                        mcountDownTimer.onFinish();
                    }
                });
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCodeByMobile(String countryCode, String phone, String scene, String mode) {
        Map<String, Object> map = new HashMap<>();
        // countryCode is omitted when the area label is empty.
        if (!TextUtils.isEmpty(countryCode)) {
            map.put("countryCode", countryCode);
        }
        map.put("mobile", phone);
        map.put("scene", scene);
        map.put("language", AppUtil.getLanguage(mContext));
        map.put("mode", mode);
        // The signature is HashUtil.sign over the timestamp followed by the phone: timestamp "T"
        // and phone "P" sign "TP". Both values are also sent as they are, next to the signature.
        String timestamp = AppUtil.getTimestamp();
        map.put("timestamp", timestamp);
        String signature = HashUtil.sign(timestamp.concat(phone));
        map.put("signature", signature);
        ApiServiceFactory.create(ApiService.class).sendMobileVerifyCode(map)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse>(mActivity, true, "...") {
                    @Override
                    public void onSuccess(DataResponse response) {
                        if (response.getRetCode() == 0) {
                            getUiDelegate().showMessage(getResources().getString(R.string.mobile_code_sent));
                            mcountDownTimer.start();
                            modify_user_name_getverycode_bt.setEnabled(false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        getUiDelegate().showMessage(getResources().getString(R.string.code_send_failed));
                        mcountDownTimer.onFinish();
                    }
                });
    }


    /**
     * 查询账号状态
     */
    private void queryAccountStatus(String accountName, String accountType) {
        ApiServiceFactory.create(ApiService.class).queryAccountStatus(accountName, accountType)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse<JsonObject>>(mActivity, true, "...") {
                    @Override
                    public void onSuccess(DataResponse<JsonObject> response) {
                        if (response.getRetCode() == 0) {
                            try {
                                // A status of "0" shows the already-bound message and blocks
                                // saving; any other status counts as available.
                                if ("0".equals(response.getResult().get("status").getAsString())) {
                                    getUiDelegate().showMessage(getResources().getString(R.string.account_already_bound));
                                    canReg = false;
                                } else {
                                    getUiDelegate().showMessage(getResources().getString(R.string.account_available));
                                    canReg = true;
                                    // Only a check started from the code button goes on to send a
                                    // code; a check started by saveChanges stops here, and the
                                    // user must save again.
                                    if (doCheckStatus) {
                                        switch (nameType) {
                                            case "101":
                                                getMobileCode();
                                                break;
                                            case "102":
                                                getEmailCode();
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
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        getUiDelegate().showMessage(getResources().getString(R.string.request_failed));
                        // A failed query blocks saving until a later check succeeds.
                        canReg = false;
                    }
                });
    }

    /**
     * 保存修改信息
     */
    private void saveChanges() {
        // A nameType of "100" or a prior successful check goes straight to the update; otherwise
        // the name is checked first with doCheckStatus cleared, so no code is sent.
        if ("100".equals(nameType) || canReg) {
            updateOhterAccountBinding(nameType, countryCode, name, verifyCode);
        } else {
            doCheckStatus = false;
            queryAccountStatus(name, nameType);
        }
    }

    /**
     * 修改账号
     */
    private void updateOhterAccountBinding(final String accountType, String countryCode, String account, String verifyCode) {
        Map<String, String> param = new HashMap<>();
        param.put("accountType", accountType);

        // The third element of the stored account info is passed through CipherUtils.encrypt and
        // sent as pwd; if that throws, no pwd key is added.
        String storedPassword = DeviceUtil.getAccountInfo(mContext)[2];
        String pwd = null;
        try {
            pwd = CipherUtils.encrypt(storedPassword);
            param.put("pwd", pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Neither code field carries the raw code: both get HashUtil.digest of the transformed
        // password followed by the typed code, so pwd "X" and code "123456" digest "X123456".
        String originPassword = pwd + verifyCode;
        final String emailVerifyCode = HashUtil.digest(originPassword);
        switch (accountType) {
            case "101":
                param.put("countryCode", countryCode);
                // When AppUtil.isChinese is true or the country code is "86", the bare number is
                // sent; otherwise it is prefixed, so code "44" and number "7700" become "44-7700".
                if (AppUtil.isChinese(mContext) || "86".equals(countryCode)) {
                    param.put("mobile", account);
                } else {
                    String completeNumber = countryCode + "-" + account;
                    param.put("mobile", completeNumber);
                }
                param.put("mobileVerifyCode", emailVerifyCode);
                break;
            case "102":
                param.put("email", account);
                param.put("emailVerifyCode", emailVerifyCode);
                break;
        }
        ApiServiceFactory.create(ApiService.class).updateAccountBinding(param)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse<JsonObject>>(mActivity, true, "...") {
                    @Override
                    public void onSuccess(DataResponse<JsonObject> response) {
                        if (response.getRetCode() == 0) {
                            // The returned token replaces the stored one, and the new name is
                            // saved locally as the mobile or the email according to accountType.
                            String tk = response.getResult().get("tk").getAsString();
                            DeviceUtil.saveToken(ModifyUserNameActivity.this, tk);
                            switch (accountType) {
                                case "101":
                                    DeviceUtil.saveMobile(ModifyUserNameActivity.this, name);
                                    break;
                                case "102":
                                    DeviceUtil.saveEmail(ModifyUserNameActivity.this, name);
                                    break;
                            }
                            getUiDelegate().showMessage(getString(R.string.binding_changed));
                            // The result code is accountType plus one, so "101" returns 102 and
                            // "102" returns 103, and the two cases give different codes.
                            setResult(Integer.parseInt(accountType) + 1, new Intent());
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        getUiDelegate().showMessage(getResources().getString(R.string.request_failed));
                    }
                });
    }

}
