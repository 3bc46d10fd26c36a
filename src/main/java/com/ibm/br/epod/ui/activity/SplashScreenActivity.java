package com.ibm.br.epod.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.SecurityBusiness;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.PermissionUtil;

/**
 * Launcher. Applies the saved language, sends the user to the permission gate while a system
 * permission is missing, and then opens Home when a kept session is restored, or Login otherwise.
 * It shows nothing and always finishes itself.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Idioma salvo (preferência) ou do dispositivo
        NavegacaoBusiness.configLanguage(NavegacaoBusiness.getLocaleEnumCurrent());

        // PendingPermissionSystemActivity comes back here once every permission is granted.
        if (!PermissionUtil.PermissionSystem.hasAllPermissions(this)) {
            ActivityUtil.startNewActivity(this, PendingPermissionSystemActivity.class, true);
            return;
        }

        // Home is opened without EXTRA_LOGIN_NOW: the post-login loads belong to a fresh login.
        if (SecurityBusiness.getInstance().doKeepLoggedIn()) {
            ActivityUtil.startNewActivity(this, HomeActivity.class, true);
        } else {
            ActivityUtil.startNewActivity(this, LoginActivity.class, true);
        }
    }
}
