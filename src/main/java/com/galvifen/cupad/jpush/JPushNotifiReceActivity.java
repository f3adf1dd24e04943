/*
 * Shows a push notification's title and alert text in a dialog over the
 * activity_jpush_notification layout. Either dialog button, or a back press that reaches the
 * activity, closes the activity.
 */
package com.galvifen.cupad.jpush;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.galvifen.cupad.R;
import com.galvifen.cupad.activity.BaseActivity;

public class JPushNotifiReceActivity extends BaseActivity {

    private String m_str_OK;
    private String m_str_CANCEL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush_notification);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Both values come from JPush's extra keys; a missing key leaves the title or message
            // null.
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            m_str_OK = getString(R.string.string_ok);
            m_str_CANCEL = getString(R.string.string_cancel);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            // Because the dialog is cancelable, the first back press dismisses only the dialog;
            // the activity closes on the next back press, which reaches onBackPressed.
            builder.setCancelable(true);
            builder.setMessage(content);
            builder.setPositiveButton(m_str_OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton(m_str_CANCEL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back handling and simply finishes the activity.
        finish();
    }
}
