/*
 * Shows the vehicles of one draft commission and lets the user search, sort, open help, add
 * vehicles and finalize the commission. The commission id comes from the launching intent, and
 * every later lookup of the commission reads it again from CommissionDao by that id. A hosted
 * DraftCommissionVehicleFragment shows the list and calls back through its listener interface to
 * fetch the commission, reject duplicate VINs and report filter counts. Search text goes to the
 * fragment adapter's Filter, and the sort choice comes back from SortOptionsActivity as an
 * activity result; the last query and sort option are kept in fields and saved across recreation.
 * Finalizing runs two validations and asks for confirmation before the draft is completed and
 * queued for sending.
 */
package com.ibm.br.epod.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.CommissionBusiness;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.business.ImageBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.CommissionDao;
import com.ibm.br.epod.dao.CommissionVehicleDao;
import com.ibm.br.epod.ui.fragment.DraftCommissionVehicleFragment;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.ui.sortable.VehicleSortable;
import com.ibm.br.epod.ui.task.LoadServerCurrentDateAsyncTask;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.LocationUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;

import java.util.List;

public class DraftCommissionVehicleActivity extends AppCompatActivity implements DraftCommissionVehicleFragment.OnFragmentInteractionListener, SearchView.OnQueryTextListener, View.OnClickListener, ShowcaseViewHelp.Help {
    private static final String TAG = DraftCommissionVehicleActivity.class.getName();
    /**
     * Intent extra key under which callers pass the commission id; setExtrasParameters reads it
     * with getLong.
     */
    public static final String EXTRA_COMMISSION_ID = "com.ibm.br.epod.ui.activity.DraftCommissionVehicleActivity.EXTRA_COMMISSION_ID";
    /**
     * Bundle keys for the three values that onSaveInstanceState writes and onRestoreInstanceState
     * reads back.
     */
    private static final String STATE_COMMISSION_ID = "com.ibm.br.epod.ui.activity.DraftCommissionVehicleActivity.STATE_COMMISSION_ID";
    private static final String STATE_LAST_QUERY_FILTER = "com.ibm.br.epod.ui.activity.DraftCommissionVehicleActivity.STATE_LAST_QUERY_FILTER";
    private static final String STATE_LAST_SORT_OPTION = "com.ibm.br.epod.ui.activity.DraftCommissionVehicleActivity.STATE_LAST_SORT_OPTION";

    private Toolbar toolbarMain;
    private Toolbar toolbarBottom;
    private Button btnFinalize;

    private DraftCommissionVehicleFragment draftCommissionVehicleFragment;
    private SearchView searchView;

