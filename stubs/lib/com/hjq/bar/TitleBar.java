/*
 * Stand-in for the TitleBar library's view (com.hjq.bar), which no registry here serves: a bar
 * with a back button, a title and a right-hand text. In a layout, android:text is the title and
 * android:hint the right-hand text.
 */
package com.hjq.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed padding, white text and a plain "<" character stand in for the library's styleable
        // look and back icon.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        leftView = new TextView(context);
        leftView.setText("<");
        leftView.setTextSize(20);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        rightView = new TextView(context);
        for (TextView view : new TextView[]{leftView, titleView, rightView}) {
            view.setTextColor(0xFFFFFFFF);
        }
        if (attrs != null) {
            titleView.setText(text(context, attrs, "text"));
            rightView.setText(text(context, attrs, "hint"));
        }
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private static CharSequence text(Context context, AttributeSet attrs, String name) {
        int res = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", name, 0);
        return res != 0 ? context.getText(res) : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", name);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        leftView.setOnClickListener(listener::onLeftClick);
        titleView.setOnClickListener(listener::onTitleClick);
        rightView.setOnClickListener(listener::onRightClick);
    }
}
