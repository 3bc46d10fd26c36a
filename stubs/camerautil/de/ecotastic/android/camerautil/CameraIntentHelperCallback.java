/*
 * Stand-in for the outside library de.ecotastic.android.camerautil, which no registry serves.
 * Written from its callers in this app (AddImageNewVehiclePodActivity, DamageImageFragment):
 * only the callbacks they implement.
 */
package de.ecotastic.android.camerautil;

import android.net.Uri;

import java.util.Date;

/**
 * What CameraIntentHelper reports back about one camera intent.
 */
public interface CameraIntentHelperCallback {

    /**
     * The camera saved the photo. photoUri is a file Uri: its getPath() is the local JPEG file.
     * rotateXDegrees is the rotation recorded in the photo's EXIF orientation (0, 90, 180, 270).
     */
    void onPhotoUriFound(Date dateCameraIntentStarted, Uri photoUri, int rotateXDegrees);

    /**
     * Called after onPhotoUriFound: the helper no longer needs the photo, the host may delete it.
     */
    void deletePhotoWithUri(Uri photoUri);

    /** No external storage to write the photo to. */
    void onSdCardNotMounted();

    /** The user left the camera without taking a photo. */
    void onCanceled();

    /** No camera app could be started, or it returned an error. */
    void onCouldNotTakePhoto();

    /** The camera reported success but the photo file is missing or empty. */
    void onPhotoUriNotFound();

    /** An unexpected exception while starting the camera. */
    void logException(Exception e);
}