    /**
     * Set from the intent in onCreate before anything uses it; getCommission, finalize and state
     * saving all depend on it.
     */
    private Long commissionId;
    /**
     * Last text sent to the list filter; onClick puts it back into the reopened search box, and
     * onQueryTextChange uses it to decide whether an empty query clears the filter.
     */
    private String lastQueryFilter;
    /**
     * Last chosen sort option; it is sent to the sort screen as the preselected choice and is null
     * when nothing is chosen or the choice was cancelled.
     */
    private SortOptionsActivity.SortOption lastSortOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_commission_vehicle);
        setTitle(getString(R.string.title_activity_draft_commission_vehicle));

        toolbarMain = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbarMain);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbarBottom = (Toolbar) findViewById(R.id.toolbar_bottom);
        // The add-vehicle item delegates to the fragment; the fragment field is only assigned
        // further down, but a menu click cannot arrive before onCreate returns.
        toolbarBottom.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_add_vehicle:
                        draftCommissionVehicleFragment.openFindVehicle();
                        break;
                }
                return true;
            }
        });
        toolbarBottom.inflateMenu(R.menu.draft_commission_vehicle_toolbar);
        btnFinalize = (Button) this.toolbarBottom.findViewById(R.id.btnFinalize);
        btnFinalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalizeDraftCommissionVehicle();
            }
        });

        // Must run before the fragment is created and before bindViews, because getCommission
        // needs commissionId; the launching intent must carry extras, since getExtras returns null
        // otherwise.
        setExtrasParameters();

        draftCommissionVehicleFragment = DraftCommissionVehicleFragment.newInstance(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frmDraftCommissionVehicle, draftCommissionVehicleFragment);
        // Back presses never reach this back stack entry, because onBackPressed is overridden to
        // open the commission list.
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();

        bindViews();

        // Loads the server's current date in the background for the logged-in user.
        new LoadServerCurrentDateAsyncTask(this).execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission is checked on every resume; without it HomeActivity is started and
        // location updates are not connected, while onPause still disconnects.
        if (!NavegacaoBusiness.hasPermission("M_DRAFT_COMMISSION_INSURANCE")) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            LocationUtil.getInstance().connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocationUtil.getInstance().disconnect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.draft_commission_vehicle_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        // The activity listens both to query edits and to the search icon click, which restores
        // the last query in onClick.
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtil.startNewActivity(DraftCommissionVehicleActivity.this, DraftCommissionListActivity.class, true);
                return true;
            case R.id.action_sort:
                this.sortOptionOpen();
                return true;
            case R.id.action_help:
                this.callShowcaseView();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always opens the commission list with clear-top instead of calling super.
        ActivityUtil.startNewActivityClearTop(this, DraftCommissionListActivity.class, true);
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(lastQueryFilter)) {
            // Refills the reopened search box with the previous query without submitting it.
            searchView.setQuery(lastQueryFilter, false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        this.filterData(s, true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // An empty query is ignored when the previous filter had at least two characters, so the
        // list and lastQueryFilter stay as they were. Example: the filter was "AB" and the box is
        // cleared, so nothing is refiltered and reopening search shows "AB" again; if the filter
        // was "A", the empty query runs and resets it to "".
        if (!(TextUtils.isEmpty(s) && lastQueryFilter != null && lastQueryFilter.length() >= 2)) {
            this.filterData(s, false);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 11 matches the one used in sortOptionOpen; OK applies the chosen
            // option, while cancel passes null, which clears the remembered option.
            case 11:
                if (resultCode == RESULT_OK) {
                    SortOptionsActivity.SortOption sortOption = (SortOptionsActivity.SortOption) data.getSerializableExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN");
                    this.sortData(sortOption);
                } else if (resultCode == RESULT_CANCELED) {
                    this.sortData(null);
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Unboxes commissionId, which is always set from the extras in onCreate before the state
        // can be saved.
        outState.putLong(STATE_COMMISSION_ID, commissionId);
        outState.putString(STATE_LAST_QUERY_FILTER, lastQueryFilter);
        outState.putSerializable(STATE_LAST_SORT_OPTION, lastSortOption);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and overwrites the id read from the intent with the saved one.
        commissionId = savedInstanceState.getLong(STATE_COMMISSION_ID);
        lastQueryFilter = savedInstanceState.getString(STATE_LAST_QUERY_FILTER);
        lastSortOption = (SortOptionsActivity.SortOption) savedInstanceState.getSerializable(STATE_LAST_SORT_OPTION);
    }

    @Override
    public CommissionDTO getCommission() {
        // Reads the commission from the DAO on every call with no caching, and the result may be
        // null, so callers check it.
        CommissionDTO commissionDTO = CommissionDao.getInstance().get(commissionId);
        return commissionDTO;
    }

    @Override
    public boolean vehicleExistAtCommission(String vin) {
        boolean vehicleExists = false;
        CommissionDTO commissionDTO = this.getCommission();
        if (commissionDTO != null) {
            vehicleExists = CommissionBusiness.getInstance().vehicleExistByCommission(commissionDTO.getId(), vin);
        }
        if (vehicleExists) {
            ScreenUtil.showToastCenter(this, getString(R.string.label_vehicle_exists, vin), Toast.LENGTH_LONG);
        }
        return vehicleExists;
    }

    @Override
    public void setSubTitleToolBar(Integer totalRecords, Integer totalRecordsFiltered) {
        toolbarMain.setSubtitle(getString(R.string.label_showing_of, totalRecordsFiltered, totalRecords));
    }

    @Override
    public void notifyFilteredRecords(Integer totalRecords, Integer totalRecordsFiltered, List<VehicleDTO> filteredVehicles) {
        String message = null;
        // Chooses the toast text: 0 matches gives "no records"; a count equal to the total shows
        // no toast; 1 gives the singular text; otherwise the count is used. Example: total 10 and
        // filtered 3 give the plural text with "3", while 10 of 10 gives no toast.
        if (totalRecordsFiltered == 0) {
            message = getString(R.string.label_no_records_found);
        } else if (!totalRecordsFiltered.equals(totalRecords)) {
            if (totalRecordsFiltered == 1) {
                message = getString(R.string.label_one_record_found);
            } else {
                message = getString(R.string.label_records_found, String.valueOf(totalRecordsFiltered));
            }
        }
        if (message != null) {
            ScreenUtil.showToastCenter(this, message, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void callShowcaseView() {
        // Help steps are shown in the order they are added: the introduction first, then the
        // finalize button.
        ScreenHelp screenHelp = new ScreenHelp(this, getString(R.string.label_close), draftCommissionVehicleFragment);
        screenHelp.addElement(new ShowcaseElement(getString(R.string.label_commission), getString(R.string.help_commission_vehicle_introduction)));
        CommissionDTO commissionDTO = this.getCommission();
        // The finalize step of the help is shown only while the commission is DRAFT.
        if (commissionDTO != null && CommissionStatusEnum.DRAFT.equals(commissionDTO.getStatus())) {
            screenHelp.addElement(new ShowcaseElement(new ViewTarget(btnFinalize), getString(R.string.label_finalize), getString(R.string.help_commission_vehicle_button_finalize),
                    new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(btnFinalize.getWidth()).build()));
        }
        screenHelp.show();
    }

    private void filterData(String s, boolean closeKeyboard) {
        // The query is stored before filtering so it survives recreation. Filter.filter runs its
        // work off the UI thread and publishes results later.
        this.lastQueryFilter = s;
        Filter filter = draftCommissionVehicleFragment.getAdapter().getFilter();
        filter.filter(s);
        if (closeKeyboard) {
            // Only submitted queries drop focus and hide the keyboard; live edits keep the box
            // focused.
            searchView.clearFocus();
        }
    }

    private void sortOptionOpen() {
        // Six options, each keyed by a vehicle field name and ascending by default; the screen
        // returns the chosen one under request code 11.
        SortOptionsActivity.SortOption[] sortOptions = {
                new SortOptionsActivity.SortOption("id", true, getString(R.string.label_vin)),
                new SortOptionsActivity.SortOption("description", true, getString(R.string.label_model)),
                new SortOptionsActivity.SortOption("colorDescription", true, getString(R.string.label_color)),
                new SortOptionsActivity.SortOption("modelYear", true, getString(R.string.label_model_year)),
                new SortOptionsActivity.SortOption("parkingSpace", true, getString(R.string.label_parking_space)),
                new SortOptionsActivity.SortOption("yardPhysical", true, getString(R.string.label_yard_physical)),
        };
        Intent intentSortOptions = new Intent(this, SortOptionsActivity.class);
        intentSortOptions.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTIONS", sortOptions);
        intentSortOptions.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN", lastSortOption);
        startActivityForResult(intentSortOptions, 11);
    }

    private void sortData(SortOptionsActivity.SortOption sortOption) {
        this.lastSortOption = sortOption;
        // Sorts the adapter in place with a comparator built from the option, which may be null
        // after a cancel.
        draftCommissionVehicleFragment.getAdapter().sort(new VehicleSortable(this.lastSortOption));
    }

    private void setExtrasParameters() {
        Bundle extras = getIntent().getExtras();
        this.commissionId = extras.getLong(EXTRA_COMMISSION_ID);
    }

    private void bindViews() {
        CommissionDTO commission = getCommission();
        // The finalize button is hidden only for a commission that exists and is not DRAFT; if the
        // commission is not found, the button stays visible.
        if (commission != null && !CommissionStatusEnum.DRAFT.equals(commission.getStatus())) {
            btnFinalize.setVisibility(View.GONE);
        }
    }

    /**
     * Synchronized on the activity. A commission with no vehicles stops with a toast, and one
     * where some vehicle lacks damage or info stops with a warning dialog; only after both checks
     * pass is the user asked to confirm.
     */
    public synchronized void finalizeDraftCommissionVehicle() {
        Long size = CommissionVehicleDao.getInstance().countBy("commissionId", this.commissionId);
        if (size == 0) {
            ScreenUtil.showToast(this, getString(R.string.message_empty_list), Toast.LENGTH_SHORT);
            return;
        }
        if (!CommissionDao.getInstance().existsDamageAndInfoForAllVehicles(commissionId)) {
            ScreenUtil.showMessage(this, getString(R.string.warning_dialog_title), getString(R.string.message_finalize_pre_commission_validation));
            return;
        }
        ScreenUtil.showConfirm(this, getString(R.string.confirm_dialog_title), getString(R.string.message_draft_commission_vehicle_confirmation), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int option) {
                if (DialogInterface.BUTTON_POSITIVE == option) {
                    SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
                    // Nothing further happens if completing the draft returns false. Otherwise
                    // commission, damage-tracking and image data are prepared for sending in that
                    // order, and then Home opens with clear-top.
                    if (CommissionBusiness.getInstance().completeDraftCommission(commissionId, user)) {
                        try {
                            CommissionBusiness.getInstance().prepareToSendToService(user);
                            DamageTrackingBusiness.getInstance().prepareToSendToService(user);
                            ImageBusiness.getInstance().prepareToSendToService(user);
                            ActivityUtil.startNewActivityClearTop(DraftCommissionVehicleActivity.this, HomeActivity.class, true);
                            Log.d(TAG, "Draft commission updated");
                        } catch (Exception e) {
                            // If any preparation step throws, the button is made clickable, the
                            // exception is logged, and its message is shown in an error dialog.
                            btnFinalize.setClickable(true);
                            Log.d(TAG, e.getMessage(), e);
                            ScreenUtil.showMessage(DraftCommissionVehicleActivity.this, getString(R.string.error_dialog_title), e.getMessage());
                        }
                    }
                } else {
                    // Declining the confirmation also makes the button clickable again.
                    btnFinalize.setClickable(true);
                }
                dialog.dismiss();
            }
        });
    }

}
