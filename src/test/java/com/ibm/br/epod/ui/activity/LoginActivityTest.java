/*
 * Exercises the login screen against the StandIn rule's data: successful login and the drawer it
 * builds, field and server errors, offline login, restoring a kept session through the splash
 * screen, language choice, the update offer and the About screen. offline removes network
 * capabilities so the app sees no connection. loginMessage fills the form and waits past the
 * progress dialog to the message dialog that answers.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.TestSession;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login screen and what it leads to, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Each test gets a fresh StandIn, so store edits such as a renamed user or a changed version
     * code do not leak between tests.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    private static void offline() {
        ConnectivityManager connectivity = AppHost.app().getSystemService(ConnectivityManager.class);
        // Setting null capabilities on the active network makes connectivity checks fail. The
        // change lasts within the test until AppHost.online is called.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), null);
    }

    /** Signs in on a new login screen and waits for the message dialog that answers. */
    private static String loginMessage(String username, String password) throws Exception {
        Activity login = AppHost.open(new Intent(AppHost.app(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edtUsername)).setText(username);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // A progress dialog shows first while the call runs, so the wait returns null while the
        // latest dialog is still a ProgressDialog and ends at the real message dialog.
        AlertDialog message = AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog ? null : ShadowAlertDialog.getLatestAlertDialog());
        return shadowOf(message).getMessage().toString();
    }

    @Test
    public void loginOpensHomeWithWhatTheUsersAuthoritiesAllow() throws Exception {
        HomeActivity home = HomeActivityTest.signIn("dealer", false).get();
        // Home must be told it was opened straight from a login.
        assertTrue(home.getIntent().getBooleanExtra(HomeActivity.EXTRA_LOGIN_NOW, false));

        NavigationView drawer = home.findViewById(R.id.nav_view);
        View header = drawer.getHeaderView(0);
        // The header name, email and first location must come from the dealer's user record.
        assertEquals("Dana Dealer", ((TextView) header.findViewById(R.id.txtUserLoggedName)).getText().toString());
        assertEquals("dealer@example.com", ((TextView) header.findViewById(R.id.txtUserLoggedEmail)).getText().toString());
        assertEquals("D10 - Dealer Ten", ((TextView) header.findViewById(R.id.txtUserLoggedLocation)).getText().toString());
        Menu menu = drawer.getMenu();
        // The menu items and summary boxes shown follow the user's authorities: the dealer gets
        // POD and location but not audit or commission.
        assertTrue(menu.findItem(R.id.nav_pod).isVisible());
        assertTrue(menu.findItem(R.id.nav_location).isVisible());
        assertFalse(menu.findItem(R.id.nav_audit).isVisible());
        assertFalse(menu.findItem(R.id.nav_commission).isVisible());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_sumary_damage_tracking).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fragment_sumary_audit).getVisibility());
    }

    @Test
    public void loginErrorsAreShown() throws Exception {
        Activity login = AppHost.open(new Intent(AppHost.app(), LoginActivity.class));
        // With both fields empty, each field gets the required error and the button stays
        // clickable, so no request was sent.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.edtUsername)).getError().toString());
        assertEquals(login.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.edtPassword)).getError().toString());
        assertTrue(login.findViewById(R.id.btnLogin).isClickable());

        // A wrong password is expected to produce the login error message from the server answer.
        assertEquals(login.getString(R.string.activity_login_error_login), loginMessage("dealer", "wrong"));
        offline();
        // With the network gone, even the right password gives the connection problem message and
        // leaves no session.
        assertEquals(login.getString(R.string.problem_internet_connection), loginMessage("dealer", "dealer-pass"));
        assertFalse(NavegacaoBusiness.isAuth());
    }

    @Test
    public void keptSessionComesBackOfflineAndIsRevalidatedOnline() throws Exception {
        HomeActivityTest.signIn("driver", true);
        // The name changes on the server only after the first login, so the kept local copy is
        // still the old name.
        standIn.store().user("driver").setName("Dario Renamed");

        TestSession.reset();
        offline();
        // Offline, the splash screen must still go to Home from the kept session, with the cached
        // name and a notification about the missing connection.
        AppHost.open(new Intent(AppHost.app(), SplashScreenActivity.class));
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertEquals("Dario Driver", NavegacaoBusiness.getUserLoggedIn().getName());
        Notification offlineNotice = shadowOf(AppHost.app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(AppHost.app().getString(R.string.problem_internet_connection), offlineNotice.extras.getString(Notification.EXTRA_TEXT));

        TestSession.reset();
        // Back online, the splash screen again opens Home, and the wait polls until revalidation
        // has replaced the cached name with the server's new one.
        AppHost.online();
        AppHost.open(new Intent(AppHost.app(), SplashScreenActivity.class));
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertNotNull(AppHost.await(() -> "Dario Renamed".equals(NavegacaoBusiness.getUserLoggedIn().getName()) ? true : null));
    }

    @Test
    public void languageChosenOnTheLoginScreenShowsItsTexts() throws Exception {
        Activity login = AppHost.open(new Intent(AppHost.app(), LoginActivity.class));
        // Choosing Italian restarts through the splash screen, which then reopens login with
        // Italian texts.
        login.findViewById(R.id.txtLanguageItaly).performClick();
        Activity splash = AppHost.open(AppHost.nextStarted());
        assertEquals(SplashScreenActivity.class, splash.getClass());
        Activity again = AppHost.open(AppHost.nextStarted());
        assertEquals("Accedi", ((TextView) again.findViewById(R.id.btnLogin)).getText().toString());
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheUpdate() throws Exception {
        // The server's version code is raised to 82, above the 81 that the About screen reports,
        // so the login screen offers the update.
        standIn.store().currentVersionApp().setVersionCode(82);
        Activity login = AppHost.open(new Intent(AppHost.app(), LoginActivity.class));
        AlertDialog update = AppHost.await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(login.getString(R.string.label_new_update_available), shadowOf(update).getTitle().toString());
        assertEquals(login.getString(R.string.label_remind_me_later), update.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // Only a later reminder and update are offered; the negative button is hidden.
        assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // Accepting opens the app's store page through a market URI.
        assertEquals("market://details?id=com.ibm.br.epod", AppHost.nextStarted().getDataString());
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        Activity login = AppHost.open(new Intent(AppHost.app(), LoginActivity.class));
        login.findViewById(R.id.txtAbout).performClick();
        assertTrue(AppHost.texts(AppHost.open(AppHost.nextStarted())).contains("App version: 1.8.1 (81) "));
    }
}
