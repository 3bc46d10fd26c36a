/*
 * Shows the POD handover menu and starts the vehicle-adding screen for the option the user picks.
 * onCreate looks up an unfinished handover for the logged-in user and starts loading the server's
 * current date. onResume checks authentication and the M_POD_HANDOVER permission, then rebuilds
 * the list from NavegacaoBusiness. If an unfinished handover was found, onResume also asks whether
 * to continue it or throw it away. The found POD survives activity recreation through the saved
 * instance state.
 */
package com.ibm.br.epod.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.ChecklistBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.PodBusiness;
import com.ibm.br.epod.dao.PodDao;
import com.ibm.br.epod.ui.task.LoadServerCurrentDateAsyncTask;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.enums.ChecklistEnum;

import java.util.List;

/**
 * An activity representing a list of POD_HANDOVER. <br />
 */
public class PodHandoverMenuActivity extends AppCompatActivity {

    private static final String TAG = PodHandoverMenuActivity.class.getName();

    /**
     * Bundle key for the unfinished POD; onSaveInstanceState writes it only when a POD exists.
     */
    private static final String STATE_POD = "com.ibm.br.epod.ui.activity.PodHandoverMenuActivity.STATE_POD";

    private ListView listView;

    private ArrayAdapter<String> adapter;

    /**
     * The logged-in user's unfinished handover, or null when there is none. It is set in onCreate
     * and replaced in onRestoreInstanceState, and while it is non-null every onResume shows the
     * continue/restart dialog.
     */
    private PODDTO pod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pod_handover_menu);

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_activity_pod_handover_menu));

        // Runs before the first onResume, so pod is already known when onResume decides whether to
        // show the dialog.
        checkHasAlreadyPod();

        listView = findViewById(R.id.listView_menu_pod_handover);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                openActivity(pos);
            }
        });

        new LoadServerCurrentDateAsyncTask(this).execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Users who are not authenticated go to the splash screen with the back stack cleared. The
        // return keeps the permission check and list setup from running for them.
        if(!NavegacaoBusiness.isAuth()) {
            ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
            return;
        }

        if(!NavegacaoBusiness.hasPermission("M_POD_HANDOVER")){
            ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
            return;
        }

        // A new adapter is built on every resume, so the menu reflects the current options each
        // time the screen comes back.
        if(adapter != null && !adapter.isEmpty()){
            adapter.clear();
        }

        List<String> listMenuOptions = NavegacaoBusiness.listMenuOptionsPodHandover();

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listMenuOptions);
        listView.setAdapter(adapter);

        if(pod != null) {
            ScreenUtil.showConfirm(PodHandoverMenuActivity.this, getString(R.string.label_confirm), getString(R.string.message_pod_handover_already_exists), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button continues the unfinished handover, by opening
                    // PodHandoverActivity with its id. Every other button deletes it and reloads
                    // this screen.
                    if(which != DialogInterface.BUTTON_POSITIVE) {
                        restartPODHandover();
                        dialog.dismiss();
                    } else {
                        Intent intent = new Intent(PodHandoverMenuActivity.this, PodHandoverActivity.class);
                        intent.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodHandoverActivity.EXTRA_POD_ID", pod.getId());
                        ActivityUtil.startNewActivity(PodHandoverMenuActivity.this, intent, false, true);
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Up navigation, like back, starts Home with the stack cleared instead of just
                // finishing this activity.
                ActivityUtil.startNewActivityClearTop(PodHandoverMenuActivity.this, HomeActivity.class, true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.startNewActivityClearTop(PodHandoverMenuActivity.this, HomeActivity.class, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(pod != null) outState.putSerializable(STATE_POD, pod);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // getSerializable returns null for a missing key, so when no POD was saved, pod becomes
        // null and no dialog is shown.
        pod = (PODDTO) savedInstanceState.getSerializable(STATE_POD);
    }

    /**
     * Position 0 marks the creating user as the receiver (true) and position 1 as not (false). Any
     * other position leaves that extra unset, while the new-POD flag and checklist id are always
     * added.
     */
    private void openActivity(int pos){

        Intent intent = new Intent(this, AddVehiclePodHandoverActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodHandoverActivity.EXTRA_NEW_POD", true);

        switch (pos) {
            case 0:
                intent.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodHandoverActivity.EXTRA_IS_CREATOR_USER_RECEIVING", true);
                break;
            case 1:
                intent.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodHandoverActivity.EXTRA_IS_CREATOR_USER_RECEIVING", false);
                break;
        }

        // sets the checklist handover
        ChecklistEnum checklistEnum = ChecklistBusiness.getInstance().getChecklistEnumToPODHandover();
        // When no handover checklist is defined, a null Integer is sent as the checklist id extra.
        Integer checklistId = checklistEnum != null ? checklistEnum.getId() : null;
        intent.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodHandoverActivity.EXTRA_CHECKLIST_ID", checklistId);

        ActivityUtil.startNewActivity(this, intent, false, true);
    }

    /**
     * Checks if has an uncompleted pod handover from the last execution of pod handover.
     */
    private void checkHasAlreadyPod() {
        SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
        // Uses the same user id and false flag that restartPODHandover passes to the delete, so
        // both refer to the same kind of unfinished record.
        pod = PodDao.getInstance().getPODHandoverNotCompleted(user.getId(), false);
    }

    /**
     * Deletes the user's unfinished handover, then reloads the activity so the lookup in
     * checkHasAlreadyPod runs again.
     */
    private void restartPODHandover() {
        Log.i(TAG, "Restart pod handover");
        SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
        PodBusiness.getInstance().deletePodHandoverNotCompleted(user.getId(), false);
        ActivityUtil.refreshActivity(this);
    }

}
