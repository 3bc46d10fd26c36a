/*
 * FindVehicleActivity, opened with commission id 503, first checks a typed VIN against that
 * commission. A VIN the commission already holds is refused with a message and the finder stays
 * open. Any other VIN is found, returned as EXTRA_VIN and saved through VehicleDao.
 */
package com.ibm.br.epod.ui.activity;

import static com.ibm.br.epod.ui.activity.CommissionScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ibm.br.epod.R;
import com.ibm.br.epod.dao.VehicleDao;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.TestSession;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Finding a new vehicle for a commission: the server finds it unless the commission holds it already. */
@RunWith(RobolectricTestRunner.class)
public class FindVehicleActivityCommissionTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void aVehicleNotInTheCommissionIsFoundAndOneInItIsRefused() throws Exception {
        // The user holds the commission permission, and commission 503 is the one that already
        // holds the first VIN typed below.
        TestSession.login(TestSession.user(4, "insurer", "M_COMMISSION_INSURANCE"));
        Activity find = AppHost.open(new Intent(AppHost.app(), FindVehicleActivity.class)
                .putExtra(FindVehicleActivity.EXTRA_COMMISSION_ID, 503L).putExtra(FindVehicleActivity.EXTRA_HAS_RETURN, true));

        type(find, R.id.edtVin, "ZFASTUB0000A00009");
        find.findViewById(R.id.btnSearch).performClick();
        // The message is passed as the assertion text, so a failure shows what was actually said.
        assertTrue(message(), message().contains("already in the commission"));
        assertFalse(find.isFinishing());

        type(find, R.id.edtVin, "ZFASTUB0000A00010");
        find.findViewById(R.id.btnSearch).performClick();
        // The second VIN is found asynchronously, and the finder finishes with the VIN in its
        // result.
        AppHost.await(() -> find.isFinishing() ? true : null);
        assertEquals("ZFASTUB0000A00010", shadowOf(find).getResultIntent().getStringExtra(FindVehicleActivity.EXTRA_VIN));
        assertNotNull(VehicleDao.getInstance().get("ZFASTUB0000A00010"));
    }
}
