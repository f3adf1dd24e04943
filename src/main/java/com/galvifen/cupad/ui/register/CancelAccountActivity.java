/*
 * Shows a two-stage account screen and ends the login session. Tapping the first panel restarts
 * this activity with the showFinalCancelAccount extra set, and initView reads that extra to hide
 * the first panel and show the warning and final panels. The final button asks for confirmation
 * and calls the logout endpoint. A zero return code or a request error clears the stored token,
 * user id and logged-in flag, then restarts the app at the splash screen in a fresh task.
 */
package com.galvifen.cupad.ui.register;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.galvifen.cupad.R;
import com.galvifen.cupad.base.BaseApp;
import com.galvifen.cupad.base.ResponseObserver;
import com.galvifen.cupad.service.ApiService;
import com.galvifen.cupad.ui.SplashActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.net.DataResponse;
import com.pritarel.base.net.ApiServiceFactory;
import com.pritarel.base.view.dialog.CommonDialog;

import lib.app.common.util.DeviceUtil;
import common.framework.lib.rx.RxSchedulers;

public class CancelAccountActivity extends BaseActivity {

    /**
     * Set from the intent extra in initView: false keeps the first panel, and true swaps in the
     * warning and final panels.
     */
    private boolean showFinalCancelAccount = false;
    @BindView(R.id.cancel_account)
    RelativeLayout cancelAccount;
    @BindView(R.id.cancel_account_warning)
    RelativeLayout cancelAccountWarning;
    @BindView(R.id.final_cancel_account)
    RelativeLayout finalCancelAccount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancel_account;
    }

    @Override
    public int getTitleBarId() {
        return R.id.title_bar;
    }

    /**
     * Starts a new instance of this activity carrying the flag and finishes this one, so the back
     * stack holds only the second stage. The argument is the click event from setListener.
     */
    private void showFinalCancelPage(Object o) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showFinalCancelAccount", true);
        startActivity(CancelAccountActivity.class, bundle);
        finish();
    }

    /**
     * With an empty stored token it skips both the dialog and the server call and clears local
     * login data directly. Otherwise the dialog's confirm button runs perpetualLogout and its
     * cancel button does nothing.
     */
    private void onLogoutClick(Object o) throws Exception {
        if ("".equals(DeviceUtil.getToken(mContext))) {
            clearLoginInfoSkipToLogin();
        } else {
            new CommonDialog.DialogBuilder(mActivity)
                    .setTitle("")
                    .setMessage(getString(R.string.setting_logout_hint))
                    .setConfirmText(getString(R.string.confirm))
                    .setCancelText(getString(R.string.cancel))
                    .setCancelable(true)
                    .setListener(new CommonDialog.DialogListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            perpetualLogout();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {

                        }
                    })
                    .show();
        }
    }

    /**
     * 清除登入相關資料, 並登出跳轉至 第一頁
     */
    private void clearLoginInfoSkipToLogin() {
        // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK. The
        // pair removes every activity in the task, so back cannot return to a logged-in screen.
        Intent intent = new Intent(BaseApp.getInstance(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Cleared before the splash screen is started, so the stored state is already logged out
        // when it launches.
        DeviceUtil.setToken(mActivity, "");
        DeviceUtil.setUserId(mActivity, "");
        DeviceUtil.setLoggedIn(mActivity, false);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * 登出(清登入Token)
     */
    private void perpetualLogout() {
        // The request runs on an IO thread and delivers to the main thread, and it is disposed
        // when this activity is destroyed, so no callback reaches a destroyed activity.
        ApiServiceFactory.create(ApiService.class)
                .logout()
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse>(mActivity, true, "...") {
                    @Override
                    public void onSuccess(DataResponse response) {
                        // Only a zero return code clears data and leaves, one second later through
                        // the handler. Any other code leaves the user on this screen with login
                        // data intact.
                        if (response.getRetCode() == 0) {
                            getMessageHandler().postDelayed(this::onLogoutSuccess, 1000);
                        }
                    }

                    private void onLogoutSuccess() {
                        clearLoginInfoSkipToLogin();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request still clears local login data, so the device ends
                        // logged out even when the server was not reached.
                        getUiDelegate().showMessage(getString(R.string.network_error));
                        clearLoginInfoSkipToLogin();
                    }
                });
    }

    @Override
    public void initView() {
        // A missing extra defaults to false, so a plain launch shows only the first panel.
        showFinalCancelAccount = getIntent().getBooleanExtra("showFinalCancelAccount", false);
        if (showFinalCancelAccount) {
            setTitle(R.string.cancel_account);
            getUiDelegate().hideView(cancelAccount);
            getUiDelegate().showView(cancelAccountWarning);
            getUiDelegate().showView(finalCancelAccount);
        }
    }

    /**
     * CheckResult is suppressed because the Disposables returned by subscribe are not kept.
     */
    @SuppressLint("CheckResult")
    @Override
    public void setListener() {
        rxClickById(cancelAccount)
                .subscribe(this::showFinalCancelPage);
        rxClickById(R.id.btn_cancel_account)
                .subscribe(this::onLogoutClick);
    }
}
