/*
 * Walks a draft commission through the CommissionScreens helpers: signIn, openList and openRow
 * reach the draft, whose vehicles are then added, toggled, damaged and given a parking space
 * before finalize. The first test leaves and reopens the draft to check that the added vehicle is
 * kept, then runs the started services and reads commission 501 from the store. The second test
 * checks that finalize is refused with a validation message, and that no screen starts, while a
 * vehicle still lacks its damage.
 */
package com.ibm.br.epod.ui.activity;

import static com.ibm.br.epod.ui.activity.CommissionScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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

/** Draft commissions: downloaded, kept and resumed, vehicles added, finalized and sent. */
@RunWith(RobolectricTestRunner.class)
public class DraftCommissionVehicleActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void aResumedDraftWithAnAddedVehicleIsFinalizedAndSent() throws Exception {
        Activity list = openList(signIn("insurer"), 0);
        Activity draft = openRow(list, 0);
        addVehicle(draft, "ZFASTUB0000A00010");

        // After back, row 0 is reopened from the next started screen, and the vehicle added
        // earlier must still be there, since addDamage and editParking find it by VIN.
        draft.onBackPressed();
        draft = openRow(openStarted(), 0);
        // Turning off send for this vehicle makes it arrive in the store with action REMOVED.
        row(draft, "ZFASTUB0000A00006").findViewById(R.id.tgbSendCommission).performClick();
        addDamage(draft, "ZFASTUB0000A00010");
        editParking(draft, "ZFASTUB0000A00010", "C-07");
        draft.findViewById(R.id.btnFinalize).performClick();
        // Confirming returns to Home, and the commission reaches the store only once the started
        // services run.
        confirm();
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        AppHost.runStartedServices();

        CommissionDTO sent = standIn.store().commission(501L);
        Map<String, CommissionVehicleDTO> vehicles = sent.getCommissionVehicles().stream()
                .collect(Collectors.toMap(CommissionVehicleDTO::getVehicleId, v -> v));
        assertEquals(CommissionVehicleActionEnum.REMOVED, vehicles.get("ZFASTUB0000A00006").getAction());
        assertEquals("C-07", vehicles.get("ZFASTUB0000A00010").getParkingSpace());
        assertNotNull(vehicles.get("ZFASTUB0000A00010").getDamageTrackingServiceId());
        // Even after finalize, the commission is stored with status DRAFT.
        assertEquals(CommissionStatusEnum.DRAFT, sent.getStatus());
    }

    @Test
    public void aDraftWithAVehicleLackingItsDamageIsNotFinalized() throws Exception {
        Activity draft = openRow(openList(signIn("insurer"), 0), 0);
        draft.findViewById(R.id.btnFinalize).performClick();
        assertEquals(draft.getString(R.string.message_finalize_pre_commission_validation), message());
        assertNull(shadowOf(AppHost.app()).peekNextStartedActivity());
    }
}
