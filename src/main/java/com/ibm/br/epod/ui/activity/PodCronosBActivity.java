/*
 * Drives the screen where the vehicles of one POD are handed over under the CRONOS_B checklist,
 * using a POD id taken from the launching intent and kept in podId for every lookup. The activity
 * hosts a PodFragment and answers its callbacks by reading and writing POD, POD vehicle, checklist
 * and damage tracking records through the DAO and business singletons. Toolbar actions filter and
 * sort the fragment's adapter, open a note dialog or an add-vehicle screen. Finalize checks every
 * POD vehicle before moving to the confirmation screen. Search text and the chosen sort option are
 * kept in fields and saved with the instance state.
 */
package com.ibm.br.epod.ui.activity;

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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.ChecklistBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.PodBusiness;
import com.ibm.br.epod.dao.DamageTrackingDao;
import com.ibm.br.epod.dao.PodDao;
import com.ibm.br.epod.dao.PodVehicleDao;
import com.ibm.br.epod.dao.VehicleDao;
import com.ibm.br.epod.ui.fragment.PodFragment;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.ui.sortable.VehicleSortable;
import com.ibm.br.epod.ui.task.LoadServerCurrentDateAsyncTask;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.LocationUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.br.epod.util.showcase.ToolbarActionItemTarget;
import com.ibm.fiat.epod.common.dto.ChecklistVehicleDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.ChecklistEnum;
import com.ibm.fiat.epod.common.enums.ChecklistItemEnum;
import com.ibm.fiat.epod.common.enums.IssueReasonEnum;
import com.ibm.fiat.epod.common.enums.SectorEnum;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Activity for POD handover
 */
