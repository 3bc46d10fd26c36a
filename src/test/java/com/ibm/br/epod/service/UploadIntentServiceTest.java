/*
 * Starts the upload service twice with POD ids 1 and 2, waits until it stops itself with the last
 * start id, then reads the final progress broadcast.
 */
package com.ibm.br.epod.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.TestSession;
import com.ibm.br.epod.ui.activity.HomeActivity.UploadServiceBroadcastReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class UploadIntentServiceTest {

    @Test
    public void eachQueuedUploadAdvancesTheProgressOnce() throws Exception {
        TestSession.reset();
        ServiceController<UploadIntentService> service = Robolectric.buildService(UploadIntentService.class).create();
        for (int startId = 1; startId <= 2; startId++) {
            // Each start gets its own startId, so stopping with id 2 means both commands have been
            // handled.
            service.withIntent(new Intent(UploadIntentService.ACTION_POD).putExtra(UploadIntentService.EXTRA_ID, (long) startId)).startCommand(0, startId);
        }
        // The lambda returns null until the last stop id is 2, and true after that.
        AppHost.await(() -> shadowOf(service.get()).getStopSelfId() == 2 ? true : null);

        List<Intent> broadcasts = shadowOf(AppHost.app()).getBroadcastIntents();
        Intent last = broadcasts.get(broadcasts.size() - 1);
        // The last broadcast reports 2 uploads done and 0 pending, so each upload advanced the
        // progress by one.
        assertEquals(2, last.getIntExtra(UploadServiceBroadcastReceiver.EXTRA_AMOUNT_UPLOAD_PROGRESS, -1));
        assertEquals(0, last.getIntExtra(UploadServiceBroadcastReceiver.EXTRA_AMOUNT_UPLOAD_PENDING, -1));
    }
}
