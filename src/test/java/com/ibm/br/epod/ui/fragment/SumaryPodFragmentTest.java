/*
 * Opens a shipping POD and then Home, and reads the not-done and active counters before and after
 * one vehicle is marked delivered.
 */
package com.ibm.br.epod.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.ui.activity.HomeActivity;
import com.ibm.br.epod.ui.activity.PodScreens;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home's POD box counts the user's shipments not started and those in progress. */
@RunWith(RobolectricTestRunner.class)
public class SumaryPodFragmentTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Returns the counter text, or null when its box is not VISIBLE; a null result therefore means
     * the box is hidden rather than showing a number.
     */
    private static String count(Activity home, int boxId, int numberId) {
        return home.findViewById(boxId).getVisibility() == View.VISIBLE ? ((TextView) home.findViewById(numberId)).getText().toString() : null;
    }

    @Test
    public void countersFollowTheShipmentsFromNotStartedToInProgress() throws Exception {
        Activity pod = PodScreens.shippingPod();
        Activity home = AppHost.open(new Intent(AppHost.app(), HomeActivity.class));
        // Before any answer, the active box is hidden and the not-done counter reads 2.
        assertNull(count(home, R.id.boxNumActive, R.id.numActive));
        assertEquals("2", count(home, R.id.boxNumNotDone, R.id.numNotDone));

        PodScreens.row(PodScreens.rows(pod, 2), "9BDSTUB0000A00001").findViewById(R.id.btnDelivered).performClick();

        // Home is opened again so the counters are read anew. After one delivery the active
        // counter goes from hidden to 1 and the not-done counter from 2 to 1.
        home = AppHost.open(new Intent(AppHost.app(), HomeActivity.class));
        assertEquals("1", count(home, R.id.boxNumActive, R.id.numActive));
        assertEquals("1", count(home, R.id.boxNumNotDone, R.id.numNotDone));
    }
}
