package com.ibm.br.epod.ui.task;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ibm.br.epod.ui.activity.HomeActivity;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser;

/**
 * Replaces a local copy that the app works offline with by the server's list. The load counts as
 * one item in Home's progress bar: 1 to do when it starts, 1 done when it ends, whatever the
 * outcome. A failure is logged and its message shown as a toast.
 */
abstract class LoadDataToAppWorkOfflineAsyncTask extends AsyncTask<SecurityUser.User, Void, Integer> {

    private static final String TAG = LoadDataToAppWorkOfflineAsyncTask.class.getName();

    private final HomeActivity activity;
    private final HomeActivity.ProgressBarData progressBarData;
    private Exception error;

    LoadDataToAppWorkOfflineAsyncTask(HomeActivity activity, HomeActivity.ProgressBarData progressBarData) {
        this.activity = activity;
        this.progressBarData = progressBarData;
    }

    /** Loads the list and returns how many records it holds. */
    abstract int load(SecurityUser.User user) throws Exception;

    @Override
    protected void onPreExecute() {
        progressBarData.updateDownloadData(1, 0);
    }

    @Override
    protected Integer doInBackground(SecurityUser.User... users) {
        try {
            return load(users[0]);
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
