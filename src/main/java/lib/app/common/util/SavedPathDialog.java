/*
 * An alert dialog that shows a title and a saved file's path, with an OK button that dismisses it.
 */
package lib.app.common.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells where a file was saved.
 */
public class SavedPathDialog extends AlertDialog {
    public SavedPathDialog(Context context, String title, String path) {
        super(context);
        setTitle(title);
        setMessage(path);
        // The label is the platform's own OK string.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> dismiss());
    }
}
