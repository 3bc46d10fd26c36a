package com.ibm.br.epod.ui.task;

import com.ibm.br.epod.business.PodBusiness;
import com.ibm.br.epod.ui.activity.HomeActivity;
import com.ibm.br.epod.util.security.SecurityUser;

/**
 * Replaces the local POD history (vehicles that already have a POD) with the server's list.
 */
public class LoadDataPodsToAppWorkOfflineAsyncTask extends LoadDataToAppWorkOfflineAsyncTask {

    public LoadDataPodsToAppWorkOfflineAsyncTask(HomeActivity activity, HomeActivity.ProgressBarData progressBarData) {
        super(activity, progressBarData);
    }

    @Override
    int load(SecurityUser.User user) throws Exception {
        return PodBusiness.getInstance().loadDataPodsAppWorkOffline();
    }
}
