/*
 * Runs the POD handover flow from Home's handover box: menu option, VIN search, the handover
 * screen with the PIC checklist, and confirmation by the other user's username and PIN. The
 * uploaded result is then checked in the StandIn store. The tests also cover resuming or
 * discarding an unfinished handover, a permission that removes the PIN step, and a wrong PIN.
 * handover is shared with PodVehicleResumeActivityTest.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.dao.PodDao;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.TestSession;
import com.ibm.fiat.epod.common.dto.ChecklistVehicleDTO;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.enums.ChecklistEnum;
import com.ibm.fiat.epod.common.enums.ChecklistItemEnum;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/** POD handover: the menu, the vehicles, the PIC checklist, the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PodHandoverMenuActivityTest {

    /**
     * The one VIN every handover here searches for, and the one the sent POD and checklist must
     * carry.
     */
    private static final String VIN = "9BDSTUB0000A00004";

    @Rule
    public final StandIn standIn = new StandIn();

    /** From Home's handover box: the menu option at that position, a VIN found, the handover screen. */
    static Activity handover(Activity home, int option) throws Exception {
        // The item click position selects the flow; the tests use 0 for the dealer and 1 for the
        // user with the PIN waiver.
        Activity menu = PodScreens.tap(home, R.id.fragment_sumary_pod_handover);
        ((ListView) menu.findViewById(R.id.listView_menu_pod_handover)).performItemClick(null, option, option);
        Activity add = AppHost.open(AppHost.nextStarted());
        ((EditText) add.findViewById(R.id.edtVin)).setText(VIN);
        add.findViewById(R.id.btnSearch).performClick();
        Activity pod = AppHost.open(AppHost.awaitStarted());
        // The wait for one listed row makes sure the searched vehicle is shown before callers
        // touch the list.
        PodScreens.rows(pod, 1);
        return pod;
    }

    @Test
    public void receivedHandoverWithItsChecklistIsConfirmedByTheSendersPin() throws Exception {
        Activity pod = handover(PodScreens.home("dealer"), 0);
        View row = PodScreens.rows(pod, 1).getChildAt(0);
        RecyclerView checklist = row.findViewById(R.id.listChecklistItem);
        // Only the first checklist item is toggled, so the checklist sent must hold just PIC_KEYS.
        checklist.getChildAt(0).findViewById(R.id.toggleButton).performClick();

        Activity confirm = PodScreens.tap(pod, R.id.btnFinalize);
        // The driver's username and PIN confirm the handover; a wrong PIN is covered in
        // wrongPinKeepsTheHandoverOpen.
        PodScreens.signAndFinalize(confirm, "driver", "2222");
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        AppHost.runStartedServices();

        // Option 0 makes the creator the receiver, so the location must be the to-location, and
        // the validator is the user who signed.
        PODDTO sent = standIn.store().pods().get(0);
        assertTrue(sent.getIsCreatorUserReceiving());
        assertEquals(Long.valueOf(10), sent.getToLocationId());
        assertEquals("driver", sent.getUserValidatorUsername());
        PODVehicleDTO vehicle = sent.getPodVehicles().iterator().next();
        assertEquals(VIN, vehicle.getVehicleId());
        assertTrue(vehicle.getDelivered());
        ChecklistVehicleDTO items = standIn.store().checklists().get(0);
        assertEquals(ChecklistEnum.PIC.getId(), items.getChecklistId());
        assertEquals(Collections.singleton(ChecklistItemEnum.PIC_KEYS.getId()), items.getChecklistItemsId());
        assertEquals(VIN, items.getVehicleId());
    }

    @Test
    public void unfinishedHandoverIsResumedOrDiscarded() throws Exception {
        // Starting a handover and leaving it unfinished gives the DAO a POD to return for these
        // arguments; its id is kept to check both outcomes.
        Activity home = PodScreens.home("dealer");
        handover(home, 0);
        PODDTO unfinished = PodDao.getInstance().getPODHandoverNotCompleted(1, false);

        Activity menu = PodScreens.tap(home, R.id.fragment_sumary_pod_handover);
        // Tapping the box again offers the existing handover instead of the menu.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.message_pod_handover_already_exists), shadowOf(offer).getMessage().toString());
        // Accepting resumes: the handover screen starts with the unfinished POD's id.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent resumed = AppHost.nextStarted();
        assertEquals(PodHandoverActivity.class.getName(), resumed.getComponent().getClassName());
        assertEquals(unfinished.getId().longValue(), resumed.getLongExtra(AddVehiclePodHandoverActivity.EXTRA_POD_ID, -1));

        PodScreens.tap(home, R.id.fragment_sumary_pod_handover);
        // Declining deletes that POD and opens the menu fresh.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertNull(PodDao.getInstance().get(unfinished.getId()));
        assertEquals(PodHandoverMenuActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void userWhosePermissionWaivesThePinSendsWithoutIt() throws Exception {
        // M_BYPASS_OF_CONFIRMATION_POD hides the username and PIN fields, so Finalize is pressed
        // with nothing filled in.
        TestSession.login(TestSession.user(7, "ana", "M_POD_HANDOVER", "M_BYPASS_OF_CONFIRMATION_POD"));
        Activity pod = handover(PodScreens.home(), 1);

        Activity confirm = PodScreens.tap(pod, R.id.btnFinalize);
        assertEquals(View.GONE, confirm.findViewById(R.id.containerConfirmation).getVisibility());
        confirm.findViewById(R.id.btnFinalize).performClick();
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        AppHost.runStartedServices();

        PODDTO sent = standIn.store().pods().get(0);
        // Option 1 makes the creator the sender, so the from-location is set and no validator is
        // recorded.
        assertFalse(sent.getIsCreatorUserReceiving());
        assertEquals(Long.valueOf(10), sent.getFromLocationId());
        assertNull(sent.getUserValidatorUsername());
    }

    @Test
    public void wrongPinKeepsTheHandoverOpen() throws Exception {
        Activity pod = handover(PodScreens.home("dealer"), 0);
        Activity confirm = PodScreens.tap(pod, R.id.btnFinalize);
        // After the wrong PIN, the validation message is shown.
        PodScreens.signAndFinalize(confirm, "driver", "1111");
        AppHost.idle();

        assertEquals(confirm.getString(R.string.message_finalize_pod_handober_validation_signature_code),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No screen is started and the stored handover is still not completed.
        assertNull(AppHost.nextStarted());
        assertFalse(PodDao.getInstance().getPODHandoverNotCompleted(1, false).getCompleted());
    }
}