public class PodCronosBActivity extends AppCompatActivity implements PodFragment.OnFragmentInteractionListener, SearchView.OnQueryTextListener,
        View.OnClickListener, ShowcaseViewHelp.Help {
    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in
     * onRestoreInstanceState; each key must be the same in both places.
     */
    private static final String STATE_POD_ID = "com.ibm.br.epod.ui.activity.PodCronosBActivity.STATE_POD_ID";
    private static final String STATE_LAST_QUERY_FILTER = "com.ibm.br.epod.ui.activity.PodCronosBActivity.STATE_LAST_QUERY_FILTER";
    private static final String STATE_LAST_SORT_OPTION = "com.ibm.br.epod.ui.activity.PodCronosBActivity.STATE_LAST_SORT_OPTION";

    private SearchView searchView;
    private Toolbar toolbarMain;
    private Toolbar toolbarBottom;
    private Button btnFinalize;
    private PodFragment podFragment;
    /**
     * Last text passed to filterData; onQueryTextChange and onClick read it to keep a filter and
     * restore it when the search view is reopened.
     */
    private String lastQueryFilter;
    /**
     * Sort option last chosen, or null after the sort screen is cancelled; it is sent back to the
     * sort screen so that screen receives the current choice.
     */
    private SortOptionsActivity.SortOption lastSortOption;
    /**
     * Identifier of the POD on screen, set from the intent in onCreate before the fragment is
     * created, because every listener method below resolves its records by it.
     */
    private Long podId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pod_cronos_b);
        setTitle(getString(R.string.title_activity_pod_cronos_b));

        // The main toolbar becomes the action bar, so onCreateOptionsMenu fills it with the
        // search, sort and help items.
        this.toolbarMain = findViewById(R.id.toolbar);
        setSupportActionBar(toolbarMain);
        setUpToolbar();

        this.toolbarBottom = findViewById(R.id.toolbar_bottom);
        // Handles the bottom toolbar items; the listener is attached before the menu is inflated,
        // and every item, known or not, is reported as handled.
        this.toolbarBottom.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.action_add_note:
                        setPodNote();
                        return true;
                    case R.id.action_add_vehicle:

                        // The add-vehicle screen is told the POD already exists and receives its
                        // id and the checklist id, so new vehicles are attached to this POD.
                        Intent it = new Intent(PodCronosBActivity.this, AddVehiclePodCronosBActivity.class);
                        it.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.EXTRA_NEW_POD", false);
                        it.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.EXTRA_POD_ID", podId);
                        ChecklistEnum checklist = getChecklist();
                        it.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.EXTRA_CHECKLIST_ID", checklist != null ? checklist.getId() : null);
                        ActivityUtil.startNewActivity(PodCronosBActivity.this, it, false, true);
                        return true;
                }
                return true;
            }
        });
        // Inflating fills the bottom toolbar, so the Finalize button and the add-vehicle item can
        // only be looked up after this line.
        this.toolbarBottom.inflateMenu(R.menu.pod_toolbar);
        this.btnFinalize = this.toolbarBottom.findViewById(R.id.btnFinalize);
        this.btnFinalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalizePOD();
            }
        });

        ///////////////////////////////////////////////////////////////
        //Do not allow actions if you don't have permission
        if (!NavegacaoBusiness.hasPermission("M_CAN_POD_HANDOVER_WITH_MORE_VEHICLES")) {
            // The item is hidden, not removed; callShowcaseView applies the same permission check,
            // so the help tour only points at this item when it is visible.
            View addVehicle = this.toolbarBottom.findViewById(R.id.action_add_vehicle);
            addVehicle.setVisibility(View.GONE);
        }

        //Set POD identifier
        setExtrasParameters();

        // The flag comes from getShouldHideViews, which is true when the user holds the
        // add-more-vehicles permission; podId is already set at this point because the listener
        // methods here all read it.
        this.podFragment = PodFragment.newInstance(getShouldHideViews(), true);

        // The fragment replaces whatever is in the frmPodVehicle container and the transaction
        // goes on the back stack, but onBackPressed below sends the user to the home screen
        // instead of popping that entry.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frmPodVehicle, podFragment);
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        ft.commit();

        // Load the server current date
        new LoadServerCurrentDateAsyncTask(this).execute(NavegacaoBusiness.getUserLoggedIn());

    }

    @Override
    protected void onResume() {
        super.onResume();

        ///////////////////////////////////////////////////////////////////////
        //Check permission
        if (!NavegacaoBusiness.hasPermission("M_POD_CRONOS_B")) {
            // Without the CRONOS_B permission, the home screen is started on each resume and
            // location is not connected; this activity is not finished here.
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        } else {
            // Connecting in onResume and disconnecting in onPause keeps the shared LocationUtil
            // connected only while this screen is in the foreground.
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pod_main, menu);

        // The search view lives in the main menu, so searchView stays null until the options menu
        // has been created; onClick and filterData use it after that.
        this.searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        // The activity handles both query text events and the search icon click that opens the
        // view, the latter through onClick.
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setOnSearchClickListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up navigation and the back key both clear the task down to the home screen
                // rather than popping the fragment.
                ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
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
        ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
    }

    @Override
    public void onClick(View view) {
        // Runs when the search icon opens the search view; a filter kept earlier is put back as
        // the query text without submitting it. For example, a filter "ABC" reappears when the
        // view is reopened.
        if (!TextUtils.isEmpty(this.lastQueryFilter)) {
            this.searchView.setQuery(this.lastQueryFilter, false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // A submit filters the same way as a text change, but also drops focus from the search
        // view.
        filterData(newText, true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on any non-empty text, and on empty text only when the last filter is null or
        // shorter than two characters. Example: with last filter "AB", new text "" gives false,
        // false, false, so the list stays filtered by "AB" and onClick can restore it; with last
        // filter "A", clearing the text resets the filter to "".
        if (!TextUtils.isEmpty(newText) || this.lastQueryFilter == null || this.lastQueryFilter.length() < 2) {
            filterData(newText, false);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 11 matches the one passed to startActivityForResult in sortOptionOpen;
            // on OK the chosen option is applied, and on cancel null is applied.
            case 11:
                if (resultCode == RESULT_OK) {
                    SortOptionsActivity.SortOption sortOptionChosen =
                            (SortOptionsActivity.SortOption) data.getSerializableExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN");

                    sortData(sortOptionChosen);
                } else if (resultCode == RESULT_CANCELED) {
                    sortData(null);
                }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the POD id along with the filter and sort option, so a recreated activity keeps
        // the same POD and search state.
        outState.putLong(STATE_POD_ID, this.podId);
        outState.putString(STATE_LAST_QUERY_FILTER, this.lastQueryFilter);
        outState.putSerializable(STATE_LAST_SORT_OPTION, this.lastSortOption);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate on recreation, so these values replace what setExtrasParameters read
        // from the intent; the filter and sort option go back into the fields where onClick and
        // sortOptionOpen read them.
        this.podId = savedInstanceState.getLong(STATE_POD_ID);
        this.lastQueryFilter = savedInstanceState.getString(STATE_LAST_QUERY_FILTER);
        this.lastSortOption = (SortOptionsActivity.SortOption) savedInstanceState.getSerializable(STATE_LAST_SORT_OPTION);
    }

    @Override
    public List<VehicleDTO> getListVehicles() {
        // Returns the vehicles of this POD. getListPodVehicle, by contrast, returns the per-POD
        // link records that carry delivery, issue reason, damage and checklist state.
        return VehicleDao.getInstance().listVehicleByPodId(podId);
    }

    @Override
    public List<PODVehicleDTO> getListPodVehicle() {
        // finalizePOD also calls this to check each link record; records are matched on the
        // "podId" property.
        return PodVehicleDao.getInstance().findAllBy("podId", podId);
    }

    @Override
    public List<IssueReasonEnum> getListIssueReason() {

        //Get logged user
        SecurityUser.User userLoggedIn = NavegacaoBusiness.getUserLoggedIn();

        //Custom list of issue reason
        List<IssueReasonEnum> listCustomIssueReason = new ArrayList<>();


        ///////////////////////////////////////////////////////////////////////////////////////
        //Rules for which issue reason should be available
        //Dealer/Port: Authorized commercial
        //             Nonexistent vehicle
        //             Damaged vehicle (with permission)
        //Others:      Damaged vehicle (with permission)
        //             Affected logistic mode/disabled (with permission)
        //             Blocked operation (with permission)

        if (SectorEnum.DEALER.getId().equals(userLoggedIn.getSectorId()) ||
                SectorEnum.PORT.getId().equals(userLoggedIn.getSectorId())) {

            // Dealer and port users always get these two reasons. The list keeps the order in
            // which reasons are added, and any other user without the three permissions gets an
            // empty list.
            listCustomIssueReason.add(IssueReasonEnum.AUTHORIZED_COMMERCIAL);
            listCustomIssueReason.add(IssueReasonEnum.NONEXISTENT_VEHICLE);

            if (NavegacaoBusiness.hasPermission("M_SHOW_ISSUE_REASON_DAMAGEG_VEHICLE")) {
                listCustomIssueReason.add(IssueReasonEnum.DAMAGED_VEHICLE);
            }

        } else {
            if (NavegacaoBusiness.hasPermission("M_SHOW_ISSUE_REASON_DAMAGEG_VEHICLE")) {
                listCustomIssueReason.add(IssueReasonEnum.DAMAGED_VEHICLE);
            }
            if (NavegacaoBusiness.hasPermission("M_ISSUE_REASON_LOGISTIC_MODE_DISABLED")) {
                listCustomIssueReason.add(IssueReasonEnum.LOGISTIC_MODE_DISABLED);
            }
            if (NavegacaoBusiness.hasPermission("M_ISSUE_REASON_BLOCKING_OPERATION")) {
                listCustomIssueReason.add(IssueReasonEnum.BLOCKING_OPERATION);
            }
        }

        return listCustomIssueReason;
    }

    @Override
    public boolean setDelivered(String vehicleId, boolean delivered, String note) {
        // Records delivery with no issue reason and with the given note; the result is always
        // true, whatever the business call does.
        PodBusiness.getInstance().registerPODHandoverVehicle(this.podId, vehicleId, delivered, null, note);
        return true;
    }

    @Override
    public void setIssueReason(String vehicleId, IssueReasonEnum issueReasonEnum) {
        // Recording an issue reason always stores the vehicle as not delivered, with no note.
        PodBusiness.getInstance().registerPODHandoverVehicle(this.podId, vehicleId, false, issueReasonEnum, null);
    }

    @Override
    public void setDamageTracking(String vehicleId, Long damageTrackingId) {

        //Get the new damage
        DamageTrackingDTO damageTrackingDTO = (DamageTrackingDTO) DamageTrackingDao.getInstance().get(damageTrackingId);

        //Assign the damage tracking to POD vehicle
        PODVehicleDTO podVehicle = PodVehicleDao.getInstance().getPODVehicleByPodIdAndVehicle(this.podId, vehicleId);
        // The damage record and the POD vehicle must both exist, since their results are used
        // directly. The damage is linked to the POD vehicle first; the POD is then loaded from the
        // link record's podId to choose the damage location.
        podVehicle.setDamageTrackingId(damageTrackingDTO.getId());
        PodVehicleDao.getInstance().update(podVehicle);

        //Get POD to load it's data
        PODDTO pod = (PODDTO) PodDao.getInstance().get(podVehicle.getPodId());

        ///////////////////////////
        //Update the damage tracking location
        // Receiving: update with TO_LOCATION_ID
        // Sending: update with FROM_LOCATION_ID
        damageTrackingDTO.setLocationId(pod.getIsCreatorUserReceiving() ? pod.getToLocationId() : pod.getFromLocationId());
        //Flag as not draft
        damageTrackingDTO.setDraft(false);
        //Update
        DamageTrackingDao.getInstance().update(damageTrackingDTO);
    }

    @Override
    public void setPodNote() {
        //Get POD by id
        final PODDTO pod = (PODDTO) PodDao.getInstance().get(this.podId);

        //Open dialog with textfield to capture the note
        final Dialog dialog = new Dialog(this);
        // The dialog is built by hand with no title bar and is filled from the dialog_pod_note
        // layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pod_note);

        final EditText edtNote = (EditText) dialog.findViewById(R.id.dialog_edtNote);
        // Starts with the POD's stored note, so confirming without editing writes the same text
        // back.
        edtNote.setText(pod.getNote());

        Button btnConfirm = (Button) dialog.findViewById(R.id.dialog_btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Get POD by id
                PODDTO pod = (PODDTO) PodDao.getInstance().get(PodCronosBActivity.this.podId);
                // The POD is read again on confirm, so the note is written onto the record as it
                // stands at that moment rather than onto the copy loaded when the dialog opened.
                pod.setNote(edtNote.getText().toString());
                //Update POD
                PodDao.getInstance().update(pod);

                dialog.dismiss();
            }
        });

        ImageView idDialogBtnClose = (ImageView) dialog.findViewById(R.id.dialog_btnClose);
        idDialogBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing discards the edited text; only Confirm calls update.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public ChecklistEnum getChecklist() {
        // Fixed to CRONOS_B, so the add-vehicle intent and setChecklistItem always use this
        // checklist.
        return ChecklistEnum.CRONOS_B;
    }

    @Override
    public LinkedHashSet<Integer> getChecklistItemIds(String vehicleId) {
        //Start with an empty set
        LinkedHashSet<Integer> checklistItemIds = new LinkedHashSet<>();

        //Find POD VEHICLE
        PODVehicleDTO podVehicle = PodVehicleDao.getInstance().getPODVehicleByPodIdAndVehicle(this.podId, vehicleId);

        //Already created the item for checklist
        if (podVehicle.getChecklistVehicleId() != null) {
            //Get the list of checklist item ids already registered
            checklistItemIds.addAll(ChecklistBusiness.getInstance().findAllChecklistItemIdByChecklistVehicleId(podVehicle.getChecklistVehicleId()));
        }

        // Empty when the POD vehicle has no checklist vehicle yet; otherwise holds the stored item
        // ids in the order returned, with duplicates collapsed by the set.
        return checklistItemIds;
    }

    @Override
    public boolean setChecklistItem(String vehicleId, ChecklistItemEnum checklistItemEnum, boolean checked, String note) {
        //Get the POD location
        PODDTO pod = (PODDTO) PodDao.getInstance().get(this.podId);
        // When the creator user is receiving, checklist items are recorded at the POD's
        // destination location; otherwise they are recorded at its origin. setDamageTracking uses
        // the same rule.
        Long podVehicleLocationId = pod.getIsCreatorUserReceiving() ? pod.getToLocationId() : pod.getFromLocationId();

        /////////////////////////////////////////////
        PodVehicleDao podVehicleDao = PodVehicleDao.getInstance();

        //Get POD VEHICLE
        PODVehicleDTO podVehicle = podVehicleDao.getPODVehicleByPodIdAndVehicle(this.podId, vehicleId);
        //Null if no checklist was registered yet
        Long podCronosBVehicleId = podVehicle.getChecklistVehicleId();

        //Get this checklist
        ChecklistEnum checklistEnum = getChecklist();

        // A null checklist vehicle id marks the first item for this vehicle. The returned record's
        // id is then saved on the POD vehicle, so later calls pass it and reuse that checklist
        // vehicle instead of registering another.
        ChecklistBusiness checklistBusiness = ChecklistBusiness.getInstance();
        //Register
        ChecklistVehicleDTO checklistVehicleDTO =
                checklistBusiness.registerChecklistVehicle(podCronosBVehicleId, vehicleId, checklistEnum, checklistItemEnum, checked, note, podVehicleLocationId);

        //Create the first checklist
        if (podCronosBVehicleId == null) {
            //Update the pod vehicle with the identifier
            podVehicle.setChecklistVehicleId(checklistVehicleDTO.getId());
            //Update
            podVehicleDao.update(podVehicle);
        }

        return true;
    }

    @Override
    public boolean setSendToCommission(String vehicleId, boolean sendToCommission) {
        ///////////////////////////////////////////////////////////
        //Get POD VEHICLE
        PODVehicleDTO podVehicle = PodVehicleDao.getInstance().getPODVehicleByPodIdAndVehicle(this.podId, vehicleId);
        // Only the send-to-commission flag changes; the call always returns true.
        podVehicle.setSendToCommission(sendToCommission);
        PodVehicleDao.getInstance().update(podVehicle);

        return true;
    }

    @Override
    public void setSubTitleToolBar(Integer totalRecords, Integer recordsFiltered) {
        // Example: 3 records shown out of 10 gives label_showing_of formatted with 3 first, then
        // 10.
        this.toolbarMain.setSubtitle(getString(R.string.label_showing_of, recordsFiltered, totalRecords));
    }

    @Override
    public void notifyFilteredRecords(Integer recordsFiltered, Integer totalFiltered, List<VehicleDTO> filteredData) {
        String message = null;

        // No toast appears when totalFiltered equals recordsFiltered. Examples: totalFiltered 0
        // gives the no-records message, 1 against 5 gives the one-record message, 3 against 5
        // gives the count message with "3", and 5 against 5 shows nothing.
        if (totalFiltered == 0) {
            message = getString(R.string.label_no_records_found);
        } else if (!totalFiltered.equals(recordsFiltered)) {
            if (totalFiltered == 1) {
                message = getString(R.string.label_one_record_found);
            } else {
                message = getString(R.string.label_records_found, String.valueOf(totalFiltered));
            }
        }

        if (message != null) {
            ScreenUtil.showToastCenter(this, message, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void callShowcaseView() {
        // Help steps show in the order they are added: introduction, search, sort, add vehicle
        // (only with the permission), note, then Finalize.
        ScreenHelp screenHelp = new ScreenHelp(this, getString(R.string.label_close), this.podFragment);

        screenHelp.addElement(new ShowcaseElement(getString(R.string.label_pod),
                getString(R.string.help_pod_cronos_b_introduction)));

        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(this.toolbarMain,
                R.id.action_search), getString(R.string.label_search), getString(R.string.help_search)));

        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(this.toolbarMain,
                R.id.action_sort), getString(R.string.label_sort), getString(R.string.help_sort)));

        if (NavegacaoBusiness.hasPermission("M_CAN_POD_HANDOVER_WITH_MORE_VEHICLES")) {
            screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(this.toolbarBottom,
                    R.id.action_add_vehicle), getString(R.string.label_add_vehicle), getString(R.string.help_pod_cronos_b_action_add_vehicle)));
        }

        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(this.toolbarBottom,
                R.id.action_add_note), getString(R.string.label_note), getString(R.string.help_pod_cronos_b_action_add_note)));

        // The Finalize highlight is an oval sized from the button's current width.
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(this.toolbarBottom,
                R.id.btnFinalize), getString(R.string.label_finalize), getString(R.string.help_pod_cronos_b_button_finalize), new ShowcaseElement.ShowcaseViewOval.Builder()
                .setWidth(this.btnFinalize.getWidth()).build()));

        screenHelp.show();
    }

    /**
     * getSupportActionBar returns the main toolbar here because setSupportActionBar runs just
     * before this call in onCreate.
     */
    private void setUpToolbar() {
        // Show button back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setExtrasParameters() {
        //Set POD unique identifier
        Bundle extras = getIntent().getExtras();
        // The key uses the add-vehicle screen's extra name, so any launcher must put the POD id
        // under exactly this key; if the key is missing, getLong returns 0.
        podId = extras.getLong("com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.EXTRA_POD_ID");
    }

    private boolean getShouldHideViews() {
        // True when the user may hand over with more vehicles; the same permission decides whether
        // the add-vehicle action is shown.
        return NavegacaoBusiness.hasPermission("M_CAN_POD_HANDOVER_WITH_MORE_VEHICLES");
    }

    private void filterData(String query, boolean submit) {
        // The query is stored before filtering, so onQueryTextChange and onClick can compare
        // against it and restore it.
        this.lastQueryFilter = query;
        // The fragment's adapter does the filtering itself; this activity only supplies and
        // remembers the text.
        this.podFragment.getAdapter().getFilter().filter(query);

        if (submit) {
            this.searchView.clearFocus();
        }
    }

    private void sortOptionOpen() {
        // Offers four sort keys, each with the flag true and a display label; the options are
        // rebuilt each time the sort screen opens.
        SortOptionsActivity.SortOption[] sortOptions = new SortOptionsActivity.SortOption[]{
                new SortOptionsActivity.SortOption("id", true, getString(R.string.label_vin)),
                new SortOptionsActivity.SortOption("description", true, getString(R.string.label_name)),
                new SortOptionsActivity.SortOption("colorDescription", true, getString(R.string.label_color)),
                new SortOptionsActivity.SortOption("modelYear", true, getString(R.string.label_model_year))
        };
        Intent intent = new Intent(this, SortOptionsActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTIONS", sortOptions);
        // The previous choice goes along, even when it is null, so the sort screen receives the
        // current sort.
        intent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN", this.lastSortOption);
        startActivityForResult(intent, 11);
    }

    private void sortData(SortOptionsActivity.SortOption sortOption) {
        this.lastSortOption = sortOption;

        // When the sort screen is cancelled, null arrives here; it is stored and passed to
        // VehicleSortable unchanged.
        VehicleSortable vehicleSortable = new VehicleSortable(this.lastSortOption);
        this.podFragment.getAdapter().sort(vehicleSortable);
    }

    /**
     * Synchronized on the activity, so overlapping calls run their checks one after another.
     */
    public synchronized void finalizePOD() {

        ///////////////////////////////////////////////////////////
        //Validation to make sure all information is correct
        StringBuilder message = new StringBuilder();
        boolean errorFound = false;

        // Each POD vehicle is checked against at most one rule, in this order: delivery not set,
        // not delivered with no issue reason, then damaged-vehicle reason with no damage tracking.
        // Messages for all failing vehicles are joined, each on a new line.
        List<PODVehicleDTO> podVehicles = getListPodVehicle();
        for (PODVehicleDTO podVehicle : podVehicles) {
            //Delivery not informed
            if (podVehicle.getDelivered() == null) {
                message.append("\n");
                message.append(getString(R.string.label_vehicle)).append(" ").append(podVehicle.getVehicleId()).append(" ").append(getString(R.string.label_ask_delivered));
                errorFound = true;

                //Not delivered without issue reason
            } else if (!podVehicle.getDelivered() && podVehicle.getIssueReason() == null) {
                message.append("\n");
                message.append(getString(R.string.label_vehicle)).append(" ").append(podVehicle.getVehicleId()).append(". ").append(getString(R.string.label_ask_issue_reason));
                errorFound = true;

            } else if (IssueReasonEnum.DAMAGED_VEHICLE.equals(podVehicle.getIssueReason()) && podVehicle.getDamageTrackingId() == null) {
                message.append("\n");
                message.append(getString(R.string.message_pod_no_damage_with_issue_reason_damage, podVehicle.getVehicleId()));
                errorFound = true;
            }
        }

        if (errorFound) {
            // A single long toast lists every problem; nothing is written and this screen stays
            // open.
            ScreenUtil.showToastCenter(this, message.toString(), Toast.LENGTH_LONG);

        } else {
            //Finalize POD
            Intent it = new Intent(this, ConfirmPodCronosBActivity.class);
            // Reached only when no vehicle failed a check; the confirm screen receives the POD id
            // under its own extra key.
            it.putExtra("com.ibm.br.epod.ui.activity.ConfirmPodCronosBActivity.EXTRA_POD_ID", this.podId);
            ActivityUtil.startNewActivity(this, it, false, false);
        }
    }
}
