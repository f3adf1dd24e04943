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

    private String new_passw;

    @Override
    public int getLayoutId() {
        return 2131492902;
    }

    @Override
    public int getTitleBarId() {
        return 2131296914;
    }

    @Override
    public void initView() {

    }

    @OnClick({2131296659})
    protected void onTestClick(View view) {
        switch (view.getId()) {
            case 2131296659: {
                String original_passw = originalPas.getText().toString().trim();
                new_passw = newPas.getText().toString().trim();

                if (AppUtil.isEmpty(original_passw)) {
                    getUiDelegate().showMessage(getResources().getString(2131820935));
                    return;
                } else if (AppUtil.isEmpty(new_passw)) {
                    getUiDelegate().showMessage(getResources().getString(2131820934));
                    return;
                } else if (!AppUtil.isPassword(original_passw)) {
                    getUiDelegate().showMessage(getString(2131820875));
                    return;
                } else if (!AppUtil.isPassword(new_passw)) {
                    getUiDelegate().showMessage(getString(2131820875));
                    return;
                }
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
                        if (response.getRetCode() == 0) {
                            String tk = response.getResult().getTk();
                            if (tk != null) {
                                DeviceUtil.saveToken(ModifyPasswordActivity.this, tk);
                                String[] userNames = DeviceUtil.getAccountInfo(mActivity);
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
                        getUiDelegate().showMessage(getResources().getString(2131820873));
                    }
                });
    }

}
