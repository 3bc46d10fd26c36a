/*
 * Hosts a PodFragment that lists the vehicles of one POD and answers its callbacks by reading and
 * writing POD, POD-vehicle, checklist and damage-tracking records through the DAO singletons and
 * business classes, all keyed by podId from the launching intent. The toolbar search and sort
 * actions drive the fragment adapter's filter and sort. The last query and sort option are kept in
 * fields and saved across recreation. The bottom toolbar opens the add-vehicle screen, a note
 * dialog and a finalize check, which opens the confirmation screen only when no POD vehicle still
 * needs handling.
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
import androidx.fragment.app.FragmentManager;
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

public class PodHandoverActivity extends AppCompatActivity
        implements PodFragment.OnFragmentInteractionListener,
        SearchView.OnQueryTextListener, View.OnClickListener, ShowcaseViewHelp.Help {

    /**
     * Bundle keys for the three values that onSaveInstanceState writes and onRestoreInstanceState
     * reads back.
     */
    private final static String STATE_POD_ID = "com.ibm.br.epod.ui.activity.PodHandoverActivity.STATE_POD_ID";
    private final static String STATE_LAST_QUERY_FILTER = "com.ibm.br.epod.ui.activity.PodHandoverActivity.STATE_LAST_QUERY_FILTER";
    private final static String STATE_LAST_SORT_OPTION = "com.ibm.br.epod.ui.activity.PodHandoverActivity.STATE_LAST_SORT_OPTION";

    /**
     * Created in onCreate. Filtering, sorting and the help showcase all reach the vehicle list
     * through this fragment's adapter.
     */
    private PodFragment podFragment;
    /**
     * Read from the intent extras in onCreate and replaced by the saved value on recreation. Each
     * DAO lookup in the fragment callbacks uses it to pick this POD's rows.
     */
    private Long podId;
    /**
     * Set by filterData on every query change or submit. It refills the search field on click, and
     * it also decides whether an emptied query is ignored in onQueryTextChange.
     */
    private String lastQueryFilter;
    /**
     * Sent to the sort screen as its preselected option. It becomes null when that screen is
     * cancelled.
     */
    private SortOptionsActivity.SortOption lastSortOption;
    private SearchView searchView;

    private Toolbar toolbarMain;
    private Toolbar toolbarBottom;
    private Button btnFinalize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pod_handover);
        this.setTitle(this.getString(R.string.title_activity_pod_handover));

        toolbarMain = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbarMain);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbarBottom = (Toolbar) findViewById(R.id.toolbar_bottom);
        // The listener is set before the menu is inflated. Any other item id still returns true,
        // so the toolbar reports it as handled.
        toolbarBottom.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_add_vehicle: {
                        Intent intent = new Intent(PodHandoverActivity.this, AddVehiclePodHandoverActivity.class);
                        // The add screen gets false for a new POD, plus this POD's id, so vehicles
                        // are added to the existing record.
                        intent.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodHandoverActivity.EXTRA_NEW_POD", false);
                        intent.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodHandoverActivity.EXTRA_POD_ID", podId);
                        ChecklistEnum checklist = getChecklist();
                        // A null extra is sent when the business layer returns no handover
                        // checklist.
                        intent.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodHandoverActivity.EXTRA_CHECKLIST_ID", (checklist != null) ? checklist.getId() : null);
                        ActivityUtil.startNewActivity(PodHandoverActivity.this, intent, false, true);
                        return true;
                    }
                    case R.id.action_add_note:
                        setPodNote();
                        return true;
                }
                return true;
            }
        });
        toolbarBottom.inflateMenu(R.menu.pod_toolbar);

        // The finalize button lives inside the bottom toolbar's layout, so it is looked up there
        // and not on the activity.
        btnFinalize = (Button) toolbarBottom.findViewById(R.id.btnFinalize);
        btnFinalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalizePOD();
            }
        });

        // Users without this permission lose the add-vehicle action. The help showcase checks the
        // same permission so it never points at the hidden item.
        if (!NavegacaoBusiness.hasPermission("M_CAN_POD_HANDOVER_WITH_MORE_VEHICLES")) {
            toolbarBottom.findViewById(R.id.action_add_vehicle).setVisibility(View.GONE);
        }

        // podId must be set here, before the fragment is created and starts asking for the vehicle
        // lists.
        setExtrasParameters();

        // The first argument is the same permission check that controls the add-vehicle action.
        podFragment = PodFragment.newInstance(getShouldHideViews(), true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frmPodVehicle, podFragment);
        // The transaction is added to the back stack. However, onBackPressed is overridden to go
        // home, so the back key never pops it.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();

        // Loads the server's current date for the logged-in user in the background.
        new LoadServerCurrentDateAsyncTask(this).execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the handover permission is missing, HomeActivity is started but this activity is
        // not finished. Location is connected only when the permission is present.
        if (!NavegacaoBusiness.hasPermission("M_POD_HANDOVER")) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            LocationUtil.getInstance().connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the connect in onResume, so location runs only while this screen is in the
        // foreground.
        LocationUtil.getInstance().disconnect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.pod_main, menu);

        MenuItem menuItemSearch = menu.findItem(R.id.action_search);
        searchView = (SearchView) menuItemSearch.getActionView();
        searchView.setOnQueryTextListener(this);
        // A tap on the search icon calls this activity's onClick, which puts the last query back
        // into the field.
        searchView.setOnSearchClickListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort:
                sortOptionOpen();
                return true;
            case R.id.action_help:
                callShowcaseView();
                return true;
            case android.R.id.home:
                // Up navigation and the back key both clear the stack back to HomeActivity.
                ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
    }

    @Override
    public void onClick(View v) {
        // The query is set with submit false, so the text is restored without filtering again.
        if (!TextUtils.isEmpty(lastQueryFilter)) {
            searchView.setQuery(lastQueryFilter, false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String filter) {
        // close keyboard
        filterData(filter, true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String filter) {
        // An emptied field is ignored when the previous filter had two or more characters. For
        // example, with lastQueryFilter "ab", clearing the text returns early, so the list stays
        // filtered by "ab". With "a", clearing refilters with "" and stores "".
        if (TextUtils.isEmpty(filter) && lastQueryFilter != null && lastQueryFilter.length() >= 2) {
            return true;
        }
        // keep the keyboard
        filterData(filter, false);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code used by sortOptionOpen. When the result is OK, data must carry
        // the chosen option.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                sortData((SortOptionsActivity.SortOption) data.getSerializableExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN"));
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled sort screen clears the stored option and re-sorts with a null
                // option.
                sortData(null);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // podId always holds a value here because setExtrasParameters boxes the primitive from
        // getLong.
        outState.putLong(STATE_POD_ID, podId);
        outState.putString(STATE_LAST_QUERY_FILTER, lastQueryFilter);
        outState.putSerializable(STATE_LAST_SORT_OPTION, lastSortOption);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the saved POD id replaces the one just read from the
        // extras.
        podId = savedInstanceState.getLong(STATE_POD_ID);
        lastQueryFilter = savedInstanceState.getString(STATE_LAST_QUERY_FILTER);
        lastSortOption = (SortOptionsActivity.SortOption) savedInstanceState.getSerializable(STATE_LAST_SORT_OPTION);
    }

    @Override
    public List<VehicleDTO> getListVehicles() {
        return VehicleDao.getInstance().listVehicleByPodId(podId);
    }

    @Override
    public List<PODVehicleDTO> getListPodVehicle() {
        // The string "podId" is the field name the DAO filters on.
        return PodVehicleDao.getInstance().findAllBy("podId", podId);
    }

    @Override
    public void callShowcaseView() {
        ScreenHelp screenHelp = new ScreenHelp(this, getString(R.string.label_close), podFragment);
        screenHelp.addElement(new ShowcaseElement(getString(R.string.label_pod),
                getString(R.string.help_pod_handover_introduction)));
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarMain, R.id.action_search),
                getString(R.string.label_search),
                getString(R.string.help_search)));
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarMain, R.id.action_sort),
                getString(R.string.label_sort),
                getString(R.string.help_sort)));
        // This step is added only with the same permission that keeps the add-vehicle action
        // visible.
        if (NavegacaoBusiness.hasPermission("M_CAN_POD_HANDOVER_WITH_MORE_VEHICLES")) {
            screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarBottom, R.id.action_add_vehicle),
                    getString(R.string.label_add_vehicle),
                    getString(R.string.help_pod_handover_action_add_vehicle)));
        }
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarBottom, R.id.action_add_note),
                getString(R.string.label_note),
                getString(R.string.help_pod_handover_action_add_note)));
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarBottom, R.id.btnFinalize),
                getString(R.string.label_finalize),
                getString(R.string.help_pod_handover_button_finalize),
                new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(btnFinalize.getWidth()).build()));
        screenHelp.show();
    }

    @Override
    public List<IssueReasonEnum> getListIssueReason() {
        List<IssueReasonEnum> list = new ArrayList<>();

        SecurityUser.User userSession = NavegacaoBusiness.getUserLoggedIn();

        if (SectorEnum.DEALER.getId().equals(userSession.getSectorId()) || SectorEnum.PORT.getId().equals(userSession.getSectorId())) {
            list.add(IssueReasonEnum.AUTHORIZED_COMMERCIAL);
            list.add(IssueReasonEnum.NONEXISTENT_VEHICLE);
            if (NavegacaoBusiness.hasPermission("M_SHOW_ISSUE_REASON_DAMAGEG_VEHICLE")) {
                list.add(IssueReasonEnum.DAMAGED_VEHICLE);
            }
        } else {
            if (NavegacaoBusiness.hasPermission("M_SHOW_ISSUE_REASON_DAMAGEG_VEHICLE")) {
                list.add(IssueReasonEnum.DAMAGED_VEHICLE);
            }
            if (NavegacaoBusiness.hasPermission("M_ISSUE_REASON_LOGISTIC_MODE_DISABLED")) {
                list.add(IssueReasonEnum.LOGISTIC_MODE_DISABLED);
            }
            if (NavegacaoBusiness.hasPermission("M_ISSUE_REASON_BLOCKING_OPERATION")) {
                list.add(IssueReasonEnum.BLOCKING_OPERATION);
            }
        }

        return list;
    }

    @Override
    public boolean setDelivered(String vehicleId, boolean delivered, String note) {
        PodBusiness.getInstance().registerPODHandoverVehicle(podId, vehicleId, delivered, null, note);
        return true;
    }

    @Override
    public void setIssueReason(String vehicleId, IssueReasonEnum issueReason) {
        PodBusiness.getInstance().registerPODHandoverVehicle(podId, vehicleId, false, issueReason, null);
    }

    @Override
    public void setDamageTracking(String vehicleId, Long id) {
        DamageTrackingDao damageTrackingDao = DamageTrackingDao.getInstance();
        DamageTrackingDTO damageTracking = (DamageTrackingDTO) damageTrackingDao.get(id);

        PodVehicleDao podVehicleDao = PodVehicleDao.getInstance();
        PODVehicleDTO podVehicle = podVehicleDao.getPODVehicleByPodIdAndVehicle(podId, vehicleId);
        podVehicle.setDamageTrackingId(damageTracking.getId());
        podVehicleDao.update(podVehicle);

        PODDTO pod = (PODDTO) PodDao.getInstance().get(podVehicle.getPodId());
        Long locationId = (pod.getIsCreatorUserReceiving()) ? pod.getToLocationId() : pod.getFromLocationId();
        damageTracking.setLocationId(locationId);
        damageTracking.setDraft(false);

        damageTrackingDao.update(damageTracking);
    }

    @Override
    public void setPodNote() {
        PODDTO pod = (PODDTO) PodDao.getInstance().get(podId);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pod_note);

        final EditText edtNote = (EditText) dialog.findViewById(R.id.dialog_edtNote);
        edtNote.setText(pod.getNote());

        Button btnConfirm = (Button) dialog.findViewById(R.id.dialog_btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The POD is re-read on confirm, not reused from the dialog's opening, and only
                // its note is changed before saving.
                PODDTO podHandoverDelivery = (PODDTO) PodDao.getInstance().get(podId);
                podHandoverDelivery.setNote(edtNote.getText().toString());
                PodDao.getInstance().update(podHandoverDelivery);
                dialog.dismiss();
            }
        });

        ImageView brnClose = (ImageView) dialog.findViewById(R.id.dialog_btnClose);
        brnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards the typed text, because nothing is written.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public ChecklistEnum getChecklist() {
        return ChecklistBusiness.getInstance().getChecklistEnumToPODHandover();
    }

    @Override
    public LinkedHashSet<Integer> getChecklistItemIds(String vehicleId) {
        LinkedHashSet<Integer> idList = new LinkedHashSet<>();

        PodVehicleDao podVehicleDao = PodVehicleDao.getInstance();
        PODVehicleDTO podVehicle = podVehicleDao.getPODVehicleByPodIdAndVehicle(podId, vehicleId);

        if (podVehicle.getChecklistVehicleId() != null) {
            idList.addAll(ChecklistBusiness.getInstance().findAllChecklistItemIdByChecklistVehicleId(podVehicle.getChecklistVehicleId()));
        }

        return idList;
    }

    @Override
    public boolean setChecklistItem(String vehicleId, ChecklistItemEnum checklistItemEnum, boolean checked, String observation) {
        PODDTO pod = (PODDTO) PodDao.getInstance().get(podId);
        // The same location rule as setDamageTracking applies: the to-location when the creator is
        // receiving, otherwise the from-location.
        Long locationId = (pod.getIsCreatorUserReceiving()) ? pod.getToLocationId() : pod.getFromLocationId();

        PodVehicleDao podVehicleDao = PodVehicleDao.getInstance();
        PODVehicleDTO podVehicle = podVehicleDao.getPODVehicleByPodIdAndVehicle(podId, vehicleId);
        Long checklistVehicleId = podVehicle.getChecklistVehicleId();
        ChecklistEnum checklistEnum = getChecklist();
        // The existing checklist-vehicle id is passed, or null when the vehicle has none yet.
        ChecklistVehicleDTO checklistVehicle = ChecklistBusiness.getInstance().registerChecklistVehicle(checklistVehicleId, vehicleId, checklistEnum,
                checklistItemEnum, checked, observation, locationId);
        // On the first checked item, the newly registered checklist-vehicle id is stored on the
        // POD vehicle, so later items add to the same checklist instead of starting another.
        if (checklistVehicleId == null) {
            podVehicle.setChecklistVehicleId(checklistVehicle.getId());
            podVehicleDao.update(podVehicle);
        }
        return true;
    }

    @Override
    public boolean setSendToCommission(String vehicleId, boolean sendToCommission) {
        PodVehicleDao podVehicleDao = PodVehicleDao.getInstance();
        PODVehicleDTO podVehicle = podVehicleDao.getPODVehicleByPodIdAndVehicle(podId, vehicleId);
        podVehicle.setSendToCommission(sendToCommission);
        podVehicleDao.update(podVehicle);

        return true;
    }

    @Override
    public void setSubTitleToolBar(Integer total, Integer showing) {
        // The string resource receives showing first and total second.
        toolbarMain.setSubtitle(getString(R.string.label_showing_of, showing, total));
    }

    @Override
    public void notifyFilteredRecords(Integer before, Integer after, List<VehicleDTO> vehicleDTOs) {
        String message = null;
        if (after == 0) {
            message = getString(R.string.label_no_records_found);
        } else if (!after.equals(before)) {
            if (after == 1){
                message = getString(R.string.label_one_record_found);
            } else {
                message = getString(R.string.label_records_found, String.valueOf(after));
            }
        }
        if (message != null) {
            ScreenUtil.showToastCenter(this, message, Toast.LENGTH_SHORT);
        }
    }

    private void setExtrasParameters() {
        // The key is the same one the add-vehicle intent uses for the POD id. getLong returns 0
        // when the key is absent.
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        podId = extras.getLong("com.ibm.br.epod.ui.activity.AddVehiclePodHandoverActivity.EXTRA_POD_ID");
    }

    private boolean getShouldHideViews() {
        // Returns the add-more-vehicles permission, which is passed to the fragment as its
        // hide-views flag.
        return NavegacaoBusiness.hasPermission("M_CAN_POD_HANDOVER_WITH_MORE_VEHICLES");
    }

    private void filterData(String filter, boolean isSubmit) {
        // The query is stored before filtering so that onClick, onQueryTextChange and saved state
        // all see the latest text.
        lastQueryFilter = filter;
        podFragment.getAdapter().getFilter().filter(filter);
        if (isSubmit) {
            searchView.clearFocus();
        }
    }

    private void sortOptionOpen() {
        // Each option names a vehicle field (VIN id, description, color description, model year)
        // with a display label, and all four are built with the flag set to true.
        SortOptionsActivity.SortOption[] sortOptions = new SortOptionsActivity.SortOption[4];
        sortOptions[0] = new SortOptionsActivity.SortOption("id", true, getString(R.string.label_vin));
        sortOptions[1] = new SortOptionsActivity.SortOption("description", true, getString(R.string.label_name));
        sortOptions[2] = new SortOptionsActivity.SortOption("colorDescription", true, getString(R.string.label_color));
        sortOptions[3] = new SortOptionsActivity.SortOption("modelYear", true, getString(R.string.label_model_year));

        Intent intent = new Intent(this, SortOptionsActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTIONS", sortOptions);
        // The last chosen option is sent so the sort screen can show it. It can be null.
        intent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN", lastSortOption);
        startActivityForResult(intent, 11);
    }

    private void sortData(SortOptionsActivity.SortOption sortOption) {
        lastSortOption = sortOption;
        // A null option, from a cancelled sort screen, is still wrapped in a VehicleSortable and
        // applied.
        podFragment.getAdapter().sort(new VehicleSortable(lastSortOption));
    }

    /**
     * Runs on the activity's monitor. Each POD vehicle is checked against the first rule it
     * breaks, and one message line is added for it. For an empty vehicle list, nothing needs
     * handling and the confirmation screen opens.
     */
    public synchronized void finalizePOD() {
        boolean hasVehicleToBeHandled = false;
        StringBuilder stringBuilder = new StringBuilder();
        for (PODVehicleDTO podVehicleDTO : getListPodVehicle()) {
            // A null delivered value means the vehicle was never marked either way.
            if (podVehicleDTO.getDelivered() == null){
                hasVehicleToBeHandled = true;
                stringBuilder.append("\n");
                stringBuilder.append(getString(R.string.label_vehicle));
                stringBuilder.append(" ");
                stringBuilder.append(podVehicleDTO.getVehicleId());
                stringBuilder.append(" ");
                stringBuilder.append(getString(R.string.label_ask_delivered));
            } else if (!podVehicleDTO.getDelivered() && podVehicleDTO.getIssueReason() == null) {
                hasVehicleToBeHandled = true;
                stringBuilder.append("\n");
                stringBuilder.append(getString(R.string.label_vehicle));
                stringBuilder.append(" ");
                stringBuilder.append(podVehicleDTO.getVehicleId());
                stringBuilder.append(". ");
                stringBuilder.append(getString(R.string.label_ask_issue_reason));
            } else if (IssueReasonEnum.DAMAGED_VEHICLE.equals(podVehicleDTO.getIssueReason()) && podVehicleDTO.getDamageTrackingId() == null) {
                hasVehicleToBeHandled = true;
                stringBuilder.append("\n");
                stringBuilder.append(getString(R.string.message_pod_no_damage_with_issue_reason_damage, podVehicleDTO.getVehicleId()));
            }
        }

        // Only a fully handled POD goes on to confirmation. Otherwise every pending vehicle is
        // listed in one long toast.
        if (!hasVehicleToBeHandled) {
            Intent intent = new Intent(this, ConfirmPodHandoverActivity.class);
            intent.putExtra("com.ibm.br.epod.ui.activity.ConfirmPodHandoverActivity.EXTRA_POD_ID", podId);
            ActivityUtil.startNewActivity(this, intent, false, false);
        } else {
            ScreenUtil.showToastCenter(this, stringBuilder.toString(), Toast.LENGTH_LONG);
        }
    }

}
