/*
 * Runs a target-type vehicle audit screen: on creation it looks up an unfinished audit of the
 * logged-in user and either continues it or deletes it and reloads, then embeds an AuditFragment
 * that lists the audited vehicles. The fragment calls back through the listener methods here to
 * get or create the audit, reject duplicate vehicles, show counts in the toolbar and report filter
 * results. The search view and the sort screen (started for result) both act on the fragment's
 * adapter, and the last query and sort option are kept across state save and restore. Finalizing
 * asks for confirmation, lets the fragment finalize, then prepares checklist, damage, audit and
 * image data for sending and returns to the audit menu.
 */
package com.ibm.br.epod.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.AuditBusiness;
import com.ibm.br.epod.business.ChecklistBusiness;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.business.ImageBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.AuditDao;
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
 * Audit Target Activity
 *
 */
public class AuditTargetActivity extends AppCompatActivity implements AuditFragment.OnFragmentInteractionListener,
        SearchView.OnQueryTextListener, View.OnClickListener,
        ShowcaseViewHelp.Help {
    /**
     * Bundle keys under which onSaveInstanceState stores the last search text and sort option so
     * they survive activity recreation.
     */
    private static final String STATE_LAST_QUERY_FILTER = "com.ibm.br.epod.ui.activity.AuditTargetActivity.STATE_LAST_QUERY_FILTER";
    private static final String STATE_LAST_SORT_OPTION = "com.ibm.br.epod.ui.activity.AuditTargetActivity.STATE_LAST_SORT_OPTION";

    private Toolbar toolbarBottom;
    private Toolbar toolbarMain;
    private SearchView searchView;
    private AuditFragment auditFragment;
    /**
     * Last text passed to filterData; put back into the search view when it is opened again and
     * used by onQueryTextChange to decide whether clearing the text resets the list.
     */
    private String lastQueryFilter;
    /**
     * Sort option last returned by the sort screen; null after a cancel, and handed back to that
     * screen as its current choice.
     */
    private SortOptionsActivity.SortOption lastSortOption;
    private Button btnFinalize;
    /**
     * Cached id of the current audit, filled in by getAudit; while null, getAudit falls back to
     * the DAO lookup by type and user.
     */
    private Long auditId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_target);

        setTitle(getString(R.string.label_audit));

        toolbarMain = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbarMain);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSubtitle(getString(R.string.label_target));

        // Either binds the audit fragment at once or, when an unfinished audit exists, waits for
        // the user's choice in a dialog before binding it, so auditFragment stays null until then.
        checkHasAlreadyAudit();

        toolbarBottom = (Toolbar) findViewById(R.id.toolbar_bottom);
        // The listener is attached before the menu is inflated; every item, including unknown
        // ones, is reported as handled by returning true.
        toolbarBottom.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_add_vehicle:
                        auditFragment.openFindVehicle();
                        return true;
                    case R.id.action_add_note:
                        setAuditNote();
                        return true;
                    default:
                        return true;
                }
            }
        });

        toolbarBottom.inflateMenu(R.menu.audit_toolbar);

        // The finalize button lives inside the bottom toolbar's layout, so it is looked up through
        // that toolbar.
        btnFinalize = (Button) toolbarBottom.findViewById(R.id.btnFinalize);
        btnFinalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button blocks repeated taps while the confirm dialog is raised;
                // finalizeAudit makes it clickable again in its finally block.
                view.setClickable(false);
                finalizeAudit();
            }
        });

        // Fetches the server's current date for the logged-in user in the background; what is done
        // with the result is handled by the task.
        new LoadServerCurrentDateAsyncTask(this).execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The permission is rechecked on every resume; without it the home screen is started,
        // otherwise location updates are connected and later disconnected in onPause.
        if (!NavegacaoBusiness.hasPermission("M_AUDIT_TARGET")) {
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
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audit_main, menu);

        final MenuItem itemSearch = menu.findItem(R.id.action_search);
        // searchView is assigned only here, and both onClick and filterData depend on it having
        // been set.
        searchView = (SearchView) itemSearch.getActionView();
        searchView.setOnQueryTextListener(this);
        // Registering this activity as the search click listener makes onClick restore the last
        // query whenever the search field is expanded.
        searchView.setOnSearchClickListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_help:
                callShowcaseView();
                return true;
            case R.id.action_sort:
                sortOptionOpen();
                return true;
            case android.R.id.home:
                ActivityUtil.startNewActivity(this, AuditMenuActivity.class, true);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onClick(View view) {
        // The restored query is set without submitting, so onQueryTextSubmit is not triggered and
        // focus is not cleared.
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
        // When the text becomes empty and the previous filter had two or more characters, the call
        // is ignored and the list stays filtered; e.g. last filter "AB" and new text "" keeps the
        // "AB" filter, while last filter "A" lets the empty text clear the filter.
        if (TextUtils.isEmpty(newText)
                && lastQueryFilter != null
                && lastQueryFilter.length() >= 2) {
            return true;
        }

        filterData(newText, false);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 11 is the one sortOptionOpen uses for the sort screen; OK applies the
        // chosen option, while a cancel clears sorting by passing null.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                final SortOptionsActivity.SortOption sortOption =
                        (SortOptionsActivity.SortOption) data.getSerializableExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN");
                sortData(sortOption);

            } else if (resultCode == RESULT_CANCELED) {
                sortData(null);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the search text and sort option; onRestoreInstanceState reads them back after
        // onCreate has run.
        outState.putString(STATE_LAST_QUERY_FILTER, lastQueryFilter);
        outState.putSerializable(STATE_LAST_SORT_OPTION, lastSortOption);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        lastQueryFilter = savedInstanceState.getString(STATE_LAST_QUERY_FILTER);
        lastSortOption = (SortOptionsActivity.SortOption) savedInstanceState.getSerializable(STATE_LAST_SORT_OPTION);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the audit menu with the stack cleared instead of the default handling,
        // which would pop the fragment transaction added in bindViewAuditFragment.
        ActivityUtil.startNewActivityClearTop(this, AuditMenuActivity.class, true);
    }

    @Override
    public AuditTypeEnum getAuditType() {
        // Fixes the audit type used by getAudit for every lookup and creation in this screen.
        return AuditTypeEnum.TARGET;
    }

    @Override
    public ChecklistEnum getChecklist() {
        // Target audits have no checklist, so the fragment receives null.
        return null;
    }

    /**
     * Resolves the audit in three steps: re-register the cached id, otherwise look up an
     * unfinished audit of this type created by the logged-in user, otherwise create one only when
     * createAuditIfNull is true. The id of a newly created audit is not cached here, so later
     * calls rely on the DAO lookup to find it again.
     */
    @Override
    public AuditDTO getAudit(boolean createAuditIfNull) {
        final AuditTypeEnum auditType = getAuditType();
        AuditDTO auditDTO = null;

        if (auditId != null) {
            auditDTO = AuditBusiness.getInstance().registerAudit(auditId, auditType);
            if (auditDTO != null) {
                auditId = auditDTO.getId();
            }
        }

        if (auditDTO == null) {
            final SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
            auditDTO = AuditDao.getInstance().getByTypeAndUserCreatedAndNotCompleted(auditType, user.getId());
            if (auditDTO != null) {
                auditId = auditDTO.getId();
            }
        }

        if (auditDTO == null
                && createAuditIfNull) {
            auditDTO = AuditBusiness.getInstance().registerAudit(null, auditType);
        }

        return auditDTO;
    }

    @Override
    public boolean vehicleExistAtAudit(String vehicleId) {
        // Passing false means a duplicate check never creates an audit; with no audit the vehicle
        // counts as absent and no toast is shown.
        final AuditDTO auditDTO = getAudit(false);
        final boolean vehicleExist = auditDTO != null &&
                AuditBusiness.getInstance().vehicleExistByAudit(auditDTO.getId(), vehicleId);
        if (vehicleExist) {
            ScreenUtil.showToastCenter(this, getString(R.string.label_vehicle_exists, vehicleId), Toast.LENGTH_LONG);
        }

        return vehicleExist;
    }

    @Override
    public void setAuditNote() {
        // Reading with false lets the dialog open without creating an audit; the audit is only
        // created when the note is confirmed.
        AuditDTO auditDTO = getAudit(false);
        final AuditTypeEnum auditType = getAuditType();

        // Register a persistent audit
        if (auditDTO != null) {
            auditDTO = AuditBusiness.getInstance().registerAudit(auditDTO.getId(), auditType);
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_audit_note);

        final EditText edtNote = (EditText) dialog.findViewById(R.id.dialog_edtNote);
        // If no audit was found, or re-registering returned null, the note field starts empty.
        if (auditDTO != null) {
            edtNote.setText(auditDTO.getNote());
        }

        // Dialog - Confirm/Close
        final Button confirm = (Button) dialog.findViewById(R.id.dialog_btnConfirm);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getAudit(true) creates the audit on demand so a note can be saved before any
                // vehicle is added.
                final AuditDTO audit = getAudit(true);
                audit.setNote(edtNote.getText().toString());
                AuditDao.getInstance().update(audit);

                dialog.dismiss();
            }
        });

        final ImageView btnClose = (ImageView) dialog.findViewById(R.id.dialog_btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Set a message at toolbar
     *
     * @param total Value total
     * @param subTotal Value sub total
     */
    @Override
    public void setSubTitleToolBar(final Integer total, final Integer subTotal) {
        // The format string receives subTotal before total, e.g. subTotal 3 and total 10 fill it
        // as 3 then 10.
        toolbarMain.setSubtitle(getString(R.string.label_showing_of, subTotal, total));
    }

    /**
     * Show a toast with the number of filtered records
     *
     * @param total Value total
     * @param filteredTotal Value sub total
     */
    @Override
    public void notifyFilteredRecords(final Integer total, final Integer filteredTotal, final List<VehicleDTO> vehicleDTOs) {
        String message = null;

        // Chooses the toast text: 0 gives "no records", equal to total gives no toast at all, 1
        // gives the singular text, anything else the count; e.g. total 10 with filteredTotal 4
        // shows the count "4", with 10 shows nothing.
        if (filteredTotal == 0) {
            message = getString(R.string.label_no_records_found);

        } else if (!filteredTotal.equals(total)) {
            if (filteredTotal == 1) {
                message = getString(R.string.label_one_record_found);

            } else {
                message = getString(R.string.label_records_found, String.valueOf(filteredTotal));
            }
        }

        if (message != null) {
            ScreenUtil.showToastCenter(this, message, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void callShowcaseView() {
        // Help steps are shown in the order added: introduction, search, sort, add vehicle, note,
        // finalize; the finalize highlight takes the button's current measured width.
        final ScreenHelp screenHelp = new ScreenHelp(this, getString(R.string.label_close), auditFragment);
        screenHelp.addElement(new ShowcaseElement(getString(R.string.label_audit_target), getString(R.string.help_audit_target_introduction)));
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarMain, R.id.action_search), getString(R.string.label_search), getString(R.string.help_search)));
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarMain, R.id.action_sort), getString(R.string.label_sort), getString(R.string.help_sort)));
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarBottom, R.id.action_add_vehicle), getString(R.string.label_add_vehicle), getString(R.string.help_audit_action_add_vehicle)));
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarBottom, R.id.action_add_note), getString(R.string.label_note), getString(R.string.help_audit_target_action_add_note)));
        screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarBottom, R.id.btnFinalize), getString(R.string.label_finalize), getString(R.string.help_audit_target_button_finalize), new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(btnFinalize.getWidth()).build()));

        screenHelp.show();
    }

    /**
     * Check if has already audit a vehicle.
     */
    private void checkHasAlreadyAudit() {

        // Looks up without creating, so a fresh screen with no pending audit goes straight to the
        // fragment.
        final AuditDTO auditDTO = getAudit(false);

        if (auditDTO != null) {
            ScreenUtil.showConfirm(this, getString(R.string.label_confirm), getString(R.string.message_audit_already_exists),  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button continues the existing audit; any other button deletes
                    // it and reloads the activity, which reruns onCreate and this check.
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        restartAuditVehicle(auditDTO.getId());
                        dialog.dismiss();

                    } else {
                        bindViewAuditFragment();
                        dialog.dismiss();
                    }
                }
            });

        } else {
            // Start audit
            bindViewAuditFragment();
        }
    }

    /**
     * Bind audit fragment in layout
     */
    private void bindViewAuditFragment() {
        // Each call creates a new fragment and replaces whatever is in the container, adding the
        // transaction to the back stack.
        auditFragment = AuditFragment.newInstance(true);

        // Add fragment
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frmAuditVehicle, auditFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    /**
     * Restart audit vehicle
     *
     * @param auditId Id audit
     */
    private void restartAuditVehicle(final Long auditId) {
        // The audit is deleted before the refresh so the reloaded screen runs its lookup after the
        // deletion.
        AuditBusiness.getInstance().deleteAuditById(auditId);

        //Refresh activity
        ActivityUtil.refreshActivity(this);
    }

    /**
     * Filter vehicle
     * @param query
     */
    private void filterData(String query, boolean clearFocus) {
        // The query is stored first so it is saved with the instance state and restored into the
        // search view; the adapter filters asynchronously and the fragment reports the result
        // through notifyFilteredRecords.
        this.lastQueryFilter = query;
        auditFragment.getAdapter().getFilter().filter(query);

        if (clearFocus) {
            // Only a submit clears focus, so live typing keeps the keyboard open.
            searchView.clearFocus();
        }
    }

    /**
     * Open screen of options to sort.
     */
    private void sortOptionOpen() {
        // Offers four sort fields, each built with the same true flag and a translated label; the
        // field names are passed to the sort screen as given.
        SortOptionsActivity.SortOption[] sortOptions = new SortOptionsActivity.SortOption[4];
        sortOptions[0] = new SortOptionsActivity.SortOption("id", true, getString(R.string.label_vin));
        sortOptions[1] = new SortOptionsActivity.SortOption("description", true, getString(R.string.label_name));
        sortOptions[2] = new SortOptionsActivity.SortOption("colorDescription", true, getString(R.string.label_color));
        sortOptions[3] = new SortOptionsActivity.SortOption("modelYear", true, getString(R.string.label_model_year));

        final Intent sortOptionIntent = new Intent(this, SortOptionsActivity.class);
        sortOptionIntent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTIONS", sortOptions);
        // The current choice is sent so the sort screen can show it; the result comes back in
        // onActivityResult under request code 11.
        sortOptionIntent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN", lastSortOption);
        startActivityForResult(sortOptionIntent, 11);
    }

    /**
     * Sort data
     *
     * @param sortOption Option selected
     */
    private void sortData(SortOptionsActivity.SortOption sortOption) {
        // A null option from a cancel is stored and passed to VehicleSortable as well, so the
        // adapter is re-sorted either way.
        this.lastSortOption = sortOption;
        auditFragment.getAdapter().sort(new VehicleSortable(lastSortOption));
    }

    /**
     * Finalize audit vehicle
     */
    public synchronized void finalizeAudit() {
        // The finally block re-enables the finalize button whatever showConfirm does or throws,
        // undoing the click lock set in onCreate.
        try {
            ScreenUtil.showConfirm(this, getString(R.string.label_confirm), getString(R.string.message_finalize_audit_confirmation), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        dialog.dismiss();

                    } else {

                        // try to finalize
                        boolean finalized = auditFragment.finalizeAudit();

                        if (finalized) {
                            // After a successful finalize, pending checklist, damage, audit and
                            // image data are prepared for sending for the logged-in user, in that
                            // order, before returning to the audit menu with the stack cleared.
                            final SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
                            ChecklistBusiness.getInstance().prepareToSendToService(user);
                            DamageTrackingBusiness.getInstance().prepareToSendToService(user);
                            AuditBusiness.getInstance().prepareToSendToService(user);
                            ImageBusiness.getInstance().prepareToSendToService(user);

                            ActivityUtil.startNewActivityClearTop(AuditTargetActivity.this,
                                                                  AuditMenuActivity.class,
                                                                  true);
                        }

                        dialog.dismiss();
                    }
                }
            });
        } finally {
            btnFinalize.setClickable(true);
        }
    }
}
