/*
 * Drives a pre-commission through the screens: a commission row is opened, one vehicle is dropped,
 * another gets a damage record and a parking space, and the commission is finalized, signed with a
 * PIN and confirmed. Once the started services have run, commission 502 is read from the StandIn
 * store to check its status, each vehicle's action, parking space and damage id, and the signer.
 */
package com.ibm.br.epod.ui.activity;

import static com.ibm.br.epod.ui.activity.CommissionScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.ibm.br.epod.R;
import com.ibm.br.epod.test.AppHost;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;
import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleActionEnum;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.stream.Collectors;

/** Pre-commission: started from its list, vehicles kept or removed, confirmed with signatures and sent. */
@RunWith(RobolectricTestRunner.class)
public class PreCommissionVehicleActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void aStartedPreCommissionIsConfirmedBySignatureAndSent() throws Exception {
        Activity pre = openRow(openList(signIn("insurer"), 1), 0);
        // Clicking tgbSendCommission on this row is what the assertion below expects to become the
        // REMOVED action for this vehicle.
        row(pre, "ZFASTUB0000A00008").findViewById(R.id.tgbSendCommission).performClick();
        addDamage(pre, "ZFASTUB0000A00007");
        editParking(pre, "ZFASTUB0000A00007", "A-22");
        pre.findViewById(R.id.btnFinalize).performClick();
        Activity confirm = openStarted();
        sign(confirm, null, "4444");
        confirm.findViewById(R.id.btnFinalize).performClick();
        confirm();
        // The confirmation has to reach HomeActivity before the services run; the upload is only
        // checked after runStartedServices.
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        AppHost.runStartedServices();

        CommissionDTO sent = standIn.store().commission(502L);
        // Keying by vehicle id keeps the assertions independent of the order the vehicles come
        // back in; toMap would throw on a duplicate id.
        Map<String, CommissionVehicleDTO> vehicles = sent.getCommissionVehicles().stream()
                .collect(Collectors.toMap(CommissionVehicleDTO::getVehicleId, v -> v));
        assertEquals(CommissionStatusEnum.COMPLETED_PRE_COMMISSION, sent.getStatus());
        assertEquals(CommissionVehicleActionEnum.REMOVED, vehicles.get("ZFASTUB0000A00008").getAction());
        assertEquals("A-22", vehicles.get("ZFASTUB0000A00007").getParkingSpace());
        assertNotNull(vehicles.get("ZFASTUB0000A00007").getDamageTrackingServiceId());
        assertEquals("insurer", sent.getCommissionSignatures().iterator().next().getUsername());
    }
}
