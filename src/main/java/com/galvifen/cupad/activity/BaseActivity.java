/*
 * Gives the older screens a shared header and small helpers. setHeadView fills the legacy_head
 * views found in the screen's own layout. onClick closes the screen when the header's left image
 * is tapped. Screens must set their content before calling setHeadView, since it looks the views
 * up by id.
 */
package com.galvifen.cupad.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galvifen.cupad.R;

/**
 * Base of the older screens: their header (layout legacy_head), toasts and log. Each screen sets
 * its content and injects its views with xUtils itself.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** The header's left image closes the screen; screens handle their other views themselves. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImage) {
            finish();
        }
    }

    /**
     * Fills the header: an image or text on each side (0 or "" for none) and the title. Without a
     * left listener the left side closes the screen.
     */
    public void setHeadView(int leftImage, String leftText, String title, int rightImage, String rightText,
                            View.OnClickListener leftListener, View.OnClickListener rightListener) {
        ImageView left = findViewById(R.id.leftImage);
        // A layout without the header is left untouched; once leftImage exists, the title and
        // right-side views are taken to exist too.
        if (left == null) {
            return;
        }
        if (leftImage != 0) left.setImageResource(leftImage);
        // The left text becomes the image's content description; it is not shown as text.
        left.setContentDescription(leftText);
        // This listener replaces any onClick routing for the left image, so a given leftListener
        // overrides closing.
        left.setOnClickListener(leftListener != null ? leftListener : v -> finish());
        ((TextView) findViewById(R.id.head_title)).setText(title);
        ImageView rightImageView = findViewById(R.id.head_right_image);
        TextView rightTextView = findViewById(R.id.head_right_text);
        // A rightImage of 0 hides the image; the right text is set either way.
        rightImageView.setVisibility(rightImage == 0 ? View.GONE : View.VISIBLE);
        if (rightImage != 0) rightImageView.setImageResource(rightImage);
        rightTextView.setText(rightText);
        // Both right views share one listener, and null clears it.
        rightImageView.setOnClickListener(rightListener);
        rightTextView.setOnClickListener(rightListener);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLog(String tag, String message) {
        // String.valueOf turns a null message into "null", so Log.d never gets null.
        Log.d(tag, String.valueOf(message));
    }
}
