package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.SecurityBusiness;
import com.ibm.br.epod.dao.UserDao;
import com.ibm.br.epod.dao.VehicleShippedDao;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.http.Callback;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

/** Steps the POD job tests share: a real login against the server stand-in, and the ways from Home. */
public final class PodScreens {

    private PodScreens() {
    }

    /** Logs in through the app's login call with the seed user's password. */
    public static void login(String username) {
        AtomicReference<Object> result = new AtomicReference<>();
        SecurityBusiness.getInstance().login(username, username + "-pass", false, new Callback<SecurityUser.User>() {
            public void doSuccess(SecurityUser.User user) {
                result.set(user);
            }

            public void doError(String... errors) {
                result.set(Arrays.toString(errors));
            }

            public void doError(Exception e) {
                result.set(e);
            }
        });
        assertTrue(String.valueOf(AppHost.await(result::get)), result.get() instanceof SecurityUser.User);
    }

    public static Activity home(String username) throws Exception {
        login(username);
        return home();
    }

    /**
     * Home as the login screen opens it, once its loads have run (the users for offline PIN checks,
     * the POD history). The screens it starts besides (the location chooser) are passed over.
     */
    public static Activity home() throws Exception {
        Intent intent = new Intent(AppHost.app(), HomeActivity.class).putExtra(HomeActivity.EXTRA_LOGIN_NOW, true);
        Activity home = AppHost.open(intent);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        AppHost.await(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                && UserDao.getInstance().findByUsername("driver") != null ? true : null);
        while (AppHost.nextStarted() != null) {
        }
        return home;
    }

    /** A tap on a view (one of Home's boxes, a button); the screen it opens. */
    public static Activity tap(Activity activity, int viewId) throws Exception {
        activity.findViewById(viewId).performClick();
        return AppHost.open(AppHost.awaitStarted());
    }

    /** The POD's confirm screen: the other side's username and PIN, then Finalize. */
    public static void signAndFinalize(Activity confirm, String username, String pin) {
        ((EditText) confirm.findViewById(R.id.username)).setText(username);
        ((EditText) confirm.findViewById(R.id.signatureCode)).setText(pin);
        confirm.findViewById(R.id.btnFinalize).performClick();
    }

    /** The list once its adapter has at least that many rows. */
    public static ListView rows(Activity activity, int count) {
        ListView list = activity.findViewById(android.R.id.list);
        AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count ? true : null);
        return list;
    }

    /** The row of a vehicle. */
    public static View row(ListView list, String vin) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (vin.equals(((TextView) list.getChildAt(i).findViewById(R.id.txtVin)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(vin + " not listed");
    }

    /** Home -> shipments -> the POD of the first one (SHP-1001, two vehicles). */
    public static Activity shippingPod() throws Exception {
        Activity shippings = tap(home("dealer"), R.id.fragment_sumary_pod);
        rows(shippings, 1).performItemClick(null, 0, 0);
        AppHost.await(() -> VehicleShippedDao.getInstance().findAll().isEmpty() ? null : true);
        Activity pod = AppHost.open(AppHost.nextStarted());
        rows(pod, 2);
        return pod;
    }
}
