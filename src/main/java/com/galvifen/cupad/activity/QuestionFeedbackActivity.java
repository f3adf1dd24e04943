/*
 * Collects free-text feedback and sends it to the server. onCreate inflates the layout and finds
 * the input field, then installs a header whose submit handler trims the text and rejects empty
 * input with a toast. Otherwise it calls ServerWork.getQuestionFeedback. A successful reply shows
 * a confirmation and closes the screen. A failure shows a request-failure toast and keeps the
 * typed text so the user can submit again.
 */
package com.galvifen.cupad.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvifen.cupad.R;
import com.galvifen.cupad.common.CustomProgress;
import com.galvifen.cupad.db.ServerWork;
import com.galvifen.cupad.utils.Util;

import org.xutils.common.Callback;

/**
 * 问题反馈
 */

public class QuestionFeedbackActivity extends BaseActivity {
    /**
     * Bound in initView, which onCreate runs before the header and its submit handler are
     * installed.
     */
    private EditText content_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_feedback);
        initView();
        // The submit handler is passed as the last listener argument, next to the submit label;
        // the left-button listener slot is null.
        setHeadView(R.drawable.common_return_button, "", getString(R.string.question_feedback_title), 0,getString(R.string.question_feedback_submit),null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = content_et.getText().toString().trim();
                // Trimming first means input made only of spaces counts as empty and is never
                // sent.
                if (Util.isNullOrEmpty(content)) {
                    Toast.makeText(QuestionFeedbackActivity.this, getResources().getString(R.string.question_feedback_content), Toast.LENGTH_SHORT).show();
                } else {
                    ServerWork.getInstance(QuestionFeedbackActivity.this).getQuestionFeedback(content, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            showToast(getResources().getString(R.string.question_feedback_submit_success));
                            // Closing only on success means the screen stays open after an error,
                            // with the text still in the field.
                            finish();
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            throwable.printStackTrace();
                            showToast(getResources().getString(R.string.request_failure));
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException e) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
            }
        });
    }

    private void initView() {
        content_et = (EditText) findViewById(R.id.question_feedback_et);
    }

    @Override
    protected void onDestroy() {
        // CustomProgress.dialog is a static field shared across screens; dismissing and nulling it
        // here keeps a dialog from outliving this activity.
        if (CustomProgress.dialog != null) {
            CustomProgress.dismissDialog();
            CustomProgress.dialog = null;
        }
        super.onDestroy();
    }
}
