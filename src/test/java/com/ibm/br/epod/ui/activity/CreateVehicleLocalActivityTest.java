/*
 * Checks creating a vehicle on the device. Offline, a search for an unknown VIN offers to create
 * it. The creator screen opens prefilled, and saving stores the vehicle in VehicleDao and shows it
 * on the checklist. A second test opens the creator directly and shows that a model that is not
 * three characters long is refused and nothing is stored.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.dao.VehicleDao;
import com.ibm.br.epod.test.AppHost;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** A vehicle that cannot be looked up offline, created on the device and then found. */
@RunWith(RobolectricTestRunner.class)
public class CreateVehicleLocalActivityTest {

    /**
     * Both tests use this VIN, which the checklist test also expects not to be found.
     */
    private static final String VIN = "9BDSTUB0000A99999";

    @Rule
    public final StandIn standIn = new StandIn();

    private static void offline() {
        // Clearing the active network info makes the device look offline.
        shadowOf(AppHost.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void vehicleUnknownOfflineIsCreatedAndThenFound() throws Exception {
        // The checklist is opened first and the network dropped afterwards, so only the search
        // runs offline.
        Activity checklist = ChecklistVehicleActivityTest.checklist();
        offline();
        ChecklistVehicleActivityTest.search(checklist, VIN);
        AppHost.idle();
        // The dialog shown for the unknown VIN is answered yes, which starts the creator for a
        // result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        ShadowActivity.IntentForResult create = shadowOf(checklist).getNextStartedActivityForResult();
        Activity creator = AppHost.open(create.intent);
        // The creator arrives with the VIN and the model STU already filled in.
        assertEquals(VIN, ((EditText) creator.findViewById(R.id.edtVin)).getText().toString());
        assertEquals("STU", ((EditText) creator.findViewById(R.id.edtModel)).getText().toString());

        creator.findViewById(R.id.btnSave).performClick();
        // returnTo hands the creator's result back to the checklist, using the intent that started
        // it.
        AppHost.returnTo(checklist, create.intent, creator);

        // The vehicle is stored locally with its model and shown as the checklist's VIN.
        assertEquals("STU", ((VehicleDTO) VehicleDao.getInstance().get(VIN)).getModel());
        assertEquals(VIN, ((TextView) checklist.findViewById(R.id.txtVin)).getText().toString());
    }

    @Test
    public void modelOfOtherThanThreeCharactersIsRefused() throws Exception {
        PodScreens.login("dealer");
        // The creator is opened directly with the VIN as EXTRA_VIN after a dealer login.
        Activity creator = AppHost.open(new Intent(AppHost.app(), CreateVehicleLocalActivity.class).putExtra(CreateVehicleLocalActivity.EXTRA_VIN, VIN));
        EditText model = creator.findViewById(R.id.edtModel);
        // Two characters are one short of the three the model needs.
        model.setText("ST");

        creator.findViewById(R.id.btnSave).performClick();

        // The error is set on the model field, the screen stays open, and no vehicle is stored.
        assertEquals(creator.getString(R.string.error_field_invalid), model.getError().toString());
        assertFalse(creator.isFinishing());
        assertNull(VehicleDao.getInstance().get(VIN));
    }
}
