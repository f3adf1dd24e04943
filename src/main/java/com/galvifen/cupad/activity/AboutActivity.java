/*
 * Shows the about screen: the installed version name, plus rows that open the company web page, an
 * in-app store page, one of two locale-dependent PDF documents, and a feedback screen. onCreate
 * sets the layout and the title bar. It then runs the xUtils injection that binds the @ViewInject
 * fields and the @Event click handler, fills in the version, and hides the store row when needed.
 * Each row click in onTestClick builds and starts a single Intent.
 */
package com.galvifen.cupad.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvifen.cupad.R;
import com.galvifen.cupad.utils.PropertyUtil;
import com.galvifen.cupad.utils.SharedPreferencesUtil;
import com.galvifen.cupad.utils.Util;

import java.io.File;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AboutActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.soft_name_verson_tv)
    private TextView soft_name_verson_tv;

    @ViewInject(R.id.company_name_tv)
    private TextView company_name_tv;

    @ViewInject(R.id.buy_one_for_other_tv)
    private TextView buy_one_for_other_tv;

    @ViewInject(R.id.reAboutUs_buy_one_for_other)
    private RelativeLayout reAboutUs_buy_one_for_other;

    @ViewInject(R.id.reAboutUs4)
    private RelativeLayout reAboutUsCompany;

    @ViewInject(R.id.reAboutUs_share_to_wx)
    private RelativeLayout reAboutUs_share_to_wx;
    @ViewInject(R.id.reAboutUs_manual)
    private RelativeLayout reAboutUsManual;

    @ViewInject(R.id.reAboutUs_operation)
    private RelativeLayout reAboutUsOperation;

    @ViewInject(R.id.reAboutUs_question_feedback)
    private RelativeLayout reAboutUs_question_feedback;

    @ViewInject(R.id.reAboutUs_buy_one_for_other)
    private RelativeLayout re_buy_one_for_other;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because the injection below looks up every annotated
        // view inside it.
        setContentView(R.layout.legacy_activity_about);
        // 设置头部
        setHeadView(R.drawable.common_return_button, "", getResources()
                        .getString(R.string.about_us_title), 0, "",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title-bar back button just closes this screen.
                        AboutActivity.this.finish();
                    }
                }, null);
        // Binds the annotated fields and registers onTestClick. initView and initEvent dereference
        // those fields, so they must run after this call.
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initView() {
        try {
            // Reads versionName for this app's own package. If NameNotFoundException is thrown, it
            // is only logged and the label keeps its layout text.
            String intString = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0).versionName;
            soft_name_verson_tv.setText("V " + intString);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        // The flag defaults to false when nothing has been stored under "noLogin".
        boolean noLogin = (Boolean) SharedPreferencesUtil.getData(this,
                "noLogin", false);
        // The store row stays visible only when Util.isZh reports a Chinese locale and noLogin is
        // false. Either condition alone hides it.
        if(!com.galvifen.cupad.utils.Util.isZh(this) || noLogin)
            reAboutUs_buy_one_for_other.setVisibility(View.GONE);
    }

    @Event({ R.id.reAboutUs_buy_one_for_other,
            R.id.reAboutUs4, R.id.reAboutUs_manual,R.id.leftImage,
            R.id.reAboutUs_question_feedback,R.id.reAboutUs_operation})
    private void onTestClick(View view) {
        switch (view.getId()) {
            case R.id.reAboutUs4:
                Intent comIntent = new Intent();
                comIntent.setAction(Intent.ACTION_VIEW);
                // Opens the ABOUT_COMPANY address with ACTION_VIEW, so whichever app handles that
                // URI shows it.
                Uri content_url = Uri.parse(com.galvifen.cupad.utils.Util.ABOUT_COMPANY);
                comIntent.setData(content_url);
                startActivity(comIntent);
                break;
            case R.id.reAboutUs_buy_one_for_other:
                Intent intent = new Intent(this, com.galvifen.cupad.ui.setting.ShopActivity.class);
                intent.putExtra("title", getString(R.string.about_to_store));
                // The shop address is the remote base from PropertyUtil followed by the path held
                // in the http_url_getMobileShop string resource.
                intent.putExtra("url", PropertyUtil.getRemoteUrl(this) + getResources().getString(R.string.http_url_getMobileShop));
                startActivity(intent);
                break;
            case R.id.reAboutUs_manual:
                Intent manualIntent = new Intent(this, Manual_activity.class);
                String title = getString(R.string.about_manual);
                manualIntent.putExtra("title", title);
                // Manual_activity receives a PDF name under "service": the _CN file for a Chinese
                // locale and the _EN file otherwise.
                if (Util.isZh(this))
                    manualIntent.putExtra("service", "serverAgreement_CN.pdf");
                else
                    manualIntent.putExtra("service", "serverAgreement_EN.pdf");
                startActivity(manualIntent);
                break;
            case R.id.reAboutUs_operation:
                Intent operationIntent = new Intent(this, Manual_activity.class);
                operationIntent.putExtra("title", getString(R.string.about_operation));
                // The same locale choice as the manual, applied to the instructions PDF.
                if (Util.isZh(this))
                    operationIntent.putExtra("service", "instructions_CN.pdf");
                else
                    operationIntent.putExtra("service", "instructions_EN.pdf");
                startActivity(operationIntent);
                break;
            case R.id.reAboutUs_question_feedback:
                startActivity(new Intent(this, QuestionFeedbackActivity.class));
                break;
            case R.id.leftImage:
                onBackPressed();
                break;

        }
    }

    private Intent getPdfFileIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri localUri = Uri.fromFile(new File(param));
        intent.setDataAndType(localUri, "application/pdf");
        return intent;
    }

}
