/*
 * Shows the sign-in screen, prefilled from shared preferences, and runs a two-step network
 * sign-in. login() is reached from the button or from the keyboard's done or enter action. It
 * checks the account and password, assigns an account type code, and posts both with the password
 * passed through Des3Util.encode. On success it stores the token, account and user id.
 * checkToken() then reads the stored token back, fetches the home advertisement list, hands its
 * image and link lists to MainActivity and closes this screen. Each attempt disables the login
 * button for five seconds so repeated taps do not send new requests.
 */
package com.galvifen.cupad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvifen.cupad.R;
import com.galvifen.cupad.widget.ClearAutoCompleteTextView;
import com.galvifen.cupad.common.CustomProgress;
import com.galvifen.cupad.security.Des3Util;
import com.galvifen.cupad.utils.NetworkUtil;
import com.galvifen.cupad.utils.PropertyUtil;
import com.galvifen.cupad.utils.SharedPreferencesUtil;
import com.galvifen.cupad.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements TextView.OnEditorActionListener {
    public static final String ACTION_LOGIN_SUCCESS = "com.galvifen.cupad.LoginActivity.ACTION_LOGIN_SUCCESS";
    @ViewInject(R.id.login_telnumber_et)
    private ClearAutoCompleteTextView login_telnumber_et;
    @ViewInject(R.id.login_password_et)
    private ClearAutoCompleteTextView login_password_et;
    @ViewInject(R.id.login_forget_password_tv)
    private TextView login_forget_password_tv;
    @ViewInject(R.id.login_but)
    private Button login_but;
    @ViewInject(R.id.login_rem_pass)
    private CheckBox login_rem_pass;
    /**
     * Account type code sent with the login request and saved on success: 100, 101 or 102, set in
     * login() by whichever format check the input passes.
     */
    private String accountType;
    /**
     * Banner image addresses and their link addresses, filled side by side in checkToken() so
     * index i of both lists describes the same advertisement; both lists are created in initView()
     * before any request can fill them.
     */
    private ArrayList<String> bannerImgsArrayList;
    private ArrayList<String> bannerUrlsArrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legacy_activity_login);
        // Header whose register action opens RegisterActivity.
        setHeadView(0, "", "CloudCUP", 0, getResources().getString(R.string.login_regist), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        // Injection must run before the init methods, because the @ViewInject fields stay null
        // until it does and all three methods use them.
        x.view().inject(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        bannerImgsArrayList = new ArrayList<>();
        bannerUrlsArrayList = new ArrayList<>();
        // Sends the password field's editor actions to onEditorAction(), so finishing the password
        // from the keyboard signs in.
        login_password_et.setOnEditorActionListener(this);
    }

    /**
     * Prefills the last signed-in account, defaulting to an empty string when nothing is stored;
     * the saved password is restored only when the not_rember_pass flag is false.
     */
    private void initData() {
        login_telnumber_et.setText((String) SharedPreferencesUtil.getData(LoginActivity.this, "lastLoginUser", ""));
        if (!(boolean) SharedPreferencesUtil.getData(LoginActivity.this, "not_rember_pass", false)) {
            login_password_et.setText((String) SharedPreferencesUtil.getData(LoginActivity.this, "lastLoginPas", ""));
        }
    }

    private void initEvent() {
        login_forget_password_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, GetBackPasswordActivity.class));
            }
        });
        // 登录按钮单击事件
        login_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // 忘记密码的单击事件
        login_forget_password_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, GetBackPasswordActivity.class));
            }
        });
    }

    /**
     * Treats the IME done action or an Enter key-down as a login request; any other action returns
     * false so normal editor handling continues. login() sits after the keyboard call in the same
     * try, so if hiding the keyboard throws, no login is attempted, yet the event is still
     * reported as consumed.
     */
    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = false;            // 设置返回参数，确定事件是否消耗掉
        // 如果动作值为"完成"或者事件为回车键按下触发
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // 让软键盘隐藏
            try {
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                login();
            } catch (Exception e) {
                e.printStackTrace();
            }
            consumed = true;    // 事件已处理
        }
        return consumed;
    }

    /**
     * 登录事件
     */
    private void login() {
        //登录过程中不让继续登录
        login_but.setClickable(false);
        login_but.setEnabled(false);
        // Re-enables the button five seconds later whatever the request does, so one tap blocks
        // new attempts only for that window; the Handler posts back to the thread that called
        // login(), which is the UI thread here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run(){
                login_but.setClickable(true);
                login_but.setEnabled(true);
            }
        }, 5000);
        // Both inputs are trimmed, so a value made only of spaces counts as empty in the checks
        // below.
        final String numb = login_telnumber_et.getText().toString().trim();
        final String passw = login_password_et.getText().toString().trim();
        // Checks run in this order: network, account present, account format, password present,
        // password format. The first failure shows its own toast and nothing is sent.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getResources().getString(R.string.no_network));
        } else {
            if (Util.isNullOrEmpty(numb)) {
                showToast(getResources().getString(R.string.please_input_mobile_phone_number));
            } else {
                //账号检查：用户名、手机号或邮箱格式之一
                if (Util.checkUserName(numb) || Util.checkMobile(numb) || Util.checkEmail(numb)) {
                    // The three checks are separate and run in order, so when the input passes
                    // more than one, the later one wins. For example, passing both checkUserName
                    // and checkMobile gives 101, and any input that passes checkEmail ends up as
                    // 102.
                    if (Util.checkUserName(numb)) {
                        accountType = "100";
                    }
                    if (Util.checkMobile(numb)) {
                        accountType = "101";
                    }
                    if (Util.checkEmail(numb)) {
                        accountType = "102";
                    }
                    //密码检查步骤：1、检查是否为空，2、检查格式是否正确
                    if (Util.isNullOrEmpty(passw)) {
                        showToast(getResources().getString(R.string.please_input_password));
                    } else {
                        if (Util.checkPwd(passw)) {
                            // The login endpoint is the configured remote base URL plus a path
                            // taken from string resources.
                            String url = PropertyUtil.getRemoteUrl(this) + this.getResources().getString(R.string.http_url_sendLogin);
                            RequestParams params = Util.getMParams(this, url);
                            params.addBodyParameter("name", numb);
                            try {
                                // The password goes out only in its Des3Util-encoded form with
                                // APP_LOGIN_KEY, never as typed.
                                params.addBodyParameter("pwd", Des3Util.encode(passw, Util.APP_LOGIN_KEY));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            params.addBodyParameter("accountType", accountType);
                            // The request is asynchronous, so these callbacks run after login()
                            // has returned; cancel and finish events are ignored.
                            x.http().post(params, new Callback.CommonCallback<String>() {
                                @Override public void onSuccess(String s) {
                                    //解析json
                                    JSONObject obj = JSONObject.parseObject(s);
                                    if (obj != null) {
                                        // retCode is compared as a string. 0 means success, 1008
                                        // shows a local wrong-password message, and 1007 shows the
                                        // message the server put in result. Other codes and an
                                        // unparsable body show nothing.
                                        if (obj.get("retCode").equals("0")) {
                                            // A success code without a result object stores
                                            // nothing and the flow stops without a message.
                                            if (obj.getJSONObject("result") != null) {
                                                String tk = obj.getJSONObject("result").getString("tk");
                                                SharedPreferencesUtil.saveData(LoginActivity.this, "token", tk);//将tk值保存到本地
                                                SharedPreferencesUtil.saveData(LoginActivity.this, "lastLoginUser", numb);//将numb值保存到本地
                                                SharedPreferencesUtil.saveData(LoginActivity.this, "lastAccountType", accountType);//将accountType值保存到本地
                                                // The user id is stored after decoding with APP_KEY,
                                                // while the analytics sign-in below receives the
                                                // undecoded string from the response.
                                                String userId = obj.getJSONObject("result").getString("userId");
                                                try {
                                                    SharedPreferencesUtil.saveData(LoginActivity.this, "lastUserid", Des3Util.decode(userId, Util.APP_KEY));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    // The stored password is the same encoded form that
                                                    // was sent, not the plain input.
                                                    SharedPreferencesUtil.saveData(LoginActivity.this, "password", Des3Util.encode(passw, Util.APP_LOGIN_KEY));//将加密后的passw保存到本地
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                MobclickAgent.onProfileSignIn(userId);
                                                // Runs only after the token is saved, because
                                                // checkToken() reads the token back from preferences
                                                // rather than taking it as an argument.
                                                checkToken();
                                            }
                                        } else if (obj.get("retCode").equals("1008")) {
                                            showToast(getResources().getString(R.string.password_errs));
                                        } else if (obj.get("retCode").equals("1007")) {
                                            showToast(obj.getString("result"));
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable, boolean b) {
                                    // A network failure only shows request_failure; the button
                                    // comes back through the five-second timer, not here.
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
                        } else {
                            showToast(getResources().getString(R.string.please_check_pwd));
                        }
                    }
                } else {
                    showToast(getResources().getString(R.string.account_is_not_correct));
                }
            }

        }
    }

    /**
     * Second sign-in step: posts the stored token to the home advertisement endpoint. On retCode 0
     * it copies each entry's img into one list and its url into the other, so two entries give
     * two-element lists in the same order, then passes both lists to MainActivity. A missing
     * advertisementList shows request_data_failure with the field name appended and keeps this
     * screen open; retCode 1003 reports a token error.
     */
    private void checkToken() {
        String tkString = (String) SharedPreferencesUtil.getData(LoginActivity.this, "token", "");
        String url;
        url = PropertyUtil.getRemoteUrl(this) + getResources().getString(R.string.http_url_getHomeAdvertisement);
        RequestParams params = Util.getParams(this, url, tkString);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject obj = JSONObject.parseObject(s);
                // The shared progress dialog is dismissed as soon as any response arrives, before
                // the body is checked. The static field is then set to null so later checks see
                // that no dialog is showing.
                if (CustomProgress.dialog != null) {
                    CustomProgress.dismissDialog();
                    CustomProgress.dialog = null;
                }
                if (obj != null) {
                    if (obj.get("retCode").equals("0")) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = obj.getJSONObject("result").getJSONArray("advertisementList");
                        } catch (Exception e) {
                            showToast(getResources().getString(R.string.request_data_failure) + "advertisementList");
                            System.out.println("SplashActivity .............." + e.toString());
                            return;
                        }
                        if (jsonArray == null) {
                            showToast(getResources().getString(R.string.request_data_failure) + "advertisementList");
                            return;
                        }
                        for (int i = 0; i < jsonArray.size(); i++) {
                            bannerImgsArrayList.add(jsonArray.getJSONObject(i).getString("img"));
                            bannerUrlsArrayList.add(jsonArray.getJSONObject(i).getString("url"));
                        }
                        Intent intent = new Intent(LoginActivity.this, com.galvifen.cupad.ui.MainActivity.class);
                        intent.putStringArrayListExtra("bannerImgsArrayList", bannerImgsArrayList);
                        intent.putStringArrayListExtra("bannerUrlsArrayList", bannerUrlsArrayList);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so Back from
                        // MainActivity does not return here.
                        LoginActivity.this.finish();

                    } else if (obj.get("retCode").equals("1003")) {
                        showToast(getResources().getString(R.string.request_failure_tokenerr));
                        // A token error opens a new LoginActivity on top of this one.
                        startActivity(new Intent(LoginActivity.this, com.galvifen.cupad.activity.LoginActivity.class));
                    } else {
                        showToast(getResources().getString(R.string.request_data_failure));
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
        // Clears the process-wide progress dialog so it does not outlive this screen; setting the
        // static field to null marks that no dialog is showing.
        if (CustomProgress.dialog != null){
            CustomProgress.dismissDialog();
            CustomProgress.dialog = null;
        }
        super.onDestroy();
    }
}
