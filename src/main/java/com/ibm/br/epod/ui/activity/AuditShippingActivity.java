/*
 * Runs the shipping audit screen: a header with four shipment fields read from the current audit,
 * a vehicle list hosted in an embedded AuditFragment, search and sort for that list, and a
 * finalize button. The fragment calls back into this activity through its listener interface to
 * get the audit type, checklist and audit, to check duplicates and to report filter counts. The
 * audit id is shared state: it comes from the launching intent or is filled in the first time
 * getAudit is asked to create an audit. Finalizing validates the header data, asks for
 * confirmation, lets the fragment finalize, then prepares the records to be sent.
 */
package com.ibm.br.epod.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.AuditBusiness;
import com.ibm.br.epod.business.ChecklistBusiness;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.business.ImageBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.AuditVehicleDao;
import com.ibm.br.epod.ui.fragment.AuditFragment;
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
import com.ibm.fiat.epod.common.dto.AuditDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.AuditTypeEnum;
import com.ibm.fiat.epod.common.enums.ChecklistEnum;

import java.util.List;

/**
 * Activity do Audit Shipping
 */
public class AuditShippingActivity extends AppCompatActivity implements AuditFragment.OnFragmentInteractionListener, SearchView.OnQueryTextListener,
        View.OnClickListener, ShowcaseViewHelp.Help {

    /**
     * Intent extra key read by setExtrasParameters to pick which audit this screen opens.
     */
    public final static String EXTRA_AUDIT_ID = "com.ibm.br.epod.ui.activity.AuditShippingActivity.EXTRA_AUDIT_ID";

    /**
     * Bundle keys used to keep the last filter text and sort choice across activity recreation.
     */
    private static final String STATE_LAST_QUERY_FILTER = "com.ibm.br.epod.ui.activity.AuditShippingActivity.STATE_LAST_QUERY_FILTER";
    private static final String STATE_LAST_SORT_OPTION = "com.ibm.br.epod.ui.activity.AuditShippingActivity.STATE_LAST_SORT_OPTION";

    private AuditFragment auditFragment;
    /**
     * Null until an id arrives by intent or getAudit(true) creates an audit; after that every
     * getAudit call looks it up by this id.
     */
    private Long auditId;
    /**
     * Last text passed to the list filter; onQueryTextChange and onClick consult it to keep an
     * active filter visible.
     */
    private String lastQueryFilter;
    private SortOptionsActivity.SortOption lastSortOption;

    private Toolbar toolbarMain;
    private Toolbar toolbarBottom;
    private Button btnFinalize;

    private TextView txtFrota;
    private TextView txtTravel;
    private TextView txtFreightHeight;
    private TextView txtStrapsPoorCondition;

    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audit_shipping);

        setTitle(getString(R.string.label_audit));

        // Must run before anything calls getAudit, since it fills auditId from the intent.
        setExtrasParameters();

        //toolBar
        toolbarMain = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbarMain);

        final ActionBar ab = getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setSubtitle(getString(R.string.label_shipping));

        // The fragment is kept in a field because search, sort, the add-vehicle action and
        // finalization all go through it or its adapter.
        auditFragment = AuditFragment.newInstance(true);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.frmAuditVehicle, auditFragment);
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();

        txtFrota = (TextView) findViewById(R.id.txtFrota);
        txtTravel = (TextView) findViewById(R.id.txtTravel);
        txtFreightHeight = (TextView) findViewById(R.id.txtFreightHeight);
        txtStrapsPoorCondition = (TextView) findViewById(R.id.txtStrapsPoorCondition);

        toolbarBottom = (Toolbar) findViewById(R.id.toolbar_bottom);
        // The listener is attached before the menu is inflated; only the note and add-vehicle
        // items are handled, and every click reports itself as consumed.
        toolbarBottom.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_add_note:
                        setAuditNote();
                        break;
                    case R.id.action_add_vehicle:
                        auditFragment.openFindVehicle();
                        break;
                }
                return true;
            }
        });

        // The finalize button is looked up inside the bottom toolbar only after this inflation.
        toolbarBottom.inflateMenu(R.menu.audit_toolbar);
        btnFinalize = (Button) toolbarBottom.findViewById(R.id.btnFinalize);
        btnFinalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blocks repeated taps while finalizeAudit runs; its finally block makes the
                // button clickable again.
                v.setClickable(false);

                finalizeAudit();
            }
        });

        // load current date/time
        LoadServerCurrentDateAsyncTask loadServerCurrentDateAsyncTask = new LoadServerCurrentDateAsyncTask(this);
        // Runs in the background with the logged-in user; onCreate does not wait for it.
        loadServerCurrentDateAsyncTask.execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Verify has permission
        if (!NavegacaoBusiness.hasPermission("M_AUDIT_SHIPPING")) {
            // Call Home
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        } else {
            // Connect Location API
            LocationUtil.getInstance().connect();

            // Reloads the header each time the screen becomes visible, so edits made elsewhere
            // appear without restarting the activity.
            setupAuditDataShipment();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Disconnected Location API
        LocationUtil.getInstance().disconnect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu mMenu) {

        MenuInflater inflator = getMenuInflater();
        inflator.inflate(R.menu.audit_main, mMenu);

        MenuItem menuSearch = mMenu.findItem(R.id.action_search);
        // Kept in a field because filterData and onClick use it later; it stays null until the
        // options menu is created.
        searchView = (SearchView) menuSearch.getActionView();

        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchClickListener(this);

        return super.onCreateOptionsMenu(mMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // The Up button behaves like the back key: both open the open-audits screen through
            // the same helper call.
            case android.R.id.home:
                ActivityUtil.startNewActivity(this, AuditShippingOpenActivity.class, true);
                break;
            case R.id.action_sort:
                sortOptionOpen();
                break;
            case R.id.action_help:
                callShowcaseView();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onClick(View v) {

        // When the search icon expands the view, the previous filter text is put back without
        // submitting it, so the box matches the list that is still filtered.
        if (!TextUtils.isEmpty(lastQueryFilter)) {
            searchView.setQuery(lastQueryFilter, false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // A submitted query filters and also clears focus, which hides the keyboard; plain typing
        // filters without closing.
        filterData(newText, true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Ignore the empty query while a filter is active
        if (TextUtils.isEmpty(newText) && lastQueryFilter != null && lastQueryFilter.length() >= 2) {
            return true;
        }

        filterData(newText, false);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 9 is the one started by setAuditNote; on success the header is reloaded so the
        // edited shipment data shows.
        if (requestCode == 9) {

            if (resultCode == Activity.RESULT_OK) {
                setupAuditDataShipment();
            }

        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                // The extra key must match the one sortOptionOpen uses to pass the current choice.
                SortOptionsActivity.SortOption sortOptionChosen = (SortOptionsActivity.SortOption) data.getSerializableExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN");
                sortData(sortOptionChosen);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                sortData(null);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(STATE_LAST_QUERY_FILTER, lastQueryFilter);
        outState.putSerializable(STATE_LAST_SORT_OPTION, lastSortOption);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Only the fields are restored; the values are reused the next time the search view
        // expands or the sort screen opens.
        lastQueryFilter = savedInstanceState.getString(STATE_LAST_QUERY_FILTER);
        lastSortOption = (SortOptionsActivity.SortOption) savedInstanceState.getSerializable(STATE_LAST_SORT_OPTION);
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.startNewActivity(this, AuditShippingOpenActivity.class, true);
    }

    @Override
    public AuditTypeEnum getAuditType() {
        return AuditTypeEnum.SHIPPING;
    }

    @Override
    public ChecklistEnum getChecklist() {
        return ChecklistEnum.AUDIT_SHIPPING;
    }

    @Override
    public AuditDTO getAudit(boolean create) {

        // Shipping is the only audit type this activity reports, so every lookup and creation uses
        // it.
        AuditTypeEnum auditType = getAuditType();

        // Find the current audit.
        AuditDTO audit = null;
        if (auditId != null) {
            // The lookup by id goes first; the id is updated from the record returned.
            audit = AuditBusiness.getInstance().registerAudit(auditId, auditType);
            if (audit != null) {
                auditId = audit.getId();
            }
        }

        // Create audit if not exists.
        if (audit == null && create) {
            audit = AuditBusiness.getInstance().registerAudit(null, auditType);
            auditId = audit.getId();
        }

        return audit;
    }

    /**
     * Verifica se um veiculo ja existe na auditoria.
     *
     * @param vin chassi do veiculo.
     * @return verdadeiro se ja existe
     */
    @Override
    public boolean vehicleExistAtAudit(String vin) {

        // Passes false, so checking a VIN never creates an empty audit; with no audit the answer
        // is false.
        AuditDTO audit = getAudit(false);

        boolean exists = false;
        if (audit != null) {
            exists = AuditBusiness.getInstance().vehicleExistByAudit(audit.getId(), vin);
        }

        // The warning toast is shown here, so callers only need the boolean.
        if (exists) {
            ScreenUtil.showToastCenter(this, getString(R.string.label_vehicle_exists, vin), Toast.LENGTH_LONG);
        }

        return exists;
    }

    @Override
    public void setAuditNote() {
        Intent intent = new Intent(this, AuditDataShipmentActivity.class);
        // getAudit(true) makes sure an audit exists before the data-shipment screen opens, so the
        // id passed is never taken from a null audit.
        intent.putExtra("com.ibm.br.epod.ui.fragment.AuditDataShipmentActivity.EXTRA_AUDIT_ID", getAudit(true).getId());
        startActivityForResult(intent, 9);
    }

    @Override
    public void setSubTitleToolBar(Integer count, Integer show) {
        // The shown count comes before the total in the format arguments.
        toolbarMain.setSubtitle(getString(R.string.label_showing_of, show, count));
    }

    @Override
    public void notifyFilteredRecords(Integer count, Integer show, List<VehicleDTO> list) {

        String message = null;

        // Example: 0 of 10 gives the no-records text; 1 of 10 the one-record text; 3 of 10 the
        // count text with "3"; 10 of 10 gives no message, so an unfiltered list stays silent.
        if (show == 0) {
            message = getString(R.string.label_no_records_found);
        } else if (!show.equals(count)) {
            if (show == 1) {
                message = getString(R.string.label_one_record_found);
            } else {
                message = getString(R.string.label_records_found, String.valueOf(show));
            }
        }

        // Show the message.
        if (message != null) {
            ScreenUtil.showToastCenter(this, message, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void callShowcaseView() {
        // The help steps are shown in the order added: an introduction, then the top toolbar
        // actions, then the bottom toolbar actions and the finalize button.
        ScreenHelp screenHelp = new ScreenHelp(this, getString(R.string.label_close), this.auditFragment);
        // Toolbar Main
        screenHelp.addElement(new ShowcaseElement(getString(R.string.label_audit_shipping),
                getString(R.string.help_audit_shipping_introduction)));
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(this.toolbarMain, R.id.action_search),
                getString(R.string.label_search), getString(R.string.help_search)));
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(this.toolbarMain, R.id.action_sort),
                getString(R.string.label_sort), getString(R.string.help_sort)));

        // Toolbar Bottom
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(this.toolbarBottom, R.id.action_add_vehicle),
                getString(R.string.label_add_vehicle), getString(R.string.help_audit_action_add_vehicle)));
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(this.toolbarBottom, R.id.action_add_note),
                getString(R.string.label_data_shipment), getString(R.string.help_audit_shipping_action_add_note)));
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(this.toolbarBottom, R.id.btnFinalize),
                getString(R.string.label_finalize), getString(R.string.help_audit_shipping_button_finalize),
                new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(this.btnFinalize.getWidth()).build()));
        screenHelp.show();
    }

    private void setupAuditDataShipment() {

        // Recuperando a auditoria que sera exibida.
        AuditDTO audit = getAudit(false);

        if (audit == null) {
            txtFrota.setText("");
            txtTravel.setText("");
            txtFreightHeight.setText("");
            txtStrapsPoorCondition.setText("");
        } else {
            txtFrota.setText(audit.getFrota());
            txtTravel.setText(audit.getTravel());
            // Numeric fields may be null and are shown as empty text instead of the string "null".
            txtFreightHeight.setText(audit.getFreightHeight() != null ? audit.getFreightHeight().toString() : "");
            txtStrapsPoorCondition.setText(audit.getStrapsPoorCondition() != null ? audit.getStrapsPoorCondition().toString() : "");
        }
    }

    private void setExtrasParameters() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            auditId = intent.getExtras().getLong(EXTRA_AUDIT_ID);
        }
    }

    private void filterData(String query, boolean close) {
        this.lastQueryFilter = query;

        // Filtering is done by the fragment's adapter filter; this method only records the text
        // and passes it on.
        auditFragment.getAdapter().getFilter().filter(this.lastQueryFilter);

        if (close) {
            searchView.clearFocus();
        }
    }

    private void sortOptionOpen() {

        // Each option has a field name, the flag true and a label; the current choice is sent too
        // so the sort screen receives it.
        SortOptionsActivity.SortOption[] sortOptions = new SortOptionsActivity.SortOption[]{
                new SortOptionsActivity.SortOption("id", true, getString(R.string.label_vin)),
                new SortOptionsActivity.SortOption("description", true, getString(R.string.label_name)),
                new SortOptionsActivity.SortOption("colorDescription", true, getString(R.string.label_color)),
                new SortOptionsActivity.SortOption("modelYear", true, getString(R.string.label_model_year))
        };

        Intent intent = new Intent(this, SortOptionsActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTIONS", sortOptions);
        intent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN", lastSortOption);
        startActivityForResult(intent, 11);
    }

    private void sortData(SortOptionsActivity.SortOption sortOption) {

        this.lastSortOption = sortOption;

        // The adapter is sorted again with the given option, including null after a cancelled sort
        // screen.
        VehicleSortable sortable = new VehicleSortable(this.lastSortOption);

        auditFragment.getAdapter().sort(sortable);
    }

    private boolean isValid() {
        final AuditDTO audit = getAudit(false);

        // Audit
        if (audit == null) {
            // Message
            ScreenUtil.showToastCenter(this, getString(R.string.message_vehicle_required), Toast.LENGTH_SHORT);

            return false;
        }

        // At least one vehicle
        if (AuditVehicleDao.getInstance().findAllBy("auditId", audit.getId()).isEmpty()) {
            // Message
            ScreenUtil.showToastCenter(this, getString(R.string.message_vehicle_required), Toast.LENGTH_SHORT);

            return false;
        }

        // Every field is checked without stopping at the first failure, so all missing fields get
        // their error marker in one pass and one toast is shown.
        boolean valid = true;

        if (TextUtils.isEmpty(audit.getFrota())) {
            txtFrota.setError(getString(R.string.error_field_required));
            valid &= false;
        }

        if (TextUtils.isEmpty(audit.getTravel())) {
            txtTravel.setError(getString(R.string.error_field_required));
            valid &= false;
        }

        if (audit.getFreightHeight() == null) {
            txtFreightHeight.setError(getString(R.string.error_field_required));
            valid &= false;
        }

        if (audit.getStrapsPoorCondition() == null) {
            txtStrapsPoorCondition.setError(getString(R.string.error_field_required));
            valid &= false;
        }

        // Message
        if (!valid) {
            ScreenUtil.showToastCenter(this, getString(R.string.error_field_required), Toast.LENGTH_SHORT);
        }

        return valid;
    }

    /**
     * The confirmation dialog runs asynchronously, so the finally block re-enables the button as
     * soon as validation and showing the dialog return, including when validation fails.
     */
    public synchronized void finalizeAudit() {
        try {
            final Activity activity = this;

            if (isValid()) {
                ScreenUtil.showConfirm(this, getString(R.string.label_confirm),
                        getString(R.string.message_finalize_audit_confirmation),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (which == DialogInterface.BUTTON_POSITIVE) {

                                    // Finaliza a auditoria na view
                                    if (auditFragment.finalizeAudit()) {

                                        SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();

                                        // Each business layer prepares its pending records for the
                                        // logged-in user in a fixed order: checklist, damage
                                        // tracking, audit, then images.
                                        ChecklistBusiness.getInstance().prepareToSendToService(user);
                                        DamageTrackingBusiness.getInstance().prepareToSendToService(user);
                                        AuditBusiness.getInstance().prepareToSendToService(user);
                                        ImageBusiness.getInstance().prepareToSendToService(user);

                                        // Opens the audit menu with clear-top, so this screen is
                                        // not kept in the back stack after finalizing.
                                        ActivityUtil.startNewActivityClearTop(activity, AuditMenuActivity.class, true);
                                    }

                                    dialog.dismiss();

                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
            }
        } finally {
            btnFinalize.setClickable(true);
        }
    }

}
