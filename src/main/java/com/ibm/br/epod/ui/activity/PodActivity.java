/*
 * Drives the proof-of-delivery screen for one shipping: it reads the shipping id from the
 * launching intent and hosts a PodFragment that calls back into this activity for the vehicle
 * lists and for each per-vehicle change, which are written straight through the DAO and business
 * singletons keyed by that id. The search view and the sort screen both reshape the fragment's
 * adapter, and the last query and sort choice are kept in fields that survive recreation through
 * the saved-state bundle. The bottom toolbar adds vehicles, edits the POD note and finalizes.
 * Finalizing checks every vehicle record first and opens the confirmation screen only when no
 * check fails.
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
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.br.epod.util.showcase.ToolbarActionItemTarget;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.ChecklistEnum;
import com.ibm.fiat.epod.common.enums.ChecklistItemEnum;
import com.ibm.fiat.epod.common.enums.IssueReasonEnum;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Activity que contém a listagem de veículos para registro do POD
 */
public class PodActivity extends AppCompatActivity implements PodFragment.OnFragmentInteractionListener,
        SearchView.OnQueryTextListener, View.OnClickListener, ShowcaseViewHelp.Help {

    /**
     * Required extra carrying the shipping id; setExtrasParameters reads it in onCreate before any
     * view or DAO call uses shippingId.
     */
    public static final String EXTRA_SHIPPING_ID = "com.ibm.br.epod.ui.activity.PodActivity.EXTRA_SHIPPING_ID";

    /**
     * Bundle keys for the fields saved in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private static final String STATE_SHIPPING_ID = "com.ibm.br.epod.ui.activity.PodActivity.STATE_SHIPPING_ID";
    private static final String STATE_LAST_QUERY_FILTER = "com.ibm.br.epod.ui.activity.PodActivity.STATE_LAST_QUERY_FILTER";
    private static final String STATE_LAST_SORT_OPTION = "com.ibm.br.epod.ui.activity.PodActivity.STATE_LAST_SORT_OPTION";

    private String shippingId;
    /**
     * Last text passed to filterData; onQueryTextChange and the search icon click both consult it.
     */
    private String lastQueryFilter;
    /**
     * Last sort choice; it is sent back to the sort screen as the preselected option and is set to
     * null when that screen is cancelled.
     */
    private SortOptionsActivity.SortOption lastSortOption;

    private Button btnFinalize;
    private Toolbar toolbarMain;
    private Toolbar toolbarBottom;
    private PodFragment podFragment;
    /**
     * Assigned only in onCreateOptionsMenu, so filterData and onClick rely on the options menu
     * having been created.
     */
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pod);
        setTitle(getString(R.string.title_activity_pod));

        // Runs before the fragment is created so that shippingId is set before the fragment can
        // ask for its lists.
        setExtrasParameters();

        toolbarMain = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbarMain);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbarBottom = (Toolbar) findViewById(R.id.toolbar_bottom);
        // The listener is attached before the menu is inflated; unhandled item ids still return
        // true, so those clicks are reported as consumed.
        toolbarBottom.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_add_vehicle:

                        Intent intent = new Intent(PodActivity.this, AddVehiclePodActivity.class);
                        // The key is a literal and must stay equal to the key the add-vehicle
                        // screen reads the shipping id from.
                        intent.putExtra("com.ibm.br.epod.ui.activity.AddVehiclePodActivity.EXTRA_SHIPPING_ID", shippingId);
                        ActivityUtil.startNewActivity(PodActivity.this, intent, false, false);
                        return true;

                    case R.id.action_add_note:
                        setPodNote();
                        return true;
                }

                return true;
            }
        });
        toolbarBottom.inflateMenu(R.menu.pod_toolbar);

        // The finalize button is looked up inside the bottom toolbar's view tree, not in the
        // activity layout.
        btnFinalize = (Button) toolbarBottom.findViewById(R.id.btnFinalize);
        btnFinalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalizePOD();
            }
        });

        podFragment = PodFragment.newInstance(true, true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frmPodVehicle, podFragment);
        // Because onBackPressed is overridden without calling super, this back-stack entry is not
        // popped by the back key.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();

        new LoadServerCurrentDateAsyncTask(this).execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without the POD shipping permission the user is sent to the home screen, and the early
        // return skips connecting location updates.
        if (!NavegacaoBusiness.hasPermission("M_POD_SHIPPING")) {
            startActivity(new Intent(this, HomeActivity.class));
            return;
        }

        LocationUtil.getInstance().connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the connect in onResume, so location updates run only while this screen is in
        // the foreground.
        LocationUtil.getInstance().disconnect();
    }

    // ---------------------------------------------------------------------------------------------
    // Métodos sobrescritos
    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pod_main, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();

        // This activity handles both the query callbacks and the search icon click, which restores
        // the last query.
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchClickListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The up arrow goes to the shipping list rather than following the default parent
                // navigation.
                ActivityUtil.startNewActivity(this, ShippingActivity.class, true);
                return true;

            case R.id.action_help:
                callShowcaseView();
                return true;

            case R.id.action_sort:
                sortOptionOpen();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the shipping list, with the top cleared, instead of the default
        // back behavior.
        ActivityUtil.startNewActivityClearTop(this, ShippingActivity.class, true);
    }

    @Override
    public void onClick(View v) {
        // Refills the search field with the last filter when the search icon is opened, without
        // resubmitting it.
        if (!TextUtils.isEmpty(lastQueryFilter)) {
            searchView.setQuery(lastQueryFilter, false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A submit filters and also clears focus, which hides the keyboard; typing in
        // onQueryTextChange filters without clearing focus.
        filterData(query, true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing removes characters one by one, so "AB" goes to "A" (stored) and then "" with a
        // one-character last filter, which resets the filter. The early return only happens when
        // the text jumps from two or more characters to empty at once, for example when the field
        // is cleared: with lastQueryFilter "AB" the adapter stays filtered and "AB" is kept for
        // the icon click.
        if (TextUtils.isEmpty(newText) && lastQueryFilter != null && lastQueryFilter.length() >= 2) {
            // Texto vazio com filtro anterior de 2 ou mais caracteres: mantém o filtro atual
            return true;
        }

        filterData(newText, false);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 11 is the one sortOptionOpen uses for the sort screen.
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    SortOptionsActivity.SortOption sortOptionChosen = (SortOptionsActivity.SortOption) data.getSerializableExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN");
                    sortData(sortOptionChosen);
                    break;

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // On cancel the stored choice becomes null, and VehicleSortable is built with
                    // null.
                    sortData(null);
                    break;

                }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_SHIPPING_ID, shippingId);
        outState.putString(STATE_LAST_QUERY_FILTER, lastQueryFilter);
        outState.putSerializable(STATE_LAST_SORT_OPTION, lastSortOption);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate, so a restored shipping id replaces the one read from the intent
        // extras.
        shippingId = savedInstanceState.getString(STATE_SHIPPING_ID);
        lastQueryFilter = savedInstanceState.getString(STATE_LAST_QUERY_FILTER);
        lastSortOption = (SortOptionsActivity.SortOption) savedInstanceState.getSerializable(STATE_LAST_SORT_OPTION);
    }

    // ---------------------------------------------------------------------------------------------
    // Implementação da interface OnFragmentInteractionListener
    // ---------------------------------------------------------------------------------------------

    @Override
    public List<VehicleDTO> getListVehicles() {
        // Both list queries are filtered by the current shippingId.
        return VehicleDao.getInstance().listVehicleByShipping(shippingId);
    }

    @Override
    public List<PODVehicleDTO> getListPodVehicle() {
        return PodVehicleDao.getInstance().listPODVehicleByShipping(shippingId);
    }

    @Override
    public List<IssueReasonEnum> getListIssueReason() {
        // The order added here is the order the fragment receives: the two general reasons always,
        // and the damaged-vehicle reason only for users holding that permission.
        List<IssueReasonEnum> listIssueReason = new ArrayList<>();

        listIssueReason.add(IssueReasonEnum.AUTHORIZED_COMMERCIAL);
        listIssueReason.add(IssueReasonEnum.NONEXISTENT_VEHICLE);

        if (NavegacaoBusiness.hasPermission("M_SHOW_ISSUE_REASON_DAMAGEG_VEHICLE")) {
            listIssueReason.add(IssueReasonEnum.DAMAGED_VEHICLE);
        }

        return listIssueReason;
    }

    @Override
    public boolean setDelivered(String vin, boolean delivered, String reason) {
        // A delivered or not-delivered answer is stored with a null issue reason plus the
        // free-text reason; the method reports success in every case.
        PodBusiness.getInstance().registerPodVehicleByShipping(shippingId, vin, delivered, null, reason, null);
        return true;
    }

    @Override
    public void setIssueReason(String vin, IssueReasonEnum issueReason) {
        // Choosing an issue reason also records the vehicle as not delivered.
        PodBusiness.getInstance().registerPodVehicleByShipping(shippingId, vin, false, issueReason, null, null);
    }

    @Override
    public void setDamageTracking(String vin, Long damageTrackingId) {
        DamageTrackingDao damageTrackingDao = DamageTrackingDao.getInstance();
        // Looks up the damage record by the id the fragment passes in and links it to this
        // shipping's record for the vehicle.
        DamageTrackingDTO damageTracking = (DamageTrackingDTO) damageTrackingDao.get(damageTrackingId);

        PodVehicleDao podVehicleDao = PodVehicleDao.getInstance();
        PODVehicleDTO podVehicle = podVehicleDao.getPODVehicleByShippingAndVehicle(shippingId, vin);
        podVehicle.setDamageTrackingId(damageTracking.getId());

        podVehicleDao.update(podVehicle);

        PodDao podDao = PodDao.getInstance();
        PODDTO pod = (PODDTO) podDao.get(podVehicle.getPodId());
        // The damage is placed at the receiving end when the POD's creator is the receiver (its
        // destination location) and otherwise at the origin location. Example: a creator-receiving
        // POD from location 3 to location 7 stores 7.
        Long formLocationId = pod.getIsCreatorUserReceiving() ? pod.getToLocationId() : pod.getFromLocationId();

        damageTracking.setLocationId(formLocationId);
        // Setting the record as non-draft happens together with setting its location, in a single
        // update.
        damageTracking.setDraft(false);

        damageTrackingDao.update(damageTracking);
    }

    @Override
    public ChecklistEnum getChecklist() {
        return ChecklistBusiness.getInstance().getChecklistEnumToPOD();
    }

    @Override
    public boolean setSendToCommission(String vin, boolean sendToCommission) {
        PodVehicleDao podVehicleDao = PodVehicleDao.getInstance();
        // Read, modify and write back the vehicle's POD record; the result is always true.
        PODVehicleDTO podVehicle = podVehicleDao.getPODVehicleByShippingAndVehicle(shippingId, vin);

        podVehicle.setSendToCommission(sendToCommission);

        podVehicleDao.update(podVehicle);
        return true;
    }

    @Override
    public void setSubTitleToolBar(Integer totalRecords, Integer totalRecordsFiltered) {
        // Shows "filtered of total"; for example, 3 of 10 visible vehicles is formatted with 3 and
        // then 10.
        toolbarMain.setSubtitle(getString(R.string.label_showing_of, totalRecordsFiltered, totalRecords));
    }

    @Override
    public void notifyFilteredRecords(Integer totalRecords, Integer totalRecordsFiltered, List<VehicleDTO> listVehicle) {

        String message = null;
        // Toast rules, with total 10: 0 filtered shows "no records", 1 shows the single-record
        // text, 3 shows the count text with "3", and 10 (all shown) sets no message, so no toast
        // appears.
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
    public LinkedHashSet<Integer> getChecklistItemIds(String vin) {
        return null;
    }

    @Override
    public boolean setChecklistItem(String id, ChecklistItemEnum checklistItem, boolean value, String note) {
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // "Carrega" argumentos passados
    // ---------------------------------------------------------------------------------------------

    private void setExtrasParameters() {
        Bundle bundle = getIntent().getExtras();
        // This is the id that every DAO and business call in this class filters by.
        shippingId = bundle.getString(EXTRA_SHIPPING_ID);
    }

    // ---------------------------------------------------------------------------------------------
    // Funcionalidades / Processamentos
    // ---------------------------------------------------------------------------------------------

    /**
     * Realiza a filtragem dos dados nos adapters
     *
     * @param query filtro a ser utilizado
     */
    private void filterData(String query, boolean clearFocus) {
        // The query is stored before filtering so the empty-text check and the search icon click
        // see the newest value.
        this.lastQueryFilter = query;
        podFragment.getAdapter().getFilter().filter(query);

        if (clearFocus) {
            searchView.clearFocus();
        }
    }

    /**
     * Exibe a tela com as opções de ordenação disponíveis
     */
    private void sortOptionOpen() {

        // Each option names a vehicle property to sort on, starts ascending and carries the label
        // shown on the sort screen.
        SortOptionsActivity.SortOption[] sortOptions = new SortOptionsActivity.SortOption[]{
                new SortOptionsActivity.SortOption("id", true, getString(R.string.label_vin)),
                new SortOptionsActivity.SortOption("description", true, getString(R.string.label_model)),
                new SortOptionsActivity.SortOption("colorDescription", true, getString(R.string.label_color)),
                new SortOptionsActivity.SortOption("modelYear", true, getString(R.string.label_model_year))};

        Intent intent = new Intent(this, SortOptionsActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTIONS", sortOptions);
        // Passing the previous choice lets the sort screen show what is currently applied; a null
        // value means none.
        intent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN", lastSortOption);
        startActivityForResult(intent, 11);
    }

    /**
     * Realiza a ordenação dos dados nos adapter
     *
     * @param sortOptionChosen opção escolhida para ordenação
     */
    private void sortData(SortOptionsActivity.SortOption sortOptionChosen) {
        // The choice is stored first because the comparator is built from the field, not the
        // parameter.
        this.lastSortOption = sortOptionChosen;
        podFragment.getAdapter().sort(new VehicleSortable(lastSortOption));
    }

    /**
     * Valida o POD dos veículos (sincronizado) e, se válido, abre a tela de confirmação
     */
    private synchronized void finalizePOD() {
        // Verificação dos dados à serem verificados
        boolean corrupted = false;
        StringBuilder message = new StringBuilder();

        // The first check covers the whole shipping: a POD must exist for every vehicle. Its
        // message starts the text, and each message for a single vehicle is appended on a new
        // line.
        if (!PodDao.getInstance().existsPodForAllVehicles(shippingId)) {
            corrupted = true;
            message.append(getString(R.string.message_finalize_pod_validation_pod_pending));
        }

        // The branches are tested in order, so each vehicle adds at most one message: an
        // unanswered delivery first, then a not-delivered vehicle with no reason, then a
        // damaged-vehicle reason with no linked damage record.
        for (PODVehicleDTO podVehicle : getListPodVehicle()) {
            if (podVehicle.getDelivered() == null) {
                corrupted = true;
                message.append("\n")
                        .append(getString(R.string.label_vehicle)).append(" ")
                        .append(podVehicle.getVehicleId()).append(" ")
                        .append(getString(R.string.label_ask_delivered));

            } else if (!podVehicle.getDelivered() && podVehicle.getIssueReason() == null) {
                corrupted = true;
                message.append("\n")
                        .append(getString(R.string.label_vehicle)).append(" ")
                        .append(podVehicle.getVehicleId()).append(". ")
                        .append(getString(R.string.label_ask_issue_reason));

            } else if (IssueReasonEnum.DAMAGED_VEHICLE.equals(podVehicle.getIssueReason()) &&
                    podVehicle.getDamageTrackingId() == null) {
                corrupted = true;
                message.append("\n")
                        .append(getString(R.string.message_pod_no_damage_with_issue_reason_damage, podVehicle.getVehicleId()));
            }
        }

        // Only when no check failed does the confirmation screen open for this shipping; otherwise
        // all collected messages are shown together in one long toast.
        if (!corrupted) {
            Intent intent = new Intent(this, ConfirmPodActivity.class);
            intent.putExtra("com.ibm.br.epod.ui.activity.ConfirmPodActivity.EXTRA_SHIPPING_ID", shippingId);

            ActivityUtil.startNewActivity(this, intent);

        } else {
            ScreenUtil.showToastCenter(this, message.toString(), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void setPodNote() {
        // The POD is fetched through registerPodByShipping so the dialog can be prefilled with its
        // current note.
        PODDTO pod = PodBusiness.getInstance().registerPodByShipping(shippingId);

        final Dialog popUp = new Dialog(this);
        popUp.requestWindowFeature(Window.FEATURE_NO_TITLE);

        popUp.setContentView(R.layout.dialog_pod_note);

        // Marked final so the confirm listener can read the edited text.
        final EditText edtNote = (EditText) popUp.findViewById(R.id.dialog_edtNote);
        edtNote.setText(pod.getNote());

        Button confirm = (Button) popUp.findViewById(R.id.dialog_btnConfirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The POD is fetched again when confirming instead of reusing the one read when
                // the dialog opened, and only its note is changed before the update.
                PODDTO pod = PodBusiness.getInstance().registerPodByShipping(shippingId);
                pod.setNote(edtNote.getText().toString());
                PodDao.getInstance().update(pod);
                popUp.dismiss();
            }
        });

        ImageView close = (ImageView) popUp.findViewById(R.id.dialog_btnClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing dismisses the dialog without saving the edited text.
                popUp.dismiss();
            }
        });

        popUp.show();
    }

    @Override
    public void callShowcaseView() {
        // Elements are shown in the order they are added: the introduction with no target first,
        // then search, sort, add vehicle, note and finalize.
        ScreenHelp help = new ScreenHelp(this, getString(R.string.label_close), podFragment);

        help.addElement(new ShowcaseElement(getString(R.string.label_pod), getString(R.string.help_pod_introduction)));

        ToolbarActionItemTarget targetButtonSearch = new ToolbarActionItemTarget(toolbarMain, R.id.action_search);
        help.addElement(new ShowcaseElement(targetButtonSearch, getString(R.string.label_search), getString(R.string.help_search)));

        ToolbarActionItemTarget targetButtonSort = new ToolbarActionItemTarget(toolbarMain, R.id.action_sort);
        help.addElement(new ShowcaseElement(targetButtonSort, getString(R.string.label_sort), getString(R.string.help_sort)));

        ToolbarActionItemTarget targetButtonAddVehicle = new ToolbarActionItemTarget(toolbarBottom, R.id.action_add_vehicle);
        help.addElement(new ShowcaseElement(targetButtonAddVehicle, getString(R.string.label_add_vehicle), getString(R.string.help_pod_action_add_vehicle)));

        ToolbarActionItemTarget targetButtonAddNote = new ToolbarActionItemTarget(toolbarBottom, R.id.action_add_note);
        help.addElement(new ShowcaseElement(targetButtonAddNote, getString(R.string.label_note), getString(R.string.help_pod_action_add_note)));

        ToolbarActionItemTarget targetButtonFinalize = new ToolbarActionItemTarget(toolbarBottom, R.id.btnFinalize);
        // The finalize highlight is an oval as wide as the button as currently laid out, since
        // this is a plain button and not a regular menu icon.
        help.addElement(new ShowcaseElement(targetButtonFinalize, getString(R.string.label_finalize), getString(R.string.help_pod_button_finalize),
                new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(btnFinalize.getWidth()).build()));

        help.show();
    }
}
