/*
 * Hosts the pre-commission list fragment and opens the vehicle screen for the commission picked in
 * it. onCreate sets up the toolbar and starts loading the server's current date for the logged-in
 * user. onResume sends users without the M_PRE_COMMISSION_INSURANCE permission back to Home. The
 * toolbar offers refresh, which resets the last search date and reloads the activity, and help,
 * which shows a three-step guided tour. Up and back both return to the commission menu with the
 * stack cleared.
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
import com.ibm.br.epod.ui.fragment.PreCommissionListFragment;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.ui.task.LoadServerCurrentDateAsyncTask;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.br.epod.util.showcase.ToolbarActionItemTarget;
import com.ibm.fiat.epod.common.dto.CommissionDTO;

public class PreCommissionListActivity extends AppCompatActivity
        implements PreCommissionListFragment.OnListFragmentInteractionListener, ShowcaseViewHelp.Help {

    /**
     * Kept as a field because the help tour targets the refresh action on this toolbar.
     */
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pre_commission_list);

        setTitle(getString(R.string.title_activity_pre_commission_list));

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // action bar configs
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        new LoadServerCurrentDateAsyncTask(this).execute(new SecurityUser.User[]{NavegacaoBusiness.getUserLoggedIn()});
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!NavegacaoBusiness.hasPermission("M_PRE_COMMISSION_INSURANCE")) {
            ActivityUtil.startNewActivityClearTop(PreCommissionListActivity.this, HomeActivity.class, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pre_commission, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes to the commission menu with the stack cleared, the same as
                // onBackPressed.
                ActivityUtil.startNewActivityClearTop(PreCommissionListActivity.this, CommissionMenuActivity.class, true);
                return true;
            case R.id.action_refresh:
                refreshPreCommission();
                return true;
            case R.id.action_help:
                callShowcaseView();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.startNewActivityClearTop(PreCommissionListActivity.this, CommissionMenuActivity.class, true);
    }

    @Override
    public void selectPreCommission(CommissionDTO commission) {
        // The chosen commission's id is the only extra the vehicle screen receives from here.
        Intent intent = new Intent(getBaseContext(), PreCommissionVehicleActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.PreCommissionVehicleActivity.EXTRA_COMMISSION_ID", commission.getId());
        ActivityUtil.startNewActivity(this, intent, false, true);
    }

    @Override
    public void callShowcaseView() {
        // Adds three tour elements in order: an introduction with no target, the refresh action on
        // the toolbar, and the list fragment shown inside an oval.
        ScreenHelp screenHelp = new ScreenHelp(this, getString(R.string.label_close));

        final ShowcaseElement elementA = new ShowcaseElement(getString(R.string.label_commission), getString(R.string.help_commission_list_introduction));
        screenHelp.addElement(elementA);

        final ToolbarActionItemTarget target = new ToolbarActionItemTarget(toolbar, R.id.action_refresh);
        final ShowcaseElement elementB = new ShowcaseElement(target , getString(R.string.label_refresh), getString(R.string.help_commission_list_action_refresh));
        screenHelp.addElement(elementB);

        // This element has a null title; only its help text is shown.
        ShowcaseElement element = new ShowcaseElement(new ViewTarget(R.id.fragment_pre_commission_list, this), null, getString(R.string.help_commission_list_shippings),
                new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build());
        screenHelp.addElement(element);

        screenHelp.show();
    }

    private void refreshPreCommission() {
        // Clears the stored date of the last pre-commission search before reloading the activity,
        // so the reloaded screen starts without that date.
        NavegacaoBusiness.resetDateLastSearchPreCommission();
        ActivityUtil.refreshActivity(this);
    }

}
