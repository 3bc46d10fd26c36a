/*
 * Checks where SplashScreenActivity leads at start: login without a session, Home with a kept
 * token, and the permission screen without permissions. It also checks that a saved language
 * changes the app's strings. Each test first calls TestSession.reset.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.TestSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The start: the launcher leads to the screen that the session and the permissions call for. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
    }

    /**
     * The splash must finish itself; the helper returns the intent of the screen it started.
     */
    private Intent launch() throws Exception {
        Activity splash = AppHost.open(new Intent(AppHost.app(), SplashScreenActivity.class));
        assertTrue(splash.isFinishing());
        return AppHost.nextStarted();
    }

    @Test
    public void withoutASessionTheLauncherLeadsToLogin() throws Exception {
        AppHost.grantPermissions();
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withAKeptSessionTheLauncherLeadsToHome() throws Exception {
        AppHost.grantPermissions();
        // Writes a token for user 7 "ana" together with the keep-logged-in flag under the
        // preference keys the start reads, so getUserLoggedIn then yields ana.
        NavegacaoBusiness.getSharedPreferences().edit()
                .putString("shared_preferences_user_token", TestSession.token(TestSession.user(7, "ana", "M_POD_SHIPPING")))
                .putBoolean("shared_preferences_user_keep_logged_in", true)
                .commit();
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("ana", NavegacaoBusiness.getUserLoggedIn().getUsername());
    }

    @Test
    public void theSavedLanguageIsAppliedAtTheStart() throws Exception {
        AppHost.grantPermissions();
        NavegacaoBusiness.getSharedPreferences().edit().putString("shared_preferences_user_locale", "ITALIAN").commit();
        launch();
        // Reading the login button string from the app after the launch shows that the saved
        // ITALIAN locale was applied.
        assertEquals("Accedi", AppHost.app().getString(com.ibm.br.epod.R.string.login_button));
    }

    @Test
    public void withoutThePermissionsTheLauncherLeadsToThePermissionScreen() throws Exception {
        // Permissions are not granted in this test, so the splash routes to
        // PendingPermissionSystemActivity.
        Intent gate = launch();
        assertEquals(PendingPermissionSystemActivity.class.getName(), gate.getComponent().getClassName());

        Activity permissions = AppHost.open(gate);
        ShadowActivity.PermissionsRequest asked = shadowOf(permissions).getLastRequestedPermission();
        // A result of -1 (denied) leaves the screen without a new permission request. After
        // granting, a result of 0 (granted) starts the splash again.
        permissions.onRequestPermissionsResult(9999, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        assertSame(asked, shadowOf(permissions).getLastRequestedPermission());
        AppHost.grantPermissions();
        permissions.onRequestPermissionsResult(9999, new String[]{"android.permission.CAMERA"}, new int[]{0});
        assertEquals(SplashScreenActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }
}
