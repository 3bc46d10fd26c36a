/*
 * Runs whole commissions from the insurer's commission list and checks the results. In the first
 * test, commission 503's date is set to now. One vehicle is added and marked removed. A second is
 * classified, damaged and re-parked. Two signatures are collected on the confirm screen before
 * finalizing, and the store is read after the started services run. The second test keeps the
 * stored date and expects a read-only screen.
 */
package com.ibm.br.epod.ui.activity;

import static com.ibm.br.epod.ui.activity.CommissionScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ListView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.dao.UserDao;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.CommissionSignatureDTO;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;
import com.ibm.fiat.epod.common.enums.ClaimClassificationEnum;
import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleActionEnum;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Map;
import java.util.stream.Collectors;

/** Commission: started on its date, vehicles classified, removed or damaged, signed by offline users and sent. */
@RunWith(RobolectricTestRunner.class)
public class CommissionVehicleActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void aCommissionOfTodayIsClassifiedSignedAndSentAndLeavesThePendingList() throws Exception {
        // Today's date is what makes the commission editable; without it the screen opens
        // read-only, as the second test shows.
        standIn.store().commission(503L).setDateOfCommission(new Date());
        // Menu entry 2 is the commission list, and its row 0 is commission 503, which the
        // assertions read back.
        Activity commission = openRow(openList(signIn("insurer"), 2), 0);
        // The added ZFASTUB0000A00010 is marked removed. ZFASTUB0000A00009, already in the
        // commission, gets the PTC classification, a damage and parking space B-11.
        addVehicle(commission, "ZFASTUB0000A00010");
        row(commission, "ZFASTUB0000A00010").findViewById(R.id.tgbRemovedCommission).performClick();
        // The classification button is looked up by resource name through
        // ApplicationResourceProvider, not by an R constant.
        row(commission, "ZFASTUB0000A00009").findViewById(ApplicationResourceProvider.getIdentifier("claim_classification_ptc")).performClick();
        addDamage(commission, "ZFASTUB0000A00009");
        editParking(commission, "ZFASTUB0000A00009", "B-11");
        commission.findViewById(R.id.btnFinalize).performClick();
        Activity confirm = openStarted();
        // A null username leaves the field as the screen fills it, and the expected signature list
        // shows this first signer is insurer.
        sign(confirm, null, "4444");
        // The user dealer must be in the local user table before it signs with its PIN.
        assertNotNull(AppHost.await(() -> UserDao.getInstance().findByUsername("dealer")));
        sign(confirm, "dealer", "1111");
        confirm.findViewById(R.id.btnFinalize).performClick();
        // Finalizing asks for confirmation, and answering yes starts Home.
        confirm();
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        // Only after the started services run does the store hold the completed commission.
        AppHost.runStartedServices();

        CommissionDTO sent = standIn.store().commission(503L);
        Map<String, CommissionVehicleDTO> vehicles = sent.getCommissionVehicles().stream()
                .collect(Collectors.toMap(CommissionVehicleDTO::getVehicleId, v -> v));
        assertEquals(CommissionStatusEnum.COMPLETED_COMMISSION, sent.getStatus());
        assertEquals(CommissionVehicleActionEnum.REMOVED, vehicles.get("ZFASTUB0000A00010").getAction());
        assertEquals(ClaimClassificationEnum.PTC.getId(), vehicles.get("ZFASTUB0000A00009").getClassificationId());
        assertEquals("B-11", vehicles.get("ZFASTUB0000A00009").getParkingSpace());
        assertNotNull(vehicles.get("ZFASTUB0000A00009").getDamageTrackingServiceId());
        // The signatures are compared as a list, so their order, insurer then dealer, matters.
        assertEquals("[insurer, dealer]", sent.getCommissionSignatures().stream().map(CommissionSignatureDTO::getUsername).collect(Collectors.toList()).toString());
        Activity list = AppHost.open(new android.content.Intent(AppHost.app(), CommissionListActivity.class));
        // The completed commission no longer appears in the commission list.
        assertEquals(0, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void aCommissionOfAnotherDayOpensReadOnly() throws Exception {
        // Commission 503 keeps its stored date here, so the screen treats it as another day.
        Activity commission = openRow(openList(signIn("insurer"), 2), 0);
        // message() waits for the latest alert dialog that is not a progress dialog.
        assertEquals(commission.getString(R.string.message_commission_cannot_access_out_date), message());
        // The finalize button is hidden and, on the next line, the removal toggle is disabled.
        assertFalse(commission.findViewById(R.id.btnFinalize).isShown());
        assertFalse(row(commission, "ZFASTUB0000A00009").findViewById(R.id.tgbRemovedCommission).isEnabled());
    }
}
