/*
 * Shows the commission list, whose fragment calls selectCommission to open
 * CommissionVehicleActivity for the chosen commission id. Each resume sends users without the
 * M_COMMISSION_INSURANCE permission Home. The toolbar offers a refresh, which clears the last
 * commission search date and reloads the screen, and a help action that runs a three-step showcase
 * tour. Up and Back both return to CommissionMenuActivity, clearing the activities above it.
 */
package com.ibm.br.epod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.ui.fragment.CommissionListFragment;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.br.epod.util.showcase.ToolbarActionItemTarget;
import com.ibm.fiat.epod.common.dto.CommissionDTO;

/**
 * CommissionList activity
 */

public class CommissionListActivity extends AppCompatActivity implements
        CommissionListFragment.OnListFragmentInteractionListener, ShowcaseViewHelp.Help {

    /**
     * Kept as a field because the help tour targets the refresh action item on this toolbar.
     */
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_list);
        this.setTitle(getString(R.string.title_activity_commission_list));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installing the toolbar as the support action bar is what makes getSupportActionBar below
        // return it.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so losing the permission while away sends the user Home on
        // return.
        if (!NavegacaoBusiness.hasPermission("M_COMMISSION_INSURANCE")) {
            ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.commission, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up and Back both start CommissionMenuActivity with the task cleared above it,
            // instead of only finishing this screen.
            case android.R.id.home: {
                ActivityUtil.startNewActivityClearTop(this, CommissionMenuActivity.class, true);
                return true;
            }
            case R.id.action_help: {
                callShowcaseView();
                return true;
            }
            case R.id.action_refresh: {
                refreshCommission();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.startNewActivityClearTop(this, CommissionMenuActivity.class, true);
    }

    @Override
    public void selectCommission(CommissionDTO commission) {
        Intent intent = new Intent(getBaseContext(), CommissionVehicleActivity.class);
        // The commission id travels under this literal extra key, so CommissionVehicleActivity
        // must read the same key.
        intent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleActivity.EXTRA_COMMISSION_ID", commission.getId());

        ActivityUtil.startNewActivity(this, intent, false, true);
    }

    @Override
    public void callShowcaseView() {
        // Elements are shown in the order added: an untargeted introduction, then the refresh
        // action item, then the list fragment with no title and an oval as wide as the screen.
        ScreenHelp screenHelp = new ScreenHelp(this, getString(R.string.label_close));

        ShowcaseElement element = new ShowcaseElement(
                getString(R.string.label_commission),
                getString(R.string.help_commission_list_introduction));
        screenHelp.addElement(element);

        element = new ShowcaseElement(
                new ToolbarActionItemTarget(toolbar, R.id.action_refresh),
                getString(R.string.label_refresh),
                getString(R.string.help_commission_list_action_refresh));
        screenHelp.addElement(element);

        element = new ShowcaseElement(
                new ViewTarget(R.id.fragment_commission_list, this),
                null,
                getString(R.string.help_commission_list_shippings),
                new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build());
        screenHelp.addElement(element);

        screenHelp.show();
    }

    /**
     * Clears the stored date of the last commission search, then restarts the screen through
     * ActivityUtil.refreshActivity.
     */
    private void refreshCommission() {
        NavegacaoBusiness.resetDateLastSearchCommission();
        ActivityUtil.refreshActivity(this);
    }
}
