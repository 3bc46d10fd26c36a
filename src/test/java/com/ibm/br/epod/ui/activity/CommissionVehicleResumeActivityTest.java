/*
 * Checks the review screen opened from the confirm screen's removed count. After one vehicle is
 * marked removed and the commission moves to confirmation, tapping that count opens a screen
 * listing the removed VIN with the removed label.
 */
package com.ibm.br.epod.ui.activity;

import static com.ibm.br.epod.ui.activity.CommissionScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ibm.br.epod.R;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/** A commission's vehicles reviewed by category from its confirm screen. */
@RunWith(RobolectricTestRunner.class)
public class CommissionVehicleResumeActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void theRemovedCountOpensTheRemovedVehicles() throws Exception {
        // Today's date makes the commission editable, so the removal toggle works.
        standIn.store().commission(503L).setDateOfCommission(new Date());
        Activity commission = openRow(openList(signIn("insurer"), 2), 0);
        row(commission, "ZFASTUB0000A00009").findViewById(R.id.tgbRemovedCommission).performClick();
        commission.findViewById(R.id.btnFinalize).performClick();
        Activity confirm = openStarted();
        // The removed-vehicles count on the confirm screen is itself tappable.
        confirm.findViewById(R.id.txtValueVehiclesDeletedOfCommission).performClick();

        // AppHost.texts gathers the texts shown on the opened screen, and the assertion messages
        // print them when a check fails.
        List<String> texts = AppHost.texts(openStarted());
        assertTrue(texts.toString(), texts.contains("ZFASTUB0000A00009"));
        assertTrue(texts.toString(), texts.contains(confirm.getString(R.string.label_removed_commission)));
    }
}
