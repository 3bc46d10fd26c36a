/*
 * Screen for working on one commission's vehicle list. onCreate reads the commission id from the
 * launching intent, tries to mark that commission as in progress, hosts
 * PreCommissionVehicleFragment in the frame, and hides the finalize button unless the stored
 * status is STARTED_PRE_COMMISSION. Search text and the sort chosen in SortOptionsActivity
 * (request code 11) are passed to the fragment's adapter and kept in lastQueryFilter and
 * lastSortOption, which survive recreation through the instance-state bundle together with
 * commissionId. Every commission lookup goes through getCommission, so setExtrasParameters must
 * run before anything that reads the commission.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.CommissionBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.CommissionDao;
import com.ibm.br.epod.ui.fragment.PreCommissionVehicleFragment;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.ui.sortable.VehicleSortable;
import com.ibm.br.epod.ui.task.LoadServerCurrentDateAsyncTask;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.LocationUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;

import java.util.List;

public class PreCommissionVehicleActivity extends AppCompatActivity
        implements
        PreCommissionVehicleFragment.OnFragmentInteractionListener,
        SearchView.OnQueryTextListener,
        View.OnClickListener,
        ShowcaseViewHelp.Help {

    /**
     * Intent extra key for the commission id; it is read with getLong, so an intent without it
     * yields 0.
     */
    public static final String EXTRA_COMMISSION_ID = "com.ibm.br.epod.ui.activity.PreCommissionVehicleActivity.EXTRA_COMMISSION_ID";

    /**
     * Bundle keys for the three fields saved in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private static final String STATE_COMMISSION_ID = "com.ibm.br.epod.ui.activity.PreCommissionVehicleActivity.STATE_COMMISSION_ID";
    private static final String STATE_LAST_QUERY_FILTER = "com.ibm.br.epod.ui.activity.PreCommissionVehicleActivity.STATE_LAST_QUERY_FILTER";
    private static final String STATE_LAST_SORT_OPTION = "com.ibm.br.epod.ui.activity.PreCommissionVehicleActivity.STATE_LAST_SORT_OPTION";

    /**
     * Set from the intent in onCreate; getCommission reads it on every call, so each lookup
     * depends on it.
     */
    private Long commissionId;
    /**
     * Last text sent to the adapter filter; it is put back into the search field when the search
     * view is opened again.
     */
    private String lastQueryFilter;
    /**
     * Sort last applied to the adapter; null after the sort screen is cancelled, and sent back to
     * that screen as the current choice.
     */
    private SortOptionsActivity.SortOption lastSortOption;
    private Toolbar toolbarMain;
    private Toolbar toolbarBottom;
    private Button btnFinalize;
    private PreCommissionVehicleFragment preCommissionVehicleFragment;
    /**
     * Assigned in onCreateOptionsMenu, so it is null until the options menu has been created.
     */
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_commission_vehicle);
        setTitle(getString(R.string.title_activity_pre_commission_vehicle));

        // Configura Toolbars
        toolbarMain = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbarMain);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbarBottom = (Toolbar) findViewById(R.id.toolbar_bottom);
        toolbarBottom.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Returns true for every item id, so the bottom toolbar consumes clicks even on
                // ids not handled here.
                switch(menuItem.getItemId())
                {
                    case R.id.action_add_note:
                        setPreCommissionNote();
                        return true;
                    case R.id.action_add_vehicle:
                        preCommissionVehicleFragment.openFindVehicle();
                        return true;
                }
                return true;
            }
        });

        toolbarBottom.inflateMenu(R.menu.pre_commission_vehicle_toolbar);
        btnFinalize = (Button) toolbarBottom.findViewById(R.id.btnFinalize);
        btnFinalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalizePreCommissionVehicle();
            }
        });

        // Must come before activeCommission and bindViews, because both reach the commission
        // through commissionId.
        setExtrasParameters();
        activeCommission();

        // Cria o frame de pré veículo
        preCommissionVehicleFragment = PreCommissionVehicleFragment.newInstance(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frmPreCommissionVehicle, preCommissionVehicleFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();

        // Configura o estado inicial da tela
        bindViews();

        new LoadServerCurrentDateAsyncTask(this).execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {
        super.onResume();

        /**
         * Verifica permissão de usuário
         */
        if (!NavegacaoBusiness.hasPermission("M_PRE_COMMISSION_INSURANCE")) {
            startActivity(new Intent(this, HomeActivity.class));
            return;
        }

        // Conecta GPS
        LocationUtil.getInstance().connect();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Desconecta GPS
        LocationUtil.getInstance().disconnect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pre_commission_vehicle_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        // This activity handles both text changes and the click that expands the search field (see
        // onClick).
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtil.startNewActivity(this, PreCommissionListActivity.class, true);
                return true;
            case R.id.action_sort:
                sortOptionOpen();
                return true;
            case R.id.action_help:
                callShowcaseView();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default Back behaviour entirely and always opens the list screen with a
        // clear-top start.
        ActivityUtil.startNewActivityClearTop(this, PreCommissionListActivity.class, true);
    }

    @Override
    public void onClick(View v) {
        // Called when the search icon is pressed; it restores the previous filter text without
        // submitting it (second argument false).
        if (!TextUtils.isEmpty(lastQueryFilter)) {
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
        // An empty query is ignored only when the previous filter had two or more characters.
        // Example: lastQueryFilter "AB", field cleared to "", so clearFilter is true, nothing is
        // filtered and "AB" is kept for the next time the search opens. With a previous filter of
        // "A", the empty text is filtered normally and lastQueryFilter becomes "".
        boolean clearFilter = TextUtils.isEmpty(newText) &&
            (lastQueryFilter != null && lastQueryFilter.length() >= 2);
        if (!clearFilter) {
            filterData(newText, false);
        }
        return true;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code passed in sortOptionOpen; OK applies the chosen option, cancel
        // resets the sort to null, and any other result code is ignored.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                sortData((SortOptionsActivity.SortOption) data.getSerializableExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN"));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                sortData(null);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // putLong takes a primitive, so the boxed commissionId is unboxed here.
        outState.putLong(STATE_COMMISSION_ID, commissionId);
        outState.putString(STATE_LAST_QUERY_FILTER, lastQueryFilter);
        outState.putSerializable(STATE_LAST_SORT_OPTION, lastSortOption);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getLong gives 0 when the key is missing from the bundle.
        commissionId = savedInstanceState.getLong(STATE_COMMISSION_ID);
        lastQueryFilter = savedInstanceState.getString(STATE_LAST_QUERY_FILTER);
        lastSortOption = (SortOptionsActivity.SortOption) savedInstanceState.getSerializable(STATE_LAST_SORT_OPTION);
    }

    @Override
    public CommissionDTO getCommission() {
        // Not cached: every call reads the commission from the DAO again, so callers see what is
        // currently stored.
        return CommissionDao.getInstance().get(commissionId);
    }

    @Override
    public boolean vehicleExistAtCommission(String idVehicle) {
        CommissionDTO commission = getCommission();
        // A missing commission counts as "vehicle not present" and shows no toast; only a found
        // duplicate shows the message.
        boolean vehicleExist = commission != null && CommissionBusiness.getInstance().
                vehicleExistByCommission(commission.getId(), idVehicle);
        if (vehicleExist) {
            ScreenUtil.showToastCenter(this, getString(R.string.label_vehicle_exists, idVehicle), Toast.LENGTH_LONG);
        }
        return vehicleExist;
    }

    @Override
    public void setPreCommissionNote() {
        // This copy is used only to prefill the note; the confirm handler reads the commission
        // again so that only the note is changed on the stored state.
        final CommissionDTO commission = getCommission();

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pre_commission_note);

        final EditText edtNote = (EditText) dialog.findViewById(R.id.dialog_edtNote);
        edtNote.setText(commission.getNote());

        Button btnConfirm = (Button) dialog.findViewById(R.id.dialog_btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommissionDTO commission = getCommission();
                commission.setNote(edtNote.getText().toString());
                CommissionDao.getInstance().update(commission);
                dialog.dismiss();
            }
        });

        ImageView btnClose = (ImageView) dialog.findViewById(R.id.dialog_btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void setSubTitleToolBar(Integer total, Integer shown) {
        // The format arguments are passed as shown first, then total.
        toolbarMain.setSubtitle(getString(R.string.label_showing_of, shown, total));
    }

    @Override
    public void notifyFilteredRecords(Integer total, Integer filtered, List<VehicleDTO> recordList) {
        String msg = null;
        // No toast when every record matches. Example: total 10, filtered 3 gives the "records
        // found" text with "3"; filtered 1 gives the singular text; filtered 0 gives the "none
        // found" text; filtered 10 gives nothing.
        if (filtered == 0) {
            msg = getString(R.string.label_no_records_found);
        } else if (!filtered.equals(total)) {
            if (filtered == 1) {
                msg = getString(R.string.label_one_record_found);
            } else {
                msg = getString(R.string.label_records_found, String.valueOf(filtered));
            }
        }
        if (msg != null) {
            ScreenUtil.showToastCenter(this, msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * ***************************************************************************************
     * * Showcase Methods
     * ***************************************************************************************
     */

    @Override
    public void callShowcaseView() {
        ScreenHelp screenHelp = new ScreenHelp(this,
                getString(R.string.label_close),
                preCommissionVehicleFragment);

        // add text default
        screenHelp.addElement(new ShowcaseElement(
                getString(R.string.label_commission),
                getString(R.string.help_commission_vehicle_introduction)));

        // if permitted button finalize
        CommissionDTO commissionDTO = getCommission();
        // Same status rule as bindViews, so the help step is added only when the finalize button
        // is visible. The oval width comes from the button's current width, which is 0 if it has
        // not been laid out yet.
        if (commissionDTO != null && CommissionStatusEnum.STARTED_PRE_COMMISSION.equals(commissionDTO.getStatus())) {
            screenHelp.addElement(new ShowcaseElement(new ViewTarget(btnFinalize),
                    getString(R.string.label_finalize),
                    getString(R.string.help_commission_vehicle_button_finalize),
                    new ShowcaseElement.ShowcaseViewOval.Builder().
                            setWidth(btnFinalize.getWidth()).build()));
        }

        screenHelp.show();
    }

    /**
     * ***************************************************************************************
     * * Private methods
     * ***************************************************************************************
     */

    private void filterData(String query, boolean closeSearchView) {
        // Stored before filtering, for both typed and submitted queries, so onClick and
        // onQueryTextChange compare against the newest text.
        this.lastQueryFilter = query;
        // Android's Filter runs the filtering off the UI thread and publishes the results later,
        // so the list is not yet updated when this call returns.
        preCommissionVehicleFragment.getAdapter().getFilter().filter(query);
        if (closeSearchView) {
            // Only a submitted query drops focus from the search field; typed changes keep it.
            searchView.clearFocus();
        }
    }

    private void sortOptionOpen() {
        // The first argument of each option names a vehicle field that VehicleSortable sorts by;
        // the last is the label shown to the user.
        SortOptionsActivity.SortOption[] options = new SortOptionsActivity.SortOption[]{
                new SortOptionsActivity.SortOption("id", true, getString(R.string.label_vin)),
                new SortOptionsActivity.SortOption("description", true, getString(R.string.label_model)),
                new SortOptionsActivity.SortOption("colorDescription", true, getString(R.string.label_color)),
                new SortOptionsActivity.SortOption("modelYear", true, getString(R.string.label_model_year)),
                new SortOptionsActivity.SortOption("parkingSpace", true, getString(R.string.label_parking_space)),
                new SortOptionsActivity.SortOption("yardPhysical", true, getString(R.string.label_yard_physical)),
        };

        Intent intent = new Intent(this, SortOptionsActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTIONS", options);
        // The extra keys are the literal strings SortOptionsActivity reads; the current sort,
        // possibly null, is sent so that screen can show it as selected.
        intent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN", lastSortOption);
        startActivityForResult(intent, 11);
    }

    private void sortData(SortOptionsActivity.SortOption sortOption) {
        lastSortOption = sortOption;
        // VehicleSortable is built even when the option is null, as happens after a cancel.
        preCommissionVehicleFragment.getAdapter().sort(new VehicleSortable(lastSortOption));
    }

    private void setExtrasParameters() {
        // A missing commission id extra results in 0 here.
        commissionId = getIntent().getExtras().getLong(EXTRA_COMMISSION_ID);
    }

    private void bindViews() {
        CommissionDTO commission = getCommission();
        // If no commission is found, the finalize button is left visible.
        if (commission != null) {
            if (!CommissionStatusEnum.STARTED_PRE_COMMISSION.equals(commission.getStatus())) {
                btnFinalize.setVisibility(View.GONE);
            }
        }
    }

    /*
     * Faz com que o pré-comissionamento seja marcado como aberto quando entra nele
     */
    private void activeCommission() {
        CommissionDTO commission = getCommission();
        // When the call returns false, a warning dialog is shown. Its text is the generic "cannot
        // be modified" message, except for the statuses PRE_COMMISSION and STARTED_PRE_COMMISSION,
        // where the status enum's toString is shown instead.
        boolean isOk = CommissionBusiness.getInstance().setPreCommissionInProgress(commission.getId());
        if (!isOk) {
            String msg = getString(R.string.message_pre_commission_cannot_modified);
            if (CommissionStatusEnum.PRE_COMMISSION.equals(commission.getStatus()) ||
                CommissionStatusEnum.STARTED_PRE_COMMISSION.equals(commission.getStatus())) {
                msg = commission.getStatus().toString();
            }
            ScreenUtil.showMessage(this, getString(R.string.warning_dialog_title), msg);
        }
    }

    /**
     * Synchronized on the activity. It opens the confirmation screen only when the DAO reports
     * that every vehicle of this commission has damage and info recorded; otherwise it shows a
     * warning and stays on this screen.
     */
    public synchronized void finalizePreCommissionVehicle() {
        // verifica se todos os veiculos contém danos e informações
        boolean allVehiclesDamageOk = CommissionDao.getInstance().existsDamageAndInfoForAllVehicles(commissionId);
        if (!allVehiclesDamageOk) {
            ScreenUtil.showMessage(this, getString(R.string.warning_dialog_title),
                    getString(R.string.message_finalize_pre_commission_validation));
            return;
        }

        // abre a activity de confirmação
        Intent intent = new Intent(this, PreCommissionVehicleConfirmActivity.class);
        // The id is passed under the key string that the confirmation screen reads.
        intent.putExtra("com.ibm.br.epod.ui.activity.PreCommissionVehicleConfirmActivity.EXTRA_COMMISSION_ID", commissionId);
        ActivityUtil.startNewActivity(this, intent);
    }
}
