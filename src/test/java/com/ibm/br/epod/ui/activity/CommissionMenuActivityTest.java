/*
 * Checks the commission menu reached from Home. For insurer, entries 0, 1 and 2 open the draft,
 * pre-commission and commission lists. Each list screen can be left before its answer arrives. A
 * user whose only authority is M_COMMISSION_INSURANCE sees one entry, which starts the commission
 * list. Navigation goes through the CommissionScreens helpers.
 */
package com.ibm.br.epod.ui.activity;

import static com.ibm.br.epod.ui.activity.CommissionScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.TestSession;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The commission menu: the entries the user's authorities allow, each opening its own list. */
@RunWith(RobolectricTestRunner.class)
public class CommissionMenuActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void eachEntryOpensItsOwnList() throws Exception {
        // Each openList call starts again from Home's commission box, so each entry is checked
        // from the same place.
        Activity home = signIn("insurer");
        assertEquals(DraftCommissionListActivity.class, openList(home, 0).getClass());
        assertEquals(PreCommissionListActivity.class, openList(home, 1).getClass());
        assertEquals(CommissionListActivity.class, openList(home, 2).getClass());
    }

    @Test
    public void aListLeftWhileItLoadsTakesItsAnswerQuietly() throws Exception {
        signIn("insurer");
        // Each list is opened by intent inside leaveBeforeTheAnswer with the rule's store. The
        // test passes when none of them throws.
        for (Class<?> list : new Class<?>[]{DraftCommissionListActivity.class, PreCommissionListActivity.class, CommissionListActivity.class}) {
            AppHost.leaveBeforeTheAnswer(standIn.store(), () -> AppHost.open(new Intent(AppHost.app(), list)));
        }
    }

    @Test
    public void aUserWithTheCommissionAuthorityAloneGetsTheCommissionList() throws Exception {
        TestSession.login(TestSession.user(9, "carla", "M_COMMISSION_INSURANCE"));
        Activity menu = AppHost.open(new Intent(AppHost.app(), CommissionMenuActivity.class));
        ListView list = menu.findViewById(R.id.listView_menu_commission);
        // The menu holds exactly one entry for this authority.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // Only the started intent's target class is checked; the list screen is not opened.
        assertEquals(CommissionListActivity.class.getName(), started().getComponent().getClassName());
    }
}
