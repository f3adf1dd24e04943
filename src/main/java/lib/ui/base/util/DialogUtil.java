/*
 * Computes dialog sizes in pixels from the current display metrics.
 */
package lib.ui.base.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes of the app's centred dialogs: 85% of the screen's width, 60% of its height.
 */
public class DialogUtil {
    public static int getDialogWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates: a 1080-pixel-wide screen gives 918.
        return (int) (metrics.widthPixels * 0.85f);
    }

    public static int getDialogHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 2340-pixel-high screen gives 1404.
        return (int) (metrics.heightPixels * 0.6f);
    }
}
