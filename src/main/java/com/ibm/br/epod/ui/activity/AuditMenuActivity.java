/*
 * Lists the audit types the logged-in user may open and starts the screen for the one tapped.
 * onResume checks login and permissions, then rebuilds the list from
 * NavegacaoBusiness.listMenuOptionsAudit(). A tap passes the row's text to openActivity, which
 * compares it with the translated label of each AuditTypeEnum. Up and back both go to Home with
 * the back stack cleared instead of simply finishing.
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
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.fiat.epod.common.enums.AuditTypeEnum;

import java.util.List;

/**
 * Audit menu listing the audit types the user may run (NavegacaoBusiness.listMenuOptionsAudit()).
 */
public class AuditMenuActivity extends AppCompatActivity {

    private ListView listView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_menu);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_activity_audit_menu));

        listView = findViewById(R.id.listView_menu_audit);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list holds only the options the user is allowed, so the option is identified
                // by its label, not by its position.
                openActivity((String) parent.getItemAtPosition(position));
            }
        });

        // Run once for each creation of the screen, with the logged-in user as its argument.
        new LoadServerCurrentDateAsyncTask(this).execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!NavegacaoBusiness.isAuth()) {
            ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
            return;
        }

        // Checked with the three audit permission keys on every resume. A user who fails the check
        // goes to Home before the list is built.
        if (!NavegacaoBusiness.hasPermission("M_AUDIT_TARGET", "M_AUDIT_YARD", "M_AUDIT_SHIPPING")) {
            ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
            return;
        }

        // Empties the previous adapter before a new one is set, so the list always reflects the
        // options fetched on this resume.
        if (adapter != null && !adapter.isEmpty()) {
            adapter.clear();
        }

        // Fetched again on every resume, so changed permissions show up when the user returns to
        // this screen.
        List<String> listMenuOptions = NavegacaoBusiness.listMenuOptionsAudit();

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listMenuOptions);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does the same as Up, so this menu is never left by returning to whatever screen was
        // below it.
        ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
    }

    /**
     * The labels are the ones listMenuOptionsAudit() builds from AuditTypeEnum.
     */
    private void openActivity(String option) {
        // Labels are compared as whole strings. A label that matches none of the three types opens
        // nothing.
        if (getLabel(AuditTypeEnum.TARGET).equals(option)) {
            ActivityUtil.startNewActivity(this, AuditTargetActivity.class);
        } else if (getLabel(AuditTypeEnum.YARD).equals(option)) {
            ActivityUtil.startNewActivity(this, AuditYardActivity.class);
        } else if (getLabel(AuditTypeEnum.SHIPPING).equals(option)) {
            // Shipping opens AuditShippingOpenActivity first, not the shipment data screen.
            ActivityUtil.startNewActivity(this, AuditShippingOpenActivity.class);
        }
    }

    private String getLabel(AuditTypeEnum auditType) {
        // The label is read with the enum's internationalization key, so it matches the list text
        // only when both come from the same key.
        return ApplicationResourceProvider.getString(auditType.getKeyInternationalization());
    }
}
