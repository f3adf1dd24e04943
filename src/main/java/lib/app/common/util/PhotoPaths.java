/*
 * Static fields set by CameraPhotoUtils.openCamera; both stay null until the camera is first
 * opened.
 */
package lib.app.common.util;

import android.net.Uri;

import java.io.File;

/**
 * Where the camera puts the photo it takes (set when the camera is opened).
 */
public class PhotoPaths {
    public static File cameraImageFile;
    public static Uri cameraImageUri;
}
