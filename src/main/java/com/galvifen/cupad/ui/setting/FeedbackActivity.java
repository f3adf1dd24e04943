/*
 * Sends a feedback message. The title bar's right button reads the text, rejects it if empty, and
 * submits it with the device's time zone offset and the app version. The request runs on an IO
 * thread, reports back on the main thread, and is dropped when the activity is destroyed. A return
 * code of 0 shows a thank-you message and closes the screen.
 */
package com.galvifen.cupad.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.galvifen.cupad.R;
import com.galvifen.cupad.base.ResponseObserver;
import com.galvifen.cupad.service.ApiService;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.net.DataResponse;
import com.pritarel.base.net.ApiServiceFactory;

import lib.app.common.util.AppUtil;
import lib.framework.common.util.DateUtil;
import common.framework.lib.rx.RxSchedulers;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.content_et) EditText content_et;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public int getTitleBarId() {
        return R.id.topBar;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onRightClick(View v) {
        // The text is trimmed, so input made only of whitespace counts as empty.
        String cotent = content_et.getText().toString().trim();
        if (AppUtil.isEmpty(cotent)) {
            Toast.makeText(this, getResources().getString(R.string.feed_back_null), Toast.LENGTH_SHORT).show();
            return;
        }
        // Splitting on spaces gives date, time and offset, and only the offset is sent. For
        // example, a string ending in "+0800" yields "+0800".
        String nowDate = DateUtil.format("yyyy-MM-dd hh:mm:ss Z");
        String date = nowDate.split(" ")[2];
        questionFeedback(date, AppUtil.getAppVersion(mActivity), cotent);
    }

    /**
     * 意见反馈
     *
     * @param date    时区偏移
     * @param version app版本号
     * @param content 反馈内容
     */
    private void questionFeedback(String date, String version, String content) {
        // A non-zero return code leaves the screen open with the typed text kept.
        ApiServiceFactory.create(ApiService.class)
                .submitFeedback(date, version, content)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse>(mActivity, true, "...") {
                    @Override
                    public void onSuccess(DataResponse resp) {
                        if (resp.getRetCode() == 0) {
                            getUiDelegate().showMessage(getString(R.string.thanks_for_your_advice));
                            mActivity.finish();
                        }
                    }
                });
    }

}
