/*
 * Signs in a user with the M_DRAFT_COMMISSION_INSURANCE profile and opens Home. It checks that the
 * commission box is shown and that tapping it starts CommissionMenuActivity.
 */
package com.ibm.br.epod.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ibm.br.epod.R;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.TestSession;
import com.ibm.br.epod.ui.activity.CommissionMenuActivity;
import com.ibm.br.epod.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home's commission box: shown to the users of any commission step, it opens the commission menu. */
@RunWith(RobolectricTestRunner.class)
public class SumaryCommissionFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        // Each test starts with no session and all permissions granted, then signs in its own
        // user.
        AppHost.grantPermissions();
    }

    @Test
    public void aDraftUserOpensTheMenuFromTheBox() throws Exception {
        TestSession.login(TestSession.user(9, "dora", "M_DRAFT_COMMISSION_INSURANCE"));
        Activity home = AppHost.open(new Intent(AppHost.app(), HomeActivity.class));
        View box = home.findViewById(R.id.fragment_sumary_commission);
        // isShown needs the box and every parent view to be visible, so a hidden parent fails this
        // too.
        assertTrue(box.isShown());
        box.performClick();
        assertEquals(CommissionMenuActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }
}
