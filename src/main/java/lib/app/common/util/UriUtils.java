/*
 * Converts between file paths, file URIs and URI strings, and reads the picked image from a result
 * intent.
 */
package lib.app.common.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Photo locations as paths, file URIs and the picked image of an intent.
 */
public class UriUtils {
    public static String toUriString(File file) {
        return Uri.fromFile(file).toString();
    }

    /** A path becomes a file URI; a URI stays as it is. */
    public static String toUriString(String pathOrUri) {
        return pathOrUri.contains(":") ? pathOrUri : toUriString(new File(pathOrUri));
    }

    public static Uri toUri(String uri) {
        return Uri.parse(uri);
    }

    public static String toPath(File file) {
        return file.getAbsolutePath();
    }

    public static String toPath(Uri uri) {
        // For a content URI this is the URI's path part, not a file-system path.
        return uri.getPath();
    }

    /** The picked image as a URI string. */
    public static String getPath(Intent data) {
        // Null when the intent carries no data URI.
        return data.getData() == null ? null : data.getData().toString();
    }

    public static String getPathFromIntent(Intent data) {
        return getPath(data);
    }
}
