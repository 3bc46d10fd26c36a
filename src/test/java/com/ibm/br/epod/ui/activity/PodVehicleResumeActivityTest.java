/*
 * Follows a handover to its confirmation screen, then opens the per-category vehicle lists:
 * delivered and not delivered. It checks that each list shows the right vehicles and that a
 * delivered vehicle carries its checked items.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A POD's vehicles by category, from its confirmation screen. */
@RunWith(RobolectricTestRunner.class)
public class PodVehicleResumeActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void confirmationListsEachCategorysVehiclesWithTheirChecklist() throws Exception {
        // Reuses the handover flow so the confirmation screen has one delivered vehicle with one
        // checked item.
        Activity pod = PodHandoverMenuActivityTest.handover(PodScreens.home("dealer"), 0);
        RecyclerView checklist = PodScreens.rows(pod, 1).getChildAt(0).findViewById(R.id.listChecklistItem);
        checklist.getChildAt(0).findViewById(R.id.toggleButton).performClick();
        Activity confirm = PodScreens.tap(pod, R.id.btnFinalize);

        // Tapping the delivered count opens the list for that category only.
        Activity delivered = PodScreens.tap(confirm, R.id.txtValueVehiclesDelivered);
        ListView rows = delivered.findViewById(R.id.listVehicleResume);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getChildAt(0);
        assertEquals("9BDSTUB0000A00004", ((TextView) row.findViewById(R.id.txtVin)).getText().toString());
        ListView items = row.findViewById(R.id.listChecklistItem);
        // The row's nested list shows checklist items by their string resource, so the expected
        // text comes from the resources rather than a literal.
        assertEquals(delivered.getString(R.string.checklist_item_pic_keys), items.getAdapter().getItem(0));

        // No vehicle was left undelivered, so that list must be empty.
        Activity notDelivered = PodScreens.tap(confirm, R.id.txtLabelVehiclesNotDelivered);
        assertEquals(0, ((ListView) notDelivered.findViewById(R.id.listVehicleResume)).getAdapter().getCount());
    }
}
