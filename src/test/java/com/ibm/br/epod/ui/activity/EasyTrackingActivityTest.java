/*
 * Checks easy tracking opened from Home's summary tile. setUp captures the FindVehicleActivity it
 * starts for a result, then pauses and stops the screen as a covered screen would be. Each test
 * drives the finder, and back() routes the finder's result to the screen and brings the screen
 * through restart, start and resume. A scanned barcode fills the VIN and the stage dates, while
 * leaving the finder without a vehicle finishes easy tracking.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Easy tracking: a vehicle found by its scanned barcode, and the stages the screen gives it. */
@RunWith(RobolectricTestRunner.class)
public class EasyTrackingActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * The controller is kept so the tests can drive the screen's lifecycle by hand after the
     * finder returns.
     */
    private ActivityController<EasyTrackingActivity> tracking;
    /**
     * The finder request whose intent both opens the finder and routes its result back to the
     * screen.
     */
    private ShadowActivity.IntentForResult find;

    @Before
    public void setUp() throws Exception {
        Activity home = PodScreens.home("dealer");
        home.findViewById(R.id.fragment_sumary_easy_tracking).performClick();
        Intent intent = AppHost.nextStarted();
        // setup takes the screen through create and resume, and it is during this that the finder
        // is started.
        tracking = Robolectric.buildActivity(EasyTrackingActivity.class, intent).setup();
        find = shadowOf(tracking.get()).getNextStartedActivityForResult();
        assertEquals(FindVehicleActivity.class.getName(), find.intent.getComponent().getClassName());
        // The finder covers the screen.
        tracking.pause().stop();
    }

    /** The finder's result comes back, then the screen is in front again. */
    private void back(Activity finder) {
        AppHost.returnTo(tracking.get(), find.intent, finder);
        // Restarting after the result is delivered mirrors the screen coming back to the front,
        // and idle runs the work posted by the result.
        tracking.restart().start().resume();
        AppHost.idle();
    }

    @Test
    public void scannedVehicleShowsItsStages() throws Exception {
        Activity finder = AppHost.open(find.intent);
        finder.findViewById(R.id.btnBarcode).performClick();
        // The scanned code is one character longer than the VIN, and the VIN shown is the code
        // without its leading S.
        AppHost.scan(finder, "S9BD57837DHY137783");
        AppHost.await(() -> finder.isFinishing() ? true : null);

        back(finder);

        EasyTrackingActivity screen = tracking.get();
        assertEquals("9BD57837DHY137783", ((TextView) screen.findViewById(R.id.txtVin)).getText().toString());
        assertEquals("12.08.16", ((TextView) screen.findViewById(R.id.txtDateBilled)).getText().toString());
        assertEquals("15.08.16", ((TextView) screen.findViewById(R.id.txtDateShipping)).getText().toString());
        assertEquals("22.08.16", ((TextView) screen.findViewById(R.id.txtDateDelivered)).getText().toString());
        // Tapping the delivered label opens the delivered details, while the billed details stay
        // gone.
        screen.findViewById(R.id.imgLabelDelivered).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contentDetailsDelivered).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.contentDetailsBilled).getVisibility());
    }

    @Test
    public void leavingTheFinderClosesEasyTracking() throws Exception {
        Activity finder = AppHost.open(find.intent);
        finder.onBackPressed();

        back(finder);

        // With no vehicle returned, easy tracking finishes itself once it is back in front.
        assertTrue(tracking.get().isFinishing());
    }
}
