package com.ibm.br.epod.ui.task;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ibm.br.epod.business.UserBusiness;
import com.ibm.br.epod.ui.activity.HomeActivity;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser;

/**
 * Replaces the local copy of the users (used to check PINs offline) with the server's list. The
 * load counts as one item in Home's progress bar: 1 to do when it starts, 1 done when it ends,
 * whatever the outcome. A failure is logged and its message shown as a toast.
 */
public class LoadDataAllUsersToAppWorkOfflineAsyncTask extends AsyncTask<SecurityUser.User, Void, Integer> {

    private static final String TAG = LoadDataAllUsersToAppWorkOfflineAsyncTask.class.getName();

    private final HomeActivity activity;
    private final HomeActivity.ProgressBarData progressBarData;
    private Exception error;

    public LoadDataAllUsersToAppWorkOfflineAsyncTask(HomeActivity activity, HomeActivity.ProgressBarData progressBarData) {
        this.activity = activity;
        this.progressBarData = progressBarData;
    }

    @Override
    protected void onPreExecute() {
        progressBarData.updateDownloadData(1, 0);
    }

    @Override
    protected Integer doInBackground(SecurityUser.User... users) {
        try {
            return UserBusiness.getInstance().loadDataAllUsersToAppWorkOffline(users[0]);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            error = e;
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer total) {
        progressBarData.updateDownloadData(0, 1);
        if (error != null && error.getMessage() != null) {
            ScreenUtil.showToast(activity, error.getMessage(), Toast.LENGTH_SHORT);
        }
    }
}
