/*
 * Builds the list of permissions that the running Android version needs and keeps those not yet
 * granted. From that list it either reports whether none are left or asks the system for all of
 * them in one request under REQUEST_CODE. The answer arrives in the calling activity's permission
 * result callback.
 */
package com.ibm.br.epod.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The run-time permissions the app needs.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /**
     * The system permissions asked for at start: location (device position), camera (photos and
     * barcode scanning), notifications (upload progress, from Android 13) and storage (sharing
     * photos, up to Android 9).
     */
    public static final class PermissionSystem {

        /** The request code that PendingPermissionSystemActivity answers. */
        public static final int REQUEST_CODE = 9999;

        private PermissionSystem() {
        }

        public static boolean hasAllPermissions(Activity activity) {
            // The check runs on each call, so a grant or revoke made in system settings is seen
            // the next time.
            return pendingPermissions(activity).isEmpty();
        }

        public static void requestPendingPermissions(Activity activity) {
            List<String> pending = pendingPermissions(activity);
            ActivityCompat.requestPermissions(activity, pending.toArray(new String[0]), REQUEST_CODE);
        }

        private static List<String> pendingPermissions(Activity activity) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.CAMERA);
            // POST_NOTIFICATIONS is added only from API 33, and WRITE_EXTERNAL_STORAGE only up to
            // API 28. For example, an API 30 device checks only the two location permissions and
            // the camera.
            if (Build.VERSION.SDK_INT >= 33) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS);
            }
            if (Build.VERSION.SDK_INT <= 28) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            List<String> pending = new ArrayList<>();
            for (String permission : permissions) {
                // Only permissions not granted are kept, in list order, so the request asks for
                // nothing already allowed.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    pending.add(permission);
                }
            }
            return pending;
        }
    }
}
