/*
 * Shows the vehicles of a single commission, whose id comes from the launching intent, and lets
 * the user search, sort, annotate and finalize it. Startup runs in a set order: it reads the id,
 * tries to mark the commission in progress, attaches the vehicle list fragment and then adjusts
 * the finalize button. Every commission lookup goes back to the DAO with the stored id, so the id
 * has to be set before anything else runs. The fragment calls back through its interaction
 * listener to get the commission and report list counts, and the activity drives the fragment's
 * adapter for filtering and sorting.
 */
package com.ibm.br.epod.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.CommissionBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.CommissionDao;
import com.ibm.br.epod.ui.fragment.CommissionVehicleFragment;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.ui.sortable.VehicleSortable;
import com.ibm.br.epod.ui.task.LoadServerCurrentDateAsyncTask;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.DateUtil;
import com.ibm.br.epod.util.LocationUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.ClaimClassificationEnum;
import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommissionVehicleActivity extends AppCompatActivity implements
        CommissionVehicleFragment.OnFragmentInteractionListener,
        SearchView.OnQueryTextListener, View.OnClickListener, ShowcaseViewHelp.Help
{

    /**
     * Intent extra key under which callers pass the commission id as a long; read in
     * setExtrasParameters.
     */
    public static final String EXTRA_COMMISSION_ID = "com.ibm.br.epod.ui.activity.CommissionVehicleActivity.EXTRA_COMMISSION_ID";
    private static final String STATE_COMMISSION_ID = "com.ibm.br.epod.ui.activity.CommissionVehicleActivity.STATE_COMMISSION_ID";
    private static final String STATE_LAST_QUERY_FILTER = "com.ibm.br.epod.ui.activity.PreCommissionVehicleActivity.STATE_LAST_QUERY_FILTER";
    private static final String STATE_LAST_SORT_OPTION = "com.ibm.br.epod.ui.activity.PreCommissionVehicleActivity.STATE_LAST_SORT_OPTION";

    /**
     * Assigned in onCreate after the toolbar listeners are registered; those listeners only read
     * it when a menu item is clicked, which happens after onCreate returns.
     */
    private CommissionVehicleFragment commissionVehicleFragment;
    private Toolbar toolbarMain;
    private SearchView searchView;
    private Toolbar toolbarBottom;
    private Button btnFinalize;

    // State variables
    private Long commissionId;
    /**
     * Last text sent to the adapter filter; it is saved with the instance state and put back into
     * the search view when the search icon is opened again.
     */
    private String lastQueryFilter;
    /**
     * Last option returned by the sort screen, or null when sorting was cleared; it is sent back
     * to that screen so the current choice can be shown.
     */
    private SortOptionsActivity.SortOption lastSortOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_vehicle);
        setTitle(getString(R.string.title_activity_commission_vehicle));

        //Set the top toolbar as the Activity Action Bar
        toolbarMain = (Toolbar) findViewById(R.id.toolbar);
        // The action bar has to be set before getSupportActionBar is used on the next line.
        setSupportActionBar(toolbarMain);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Set the bottom toolbar
        toolbarBottom = (Toolbar) findViewById(R.id.toolbar_bottom);
        //Set the listener for events on the menu
        toolbarBottom.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_add_vehicle:

                        // The vehicle search is handled by the fragment, which owns the list.
                        commissionVehicleFragment.openFindVehicle();
                        return true;
                    case R.id.action_add_note:
                        setCommissionNote();
                        return true;
                }
                // Unknown item ids are still reported as handled.
                return true;
            }
        });

        //Add the items of the menu into the bottom toolbar
        toolbarBottom.inflateMenu(R.menu.commission_vehicle_toolbar);

        //Add the button to finalize the commission
        btnFinalize = (Button) toolbarBottom.findViewById(R.id.btnFinalize);
        // The button is looked up inside the bottom toolbar after its menu has been inflated.
        btnFinalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalizeCommissionVehicle();
            }
        });
        // Must run before activeCommission and bindViews, since both load the commission through
        // getCommission, which needs commissionId.
        setExtrasParameters();
        activeCommission();
        //Constructs the fragment
        commissionVehicleFragment = CommissionVehicleFragment.newInstance(true);

        // Add CommissionVehicle Fragment Transaction
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is put on the back stack, but onBackPressed is overridden, so Back leads to
        // the commission list instead of popping it.
        transaction.replace(R.id.frmCommissionVehicle, commissionVehicleFragment);
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
        // Runs after the fragment transaction is committed, using the commission loaded from the
        // DAO.
        bindViews();
        // Load from server the current date
        new LoadServerCurrentDateAsyncTask(this).execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checks if the user lost the permission to access the activity before on resume.
        if (!NavegacaoBusiness.hasPermission("M_COMMISSION_INSURANCE")) {
            // If the permission was revoked while the screen was in the background, the user is
            // sent to the home screen and location services are not connected.
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            // Post the connection to the location util
            LocationUtil.getInstance().connect();
        }
    }

    @Override
    protected void onPause() {
        // Location connect and disconnect are paired with onResume and onPause.
        super.onPause();

        // Disconnect from the location services
        LocationUtil.getInstance().disconnect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.commission_vehicle_main, menu);

        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The same listener receives text changes and submissions; the click listener below fires
        // when the search icon opens the view.
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchClickListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation reopens the commission list through ActivityUtil, while hardware
                // Back uses the clear-top variant.
                ActivityUtil.startNewActivity(this, CommissionListActivity.class, true);
                return true;
            case R.id.action_help:
                callShowcaseView();
                return true;
            case R.id.action_sort:
                sortOptionOpen();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.startNewActivityClearTop(this, CommissionListActivity.class, true);
    }

    @Override
    public void onClick(View v) {
        // If the user opened the search view again, restore the last query filter.
        if (!TextUtils.isEmpty(lastQueryFilter)) {
            // Passing false only fills the text without submitting it; setting the text still
            // raises onQueryTextChange, which filters again with the same query.
            searchView.setQuery(lastQueryFilter, false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filterData(query, true);
        return true; // The event was handled by our program
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Ignores an empty text if the last text length was at least 2
        if (TextUtils.isEmpty(newText) && (lastQueryFilter != null && lastQueryFilter.length() >= 2)) {
            return true;
        }
        filterData(newText, false);
        return true; // The event was handled by our program
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 11 is the request code used by sortOptionOpen.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                // Gets the sort option selected by the user
                SortOptionsActivity.SortOption selectedSortOption =
                        (SortOptionsActivity.SortOption) data.getSerializableExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN");
                sortData(selectedSortOption);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Clear sort options
                sortData(null);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is stored as a primitive long under the state key and read back after a
        // recreation.
        outState.putLong(STATE_COMMISSION_ID, this.commissionId);
        outState.putString(STATE_LAST_QUERY_FILTER, this.lastQueryFilter);
        outState.putSerializable(STATE_LAST_SORT_OPTION, this.lastSortOption);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restore runs after onCreate, so these values replace the ones read from the intent.
        this.commissionId = savedInstanceState.getLong(STATE_COMMISSION_ID);
        this.lastQueryFilter = savedInstanceState.getString(STATE_LAST_QUERY_FILTER);
        this.lastSortOption = (SortOptionsActivity.SortOption) savedInstanceState.getSerializable(STATE_LAST_SORT_OPTION);
    }

    @Override
    public CommissionDTO getCommission() {
        // Nothing is cached: each call reads the commission again from the DAO with the current
        // id.
        return CommissionDao.getInstance().get(commissionId);
    }

    @Override
    public boolean vehicleExistAtCommission(String vehicleVin) {
        // When the commission is not found the vehicle counts as absent, and no toast is shown.
        boolean result = false;
        CommissionDTO commission = getCommission();
        if (commission != null) {
            result = CommissionBusiness.getInstance().vehicleExistByCommission(commission.getId(), vehicleVin);
        }
        if (result) {
            // A duplicate VIN is reported to the user with a centered toast before true is
            // returned to the fragment.
            ScreenUtil.showToastCenter(this, getString(R.string.label_vehicle_exists, vehicleVin), Toast.LENGTH_LONG);
        }
        return result;
    }

    @Override
    public void setCommissionNote() {
        final CommissionDTO commission = getCommission();
        // Configure the Dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_commission_note);
        TextView txtPreCommissionNote = (TextView) dialog.findViewById(R.id.txtPreCommissionNote);
        // This dialog layout is shared with a pre-commission note field, which is hidden here.
        txtPreCommissionNote.setVisibility(View.GONE);

        // Create the confirmation action
        Button btnConfirm = (Button) dialog.findViewById(R.id.dialog_btnConfirm);
        final EditText edtNote = (EditText) dialog.findViewById(R.id.dialog_edtNote);
        // The dialog starts with the note that is currently stored.
        edtNote.setText(commission.getNote());
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The commission is reloaded when the user confirms, so the update is applied to
                // the DAO's current copy and only the note field changes.
                CommissionDTO commission = getCommission();
                commission.setNote(edtNote.getText().toString());
                CommissionDao.getInstance().update(commission);
                dialog.dismiss();
            }
        });
        // Create the cancel action
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.dialog_btnClose);
        btnClose.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Closing only dismisses the dialog, so the edited text is thrown away.
                        dialog.dismiss();
                    }
                });

        // Show the Dialog
        dialog.show();
    }

    @Override
    public List<ClaimClassificationEnum> getListClassification(){
        // A new list with the same five classifications, in the same order, is built on each call.
        List<ClaimClassificationEnum> listClassification = new ArrayList<>();
        listClassification.add(ClaimClassificationEnum.PTC);
        listClassification.add(ClaimClassificationEnum.PTR);
        listClassification.add(ClaimClassificationEnum.RC);
        listClassification.add(ClaimClassificationEnum.RI);
        listClassification.add(ClaimClassificationEnum.RTT);
        return listClassification;
    }

    @Override
    public void setSubTitleToolBar(Integer totalRecords, Integer recordsShowing) {
        // The string resource receives the count being shown first and the total second; for
        // example 3 visible out of 10 gives arguments (3, 10).
        toolbarMain.setSubtitle(getString(R.string.label_showing_of, recordsShowing, totalRecords));
    }

    @Override
    public void notifyFilteredRecords(Integer previousCount, Integer count, List<VehicleDTO> vehicles) {
        String message = null;

        // An empty result is always announced, even when the previous count was also zero.
        if (count == 0) {
            message = getString(R.string.label_no_records_found);
        } else if (!count.equals(previousCount)) {
            if (count == 1) {
                message = getString(R.string.label_one_record_found);
            } else {
                message = getString(R.string.label_records_found, String.valueOf(count));
            }
        }

        if (message != null) {
            ScreenUtil.showToastCenter(this, message, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void callShowcaseView() {
        ScreenHelp screenHelp = new ScreenHelp(this, getString(R.string.label_close), commissionVehicleFragment);
        screenHelp.addElement(new ShowcaseElement(getString(R.string.label_commission), getString(R.string.help_commission_vehicle_introduction)));
        CommissionDTO commission = getCommission();
        // The finalize step is only added for a commission in STARTED_COMMISSION, and its oval is
        // sized from the button's current width.
        if(commission != null && CommissionStatusEnum.STARTED_COMMISSION.equals(commission.getStatus())) {
            screenHelp.addElement(new ShowcaseElement(new ViewTarget(btnFinalize),
                    getString(R.string.label_finalize),
                    getString(R.string.help_commission_vehicle_button_finalize),
                    new ShowcaseElement.ShowcaseViewOval.Builder()
                            .setWidth(btnFinalize.getWidth()).build()));
        }
        screenHelp.show();
    }

    /**
     * Filter the data of the list based on the query parameter
     *
     * @param query        String to search in the List
     * @param clearFocus   true if is to remove the focus from the search view.
     */
    private void filterData(String query, boolean clearFocus) {
        // Stored before filtering so onClick can restore it later.
        lastQueryFilter = query;
        // Filtering is done by the fragment adapter's Filter, which runs asynchronously and
        // reports counts back through notifyFilteredRecords.
        commissionVehicleFragment.getAdapter().getFilter().filter(query);
        if (clearFocus) {
            // Focus is only cleared on submit; live typing keeps the search view focused.
            searchView.clearFocus();
        }
    }

    private void sortOptionOpen() {
        // Set sort options
        SortOptionsActivity.SortOption[] sortOptions = new SortOptionsActivity.SortOption[]{
                new SortOptionsActivity.SortOption("id", true, getString(R.string.label_vin)),
                new SortOptionsActivity.SortOption("description", true, getString(R.string.label_model)),
                new SortOptionsActivity.SortOption("colorDescription", true, getString(R.string.label_color)),
                new SortOptionsActivity.SortOption("modelYear", true, getString(R.string.label_model_year)),
                new SortOptionsActivity.SortOption("parkingSpace", true, getString(R.string.label_parking_space)),
                new SortOptionsActivity.SortOption("yardPhysical", true, getString(R.string.label_yard_physical))
        };
        // Construct the intent and add data
        Intent sortOptionsIntent = new Intent(this, SortOptionsActivity.class);
        sortOptionsIntent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTIONS", sortOptions);
        // The current choice, possibly null, goes out under the same key that onActivityResult
        // reads the new choice from.
        sortOptionsIntent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN", lastSortOption);
        // Start the new intent for a result
        startActivityForResult(sortOptionsIntent, 11);
    }

    /**
     * Sort the items of the list on the fragment based on the selected option.
     *
     * @param sortOption selected SortOption
     */
    private void sortData(SortOptionsActivity.SortOption sortOption) {
        lastSortOption = sortOption;
        // A null option is passed through unchanged when sorting is cleared.
        VehicleSortable vehicleSortable = new VehicleSortable(lastSortOption);
        commissionVehicleFragment.getAdapter().sort(vehicleSortable);
    }

    private void setExtrasParameters() {
        Bundle extras = getIntent().getExtras();
        // Bundle.getLong returns 0 when the key is missing.
        this.commissionId = extras.getLong(EXTRA_COMMISSION_ID);
    }

    private void bindViews() {
        CommissionDTO commission = getCommission();

        // The finalize button stays only while the commission is in STARTED_PRE_COMMISSION or
        // STARTED_COMMISSION; if the commission is not found, the button is left as it is.
        if (commission != null &&
                !(CommissionStatusEnum.STARTED_PRE_COMMISSION.equals(commission.getStatus()) ||
                        CommissionStatusEnum.STARTED_COMMISSION.equals(commission.getStatus()))) {
            btnFinalize.setEnabled(false);
            btnFinalize.setVisibility(View.GONE);
        }
    }

    private void activeCommission() {
        CommissionDTO commission = getCommission();
        String warningMessage = "";
        // Warnings are only considered when the commission could not be set in progress.
        if(!CommissionBusiness.getInstance().setCommissionInProgress(commission.getId())){
            // COMMISSION and STARTED_COMMISSION can still be opened; any other status gets the
            // cannot-modify warning.
            if(CommissionStatusEnum.COMMISSION.equals(commission.getStatus()) ||
                    CommissionStatusEnum.STARTED_COMMISSION.equals(commission.getStatus())){
                Date dateNow = new Date();
                if(CommissionStatusEnum.COMMISSION.equals(commission.getStatus()) &&
                    DateUtil.getDateWithoutTime(dateNow).compareTo(DateUtil.getDateWithoutTime(commission.getDateOfCommission())) != 0) {
                    warningMessage = getString(R.string.message_commission_cannot_access_out_date);
                    ScreenUtil.showMessage(this, getString(R.string.warning_dialog_title), warningMessage);
                }
            } else {
                warningMessage = getString(R.string.message_commission_cannot_modified);
                ScreenUtil.showMessage(this, getString(R.string.warning_dialog_title), warningMessage);
            }
        }
    }

    /**
     * Finalize commission vehicle method
     */
    public synchronized void finalizeCommissionVehicle() {
        // verify if all vehicles have the classification, damage and info registered.
        boolean validationOK = CommissionDao.getInstance().existsClassificationAndDamageAndInfoForAllVehicles(this.commissionId);
        // Only when every vehicle has a classification, damage and info entry does the flow move
        // on to the confirmation screen, which receives the same commission id.
        if(validationOK) {
            Intent intent = new Intent(this, CommissionVehicleConfirmActivity.class);
            intent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleConfirmActivity.EXTRA_COMMISSION_ID", this.commissionId);
            ActivityUtil.startNewActivity(CommissionVehicleActivity.this, intent);
        } else {
            // Otherwise the user stays here and sees a validation message.
            ScreenUtil.showMessage(this,
                    getString(R.string.warning_dialog_title),
                    getString(R.string.message_finalize_commission_validation));
        }
    }

}
