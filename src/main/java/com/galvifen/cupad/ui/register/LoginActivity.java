/*
 * Implements the sign-in screen: the user types an account that may be a phone number or an email,
 * and a password, ticks the agreement box, and taps the login button. login() reads and checks the
 * input, then sends both values encrypted to ApiService.login. On a zero return code, loginSuccess
 * saves the user and the credentials through DeviceUtil and switches to MainActivity. The same
 * click handler also opens password recovery and the two agreement pages in WebViewActivity.
 * Registration is reached from the title bar's right action.
 */
package com.galvifen.cupad.ui.register;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvifen.cupad.R;
import com.galvifen.cupad.base.ResponseObserver;
import com.galvifen.cupad.bean.UserInfoBean;
import com.galvifen.cupad.service.ApiService;
import com.galvifen.cupad.ui.MainActivity;
import com.galvifen.cupad.ui.WebViewActivity;
import com.galvifen.cupad.widget.ClearAutoCompleteTextView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.net.DataResponse;
import com.pritarel.base.net.ApiServiceFactory;

import lib.app.common.util.AppUtil;
import lib.app.common.util.DeviceUtil;
import common.framework.lib.crypto.CipherUtils;
import common.framework.lib.rx.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.cb_login_agreement)
    AppCompatCheckBox cbLoginAgreement;

    @BindView(R.id.login_telnumber_et)
    ClearAutoCompleteTextView login_telnumber_et;

    @BindView(R.id.login_password_et)
    ClearAutoCompleteTextView login_password_et;

    @BindView(R.id.login_but)
    Button login_but;

    /**
     * Trimmed input captured in login() and read again by loginSuccess after the response arrives,
     * so both must be set before the request starts.
     */
    private String numb, passw;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // Prefills the account field with element 1 of the array DeviceUtil.getLoginInfo returns.
        login_telnumber_et.setText(DeviceUtil.getLoginInfo(mContext)[1]);
    }

    @Override
    public int getTitleBarId() {
        return R.id.titleBar;
    }

    @Override
    public void onRightClick(View rightView) {
        startActivity(RegisterActivity.class);
    }

    @OnClick({R.id.login_but, R.id.login_register_et,
            R.id.login_service_agreement, R.id.login_privacy_policy})
    @SuppressLint("NonConstantResourceId")
    protected void onTestClick(View view) {
        // One handler serves all four bound views; ButterKnife routes their clicks here and the
        // view id picks the branch.
        switch (view.getId()) {
            case R.id.login_but:
                login();
                break;
            // The view with id login_register_et opens GetBackPasswordActivity, not registration.
            case R.id.login_register_et:
                startActivity(GetBackPasswordActivity.class);
                break;
            case R.id.login_service_agreement: {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.register_service_agreement));
                // The page language follows AppUtil.isChineseLocale: the cn page for a Chinese
                // locale, the en page otherwise; WebViewActivity gets it under the "title" and
                // "url" keys.
                bundle.putString("url",
                        AppUtil.isChineseLocale(this) ? "https://docs.cloudcup-app.example/CloudCup/serviceAgreement_cn.html"
                                : "https://docs.cloudcup-app.example/CloudCup/serviceAgreement_en.html");
                startActivity(WebViewActivity.class, bundle);
                break;
            }
            case R.id.login_privacy_policy: {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.register_privacy_policy));
                bundle.putString("url",
                        AppUtil.isChineseLocale(this) ? "https://docs.cloudcup-app.example/CloudCup/privacyPolicy_cn.html"
                                : "https://docs.cloudcup-app.example/CloudCup/privacyPolicy_en.html");
                startActivity(WebViewActivity.class, bundle);
                break;
            }
            default:
                break;
        }
    }

    private void enableLoginButton() {
        // The null check matters because unbind sets login_but to null, and this delayed callback
        // can still run afterwards.
        if (login_but != null) {
            login_but.setClickable(true);
            login_but.setEnabled(true);
        }
    }

    private void login() {
        if (login_but != null) {
            login_but.setClickable(false);
            login_but.setEnabled(false);
        }
        // Re-enables the button after 5000 ms whatever happens, so a tap rejected by validation
        // (say, an empty phone field) still leaves the button disabled for 5 seconds.
        getMessageHandler().runDelayed(this::enableLoginButton, 5000L);
        numb = login_telnumber_et.getText().toString().trim();
        passw = login_password_et.getText().toString().trim();
        // 采用异步登录
        login(numb, passw);
    }

    /**
     * 检验输入的信息，登录
     */
    private void login(String phonenumber, String password) {
        // The checks run in a fixed order: account empty, account neither phone nor email,
        // password empty, password format, agreement unchecked. The first one that fails shows its
        // toast and returns without any request.
        if (TextUtils.isEmpty(phonenumber)) {
            getUiDelegate().showToast(getString(R.string.empty_phone_number));
            return;
        }
        if (!(AppUtil.isPhoneNumber(phonenumber) || AppUtil.isEmail(phonenumber))) {
            getUiDelegate().showToast(getString(R.string.invalid_phone_number));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            getUiDelegate().showToast(getString(R.string.empty_password));
            return;
        }
        if (!AppUtil.isValidPassword(password)) {
            getUiDelegate().showToast(getString(R.string.incorrect_password_format));
            return;
        }
        if (!cbLoginAgreement.isChecked()) {
            getUiDelegate().showToast(getString(R.string.agree_terms_first));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        String accountType = AppUtil.isEmail(phonenumber) ? "102" : "101";
        // Only name and pwd go through CipherUtils.encrypt; accountType is sent as is.
        params.put("name", CipherUtils.encrypt(phonenumber));
        params.put("pwd", CipherUtils.encrypt(password));
        params.put("accountType", accountType);
        // The request runs on the schedulers from RxSchedulers and is disposed on
        // ActivityEvent.DESTROY, so neither callback runs once the activity is destroyed.
        ApiServiceFactory.create(ApiService.class).login(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse<UserInfoBean.ResultBean>>(mActivity, true, "...") {
                    @Override
                    public void onSuccess(DataResponse<UserInfoBean.ResultBean> response) {
                        // Only return code 0 moves on to loginSuccess; any other code does nothing
                        // in this override.
                        if (response.getRetCode() == 0) {
                            loginSuccess(true, response.getResult());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getUiDelegate().showToast(getResources().getString(R.string.network_error));
                    }
                });
    }

    /**
     * A null result does nothing and the user stays here. The only caller passes isRemember as
     * true, so the account and password are stored with the "1" flag, the last exit time is reset
     * to an empty string and the account becomes the last user name. After that the user is marked
     * logged in and MainActivity replaces this activity.
     */
    private void loginSuccess(boolean isRemember, UserInfoBean.ResultBean userinfo) {
        if (userinfo != null) {
            DeviceUtil.saveUserInfo(this, userinfo);
            if (isRemember) {
                DeviceUtil.saveLastExitTime(mContext, "");
                DeviceUtil.saveLoginInfo(mActivity, "1", numb, passw);
                DeviceUtil.saveLastUserName(this, numb);
            } else {
                DeviceUtil.saveLoginInfo(mActivity, "0", "", "");
            }
            DeviceUtil.setLoggedIn(mContext, true);
            startActivityFinish(MainActivity.class);
        }
    }

}
