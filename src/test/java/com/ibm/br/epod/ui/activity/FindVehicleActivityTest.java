/*
 * Checks FindVehicleActivity both on its own and as easy tracking starts it. A typed or scanned
 * VIN that the server finds comes back as EXTRA_VIN with RESULT_OK and is saved through
 * VehicleDao. A malformed VIN fails field validation, while an unknown one shows a not-found
 * dialog, keeps the finder open and saves nothing. finder() opens the screen with
 * EXTRA_HAS_RETURN, and search() types a VIN and taps search.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ibm.br.epod.R;
import com.ibm.br.epod.dao.VehicleDao;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Finding a vehicle by its VIN, typed or scanned, on the server. */
@RunWith(RobolectricTestRunner.class)
public class FindVehicleActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /** The finder as Easy tracking opens it. */
    private static Activity finder() throws Exception {
        return AppHost.open(new Intent(AppHost.app(), FindVehicleActivity.class).putExtra(FindVehicleActivity.EXTRA_HAS_RETURN, true));
    }

    private static void search(Activity finder, String vin) {
        ((EditText) finder.findViewById(R.id.edtVin)).setText(vin);
        finder.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void typedVinIsFoundOnTheServerAndReturned() throws Exception {
        // The finder is reached through Home's easy tracking tile, using the intent that easy
        // tracking starts for a result.
        Activity tracking = PodScreens.tap(PodScreens.home("dealer"), R.id.fragment_sumary_easy_tracking);
        Activity finder = AppHost.open(shadowOf(tracking).getNextStartedActivityForResult().intent);

        search(finder, "9BDSTUB0000A00003");
        AppHost.await(() -> finder.isFinishing() ? true : null);

        assertEquals(Activity.RESULT_OK, shadowOf(finder).getResultCode());
        assertEquals("9BDSTUB0000A00003", shadowOf(finder).getResultIntent().getStringExtra(FindVehicleActivity.EXTRA_VIN));
        assertNotNull(VehicleDao.getInstance().get("9BDSTUB0000A00003"));
    }

    @Test
    public void scannedCodeLongerThanAVinIsCutToIt() throws Exception {
        PodScreens.login("dealer");
        Activity finder = finder();
        finder.findViewById(R.id.btnBarcode).performClick();

        // The scanned code has 19 characters, and the 17 returned are those that remain after the
        // trailing XY is dropped.
        AppHost.scan(finder, "9BDSTUB0000A00003XY");
        AppHost.await(() -> finder.isFinishing() ? true : null);

        assertEquals("9BDSTUB0000A00003", shadowOf(finder).getResultIntent().getStringExtra(FindVehicleActivity.EXTRA_VIN));
    }

    @Test
    public void malformedOrUnknownVinIsNotReturned() throws Exception {
        PodScreens.login("dealer");
        Activity finder = finder();
        EditText vin = finder.findViewById(R.id.edtVin);

        search(finder, "XYZ123");
        // A six-character VIN is rejected by validation, which sets the field's error to the
        // invalid-field text.
        assertEquals(finder.getString(R.string.error_field_invalid), vin.getError().toString());

        search(finder, "9BDSTUB0000A99999");
        String notFound = finder.getString(R.string.label_vehicle_not_found);
        // The lookup answers asynchronously, so await polls the latest dialog until its message is
        // the not-found text.
        assertNotNull(AppHost.await(() -> notFound.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())) ? true : null));
        assertFalse(finder.isFinishing());
        // Since the vehicle was not found, nothing has been saved in VehicleDao.
        assertTrue(VehicleDao.getInstance().findAll().isEmpty());
    }
}
