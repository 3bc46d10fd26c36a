/*
 * Tests delivering a shipment through the POD screen that PodScreens.shippingPod opens with two
 * vehicle rows. The tests cover sorting, marking vehicles delivered or not, issue reasons and
 * notes, the damage record that a damaged vehicle needs, and the driver's PIN on the confirm
 * screen. Each upload is checked after AppHost.runStartedServices, in the POD and damage records
 * held by the StandIn store. A wrong PIN or an unfinished POD keeps the user on the screen and
 * starts nothing.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.DamageTrackingDao;
import com.ibm.br.epod.dao.DamageTrackingItemDao;
import com.ibm.br.epod.dao.ShippingDao;
import com.ibm.br.epod.test.AppHost;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingItemDTO;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.dto.ShippingDTO;
import com.ibm.fiat.epod.common.enums.DamageTrackingSourceEnum;
import com.ibm.fiat.epod.common.enums.IssueReasonEnum;
import com.ibm.fiat.epod.common.enums.StatusEnum;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;

/** Delivering a shipment: Home, the shipments from the server, its POD, the driver's PIN, the upload. */
@RunWith(RobolectricTestRunner.class)
public class ShippingActivityTest {

    /**
     * The two vehicle ids of the opened shipment; the assertions tell the rows and uploaded
     * vehicles apart only by these.
     */
    private static final String VIN1 = "9BDSTUB0000A00001";
    private static final String VIN2 = "9BDSTUB0000A00002";

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void driversPinDeliversTheShipmentAndItLeavesTheList() throws Exception {
        Activity pod = PodScreens.shippingPod();
        ListView rows = PodScreens.rows(pod, 2);

        // Sort by VIN, descending.
        shadowOf(pod).clickMenuItem(R.id.action_sort);
        // The sort screen is started for a result, so its intent is taken from the shadow and
        // opened by hand, and returnTo hands the sort screen's result back to the POD.
        ShadowActivity.IntentForResult sorting = shadowOf(pod).getNextStartedActivityForResult();
        Activity sort = AppHost.open(sorting.intent);
        View byVin = ((RecyclerView) sort.findViewById(R.id.rcvSortOptions)).getChildAt(0);
        // The direction toggle of the first option (VIN) is clicked before that option is
        // selected; VIN2 then heads the list, so the toggle turned the order descending.
        byVin.findViewById(R.id.tgbAscending).performClick();
        byVin.findViewById(R.id.rdbSort).performClick();
        sort.findViewById(R.id.btnApplySort).performClick();
        AppHost.returnTo(pod, sorting.intent, sort);
        assertEquals(VIN2, ((TextView) rows.getChildAt(0).findViewById(R.id.txtVin)).getText().toString());

        PodScreens.row(rows, VIN2).findViewById(R.id.btnDelivered).performClick();
        View missing = PodScreens.row(rows, VIN1);
        // A long click on Delivered opens the note dialog; answering not delivered there leaves
        // VIN1 still needing an issue reason.
        missing.findViewById(R.id.btnDelivered).performLongClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.dialog_edtNote)).setText("not on the truck");
        note.findViewById(R.id.dialog_btnNotDelivered).performClick();
        ((RadioGroup) missing.findViewById(R.id.rdgIssueReason)).getChildAt(1).performClick();
        ((Toolbar) pod.findViewById(R.id.toolbar_bottom)).getMenu().performIdentifierAction(R.id.action_add_note, 0);
        Dialog podNote = ShadowDialog.getLatestDialog();
        ((EditText) podNote.findViewById(R.id.dialog_edtNote)).setText("late truck");
        podNote.findViewById(R.id.dialog_btnConfirm).performClick();

        Activity confirm = PodScreens.tap(pod, R.id.btnFinalize);
        assertEquals("1", ((TextView) confirm.findViewById(R.id.txtValueVehiclesDelivered)).getText().toString());
        assertEquals("1", ((TextView) confirm.findViewById(R.id.txtValueVehiclesNotDelivered)).getText().toString());
        assertEquals("late truck", ((TextView) confirm.findViewById(R.id.txtNote)).getText().toString());
        // PIN 2222 is accepted for "driver" here, while 9999 is refused in the wrong-PIN test.
        PodScreens.signAndFinalize(confirm, "driver", "2222");
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        AppHost.runStartedServices();
        // Nothing is uploaded until the started services run; the single POD is then the first
        // entry in the store.
        PODDTO sent = standIn.store().pods().get(0);
        assertEquals("SHP-1001", sent.getShippingId());
        assertEquals("late truck", sent.getNote());
        assertEquals("driver", sent.getUserValidatorUsername());
        Iterator<PODVehicleDTO> vehicles = sent.getPodVehicles().iterator();
        // Either order of the two uploaded vehicles is accepted: the one whose id is VIN1 is the
        // not-delivered one, and the other must be delivered.
        PODVehicleDTO first = vehicles.next(), second = vehicles.next();
        PODVehicleDTO notDelivered = VIN1.equals(first.getVehicleId()) ? first : second;
        assertFalse(notDelivered.getDelivered());
        assertEquals(IssueReasonEnum.NONEXISTENT_VEHICLE, notDelivered.getIssueReason());
        assertEquals("not on the truck", notDelivered.getNote());
        assertTrue((VIN1.equals(first.getVehicleId()) ? second : first).getDelivered());

        // The refresh starts a new screen, which is opened and awaited until shipment 1002 shows.
        // Only then is it checked that the delivered shipment 1001 is gone.
        Activity shippings = AppHost.open(new Intent(AppHost.app(), ShippingActivity.class));
        shadowOf(shippings).clickMenuItem(R.id.action_refresh);
        Activity refreshed = AppHost.open(AppHost.nextStarted());
        AppHost.await(() -> AppHost.texts(refreshed).contains("1002") ? true : null);
        assertFalse(AppHost.texts(refreshed).contains("1001"));
    }

    @Test
    public void finalizeNamesWhatIsStillMissingAndStaysOnThePod() throws Exception {
        Activity pod = PodScreens.shippingPod();
        ListView rows = PodScreens.rows(pod, 2);
        View missing = PodScreens.row(rows, VIN1);
        missing.findViewById(R.id.btnDelivered).performLongClick();
        // The dialog is closed as not delivered with no note, and no reason is picked. VIN1 is
        // left without an issue reason and VIN2 without any answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnNotDelivered).performClick();

        pod.findViewById(R.id.btnFinalize).performClick();

        // The toast starts with the pending-POD message and ends with VIN1 and the ask-for-reason
        // label; because the check fails, no screen is started.
        String message = ShadowToast.getTextOfLatestToast();
        // VIN2 has no answer at all; VIN1 is not delivered and has no issue reason.
        assertTrue(message, message.startsWith(pod.getString(R.string.message_finalize_pod_validation_pod_pending)));
        assertTrue(message, message.endsWith(VIN1 + ". " + pod.getString(R.string.label_ask_issue_reason)));
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void damagedVehicleWaitsForItsDamageRecordWhichIsSentFirst() throws Exception {
        Activity pod = PodScreens.shippingPod();
        ListView rows = PodScreens.rows(pod, 2);
        PodScreens.row(rows, VIN2).findViewById(R.id.btnDelivered).performClick();
        ((RadioGroup) PodScreens.row(rows, VIN1).findViewById(R.id.rdgIssueReason)).getChildAt(2).performClick();
        ShadowActivity.IntentForResult damage = shadowOf(pod).getNextStartedActivityForResult();
        assertEquals(DamageTrackingActivity.class.getName(), damage.intent.getComponent().getClassName());
        assertEquals(VIN1, damage.intent.getStringExtra(DamageTrackingActivity.EXTRA_VEHICLE_ID));

        // Finalizing before the damage screen answers is refused with a toast naming VIN1; the
        // leading newline is part of the expected text.
        pod.findViewById(R.id.btnFinalize).performClick();
        assertEquals("\n" + pod.getString(R.string.message_pod_no_damage_with_issue_reason_damage, VIN1), ShadowToast.getTextOfLatestToast());

        // The damage screen registers its record and returns its id.
        DamageTrackingBusiness damages = DamageTrackingBusiness.getInstance();
        Long damageTrackingId = damages.saveDraft(VIN1, DamageTrackingSourceEnum.POD);
        DamageTrackingItemDTO scratch = DamageTrackingItemDao.getInstance().get(damages.saveItemDraft(damageTrackingId));
        scratch.setDamagePartId("1");
        scratch.setDamageTypeId("G");
        scratch.setDraft(false);
        DamageTrackingItemDao.getInstance().update(scratch);
        damages.update(DamageTrackingDao.getInstance().get(damageTrackingId), NavegacaoBusiness.getUserLoggedIn(), false);
        Intent result = new Intent().putExtra(DamageTrackingActivity.EXTRA_VEHICLE_ID, VIN1)
                .putExtra(DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID, damageTrackingId);
        shadowOf(pod).receiveResult(damage.intent, Activity.RESULT_OK, result);
        // Idling lets the POD handle the result before Finalize is tapped again.
        AppHost.idle();

        Activity confirm = PodScreens.tap(pod, R.id.btnFinalize);
        assertEquals("1", ((TextView) confirm.findViewById(R.id.txtValueVehiclesNotDelivered)).getText().toString());
        PodScreens.signAndFinalize(confirm, "driver", "2222");
        AppHost.runStartedServices();

        // The damage record goes first; the POD names it by the server's id.
        DamageTrackingDTO sentDamage = standIn.store().vehicle(VIN1).getDamagesTrackingHistory().iterator().next();
        for (PODVehicleDTO vehicle : standIn.store().pods().get(0).getPodVehicles()) {
            assertEquals(VIN1.equals(vehicle.getVehicleId()) ? sentDamage.getServiceId() : null, vehicle.getDamageTrackingServiceId());
        }
    }

    @Test
    public void wrongPinKeepsTheShipmentOpenAndNothingIsSent() throws Exception {
        Activity pod = PodScreens.shippingPod();
        ListView rows = PodScreens.rows(pod, 2);
        PodScreens.row(rows, VIN1).findViewById(R.id.btnDelivered).performClick();
        PodScreens.row(rows, VIN2).findViewById(R.id.btnDelivered).performClick();
        Activity confirm = PodScreens.tap(pod, R.id.btnFinalize);

        // With 9999 the alert shows the signature-code message, and neither an activity nor a
        // service is started. The shipment keeps ACTIVE status in the local database.
        PodScreens.signAndFinalize(confirm, "driver", "9999");
        AppHost.idle();

        assertEquals(confirm.getString(R.string.message_finalize_pod_validation_signature_code),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(AppHost.nextStarted());
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
        assertEquals(StatusEnum.ACTIVE, ((ShippingDTO) ShippingDao.getInstance().get("SHP-1001")).getStatus());
    }

    @Test
    public void theShipmentListLeftWhileItLoadsTakesItsAnswerQuietly() throws Exception {
        PodScreens.login("dealer");
        // Opens the shipment list inside leaveBeforeTheAnswer with the store; the test passes when
        // that call throws nothing.
        AppHost.leaveBeforeTheAnswer(standIn.store(), () -> AppHost.open(new Intent(AppHost.app(), ShippingActivity.class)));
    }
}
