/*
 * Runs the Cronos B flow from Home: a menu option, a VIN search on the add-vehicle screen, the POD
 * screen with its checklist, then confirmation. The uploaded POD and checklist are then checked in
 * the StandIn store. add and menuOption wrap the screen changes, and each returns the activity
 * that its action opens.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.TestSession;
import com.ibm.fiat.epod.common.dto.ChecklistVehicleDTO;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.enums.ChecklistEnum;
import com.ibm.fiat.epod.common.enums.ChecklistItemEnum;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** POD Cronos B: the menu, the vehicles with their Cronos B checklist, the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PodCronosBMenuActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /** The add-vehicle screen given, a VIN searched there, and the Cronos B POD it leads to. */
    private static Activity add(Activity add, String vin) throws Exception {
        ((EditText) add.findViewById(R.id.edtVin)).setText(vin);
        // The search starts the POD screen asynchronously, so the next activity is awaited instead
        // of read at once.
        add.findViewById(R.id.btnSearch).performClick();
        return AppHost.open(AppHost.awaitStarted());
    }

    private static Activity menuOption(Activity home, int option) throws Exception {
        // The Cronos B box on Home opens its menu, and a list item click at the given position
        // starts the chosen flow.
        Activity menu = PodScreens.tap(home, R.id.fragment_sumary_pod_cronos_b);
        ((ListView) menu.findViewById(R.id.listView_menu_pod_cronos_b)).performItemClick(null, option, option);
        return AppHost.open(AppHost.nextStarted());
    }

    @Test
    public void cronosBPodWithItsChecklistIsConfirmedAndSent() throws Exception {
        // Option 0 is the flow the dealer uses to add one vehicle.
        Activity pod = add(menuOption(PodScreens.home("dealer"), 0), "9BDSTUB0000A00004");
        RecyclerView checklist = PodScreens.rows(pod, 1).getChildAt(0).findViewById(R.id.listChecklistItem);
        // Toggling the first checklist item is expected to send exactly the CRONOS_B_KEYS item.
        checklist.getChildAt(0).findViewById(R.id.toggleButton).performClick();

        Activity confirm = PodScreens.tap(pod, R.id.btnFinalize);
        PodScreens.signAndFinalize(confirm, "driver", "2222");
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // Upload happens only once the started services are run; before that, the store holds
        // nothing.
        AppHost.runStartedServices();

        PODDTO sent = standIn.store().pods().get(0);
        assertTrue(sent.getIsCronosB());
        assertEquals("9BDSTUB0000A00004", sent.getPodVehicles().iterator().next().getVehicleId());
        ChecklistVehicleDTO items = standIn.store().checklists().get(0);
        assertEquals(ChecklistEnum.CRONOS_B.getId(), items.getChecklistId());
        // The checklist must carry only the toggled item, under the CRONOS_B checklist id.
        assertEquals(Collections.singleton(ChecklistItemEnum.CRONOS_B_KEYS.getId()), items.getChecklistItemsId());
    }

    @Test
    public void vehicleAddedToASendingPodIsCheckedForAnEarlierPodSent() throws Exception {
        // This session's permissions include adding more vehicles to a handover, which option 1
        // relies on.
        TestSession.login(TestSession.user(7, "ana", "M_POD_HANDOVER", "M_POD_CRONOS_B", "M_CAN_POD_HANDOVER_WITH_MORE_VEHICLES"));
        Activity pod = add(menuOption(PodScreens.home(), 1), "9BDSTUB0000A00004");
        ((Toolbar) pod.findViewById(R.id.toolbar_bottom)).getMenu().performIdentifierAction(R.id.action_add_vehicle, 0);

        // 9BDSTUB0000A00005 was received before, never sent.
        Activity more = add(AppHost.open(AppHost.nextStarted()), "9BDSTUB0000A00005");

        // The second search must end with both vehicles listed, the earlier received one included.
        assertEquals(2, PodScreens.rows(more, 2).getAdapter().getCount());
    }
}
