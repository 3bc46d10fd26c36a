/*
 * Drives the Home screen after a real login through the login screen, with the StandIn rule
 * supplying the server data that each test reads back through standIn.store(). signIn fills the
 * login form with the username and the username plus "-pass" as password, clicks Login, builds
 * Home from the intent the login starts, and waits for Home's background tasks. pendingPod seeds
 * one finished, unsent POD in the local DAOs before login. select sends a drawer item straight to
 * Home's listener. LoginActivityTest and the POD tests reuse signIn.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.PodDao;
import com.ibm.br.epod.dao.PodHistoryDao;
import com.ibm.br.epod.dao.PodVehicleDao;
import com.ibm.br.epod.dao.UserDao;
import com.ibm.br.epod.test.AppHost;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.enums.LocaleEnum;
import com.ibm.br.epod.test.StandIn;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home after a login through the login screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own StandIn and its own
     * store.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /** Signs in on the login screen with the seed password and opens the Home that the login starts. */
    static ActivityController<HomeActivity> signIn(String username, boolean keepLoggedIn) throws Exception {
        Activity login = AppHost.open(new Intent(AppHost.app(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edtUsername)).setText(username);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(username + "-pass");
        ((CheckBox) login.findViewById(R.id.chcKeepLoggedIn)).setChecked(keepLoggedIn);
        login.findViewById(R.id.btnLogin).performClick();
        // The click only starts the login, so awaitStarted supplies the intent the login starts
        // next. Home is built from that intent so it gets the same extras, such as
        // EXTRA_LOGIN_NOW.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, AppHost.awaitStarted()).setup();
        // Home's setup starts background loads. Waiting here lets callers check DAO contents and
        // view text without racing those loads.
        AppHost.awaitTasks();
        return home;
    }

    /** A finalized POD of the user, with one delivered vehicle, waiting for upload. */
    static void pendingPod(Integer userId) {
        PODDTO pod = new PODDTO();
        pod.setShippingId("SHP-1001");
        pod.setUserCreatedId(userId);
        pod.setCompleted(true);
        pod.setIsCronosB(false);
        pod.setOccurredWhen(new Date());
        PODVehicleDTO vehicle = new PODVehicleDTO();
        // The id that PodDao.save returns becomes the vehicle's podId, which is what ties the
        // delivered vehicle to this completed POD.
        vehicle.setPodId(PodDao.getInstance().save(pod));
        vehicle.setVehicleId("9BDSTUB0000A00001");
        vehicle.setDelivered(true);
        PodVehicleDao.getInstance().save(vehicle);
    }

    private static void select(HomeActivity home, int itemId) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(itemId));
    }

    @Test
    public void afterLoginHomeLoadsTheOfflineDataAndSendsWhatIsPending() throws Exception {
        // The POD is seeded before login, so it is already stored locally when Home first counts
        // what is pending.
        pendingPod(2);
        HomeActivity home = signIn("driver", false).get();
        assertEquals("3/3", ((TextView) home.findViewById(R.id.txtResumeUpload)).getText().toString());

        // The local user table and local POD history must match the store's sizes exactly, so a
        // partial load fails here.
        assertEquals(standIn.store().usersWorkOffline().size(), UserDao.getInstance().findAll().size());
        assertEquals(standIn.store().podHistory().size(), PodHistoryDao.getInstance().findAll().size());
        // serverCurrentDate is a private static field, so it is read by reflection with a null
        // receiver. A non-null value shows that Home fetched the server date.
        Field serverDate = NavegacaoBusiness.class.getDeclaredField("serverCurrentDate");
        serverDate.setAccessible(true);
        assertNotNull(serverDate.get(null));

        // Uploads happen only when the started services are run. After that, the POD must be gone
        // locally, be present in the store, and have raised an upload-success notification.
        AppHost.runStartedServices();
        assertTrue(PodDao.getInstance().findAll().isEmpty());
        assertEquals("SHP-1001", standIn.store().pods().get(0).getShippingId());
        Notification notification = shadowOf(AppHost.app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(AppHost.app().getString(R.string.message_upload_success, "POD"), notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aUserWithTwoLocationsChoosesWhereHeIsAndTheHeaderShowsIt() throws Exception {
        ActivityController<HomeActivity> home = signIn("dealer", false);
        // A user with more than one location gets the location chooser, started by Home and opened
        // here from the next started intent.
        Activity whereIm = AppHost.open(AppHost.nextStarted());
        // Closing with nothing chosen must keep the screen open and show the required-option
        // toast.
        whereIm.findViewById(R.id.btnClose).performClick();
        assertFalse(whereIm.isFinishing());
        assertEquals(AppHost.app().getString(R.string.message_location_option_required), ShadowToast.getTextOfLatestToast());

        RecyclerView locations = (RecyclerView) ((ViewGroup) whereIm.findViewById(R.id.frmLayout_myLocation)).getChildAt(0);
        // Choosing the second row changes the header from the D10 location shown right after login
        // (see LoginActivityTest) to D11.
        locations.getChildAt(1).performClick();
        whereIm.findViewById(R.id.btnClose).performClick();
        assertTrue(whereIm.isFinishing());

        // Pause then resume is what makes Home refresh the drawer header with the newly chosen
        // location.
        home.pause().resume();
        NavigationView drawer = home.get().findViewById(R.id.nav_view);
        assertEquals("D11 - Dealer Eleven", ((TextView) drawer.getHeaderView(0).findViewById(R.id.txtUserLoggedLocation)).getText().toString());
    }

    @Test
    public void viewDetailsListsThePendingDataByTab() throws Exception {
        pendingPod(2);
        HomeActivity home = signIn("driver", false).get();
        // The details screen must show the checklist tab label and the seeded vehicle's VIN, which
        // proves the pending data is listed.
        home.findViewById(R.id.btnViewDetails).performClick();
        List<String> texts = AppHost.texts(AppHost.open(AppHost.nextStarted()));
        assertTrue(texts.contains(AppHost.app().getString(R.string.label_checklist)));
        assertTrue(texts.contains("9BDSTUB0000A00001"));
    }

    @Test
    public void helpShowsTheTourAndTheMenuOfTheUsersFeatures() throws Exception {
        HomeActivity home = signIn("driver", false).get();
        // The toolbar help action overlays a tour on Home, recognised here by its close label.
        shadowOf(home).clickMenuItem(R.id.action_help);
        assertTrue(AppHost.texts(home).contains(home.getString(R.string.label_close)));

        // The drawer's help item opens a menu of the user's features. This user sees "POD -
        // Handover" but not the plain "POD" entry.
        select(home, R.id.nav_help);
        List<String> options = AppHost.texts(AppHost.open(AppHost.nextStarted()));
        assertTrue(options.contains("POD - Handover"));
        assertFalse(options.contains("POD"));
    }

    @Test
    public void languageChosenFromHomeIsSavedOnTheServerAndShown() throws Exception {
        HomeActivity home = signIn("driver", false).get();
        select(home, R.id.nav_settings);
        Activity languages = AppHost.open(AppHost.nextStarted());
        languages.findViewById(R.id.italian_language).performClick();
        languages.findViewById(R.id.change_language_button).performClick();

        // The wait polls until the app's own resources resolve the login button text in Italian.
        // The locale is then expected saved on the server for the user.
        assertNotNull(AppHost.await(() -> "Accedi".equals(AppHost.app().getString(R.string.login_button)) ? true : null));
        assertEquals(LocaleEnum.ITALIAN, standIn.store().user("driver").getLocale());
    }

    @Test
    public void logoutAsksThenClearsTheSession() throws Exception {
        // Keep-logged-in is set so that the preferences hold data for the logout to clear.
        HomeActivity home = signIn("driver", true).get();
        select(home, R.id.nav_logout);
        // The negative button cancels the logout, so the session must still be authenticated.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(NavegacaoBusiness.isAuth());

        select(home, R.id.nav_logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.confirm_dialog_message_exit), shadowOf(confirm).getMessage().toString());
        // Confirming must clear the auth flag, the token and every shared preference, then start
        // an intent with the home category.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        assertFalse(NavegacaoBusiness.isAuth());
        assertNull(NavegacaoBusiness.getToken());
        assertTrue(NavegacaoBusiness.getSharedPreferences().getAll().isEmpty());
        assertTrue(AppHost.nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }
}
