package com.ibm.br.epod.ui.task;

import com.ibm.br.epod.business.UserBusiness;
import com.ibm.br.epod.ui.activity.HomeActivity;
import com.ibm.br.epod.util.security.SecurityUser;

/**
 * Replaces the local copy of the users (used to check PINs offline) with the server's list.
 */
public class LoadDataAllUsersToAppWorkOfflineAsyncTask extends LoadDataToAppWorkOfflineAsyncTask {

    public LoadDataAllUsersToAppWorkOfflineAsyncTask(HomeActivity activity, HomeActivity.ProgressBarData progressBarData) {
        super(activity, progressBarData);
    }

    @Override
    int load(SecurityUser.User user) throws Exception {
        return UserBusiness.getInstance().loadDataAllUsersToAppWorkOffline(user);
    }
}
