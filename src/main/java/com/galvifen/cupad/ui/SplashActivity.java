/*
 * Splash screen that fades the welcome image and then opens either the login screen or the main
 * screen. Two gates must both be passed first: onAnimationEnd sets one flag, and the login-mode
 * step in initData sets the other, directly or from a dialog button. startApp calls
 * goToNextActivity only when both flags are true, so whichever gate opens last starts navigation.
 * If the service policy is not yet agreed, a non-cancelable dialog is shown instead, and its agree
 * button repeats the same routing. Every route schedules finish half a second later through the
 * message handler.
 */
package com.galvifen.cupad.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;

import com.galvifen.cupad.R;
import com.galvifen.cupad.ui.register.LoginActivity;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.base.BaseDialog;
import com.pritarel.base.net.NetworkUtil;
import com.pritarel.base.view.dialog.CommonDialog;

import lib.app.common.util.AppUtil;
import lib.common.base.util.Constants;
import lib.app.common.util.DeviceUtil;
import lib.ui.base.util.DialogUtil;

/**
 * 欢迎页
 */
public class SplashActivity extends BaseActivity implements Animation.AnimationListener {

    @BindView(R.id.wel_view)
    ImageView welView;
    private AlphaAnimation animation;
    /**
     * Built lazily on first use and reused afterwards; onPause dismisses it.
     */
    private BaseDialog mServicePolicyTipsDialog;

    /**
     * Set by onAnimationEnd; startApp reads it together with hasShowLoginMode.
     */
    private boolean hasAnimationEnd = false;
    /**
     * Set once initData has settled the login mode, either directly or from a dialog button.
     */
    private boolean hasShowLoginMode = false;

    /**
     * The dialog's cancel button closes the splash without recording agreement.
     */
    private void onExitClick(View v) {
        finish();
    }

    /**
     * Nothing happens beyond a toast until the checkbox is ticked; after that the routing matches
     * goToNextActivity.
     */
    private void onAgreeClick(AppCompatCheckBox cbPolicyChecker, View v) {
        if (!cbPolicyChecker.isChecked()) {
            getUiDelegate().showToast(getString(R.string.client_policy_need_agree_hint));
        } else {
            // The login screen is chosen only when the second login-state flag is set, the stored
            // user id is the empty string and a network is available; otherwise the policy is
            // recorded as agreed and the main screen opens.
            if (DeviceUtil.getLoginState(mContext)[1] && "".equals(DeviceUtil.getUserId(this))
                    && NetworkUtil.isNetworkAvailable(mContext)) {
                startActivity(LoginActivity.class);
            } else {
                DeviceUtil.setPolicyAgreed(mContext, true);
                startActivity(MainActivity.class);
            }
            // Finishing is delayed by 500 ms, so the next activity starts before the splash
            // closes.
            getMessageHandler().postDelayed(this::finish, 500L);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate for the splash theme to apply to this
        // activity's window and views.
        setTheme(R.style.SplashTheme);
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();
    }

    @Override
    public void initData() {
        // When the splash is not the root of its task it closes at once; neither gate flag is set,
        // so it never navigates.
        if (!this.isTaskRoot()) {
            finish();
        } else {
            // With no network the login-mode choice is skipped and its gate opens at once.
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                hasShowLoginMode = true;
                startApp();
            } else {
                // The first login-state flag decides whether a login mode must be settled: in a
                // Chinese locale, mode (false, true) is stored without asking; otherwise a dialog
                // asks.
                if (DeviceUtil.getLoginState(mContext)[0]) {
                    if (AppUtil.isChineseLanguage(this)) {
                        hasShowLoginMode = true;
                        DeviceUtil.setLoginMode(mContext, false, true);
                        startApp();
                    } else {
                        new CommonDialog.DialogBuilder(this)
                                .setTitle(getString(R.string.toLogin))
                                .setMessage(getString(R.string.client_policy_disagree))
                                .setPositiveText(getString(R.string.login_have_account))
                                .setNegativeText(getString(R.string.login_no_account))
                                .setButtonListener(new CommonDialog.ButtonListener() {
                                    @Override
                                    public void onPositiveClick(Dialog dialog) {
                                        // Stores mode (false, true), the same mode as the
                                        // Chinese-locale path, and then opens the gate.
                                        DeviceUtil.setLoginMode(mContext, false, true);
                                        hasShowLoginMode = true;
                                        startApp();
                                    }

                                    @Override
                                    public void onNegativeClick(Dialog dialog) {
                                        // Besides storing mode (false, false), this branch records
                                        // the policy as agreed, so goToNextActivity will not show
                                        // the policy dialog.
                                        DeviceUtil.setPolicyAgreed(mContext, true);
                                        DeviceUtil.setLoginMode(mContext, false, false);
                                        dialog.dismiss();
                                        hasShowLoginMode = true;
                                        startApp();
                                    }
                                }).show();
                    }
                } else {
                    // The first login-state flag is unset, so there is no mode to choose.
                    hasShowLoginMode = true;
                    startApp();
                }
            }
        }
    }

