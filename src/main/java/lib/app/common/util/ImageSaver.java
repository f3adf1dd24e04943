/*
 * Encodes bitmaps as PNG, either into a byte array held in memory or into a named file under the
 * app's external pictures folder.
 */
package lib.app.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures as PNG: as bytes for the database, or as a file in the app's pictures folder.
 */
public class ImageSaver {
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static byte[] saveBitmap(Bitmap bitmap) {
        return toBytes(bitmap);
    }

    /** The saved file's path, or null when it could not be written. */
    public static String saveBitmap(Context context, String fileName, Bitmap bitmap) {
        // A file with the same name is overwritten.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        // The stream is closed before the path is returned; a failure while writing or closing
        // leads to null instead.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
