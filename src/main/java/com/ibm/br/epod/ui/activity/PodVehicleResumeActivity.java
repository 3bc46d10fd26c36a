/*
 * Lists the vehicles of one POD that fall into a single summary category (delivered, delivered
 * with damage, or not delivered). The user can filter the list, sort it, and open read-only damage
 * tracking for a vehicle. The POD id and category come from intent extras; they are saved and
 * restored along with the last query and sort option. getListVehicles pairs each POD vehicle row
 * with its VehicleDTO and keeps only rows matching the category. The adapter gets both lists and
 * calls back into viewDamageTracking and getChecklistItems. Sorting goes through
 * SortOptionsActivity as a result request, and searching goes through the adapter's filter.
 */
package com.ibm.br.epod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.ChecklistBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.PodDao;
import com.ibm.br.epod.dao.PodVehicleDao;
import com.ibm.br.epod.dao.VehicleDao;
import com.ibm.br.epod.ui.adapter.PodVehicleResumeListAdapter;
import com.ibm.br.epod.ui.sortable.VehicleSortable;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.ChecklistItemEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An activity representing a POD VEHICLE RESUME.
 */
public class PodVehicleResumeActivity extends AppCompatActivity
        implements PodVehicleResumeListAdapter.OnListAdapterInteractionListener, SearchView.OnQueryTextListener, View.OnClickListener {

    /**
     * Key values.
     */
    public static final String EXTRA_POD_ID = "com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_POD_ID";
    /**
     * Must carry a ResumeType, because onCreate dereferences resumeType to set the toolbar
     * subtitle.
     */
    public static final String EXTRA_RESUME_TYPE = "com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.EXTRA_RESUME_TYPE";
    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
     */
    private static final String STATE_POD_ID = "com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.STATE_POD_ID";
    private static final String STATE_LAST_QUERY_FILTER = "com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.STATE_LAST_QUERY_FILTER";
    private static final String STATE_LAST_SORT_OPTION = "com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.STATE_LAST_SORT_OPTION";
    private static final String STATE_RESUME_TYPE = "com.ibm.br.epod.ui.activity.PodVehicleResumeActivity.STATE_RESUME_TYPE";

    /**
     * Request codes.
     */
    private static final int DAMAGE_TRACKING_ACTIVITY = 10;
    /**
     * Request code matched in onActivityResult when SortOptionsActivity returns.
     */
    private static final int SORT_OPTION_CHOSEN = 11;

    private Toolbar toolbarMain;

    /**
     * Only ever assigned from getLong results, so it is never null; a missing extra gives 0.
     */
    private Long podId;

    private ResumeType resumeType;

    private SearchView searchView;

    /**
     * Last text passed to filterData. It is written back into the search box when search is
     * opened, and it decides whether an empty query change is ignored.
     */
    private String lastQueryFilter;

    private PodVehicleResumeListAdapter adapter;

    private ListView listVehicleResume;

    /**
     * Sort option last applied, or null when none is applied or the sort screen was cancelled. It
     * is sent to SortOptionsActivity as the current choice.
     */
    private SortOptionsActivity.SortOption lastSortOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pod_vehicle_resume);

        setTitle(getString(R.string.title_activity_pod_vehicle_resume));

        setExtrasParameters();

        toolbarMain = findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbarMain);

        // The ResumeType label is a resource name string, turned into display text by
        // ApplicationResourceProvider.
        toolbarMain.setSubtitle(ApplicationResourceProvider.getString(resumeType.getLabel()));

        // action bar configs
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter receives the vehicles filtered by category plus every POD vehicle row for
        // the POD. Its last flag is false only for DELIVERED, the category whose vehicles have no
        // damage tracking id.
        listVehicleResume = findViewById(R.id.listVehicleResume);

        // define the adapter
        adapter = new PodVehicleResumeListAdapter(this, R.id.listVehicleResume,
                getListVehicles(), getListPodVehicle(), this,
                !ResumeType.DELIVERED.equals(resumeType));

        listVehicleResume.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Either permission is enough. Without one, Home is started and this activity is
        // finished.
        if(!NavegacaoBusiness.hasPermission("M_POD_SHIPPING", "M_POD_HANDOVER")) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pod_vehicle_resume_main, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The SearchView is kept in a field because onClick and filterData use it. Both assume the
        // options menu has already been created.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchClickListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_sort:
                sortOptionOpen();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // When the search view is opened, it is refilled with the last query without submitting
        // it, since the second argument is false.
        if(!TextUtils.isEmpty(lastQueryFilter)) {
            searchView.setQuery(lastQueryFilter, false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filterData(query, true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // A change to empty text is ignored when the last filter has two or more characters. For
        // example, if the last filter is "AB" and the text becomes "", the filter stays "AB". If
        // the last filter is "A", the empty text is applied.
        if(!(TextUtils.isEmpty(newText) && (lastQueryFilter != null && lastQueryFilter.length() >= 2))) {
            filterData(newText, false);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result is OK, the returned option is applied. When it is cancelled,
        // sortData(null) clears lastSortOption and re-sorts with a null option.
        switch (requestCode) {
            case SORT_OPTION_CHOSEN: {
                if (resultCode == RESULT_OK) {
                    SortOptionsActivity.SortOption sortOption = (SortOptionsActivity.SortOption) data.getSerializableExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN");
                    sortData(sortOption);
                } else if (resultCode == RESULT_CANCELED) {
                    sortData(null);
                }
                break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // podId cannot be null here, since it only ever receives getLong results.
        outState.putLong(STATE_POD_ID, podId);
        outState.putString(STATE_LAST_QUERY_FILTER, lastQueryFilter);
        outState.putSerializable(STATE_LAST_SORT_OPTION, lastSortOption);
        outState.putSerializable(STATE_RESUME_TYPE, resumeType);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the list has already been built from the intent extras. The
        // restored values only affect later actions.
        podId = savedInstanceState.getLong(STATE_POD_ID);
        lastQueryFilter = savedInstanceState.getString(STATE_LAST_QUERY_FILTER);
        lastSortOption = (SortOptionsActivity.SortOption) savedInstanceState.getSerializable(STATE_LAST_SORT_OPTION);
        resumeType = (ResumeType) savedInstanceState.getSerializable(STATE_RESUME_TYPE);
    }

    @Override
    public void viewDamageTracking(String vehicleId, Long podVehicleDamageTrackingId) {
        PODDTO pod = (PODDTO) PodDao.getInstance().get(podId);

        // Opens damage tracking read-only, with the vehicle id and the damage tracking id supplied
        // by the adapter.
        Intent intent = new Intent(this, DamageTrackingActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID", vehicleId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", podVehicleDamageTrackingId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_RETURN", true);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_SCHEDA_DANNI_IMAGE", true);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_READ_ONLY", true);

        startActivityForResult(intent, DAMAGE_TRACKING_ACTIVITY);
    }

    @Override
    public List<String> getChecklistItems(String vehicleId) {
        List<String> vehicleChecklistItemsName = new ArrayList<>();
        // Finds the POD vehicle row by pod id and vehicle id. If the row has a checklist vehicle
        // id, each checklist item id is mapped to ChecklistItemEnum and resolved to its localized
        // name. Otherwise an empty list is returned.
        final PODVehicleDTO podVehicleDTO = PodVehicleDao.getInstance().getPODVehicleByPodIdAndVehicle(podId, vehicleId);
        if(podVehicleDTO.getChecklistVehicleId() != null) {
            final Collection<Integer> vehicleChecklistItemsIds = ChecklistBusiness.getInstance().findAllChecklistItemIdByChecklistVehicleId(podVehicleDTO.getChecklistVehicleId());
            for(Integer checklistItemId : vehicleChecklistItemsIds) {
                ChecklistItemEnum checklistItemEnum = ChecklistItemEnum.getById(checklistItemId);
                vehicleChecklistItemsName.add(ApplicationResourceProvider.getString(checklistItemEnum.getKeyInternationalization()));
            }
        }
        return vehicleChecklistItemsName;
    }

    private void setExtrasParameters() {
        Bundle extras = getIntent().getExtras();
        // getLong returns 0 when the extra is missing.
        podId = extras.getLong(EXTRA_POD_ID);
        resumeType = (ResumeType) extras.getSerializable(EXTRA_RESUME_TYPE);
    }

    public List<PODVehicleDTO> getListPodVehicle(){
        // Loads every POD vehicle row whose "podId" field equals this POD's id.
        return PodVehicleDao.getInstance().findAllBy("podId", podId);
    }

    public List<VehicleDTO> getListVehicles(){
        final List<VehicleDTO> vehicles = new ArrayList<>();

        final List<PODVehicleDTO> podVehicles = getListPodVehicle();

        // DELIVERED keeps rows that are delivered and have no damage tracking id.
        // DELIVERED_WITH_DAMAGE keeps delivered rows that have one. NOT_DELIVERED keeps rows that
        // are not delivered. For example, a delivered row with damage tracking id 5 appears only
        // under DELIVERED_WITH_DAMAGE. A null resumeType gives an empty list.
        for (PODVehicleDTO podVehicle : podVehicles) {
            final VehicleDTO vehicle = (VehicleDTO) VehicleDao.getInstance().get(podVehicle.getVehicleId());
            if(ResumeType.DELIVERED.equals(resumeType)) {
                if(podVehicle.getDelivered() && podVehicle.getDamageTrackingId() == null) {
                    vehicles.add(vehicle);
                }
            } else if(ResumeType.DELIVERED_WITH_DAMAGE.equals(resumeType)) {
                if(podVehicle.getDelivered() && podVehicle.getDamageTrackingId() != null) {
                    vehicles.add(vehicle);
                }
            } else if(ResumeType.NOT_DELIVERED.equals(resumeType)) {
                if(!podVehicle.getDelivered()) {
                    vehicles.add(vehicle);
                }
            }
        }

        return vehicles;
    }

    private void filterData(String query, boolean isSubmitted) {
        // The query is stored before filtering, so onClick and the saved state see the latest
        // value.
        lastQueryFilter = query;
        adapter.getFilter().filter(query);
        // Only a submitted query clears the search view's focus; typing leaves focus in place.
        if(isSubmitted) searchView.clearFocus();
    }

    private void sortOptionOpen(){
        // Offers four sort fields, each passed by field name with the same true flag and a
        // localized label.
        SortOptionsActivity.SortOption[] list = new SortOptionsActivity.SortOption[4];
        list[0] = new SortOptionsActivity.SortOption("id", true, getString(R.string.label_vin));
        list[1] = new SortOptionsActivity.SortOption("description", true, getString(R.string.label_name));
        list[2] = new SortOptionsActivity.SortOption("colorDescription", true, getString(R.string.label_color));
        list[3] = new SortOptionsActivity.SortOption("modelYear", true, getString(R.string.label_model_year));

        Intent intent = new Intent(this, SortOptionsActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTIONS", list);
        intent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN", lastSortOption);
        startActivityForResult(intent, SORT_OPTION_CHOSEN);
    }

    private void sortData(SortOptionsActivity.SortOption sortOption) {
        // Passing null records that no sort option is chosen.
        this.lastSortOption = sortOption;
        adapter.sort(new VehicleSortable(sortOption));
    }

    /**
     * Categories for the summary list. Each label is a string resource name resolved when setting
     * the toolbar subtitle.
     */
    public enum ResumeType {

        DELIVERED("label_delivered"),
        DELIVERED_WITH_DAMAGE("label_delivered_with_damage"),
        NOT_DELIVERED("label_not_delivered");

        private String label;

        ResumeType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

    }

}