    @Override
    public void initView() {
        // Fades from full opacity to 0.8 once; fillAfter keeps the image at 0.8 after the end
        // instead of letting it snap back.
        animation = new AlphaAnimation(1, 0.8f);
        animation.setDuration(Constants.SPLASH_ANIMATION_DURATION);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        animation.setAnimationListener(this);
        welView.startAnimation(animation);
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is set even while finishing, but startApp is skipped so a closing splash opens
        // no new screen.
        hasAnimationEnd = true;
        if (!mActivity.isFinishing()) {
            startApp();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void goToNextActivity() {
        // Without a stored agreement the policy dialog is shown; its agree button runs
        // onAgreeClick, which repeats the routing below.
        if (!DeviceUtil.isPolicyAgreed(mContext)) {
            showServicePolicyTipsDialog(true);
        } else {
            if (DeviceUtil.getLoginState(mContext)[1] && "".equals(DeviceUtil.getUserId(this))
                    && NetworkUtil.isNetworkAvailable(mContext)) {
                startActivity(LoginActivity.class);
            } else {
                DeviceUtil.setPolicyAgreed(mContext, true);
                startActivity(MainActivity.class);
            }
            getMessageHandler().postDelayed(this::finish, 500L);
        }
    }

    /**
     * Passing true shows the dialog and false dismisses it. The dialog and its listeners are
     * created only on the first call, so later calls, such as the one from onRestart, reuse the
     * same instance with its checkbox state.
     */
    private void showServicePolicyTipsDialog(boolean show) {
        if (mServicePolicyTipsDialog == null) {
            mServicePolicyTipsDialog = new BaseDialog.Builder<>(this)
                    .setContentView(R.layout.dialog_service_policy_tips)
                    .setWidth(DialogUtil.getDialogWidth(this))
                    .setHeight(DialogUtil.getDialogHeight(this))
                    .setCancelable(false)
                    .create();

            View cancel = mServicePolicyTipsDialog.findViewById(R.id.tv_service_policy_cancel);
            View agree = mServicePolicyTipsDialog.findViewById(R.id.tv_service_policy_agree);
            TextView userAgreement = mServicePolicyTipsDialog.findViewById(R.id.tv_client_service_protocol);
            TextView privacyPolicy = mServicePolicyTipsDialog.findViewById(R.id.tv_client_privacy_protocol);
            AppCompatCheckBox ckPolicyChecked = mServicePolicyTipsDialog.findViewById(R.id.check_policy);

            // Both links open WebViewActivity, passing a title and a page chosen by app language
            // under the keys "title" and "url", which WebViewActivity reads.
            userAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.client_service_agreement));
                    bundle.putString("url", AppUtil.isChineseLanguage(mContext)
                            ? "https://file.example/CloudCup/serviceAgreement_cn.html"
                            : "https://file.example/CloudCup/serviceAgreement_en.html");
                    startActivity(WebViewActivity.class, bundle);
                }
            });

            privacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.client_privacy_agreement));
                    bundle.putString("url", AppUtil.isChineseLanguage(mActivity)
                            ? "https://file.example/CloudCup/privacyPolicy_cn.html"
                            : "https://file.example/CloudCup/privacyPolicy_en.html");
                    startActivity(WebViewActivity.class, bundle);
                }
            });

            cancel.setOnClickListener(v -> onExitClick(v));

            agree.setOnClickListener(v -> onAgreeClick(ckPolicyChecked, v));

        }
        // Any exception from show or dismiss is swallowed, and the dialog is dismissed as a
        // fallback.
        try {
            if (show) {
                mServicePolicyTipsDialog.show();
            } else {
                mServicePolicyTipsDialog.dismiss();
            }
        } catch (Exception e) {
            if (mServicePolicyTipsDialog != null) {
                mServicePolicyTipsDialog.dismiss();
            }
        }
    }

    /**
     * Called from initData, from the dialog buttons, from onAnimationEnd and from onRestart, and
     * the two gates can open in either order. For example, if the animation ends first, the flags
     * are (true, false) and nothing happens; when a dialog button is tapped later, both are true
     * and goToNextActivity runs.
     */
    private synchronized void startApp() {
        if (hasAnimationEnd && hasShowLoginMode) {
            goToNextActivity();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only requests a collection; the runtime may ignore it.
        if (welView != null) {
            welView.setBackground(null);
        }
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed whenever the splash leaves the foreground, including just after it has started
        // the next activity.
        if (mServicePolicyTipsDialog != null) {
            mServicePolicyTipsDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to this screen, the animation and login mode gates are checked again, and once
        // both are passed the policy check runs again and shows the dialog if it is still not agreed.
        startApp();
    }
}
