/*
 * Stand-in for the outside library de.ecotastic.android.camerautil, which no registry serves.
 * Written from its callers in this app (AddImageNewVehiclePodActivity, DamageImageFragment):
 * only the members they call. The camera itself is the device's camera app.
 */
package de.ecotastic.android.camerautil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Starts the system camera (MediaStore.ACTION_IMAGE_CAPTURE) with an output file named imageName
 * in the app's external pictures folder, and reports the result to the callback. The host passes
 * every onActivityResult here; results of other request codes are ignored. The output Uri handed
 * to the camera comes from androidx FileProvider with the authority
 * "&lt;package name&gt;.camerautil.fileprovider", which the app's manifest declares.
 */
public class CameraIntentHelper {

    /** Request code of the camera intent. */
    private static final int REQUEST_CODE = 3232;

    private static final String STATE_PHOTO_PATH = CameraIntentHelper.class.getName() + ".STATE_PHOTO_PATH";
    private static final String STATE_DATE_STARTED = CameraIntentHelper.class.getName() + ".STATE_DATE_STARTED";

    private final Activity activity;
    private final Fragment fragment;
    private final String imageName;
    private final CameraIntentHelperCallback callback;

    private String photoPath;
    private Date dateCameraIntentStarted;

    public CameraIntentHelper(Activity activity, String imageName, CameraIntentHelperCallback callback) {
        this(activity, null, imageName, callback);
    }

    /**
     * With a fragment, the camera is started from it, so the result comes back to the fragment's
     * onActivityResult.
     */
    public CameraIntentHelper(Activity activity, Fragment fragment, String imageName, CameraIntentHelperCallback callback) {
        this.activity = activity;
        this.fragment = fragment;
        this.imageName = imageName;
        this.callback = callback;
    }

    public void startCameraIntent() {
        // Null when the external storage is not available.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            callback.onSdCardNotMounted();
            return;
        }
        try {
            File photo = new File(dir, imageName);
            Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".camerautil.fileprovider", photo);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            photoPath = photo.getAbsolutePath();
            dateCameraIntentStarted = new Date();
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CODE);
            } else {
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (ActivityNotFoundException e) {
            callback.onCouldNotTakePhoto();
        } catch (Exception e) {
            callback.logException(e);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_PHOTO_PATH, photoPath);
        if (dateCameraIntentStarted != null) {
            outState.putLong(STATE_DATE_STARTED, dateCameraIntentStarted.getTime());
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        if (savedInstanceState.containsKey(STATE_PHOTO_PATH)) {
            photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        }
        if (savedInstanceState.containsKey(STATE_DATE_STARTED)) {
            dateCameraIntentStarted = new Date(savedInstanceState.getLong(STATE_DATE_STARTED));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            File photo = photoPath != null ? new File(photoPath) : null;
            if (photo != null && photo.length() > 0) {
                Uri photoUri = Uri.fromFile(photo);
                callback.onPhotoUriFound(dateCameraIntentStarted, photoUri, rotateXDegrees(photo));
                callback.deletePhotoWithUri(photoUri);
            } else {
                callback.onPhotoUriNotFound();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCanceled();
        } else {
            callback.onCouldNotTakePhoto();
        }
    }

    private static int rotateXDegrees(File photo) {
        try {
            switch (new ExifInterface(photo.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
