/*
 * Shows the about screen. initView writes the installed version into a label and may hide the
 * buy-for-others row. A single click handler sends each of six rows to its own destination.
 * BaseActivity supplies the layout and title bar through the two getters, and ButterKnife binds
 * the fields and routes row clicks to onTestClick. The device language decides which agreement,
 * policy page or manual a row opens.
 */
package com.galvifen.cupad.ui.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvifen.cupad.R;
import com.galvifen.cupad.ui.WebViewActivity;
import com.pritarel.base.base.BaseActivity;

import lib.app.common.util.AppUtil;
import lib.app.common.util.DeviceUtil;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    /**
     * Hidden in initView unless the app reports a Chinese locale and the second feature flag is
     * set.
     */
    @BindView(R.id.reAboutUs_buy_one_for_other) RelativeLayout reAboutUs_buy_one_for_other;
    @BindView(R.id.soft_name_verson_tv) TextView soft_name_verson_tv;

    @Override
    public int getTitleBarId() {
        return R.id.topBar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {

        // The version lookup and the row visibility share one try. If the package name is not
        // found, the label stays unset and the buy row keeps its layout visibility.
        try {
            String verson = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // For example, versionName "2.1.0" is shown as "V 2.1.0".
            soft_name_verson_tv.setText("V " + verson);
            boolean[] bools = DeviceUtil.getFeatureFlags(mContext);
            // Either condition alone hides the row, so a Chinese locale with bools[1] false still
            // hides it. The flag array must hold at least two entries.
            if (!AppUtil.isChinese(this) || !bools[1]) {
                reAboutUs_buy_one_for_other.setVisibility(View.GONE);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }

    }
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.reAboutUs_buy_one_for_other, R.id.reAboutUs_service_agreement, R.id
            .reAboutUs_privacy_policy, R.id.reAboutUs_manual, R.id.reAboutUs_website, R.id
            .reAboutUs_feedback})
    protected void onTestClick(View v) {
        // The ids listed in @OnClick match these cases one to one, so an id added to one list
        // needs a case or entry in the other.
        switch (v.getId()) {
            case R.id.reAboutUs_buy_one_for_other:
                // The shop and manual screens get explicit intents with extras. The two documents
                // go through BaseActivity's startActivity(Class, Bundle) with the same "title" and
                // "url" keys.
                Intent intent = new Intent(this, ShopActivity.class);
                intent.putExtra("title", getString(R.string.string_AboutUs_buy_one_for_other));
                intent.putExtra("url", AppUtil.shopUrl);
                startActivity(intent);
                break;
            case R.id.reAboutUs_service_agreement://服务协议
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.string_Copyright));
                // A Chinese locale selects the _cn page, and any other locale selects the _en
                // page.
                bundle.putString("url", AppUtil.isChinese(mActivity)
                        ? "https://docs.example/cup/serviceAgreement_cn.html"
                        : "https://docs.example/cup/serviceAgreement_en.html");
                startActivity(WebViewActivity.class, bundle);
                break;
            case R.id.reAboutUs_privacy_policy://隐私策略
                bundle = new Bundle();
                bundle.putString("title", getString(R.string.string_manages_privacyPolicy));
                bundle.putString("url", AppUtil.isChinese(mActivity)
                        ? "https://docs.example/cup/privacyPolicy_cn.html"
                        : "https://docs.example/cup/privacyPolicy_en.html");
                startActivity(WebViewActivity.class, bundle);
                break;
            case R.id.reAboutUs_manual://产品说明书
                intent = new Intent(this, ManualActivity.class);
                intent.putExtra("title", getString(R.string.string_AboutUs_manual));
                // "service" carries the PDF file name for ManualActivity, chosen by language in
                // the same way as the documents.
                intent.putExtra("service", AppUtil.isChinese(this) ? "instructions_CN.pdf" : "instructions_EN.pdf");
                startActivity(intent);
                break;
            case R.id.reAboutUs_website://官方网站
                intent = new Intent();
                // This is an implicit VIEW intent, so the system chooses the app that opens the
                // website address taken from string resources.
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(getString(R.string.string_website_url)));
                startActivity(intent);
                break;
            case R.id.reAboutUs_feedback://意见反馈
                // The feedback screen is started with no extras.
                startActivity(FeedbackActivity.class);
                break;
        }
    }
}
