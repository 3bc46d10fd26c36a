/*
 * Menu screen for starting a Cronos B handover POD. On create it looks up the logged-in user's
 * unfinished handover POD and starts a task that loads the server's current date. On every resume
 * it checks login and permission, rebuilds the option list, and, if an unfinished POD was found,
 * asks whether to continue it or discard it. Tapping a row opens AddVehiclePodCronosBActivity for
 * a new POD, and the row position sets the creator-receiving flag.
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

public class PodCronosBMenuActivity extends AppCompatActivity {

    private static final String STATE_POD = "com.ibm.br.epod.ui.activity.PodCronosBMenuActivity.STATE_POD";
    private static final String TAG = PodCronosBMenuActivity.class.getName();

    private ListView listView;
    private ArrayAdapter<String> adapter;
    private PODDTO pod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pod_cronos_b_menu);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_activity_pod_cronos_b_menu));

        // Runs before listView is set up and before onResume, so pod is already filled in when
        // onResume decides whether to show the confirm dialog.
        this.checkHasAlreadyPod();

        listView = findViewById(R.id.listView_menu_pod_cronos_b);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openActivity(position);
            }
        });

        LoadServerCurrentDateAsyncTask loadCurrentDateAsyncTask = new LoadServerCurrentDateAsyncTask(this);
        loadCurrentDateAsyncTask.execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unauthenticated users go back to the splash screen and users without the M_POD_CRONOS_B
        // permission go to home; each branch returns early, so no list or dialog is built.
        if (!NavegacaoBusiness.isAuth()) {
            ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
            return;
        } else if (!NavegacaoBusiness.hasPermission("M_POD_CRONOS_B")) {
            ActivityUtil.startNewActivityClearTop(PodCronosBMenuActivity.this, HomeActivity.class, true);
            return;
        }

        // listView
        if (adapter != null && !adapter.isEmpty()) {
            adapter.clear();
        }

        List<String> listMenuOptions = NavegacaoBusiness.listMenuOptionsPodHandover();
        adapter = new ArrayAdapter<>(PodCronosBMenuActivity.this, android.R.layout.simple_list_item_1, listMenuOptions);
        listView.setAdapter(adapter);

        // A null pod means no unfinished handover was found, so no dialog is shown and the user
        // picks from the list.
        if (pod != null) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int index) {
                    // Any button other than positive discards the unfinished POD and restarts;
                    // only the positive button continues it by passing its id to
                    // PodCronosBActivity.
                    if (index != DialogInterface.BUTTON_POSITIVE) {
                        restartPODCronosB();
                        dialogInterface.dismiss();
                    } else {
                        Intent it = new Intent(PodCronosBMenuActivity.this, PodCronosBActivity.class);
                        it.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.EXTRA_POD_ID", pod.getId());
                        ActivityUtil.startNewActivity(PodCronosBMenuActivity.this, it, false, true);
                        dialogInterface.dismiss();
                    }
                }
            };

            ScreenUtil.showConfirm(PodCronosBMenuActivity.this,
                    getString(R.string.label_confirm),
                    getString(R.string.message_pod_cronos_b_already_exists),
                    onClickListener
            );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button clears the back stack to home rather than popping to the previous
                // screen.
                ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Up, so it always lands on home regardless of how this screen was
        // reached.
        ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is stored when pod is null, so on restore getSerializable returns null and pod
        // stays null.
        if (pod != null) {
            outState.putSerializable(STATE_POD, pod);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Android calls this after onCreate, so a saved pod replaces the one just loaded by
        // checkHasAlreadyPod.
        this.pod = (PODDTO) savedInstanceState.getSerializable(STATE_POD);
    }

    private void openActivity(int index) {
        Intent it = new Intent(PodCronosBMenuActivity.this, AddVehiclePodCronosBActivity.class);
        it.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.EXTRA_NEW_POD", true);
        // Row 0 opens the new POD with the creator receiving and row 1 with the creator not
        // receiving; any other position leaves that extra unset.
        if (index == 0) {
            it.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.EXTRA_IS_CREATOR_USER_RECEIVING", true);
        } else if (index == 1) {
            it.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.EXTRA_IS_CREATOR_USER_RECEIVING", false);
        }
        it.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.EXTRA_CHECKLIST_ID", ChecklistEnum.CRONOS_B.getId());

        ActivityUtil.startNewActivity(this, it, false, true);
    }

    private void checkHasAlreadyPod() {
        SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
        this.pod = PodDao.getInstance().getPODHandoverNotCompleted(user.getId(), true);
    }

    private void restartPODCronosB() {
        Log.i(TAG, "Restart pod cronos b");
        SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();

        // Deletes the user's unfinished handover POD before the refresh, so the next lookup can
        // find none and the dialog is not shown again for it.
        PodBusiness.getInstance().deletePodHandoverNotCompleted(user.getId(), true);

        ActivityUtil.refreshActivity(this);
    }

}
