/*
 * Shows the privacy consent screen and then sends the user on. Agreeing saves the consent flags
 * and asks for storage permission, and its callback posts an empty message to the handler.
 * Declining saves the refusal and shows a dialog whose confirm button posts the same message.
 * handleMessage then finishes this screen and opens login or the main screen. The three links open
 * policy pages in WebViewActivity, and the two layouts toggle their selected state when tapped.
 */
package com.galvifen.cupad.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galvifen.cupad.R;
import com.galvifen.cupad.ui.register.LoginActivity;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.net.NetworkUtil;
import com.pritarel.base.view.dialog.CommonDialog;

import lib.app.common.util.AppUtil;
import lib.app.common.util.DeviceUtil;

public class PermissionActivity extends BaseActivity {

    @BindView(R.id.layout_per_1)
    RelativeLayout layoutPer1;
    @BindView(R.id.layout_per_2)
    RelativeLayout layoutPer2;
    @BindView(R.id.tv_per_un_agree)
    TextView tvPerUnAgree;
    @BindView(R.id.tv_per_agree)
    TextView tvPerAgree;

    @Override
    public int getLayoutId() {
        return R.layout.activity_permission;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initView() {
        // Both items start selected, and each tap toggles them.
        layoutPer1.setSelected(true);
        layoutPer2.setSelected(true);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before views are created, so it goes before super.onCreate.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setTheme(int resId) {
        super.setTheme(resId);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    @SuppressLint("CheckResult")
    public void setListener() {
        // Each click stream is subscribed once, and the returned Disposable is not kept, hence the
        // CheckResult suppression.
        rxClickById(layoutPer1).subscribe(this::onLayoutPer1Click);
        rxClickById(layoutPer2).subscribe(this::onLayoutPer2Click);
        rxClickById(tvPerUnAgree).subscribe(this::onDisagreeClick);
        rxClickById(tvPerAgree).subscribe(this::onAgreeClick);
        rxClickById(R.id.tv_per_service_agreement).subscribe(this::openServiceAgreement);
        rxClickById(R.id.tv_per_privacy_policy).subscribe(this::openPrivacyPolicy);
        rxClickById(R.id.tv_per_third_party_sdk).subscribe(this::openThirdPartySdkPolicy);
    }


    /**
     * Opens the third-party SDK privacy policy in a web view.
     *
     * @param obj Object
     */
    private void openThirdPartySdkPolicy(Object obj) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.third_party_sdk_policy));
        // AppUtil.isChinese picks the page language; the other two policy links choose the same
        // way.
        bundle.putString("url", AppUtil.isChinese(mActivity) ? "https://www.jiguang.cn/license/privacy" : "https://www.jiguang.cn/en/license/privacy");
        startActivity(WebViewActivity.class, bundle);
    }

    private void openPrivacyPolicy(Object obj) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.privacy_policy_title));
        bundle.putString("url", AppUtil.isChinese(mActivity) ? "https://docs.example/CloudCup/privacyPolicy_cn.html" : "https://docs.example/CloudCup/privacyPolicy_en.html");
        startActivity(WebViewActivity.class, bundle);
    }

    private void openServiceAgreement(Object obj) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.service_agreement_title));
        bundle.putString("url", AppUtil.isChinese(mContext) ? "https://docs.example/CloudCup/serviceAgreement_cn.html" : "https://docs.example/CloudCup/serviceAgreement_en.html");
        startActivity(WebViewActivity.class, bundle);
    }

    private void initPermission() {
        // false is passed to the storage request, and the result only leads to routing, whether or
        // not it was granted.
        checkAndGetStoragePermission(false, t -> {
            onStoragePermissionResult(t);
        });
    }

    private void onAgreeClick(Object obj) throws Exception {
        // Both flags are written so that a refusal saved earlier is cleared.
        DeviceUtil.setPrivacyAgreed(mContext, true);
        DeviceUtil.setPrivacyDisagreed(mContext, false);
        initPermission();
    }

    private void onDisagreeClick(Object obj) throws Exception {
        // The refusal is saved before the dialog shows; cancel does nothing and leaves the user on
        // this screen.
        DeviceUtil.setPrivacyDisagreed(mContext, true);
        new CommonDialog.DialogBuilder(this)
                .setTitle(getString(R.string.permission_disagree_title))
                .setConfirmText(getString(R.string.permission_disagree_agree))
                .setCancelText(getString(R.string.permission_disagree_exit))
                .setContent("")
                .setListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // A delay of 0 still queues the message, so routing runs after the click
                        // handling returns.
                        getMessageHandler().sendEmptyMessageDelayed(0, 0);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                })
                .show();
    }

    private void onLayoutPer1Click(Object obj) throws Exception {
        layoutPer1.setSelected(!layoutPer1.isSelected());
    }

    private void onLayoutPer2Click(Object obj) throws Exception {
        layoutPer2.setSelected(!layoutPer2.isSelected());
    }

    private void onStoragePermissionResult(int granted) {
        // granted is not read; routing runs in every case.
        getMessageHandler().sendEmptyMessageDelayed(0, 0);
    }

    // Goes to login when no user is stored and the network is available, else to the main screen
    @Override
    public void handleMessage(Message message) {
        // Index 1 of the permission flags decides whether login is considered at all; when it is
        // false the main screen opens directly. When it is true, an empty token without network
        // still leads to the main screen.
        if (DeviceUtil.getPermissionFlags(mContext)[1]) {
            if ("".equals(DeviceUtil.getLoginToken(this)) && NetworkUtil.isNetworkAvailable(mContext)) {
                startActivityFinish(LoginActivity.class);
            } else {
                startActivityFinish(MainActivity.class);
            }
        } else {
            startActivityFinish(MainActivity.class);
        }

    }
}
