/*
 * Hosts DraftCommissionListFragment and opens DraftCommissionVehicleActivity for the draft
 * commission the user picks. onCreate starts LoadServerCurrentDateAsyncTask for the logged-in
 * user. Each resume checks the M_DRAFT_COMMISSION_INSURANCE permission and sends users without it
 * to HomeActivity. Back and Up both start CommissionMenuActivity with clear-top instead of popping
 * this screen. The refresh action clears the date of the last draft-commission search kept by
 * NavegacaoBusiness and then refreshes the activity, and the help action runs a three-step
 * ScreenHelp walkthrough.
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
import com.ibm.br.epod.ui.fragment.DraftCommissionListFragment;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.ui.task.LoadServerCurrentDateAsyncTask;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.br.epod.util.showcase.ToolbarActionItemTarget;
import com.ibm.fiat.epod.common.dto.CommissionDTO;

public class DraftCommissionListActivity extends AppCompatActivity implements DraftCommissionListFragment.OnListFragmentInteractionListener, ShowcaseViewHelp.Help {
    /**
     * Kept as a field because callShowcaseView points one help step at this toolbar's refresh
     * action.
     */
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_commission_list);
        setTitle(getString(R.string.title_activity_draft_commission_list));
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The task runs asynchronously, so onCreate returns before it completes.
        new LoadServerCurrentDateAsyncTask(this).execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so a permission removed while the screen was hidden takes
        // effect when the user returns.
        if(!NavegacaoBusiness.hasPermission("M_DRAFT_COMMISSION_INSURANCE")) {
            ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.draft_commission, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help:
                callShowcaseView();
                return true;
            case R.id.action_refresh:
                refreshDraftCommission();
                return true;
            case android.R.id.home:
                // Up goes to the commission menu with clear-top, the same as onBackPressed,
                // instead of relying on the parent declared for the activity.
                ActivityUtil.startNewActivityClearTop(this, CommissionMenuActivity.class, true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.startNewActivityClearTop(this, CommissionMenuActivity.class, true);
    }

    @Override
    public void selectDraftCommission(CommissionDTO commission) {
        Intent intent = new Intent(getBaseContext(), DraftCommissionVehicleActivity.class);
        // Only the commission id is passed. The key is written out as a literal string, so it must
        // stay identical to the key the vehicle screen reads.
        intent.putExtra("com.ibm.br.epod.ui.activity.DraftCommissionVehicleActivity.EXTRA_COMMISSION_ID", commission.getId());
        ActivityUtil.startNewActivity(this, intent, false, true);
    }

    @Override
    public void callShowcaseView() {
        // Steps appear in the order they are added: an introduction, then the toolbar refresh
        // action, then an oval over the list as wide as the screen.
        ScreenHelp help = new ScreenHelp(this, getString(R.string.label_close));
        help.addElement(new ShowcaseElement(getString(R.string.label_commission), getString(R.string.help_commission_list_introduction)));
        help.addElement(new ShowcaseElement(new ToolbarActionItemTarget(this.toolbar, R.id.action_refresh), getString(R.string.label_refresh), getString(R.string.help_commission_list_action_refresh)));
        help.addElement(new ShowcaseElement(new ViewTarget(R.id.fragment_draft_commission_list, this), null, getString(R.string.help_commission_list_shippings), new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build()));
        help.show();
    }

    private void refreshDraftCommission() {
        // The stored search date is cleared before the refresh, so the refreshed screen starts
        // without it.
        NavegacaoBusiness.resetDateLastSearchDraftCommission();
        ActivityUtil.refreshActivity(this);
    }
}
