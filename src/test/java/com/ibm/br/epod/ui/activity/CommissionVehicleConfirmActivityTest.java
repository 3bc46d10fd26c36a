/*
 * Checks that finalizing the confirm screen is blocked in two cases. With no signer, a message
 * names the empty commissioners list. With a wrong PIN, the code screen stays open with a message
 * for that user. In both cases no signature is stored and no further screen starts.
 */
package com.ibm.br.epod.ui.activity;

import static com.ibm.br.epod.ui.activity.CommissionScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ibm.br.epod.R;
import com.ibm.br.epod.dao.CommissionSignatureDao;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** Confirming a commission: it needs a signer, and a signer needs the right code. */
@RunWith(RobolectricTestRunner.class)
public class CommissionVehicleConfirmActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void withoutASignerOrWithAWrongCodeNothingIsFinalized() throws Exception {
        // Today's date makes the commission editable, so it can reach the confirm screen.
        standIn.store().commission(503L).setDateOfCommission(new Date());
        Activity commission = openRow(openList(signIn("insurer"), 2), 0);
        row(commission, "ZFASTUB0000A00009").findViewById(R.id.tgbRemovedCommission).performClick();
        commission.findViewById(R.id.btnFinalize).performClick();
        Activity confirm = openStarted();

        confirm.findViewById(R.id.btnFinalize).performClick();
        // With no signer, the message is label_commissioners and message_empty_list joined by one
        // space.
        assertEquals(confirm.getString(R.string.label_commissioners) + " " + confirm.getString(R.string.message_empty_list), message());
        // The username is left as the screen fills it, and 0000 is a wrong PIN.
        Activity code = sign(confirm, null, "0000");
        // The validation message is formatted with the username insurer.
        assertEquals(confirm.getString(R.string.message_commission_validation_signature_code, "insurer"), message());
        assertFalse(code.isFinishing());
        // The code screen stays open, no signature row exists for commission 503, and no screen is
        // started.
        assertEquals(0, CommissionSignatureDao.getInstance().countBy("commissionId", 503L));
        assertNull(shadowOf(AppHost.app()).peekNextStartedActivity());
    }
}
