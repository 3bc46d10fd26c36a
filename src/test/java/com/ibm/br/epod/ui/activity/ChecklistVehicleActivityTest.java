/*
 * Drives the vehicle checklist as a user would. checklist() reaches it from Home's navigation
 * menu, search() types a VIN and presses search, and each test then toggles rows and clicks the
 * save action. The first test runs the started services and reads what the StandIn rule's store
 * received. The second shows that a VIN that is not found blocks saving. Both helpers are static
 * so CreateVehicleLocalActivityTest can reuse them.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ibm.br.epod.R;
import com.ibm.br.epod.test.AppHost;
import com.ibm.fiat.epod.common.dto.ChecklistVehicleDTO;
import com.ibm.fiat.epod.common.enums.ChecklistEnum;
import com.ibm.fiat.epod.common.enums.ChecklistItemEnum;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashSet;

/** The vehicle checklist on its own, from Home's menu: saved and sent. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistVehicleActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /** Home's menu entry Checklist, and the screen it opens. */
    static Activity checklist() throws Exception {
        // Home is opened for dealer, and the checklist entry must be visible in its navigation
        // menu before it is selected.
        Activity home = PodScreens.home("dealer");
        MenuItem item = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_checklist);
        assertTrue(item.isVisible());
        ((HomeActivity) home).onNavigationItemSelected(item);
        // Selecting the item only starts the checklist screen, so it is opened here from the next
        // started intent.
        return AppHost.open(AppHost.nextStarted());
    }

    static void search(Activity activity, String vin) {
        ((EditText) activity.findViewById(R.id.edtVin)).setText(vin);
        activity.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void checkedItemsOfAVehicleAreSavedAndSent() throws Exception {
        Activity checklist = checklist();
        search(checklist, "9BDSTUB0000A00003");
        // The lookup ends with a toast carrying the VIN. The condition gives null until that text
        // is the latest toast, so no row is touched before the vehicle is loaded.
        AppHost.await(() -> "VIN: 9BDSTUB0000A00003".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        RecyclerView items = checklist.findViewById(R.id.fragment_checklist_item);
        // The first two rows are toggled, and the assertions below expect them to be the PIC keys
        // and owner's manual items.
        items.getChildAt(0).findViewById(R.id.toggleButton).performClick();
        items.getChildAt(1).findViewById(R.id.toggleButton).performClick();

        shadowOf(checklist).clickMenuItem(R.id.action_save);
        // The looper is idled so the save completes before its success dialog is read.
        AppHost.idle();
        assertEquals(checklist.getString(R.string.activity_checklist_save_success),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The save alone does not reach the store; the checklist is only there after the started
        // services run.
        AppHost.runStartedServices();

        ChecklistVehicleDTO sent = standIn.store().checklists().get(0);
        assertEquals("9BDSTUB0000A00003", sent.getVehicleId());
        assertEquals(ChecklistEnum.PIC.getId(), sent.getChecklistId());
        assertEquals(Long.valueOf(10), sent.getLocationId());
        // Sets compare without regard to order, so the two item ids match however the screen
        // collects them.
        assertEquals(new LinkedHashSet<>(Arrays.asList(ChecklistItemEnum.PIC_KEYS.getId(), ChecklistItemEnum.PIC_OWNER_MANUAL.getId())),
                sent.getChecklistItemsId());
    }

    @Test
    public void vehicleNotFoundCannotBeChecklisted() throws Exception {
        Activity checklist = checklist();
        search(checklist, "9BDSTUB0000A99999");
        String notFound = checklist.getString(R.string.label_vehicle_not_found);
        // The not-found answer is an alert dialog whose message must equal
        // label_vehicle_not_found. String.valueOf turns a missing message into text instead of
        // throwing.
        assertNotNull(AppHost.await(() -> notFound.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())) ? true : null));
        ((RecyclerView) checklist.findViewById(R.id.fragment_checklist_item)).getChildAt(0).findViewById(R.id.toggleButton).performClick();

        // Save is tried after a row was toggled with no vehicle found.
        shadowOf(checklist).clickMenuItem(R.id.action_save);

        // Saving is refused with a toast, and nothing reaches the store.
        assertEquals(checklist.getString(R.string.message_vehicle_required), ShadowToast.getTextOfLatestToast());
        assertTrue(standIn.store().checklists().isEmpty());
    }
}
