/*
 * Lists the help topics and reacts to taps on them. Each time the screen resumes it checks the
 * session: an unauthenticated user is sent to the splash screen, and an authenticated one gets the
 * list rebuilt from NavegacaoBusiness. Tapping a row reads the row's visible text and matches it
 * against fixed topic labels to pick an intent. Both the up button and the back key go to
 * HomeActivity through a clear-top start, so this screen never simply finishes.
 */
package com.ibm.br.epod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.util.ActivityUtil;

import java.util.List;

public class HelpMenuActivity extends AppCompatActivity {

    private static final String TAG = HelpMenuActivity.class.getName();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_menu);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_activity_help_menu));

        listView = (ListView) findViewById(R.id.listView_menu_help);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                // The cast holds because rows use android.R.layout.simple_list_item_1, whose root
                // view is a TextView. The label shown on the row is what drives the lookup, not
                // the position or id.
                String option = ((TextView) v).getText().toString();
                openActivityByOption(option);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!NavegacaoBusiness.isAuth()) {
            // start new task
            ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
        } else {
            // Clearing the old adapter before replacing it means a later resume never shows
            // options from the previous load.
            if (adapter != null && !adapter.isEmpty()) {
                adapter.clear();
            }
            // The options are fetched again on every resume rather than once in onCreate, so the
            // list reflects the current state each time the screen comes back.
            List<String> options = NavegacaoBusiness.listMenuOptionsHelp();
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, options);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
    }

    private void openActivityByOption(String option) {
        Intent intent = null;
        // Matching is by exact, case-sensitive text. A null label, or one that equals none of the
        // four labels, leaves intent null, and nothing is started.
        if (option != null) {
            if ("POD".equals(option)) {
                Log.d(TAG, "Help POD");
                intent = new Intent(this, HelpMenuActivity.class);
            } else if ("POD - Handover".equals(option)) {
                Log.d(TAG, "Help POD handover");
                intent = new Intent(this, HelpMenuActivity.class);
            } else if ("Damage tracking".equals(option)) {
                Log.d(TAG, "Help Damage tracking");
                intent = new Intent(this, HelpMenuActivity.class);
            } else if ("Checklist".equals(option)) {
                Log.d(TAG, "Help Checklist");
                intent = new Intent(this, HelpMenuActivity.class);
            }
            if (intent != null) {
                ActivityUtil.startNewActivity(this, intent);
            }
        }
    }
}
