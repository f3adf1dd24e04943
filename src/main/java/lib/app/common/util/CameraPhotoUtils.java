/*
 * Lets the user take a photo with the camera or pick one from the gallery, then hands it to a
 * square crop whose result lands in the app's external cache. The activity passed in starts every
 * intent, so its result callback receives request codes 6001 (camera), 6002 (gallery), 4 (camera
 * permission) and whatever code is given to createUri. openCamera records the photo's file and URI
 * in PhotoPaths before the camera starts, because the capture result carries no location, so code
 * handling the result can find the photo there and pass it to createUri.
 */
package lib.app.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A head photo for a page: taken with the camera (request 6001) or picked from the gallery
 * (6002), then cropped to a square (the page's request code) into the app's cache.
 */
public class CameraPhotoUtils {
    private final Activity activity;

    public CameraPhotoUtils(Activity activity) {
        this.activity = activity;
    }

    /** Offers the camera or the gallery. */
    public void show() {
        new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{"Camera", "Gallery"}, (dialog, which) -> {
                    // Item 0 is the camera; any other choice opens the gallery picker.
                    if (which == 0) {
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            openCamera(6001);
                        } else {
                            // Without the camera permission only the request is made, with code 4;
                            // the camera is not opened from here.
                            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 4);
                        }
                    } else {
                        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 6002);
                    }
                })
                .show();
    }

    public void showPicker() {
        show();
    }

    public void openCamera(int requestCode) {
        // Always the same file name, so each new photo overwrites the previous one in the external
        // cache.
        PhotoPaths.cameraImageFile = new File(activity.getExternalCacheDir(), "camera.jpg");
        // The authority must match a FileProvider declared for this package, otherwise
        // getUriForFile throws IllegalArgumentException.
        PhotoPaths.cameraImageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", PhotoPaths.cameraImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoPaths.cameraImageUri);
        // The camera app writes through this content URI, which needs the write grant.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Starts the crop of the image at the path or URI; the cropped image will be at the returned URI. */
    public Uri createUri(String pathOrUri, int requestCode) {
        // A plain path is turned into a file URI first, so both paths and URIs are accepted.
        Uri source = Uri.parse(UriUtils.toUriString(pathOrUri));
        // One output file per request code, e.g. code 7 gives crop_7.jpg; a later crop with the
        // same code overwrites it.
        Uri output = Uri.fromFile(new File(activity.getExternalCacheDir(), "crop_" + requestCode + ".jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", 200).putExtra("outputY", 200)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        // Returned at once, before the crop runs; the file holds the 200 by 200 result only after
        // the crop reports back.
        return output;
    }

    public Uri createOutputUri(String pathOrUri, int requestCode) {
        return createUri(pathOrUri, requestCode);
    }
}
