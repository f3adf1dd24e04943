/*
 * Lets a signed-in user change their password. onTestClick reads the old and new values from the
 * two input fields and validates both. It passes each through CipherUtils.encrypt and hands them
 * to updatePassword. updatePassword sends them to the server on an IO thread, delivers the result
 * on the main thread and drops the subscription when the activity is destroyed. On a retCode of 0
 * with a token, it stores the new token and the account entry, which now carries the plain new
 * password from new_passw, and then closes the screen.
 */
package com.galvifen.cupad.ui.setting;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvifen.cupad.R;
import com.galvifen.cupad.base.ResponseObserver;
import com.galvifen.cupad.bean.UserInfoBean;
import com.galvifen.cupad.service.ApiService;
import com.galvifen.cupad.widget.ClearAutoCompleteTextView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.net.ApiServiceFactory;
import com.pritarel.base.net.DataResponse;

import lib.app.common.util.AppUtil;
import lib.app.common.util.DeviceUtil;
import common.framework.lib.crypto.CipherUtils;
import common.framework.lib.rx.RxSchedulers;

public class ModifyPasswordActivity extends BaseActivity {

    @BindView(R.id.modify_password_originalCode_et)
    ClearAutoCompleteTextView originalPas;

    @BindView(R.id.modify_password_password_et)
    ClearAutoCompleteTextView newPas;

    /**
     * Set by onTestClick before the request and read back in the success callback, so the saved
     * account gets the value the user typed rather than the encrypted one.
     */
    private String new_passw;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    public int getTitleBarId() {
        return R.id.title_bar;
    }

    @Override
    public void initView() {

    }

    @OnClick({R.id.modify_password_complete_bt})
    protected void onTestClick(View view) {
        switch (view.getId()) {
            case R.id.modify_password_complete_bt: {
                String original_passw = originalPas.getText().toString().trim();
                new_passw = newPas.getText().toString().trim();

                // Checks run in a fixed order: emptiness of both fields first, then the format of
                // the old value, then the new; the first failure shows one message and returns, so
                // no request goes out.
                if (AppUtil.isEmpty(original_passw)) {
                    getUiDelegate().showMessage(getResources().getString(R.string.original_password_empty));
                    return;
                } else if (AppUtil.isEmpty(new_passw)) {
                    getUiDelegate().showMessage(getResources().getString(R.string.new_password_empty));
                    return;
                } else if (!AppUtil.isPassword(original_passw)) {
                    getUiDelegate().showMessage(getString(R.string.password_format_hint));
                    return;
                } else if (!AppUtil.isPassword(new_passw)) {
                    getUiDelegate().showMessage(getString(R.string.password_format_hint));
                    return;
                }
                // An exception from either encrypt call is only printed; the request is then never
                // sent and the user sees no message.
                try {
                    original_passw = CipherUtils.encrypt(original_passw);
                    updatePassword(original_passw, CipherUtils.encrypt(new_passw));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * 修改密码
     */
    private void updatePassword(String oldPwd, String newPwd) {
        ApiServiceFactory.create(ApiService.class).modifyPassword(oldPwd, newPwd)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse<UserInfoBean.ResultBean>>(mActivity, true, "...") {
                    @Override
                    public void onSuccess(DataResponse<UserInfoBean.ResultBean> response) {
                        // A non-zero code or a null token leaves the screen open with no message.
                        if (response.getRetCode() == 0) {
                            String tk = response.getResult().getTk();
                            if (tk != null) {
                                DeviceUtil.saveToken(ModifyPasswordActivity.this, tk);
                                String[] userNames = DeviceUtil.getAccountInfo(mActivity);
                                // The first stored field is written back as "0" if it was "0" and
                                // as "1" otherwise; the second field is kept and only the password
                                // changes.
                                if ("0".equals(userNames[0])) {
                                    DeviceUtil.saveAccount(mContext, "0", userNames[1], new_passw);
                                } else {
                                    DeviceUtil.saveAccount(mContext, "1", userNames[1], new_passw);
                                }
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        getUiDelegate().showMessage(getResources().getString(R.string.modify_password_failed));
                    }
                });
    }

}
