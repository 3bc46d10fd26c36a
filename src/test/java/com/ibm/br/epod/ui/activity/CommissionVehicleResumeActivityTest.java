package com.ibm.br.epod.ui.activity;

import static com.ibm.br.epod.ui.activity.CommissionScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ibm.br.epod.R;
import com.ibm.br.epod.stub.server.StubServer;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/** A commission's vehicles reviewed by category from its confirm screen. */
@RunWith(RobolectricTestRunner.class)
public class CommissionVehicleResumeActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        server = StubServer.start();
        AppHost.grantPermissions();
        AppHost.online();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theRemovedCountOpensTheRemovedVehicles() throws Exception {
        server.store().commission(503L).setDateOfCommission(new Date());
        Activity commission = openRow(openList(signIn("insurer"), 2), 0);
        row(commission, "ZFASTUB0000A00009").findViewById(R.id.tgbRemovedCommission).performClick();
        commission.findViewById(R.id.btnFinalize).performClick();
        Activity confirm = openStarted();
        confirm.findViewById(R.id.txtValueVehiclesDeletedOfCommission).performClick();

        List<String> texts = AppHost.texts(openStarted());
        assertTrue(texts.toString(), texts.contains("ZFASTUB0000A00009"));
        assertTrue(texts.toString(), texts.contains(confirm.getString(R.string.label_removed_commission)));
    }
}
