/*
 * Stand-in for the TitleBar library's listener (com.hjq.bar), which no registry here serves:
 * only the three callbacks the app implements.
 */
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {
    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
