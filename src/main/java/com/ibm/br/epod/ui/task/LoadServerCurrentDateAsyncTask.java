package com.ibm.br.epod.ui.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.exception.InternetConnectionException;
import com.ibm.br.epod.util.security.SecurityUser;

/**
 * Fetches the server's date in the background, so NavegacaoBusiness.getCurrentDate follows the
 * server's clock. Offline, the last date fetched (or the device's) stays in use.
 */
public class LoadServerCurrentDateAsyncTask extends AsyncTask<SecurityUser.User, Void, Void> {

    private static final String TAG = LoadServerCurrentDateAsyncTask.class.getName();

    public LoadServerCurrentDateAsyncTask(Activity activity) {
    }

    @Override
    protected Void doInBackground(SecurityUser.User... users) {
        try {
            NavegacaoBusiness.updateCurrentDate();
        } catch (InternetConnectionException e) {
            Log.i(TAG, e.getMessage());
        }
        return null;
    }
}
