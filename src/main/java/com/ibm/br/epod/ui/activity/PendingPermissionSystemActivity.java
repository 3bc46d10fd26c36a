/*
 * Blocks the user until every runtime permission the app needs has been granted, then moves on to
 * the splash screen. onCreate calls next(), which either requests the missing permissions or
 * continues. Each permission result loops back into next(), so the dialog repeats until all are
 * granted. The loop stops once a denied permission can no longer be asked for, and the activity
 * then stays on its own layout.
 */
package com.ibm.br.epod.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ibm.br.epod.R;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.PermissionUtil;

public class PendingPermissionSystemActivity extends AppCompatActivity {

    private static final String TAG = PendingPermissionSystemActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_permission_system);
        // chamar método de próximo
        this.next();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only PermissionSystem.REQUEST_CODE is handled; results under any other code are logged and ignored.
        switch (requestCode) {
            // Código da solicitação de todas as permissões pendentes
            case PermissionUtil.PermissionSystem.REQUEST_CODE: {
                // Pegar limite de permissões solicitadas
                int permLen = grantResults.length;
                // Pegar próximos das permissões
                if (permLen > 0 && !this.isAnyPermanentlyDenied(permissions, grantResults)) {
                    // next() checks everything again instead of trusting this result. A plain
                    // denial that can still be asked for therefore triggers a fresh request.
                    this.next();
                }
            }
            break;

            default:
                Log.i(TAG, "PendingPermissionSystemActivity.onRequestPermissionsResult(requestCode) is switch default");
                break;
        }
    }


    /**
     * Método que vai redirecionar a nova activity
     */
    private void next() {
        boolean hasAllPermissions = PermissionUtil.PermissionSystem.hasAllPermissions(this);
        if (!hasAllPermissions) {
            PermissionUtil.PermissionSystem.requestPendingPermissions(this);
        } else {
            ActivityUtil.startNewActivity(this, SplashScreenActivity.class, true);
        }
    }

    /**
     * Returns true when a permission was denied and shouldShowRequestPermissionRationale is false.
     * For example, a denial with "don't ask again" checked gives DENIED plus rationale false,
     * which returns true and stops re-requesting.
     */
    private boolean isAnyPermanentlyDenied(String[] permissions, int[] grantResults) {
        // The loop is bounded by both arrays, so a length mismatch cannot index past either one.
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                return true;
            }
        }
        return false;
    }
}
