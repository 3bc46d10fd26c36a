package com.ibm.br.epod.ui.task;

import android.os.AsyncTask;

import com.ibm.br.epod.business.AuditBusiness;
import com.ibm.br.epod.business.ChecklistBusiness;
import com.ibm.br.epod.business.CommissionBusiness;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.business.ImageBusiness;
import com.ibm.br.epod.business.PodBusiness;
import com.ibm.br.epod.ui.activity.HomeActivity;
import com.ibm.br.epod.util.security.SecurityUser;

/**
 * Queues every record of the user still pending send in the upload service, in the order the
 * finalize screens use (checklists and damage trackings before the PODs and audits that refer to
 * them, images last). Queueing counts as one item in Home's progress bar; the uploads themselves
 * report through the service's broadcasts.
 */
public class BroadcastDataPendingToApiAsyncTask extends AsyncTask<SecurityUser.User, Void, Void> {

    private final HomeActivity.ProgressBarData progressBarData;

    /**
     * @param activity        the Home screen that starts the task (nothing is shown from here)
     * @param progressBarData Home's shared progress
     */
    public BroadcastDataPendingToApiAsyncTask(HomeActivity activity, HomeActivity.ProgressBarData progressBarData) {
        this.progressBarData = progressBarData;
    }

    @Override
    protected void onPreExecute() {
        progressBarData.updateDownloadData(1, 0);
    }

    @Override
    protected Void doInBackground(SecurityUser.User... users) {
        SecurityUser.User user = users[0];
        // Each prepareToSendToService logs its own failures and does not throw.
        ChecklistBusiness.getInstance().prepareToSendToService(user);
        DamageTrackingBusiness.getInstance().prepareToSendToService(user);
        PodBusiness.getInstance().prepareToSendToService(user);
        AuditBusiness.getInstance().prepareToSendToService(user);
        CommissionBusiness.getInstance().prepareToSendToService(user);
        ImageBusiness.getInstance().prepareToSendToService(user);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        progressBarData.updateDownloadData(0, 1);
    }
}
