/*
 * Offers a menu of the commission screens the user may open: draft, pre-commission and commission
 * lists. Creation wires list clicks to openActivity and starts an async task that loads the
 * server's current date for the logged-in user. Each resume checks login and the commission
 * permissions, then rebuilds the menu from NavegacaoBusiness.listMenuOptionsCommission. A tapped
 * entry is matched to its activity by its label. Up and Back both go Home with the activities
 * above it cleared.
 */
package com.ibm.br.epod.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.ui.task.LoadServerCurrentDateAsyncTask;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.security.SecurityUser;

import java.util.List;

/**
 * CommissionMenuActivity activity
 */

public class CommissionMenuActivity extends AppCompatActivity
        {

    private ListView listView;
    /**
     * Null until the first successful resume, and replaced on every resume after that;
     * openActivity reads the tapped label from it.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_menu);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_activity_commission_menu));

        listView = (ListView) findViewById(R.id.listView_menu_commission);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the row position is passed on; openActivity looks up the label at that
                // position.
                openActivity(position);
            }
        });

        LoadServerCurrentDateAsyncTask serverDate = new LoadServerCurrentDateAsyncTask(this);
        // The task receives a one-element array holding the logged-in user.
        serverDate.execute(new SecurityUser.User[]{NavegacaoBusiness.getUserLoggedIn()});
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A missing session goes to the splash screen; otherwise the three commission permission
        // codes go to hasPermission, and a false result sends the user Home.
        if (!NavegacaoBusiness.isAuth()) {
            ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
        } else if (!NavegacaoBusiness.hasPermission("M_COMMISSION_INSURANCE",
                "M_PRE_COMMISSION_INSURANCE",
                "M_DRAFT_COMMISSION_INSURANCE")) {
            ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
        } else {
            // The previous adapter's entries are cleared before a new adapter is built, so the
            // menu always reflects the list returned on this resume.
            if (adapter != null && !adapter.isEmpty()) {
                adapter.clear();
            }
            List<String> menuOptionCommission = NavegacaoBusiness.listMenuOptionsCommission();
            adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1,
                    menuOptionCommission);
            listView.setAdapter(adapter);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes Home with the task cleared, matching the Up action above.
        ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
    }

    // The list holds only the entries the user may open, so an entry is matched by its label
    private void openActivity(int position) {

        // Labels are compared with the string resources; a label that matches none of the three
        // opens nothing.
        String option = adapter.getItem(position);
        if (getString(R.string.label_draft_commission).equals(option)) {
            ActivityUtil.startNewActivity(this, DraftCommissionListActivity.class);
        } else if (getString(R.string.label_pre_commission).equals(option)) {
            ActivityUtil.startNewActivity(this, PreCommissionListActivity.class);
        } else if (getString(R.string.label_commission).equals(option)) {
            ActivityUtil.startNewActivity(this, CommissionListActivity.class);
        }
    }
}
