/*
 * Runs a yard audit. On create it looks for an unfinished yard audit of the logged-in user and
 * asks whether to continue it or delete it and start over. Either answer ends with an
 * AuditFragment that lists the audit's vehicles, and that fragment calls back into this activity
 * through the listener methods. The search text and sort option are kept in fields, survive
 * recreation, and are applied to the fragment's adapter. auditFragment is assigned only in
 * bindViewAuditFragment, so toolbar actions, search and sort all rely on that having run.
 * Finalizing asks for confirmation, queues the audit data for sending and returns to the audit
 * menu.
 */
package com.ibm.br.epod.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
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

public class AuditYardActivity extends AppCompatActivity implements AuditFragment.OnFragmentInteractionListener, SearchView.OnQueryTextListener, View.OnClickListener, ShowcaseViewHelp.Help {

    /**
     * Bundle key for the search text, saved in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private static final String STATE_LAST_QUERY_FILTER = "com.ibm.br.epod.ui.activity.AuditYardActivity.STATE_LAST_QUERY_FILTER";

    /**
     * Bundle key for the chosen sort option; it is stored as a Serializable.
     */
    private static final String STATE_LAST_SORT_OPTION = "com.ibm.br.epod.ui.activity.AuditYardActivity.STATE_LAST_SORT_OPTION";

    private Toolbar toolbarMain;

    private Toolbar toolbarBottom;

    private AuditFragment auditFragment;

    private SearchView searchView;

    private Button btnFinalize;

    /**
     * The last text passed to the adapter filter; it is used to re-fill the search box and to
     * decide whether an empty text change is ignored.
     */
    private String lastQueryFilter;

    /**
     * The last sort option applied; it is null after the sort screen is cancelled, and it is sent
     * back to that screen as the current choice.
     */
    private SortOptionsActivity.SortOption lastSortOption;

    /**
     * Id of the audit in progress, cached by getAudit once registerAudit or the DAO lookup returns
     * an audit; it is null until then.
     */
    private Long auditId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_yard);

        //Toolbar
        setTitle(getString(R.string.label_audit));
        toolbarMain = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbarMain);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSubtitle(getString(R.string.label_yard));

        // Either binds the fragment at once or waits for the user's answer in a dialog, so
        // auditFragment may still be null when onCreate returns.
        checkHasAlreadyAudit();

        //Toolbar Bottom
        toolbarBottom = (Toolbar) findViewById(R.id.toolbar_bottom);
        // Every item id returns true, so a click on the bottom toolbar is always consumed, even
        // for ids not handled here.
        toolbarBottom.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){

                    case R.id.action_add_vehicle:
                        auditFragment.openFindVehicle();
                        return true;

                    case R.id.action_add_note:
                        setAuditNote();
                        return true;

                }
                return true;
            }
        });
        toolbarBottom.inflateMenu(R.menu.audit_toolbar);
        // The button is looked up inside the bottom toolbar after its menu has been inflated.
        btnFinalize = (Button) toolbarBottom.findViewById(R.id.btnFinalize);
        btnFinalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabled at once to block repeated taps. It is made clickable again when the
                // confirmation dialog closes and the window regains focus.
                v.setClickable(false);
                finalizeAudit();
            }
        });

        // Starts an asynchronous task with the logged-in user; what it does with the result is
        // handled in LoadServerCurrentDateAsyncTask.
        LoadServerCurrentDateAsyncTask loadServerCurrentDateAsyncTask = new LoadServerCurrentDateAsyncTask(this);
        loadServerCurrentDateAsyncTask.execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission is checked on every resume. Without "M_AUDIT_YARD" the home screen is
        // started and this activity is not finished. With it, location connects here and
        // disconnects in onPause, so the two stay paired.
        if(!NavegacaoBusiness.hasPermission("M_AUDIT_YARD")){
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }else{
            LocationUtil.getInstance().connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocationUtil.getInstance().disconnect();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The counterpart of the setClickable(false) done on tap, so the button is enabled again
        // once the confirmation dialog is gone.
        if(hasFocus)
            btnFinalize.setClickable(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.audit_main, menu);
        //Search
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        // This activity receives both the text changes and, through onClick, the tap that expands
        // the search view.
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Up navigation goes to the audit menu rather than popping the fragment back
                // stack.
                ActivityUtil.startNewActivity(this, AuditMenuActivity.class, true);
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
    public void onClick(View v) {
        // Runs when the search view is expanded, and puts back the previous filter without
        // submitting it.
        if(!TextUtils.isEmpty(lastQueryFilter))
            searchView.setQuery(lastQueryFilter, false);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filterData(query, true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Ignores a change to empty text when the last filter had at least 2 characters, so a
        // cleared or collapsed search box keeps the filter. Example: from "AB" to "" nothing
        // happens, but from "A" to "" the filter is reset to empty.
        if(TextUtils.isEmpty(newText) && lastQueryFilter != null && lastQueryFilter.length() >= 2)
            return true;
        filterData(newText, false);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 11 is the request code used in sortOptionOpen. OK applies the chosen option, cancel
            // resets sorting to null, and any other result code is ignored.
            case 11:
                if (resultCode == RESULT_OK) {
                    SortOptionsActivity.SortOption sortOption = (SortOptionsActivity.SortOption)
                            data.getSerializableExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN");
                    sortData(sortOption);
                } else if (resultCode == RESULT_CANCELED) {
                    sortData(null);
                }
                break;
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
        lastQueryFilter = savedInstanceState.getString(STATE_LAST_QUERY_FILTER);
        lastSortOption = (SortOptionsActivity.SortOption) savedInstanceState.getSerializable(STATE_LAST_SORT_OPTION);
    }

    @Override
    public void onBackPressed() {
        // Back clears the stack up to the audit menu instead of popping the fragment that was
        // added to the back stack.
        ActivityUtil.startNewActivityClearTop(this, AuditMenuActivity.class, true);
    }

    @Override
    public AuditTypeEnum getAuditType() {
        return AuditTypeEnum.YARD;
    }

    @Override
    public ChecklistEnum getChecklist() {
        return ChecklistEnum.AUDIT_YARD;
    }

    @Override
    public AuditDTO getAudit(boolean createIfNotExists) {
        AuditDTO auditDTO = null;
        AuditTypeEnum auditTypeEnum = getAuditType();
        if(auditId != null){
            auditDTO = AuditBusiness.getInstance().registerAudit(auditId, auditTypeEnum);
            if(auditDTO!=null)
                auditId = auditDTO.getId();
        }
        if(auditDTO == null){
            SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
            auditDTO = AuditDao.getInstance().getByTypeAndUserCreatedAndNotCompleted(auditTypeEnum, user.getId());
            if(auditDTO != null)
                auditId = auditDTO.getId();
        }
        if(auditDTO == null && createIfNotExists)
            auditDTO = AuditBusiness.getInstance().registerAudit(null, auditTypeEnum);
        return auditDTO;
    }

    @Override
    public boolean vehicleExistAtAudit(String vin) {
        boolean exists = false;
        // Passing false means a duplicate check never creates an audit. When there is no audit the
        // answer is false, and a toast naming the VIN appears only when the vehicle is already
        // present.
        AuditDTO auditDTO = getAudit(false);
        if(auditDTO != null)
            exists = AuditBusiness.getInstance().vehicleExistByAudit(auditDTO.getId(), vin);
        if(exists){
            ScreenUtil.showToastCenter(this, getString(R.string.label_vehicle_exists, vin),
                    Toast.LENGTH_LONG);
        }
        return exists;
    }

    @Override
    public void setAuditNote() {
        // Reads the current note without creating an audit. An audit is created only when the note
        // is confirmed, so opening and closing the dialog leaves nothing new behind.
        AuditDTO currentAuditDTO = getAudit(false);
        AuditTypeEnum auditTypeEnum = getAuditType();
        final AuditDTO auditDTO = currentAuditDTO != null
                ? AuditBusiness.getInstance().registerAudit(currentAuditDTO.getId(), auditTypeEnum) : null;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_audit_note);
        final EditText edtNote = (EditText)dialog.findViewById(R.id.dialog_edtNote);

        if(auditDTO != null)
            edtNote.setText(auditDTO.getNote());

        Button dialog_btnConfirm = (Button)dialog.findViewById(R.id.dialog_btnConfirm);
        dialog_btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAudit(true) may create the audit here before the note is saved through the
                // DAO.
                AuditDTO auditDTO = getAudit(true);
                auditDTO.setNote(edtNote.getText().toString());
                AuditDao.getInstance().update(auditDTO);
                dialog.dismiss();
            }
        });

        ImageView dialog_btnClose = (ImageView)dialog.findViewById(R.id.dialog_btnClose);
        dialog_btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    public void setSubTitleToolBar(Integer total, Integer records) {
        // Replaces the subtitle set in onCreate with the shown count over the total count.
        toolbarMain.setSubtitle(getString(R.string.label_showing_of, records, total));
    }

    @Override
    public void notifyFilteredRecords(Integer totalRecords, Integer filteredRecords, List<VehicleDTO> filteredVehicleDTOs) {
        String message = null;
        // A count of 0 gives "no records". A count equal to the total gives no toast. A count of 1
        // gives the singular text, and any other count gives the number. Example: total 10 and
        // filtered 3 gives the plural text with "3".
        if(filteredRecords.intValue() == 0)
            message = getString(R.string.label_no_records_found);
        else if(!filteredRecords.equals(totalRecords)){
            message = filteredRecords.intValue() == 1? getString(R.string.label_one_record_found) :
                    getString(R.string.label_records_found, String.valueOf(filteredRecords));
        }

        if(message != null)
            ScreenUtil.showToastCenter(this, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void callShowcaseView() {
        // The help steps run in the order they are added: introduction, search, sort, add vehicle,
        // note, then finalize. The finalize oval takes the button's width at the moment the help
        // opens.
        ScreenHelp showcaseViewHelp = new ScreenHelp(this, getString(R.string.label_close), auditFragment);
        showcaseViewHelp.addElement(new ShowcaseElement(getString(R.string.label_audit_yard), getString(R.string.help_audit_yard_introduction)));
        showcaseViewHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarMain, R.id.action_search), getString(R.string.label_search), getString(R.string.help_search)));
        showcaseViewHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarMain, R.id.action_sort), getString(R.string.label_sort), getString(R.string.help_sort)));
        showcaseViewHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarBottom, R.id.action_add_vehicle), getString(R.string.label_add_vehicle), getString(R.string.help_audit_action_add_vehicle)));
        showcaseViewHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarBottom, R.id.action_add_note), getString(R.string.label_note), getString(R.string.help_audit_yard_action_add_note)));
        showcaseViewHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarBottom, R.id.btnFinalize),
                getString(R.string.label_finalize), getString(R.string.help_audit_yard_button_finalize),
                new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(btnFinalize.getWidth()).build()));
        showcaseViewHelp.show();
    }

    private void checkHasAlreadyAudit(){
        // The audit is looked up without creating one; a non-null result means an unfinished audit
        // already exists.
        final AuditDTO audit = getAudit(false);

        if(audit != null){

            ScreenUtil.showConfirm(this, getString(R.string.label_confirm), getString(R.string.message_audit_already_exists), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        // -1 is DialogInterface.BUTTON_POSITIVE, which continues the existing
                        // audit. Any other button deletes that audit and refreshes the activity.
                        case -1:
                            bindViewAuditFragment();
                            dialog.dismiss();
                            break;

                        default:
                            restartAuditVehicle(audit.getId());
                            dialog.dismiss();
                            break;
                    }

                }
            });
        }else{
            bindViewAuditFragment();
        }
    }


    private void bindViewAuditFragment(){
        // A new fragment is created on each call and replaces the container. It is added to the
        // back stack, and this is the only place auditFragment is assigned.
        auditFragment = AuditFragment.newInstance(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frmAuditVehicle, auditFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    private void restartAuditVehicle(Long id){
        // The audit is deleted before the refresh, so the check run again on create finds no open
        // audit.
        AuditBusiness.getInstance().deleteAuditById(id);
        ActivityUtil.refreshActivity(this);
    }

    private void filterData(String filter, boolean submit){
        // The filter is stored before filtering so that onQueryTextChange and the saved state see
        // it. A submit also takes focus away from the search view.
        lastQueryFilter = filter;
        auditFragment.getAdapter().getFilter().filter(filter);
        if(submit)
            searchView.clearFocus();
    }


    private void sortOptionOpen(){
        //Sort Options
        SortOptionsActivity.SortOption sortOptions[] = new SortOptionsActivity.SortOption[]{
                new SortOptionsActivity.SortOption("id", true, getString(R.string.label_vin)),
                new SortOptionsActivity.SortOption("description", true, getString(R.string.label_name)),
                new SortOptionsActivity.SortOption("colorDescription", true, getString(R.string.label_color)),
                new SortOptionsActivity.SortOption("modelYear", true, getString(R.string.label_model_year))};
        //Open
        Intent intent = new Intent(this, SortOptionsActivity.class);
        // The options are keyed by vehicle field names, each with the flag true and a label. The
        // last choice is sent along so the sort screen can show it.
        intent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTIONS", sortOptions);
        intent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN", lastSortOption);
        startActivityForResult(intent, 11);
    }

    private void sortData(SortOptionsActivity.SortOption sortOption){
        // A null option, set after a cancel, is still passed to VehicleSortable.
        lastSortOption = sortOption;
        auditFragment.getAdapter().sort(new VehicleSortable(lastSortOption));
    }

    /**
     * The button is made clickable again here only if showConfirm throws.
     */
    public synchronized void finalizeAudit(){
        // Sending is queued only when the positive button is pressed and the fragment's
        // finalizeAudit returns true. It queues checklist, damage tracking, audit and images in
        // that order and then leaves for the audit menu. Otherwise the dialog only closes and the
        // audit stays open.
        try{
            ScreenUtil.showConfirm(this, getString(R.string.label_confirm), getString(R.string.message_finalize_audit_confirmation), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case -1:
                            if(auditFragment.finalizeAudit()){
                                SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
                                ChecklistBusiness.getInstance().prepareToSendToService(user);
                                DamageTrackingBusiness.getInstance().prepareToSendToService(user);
                                AuditBusiness.getInstance().prepareToSendToService(user);
                                ImageBusiness.getInstance().prepareToSendToService(user);
                                ActivityUtil.startNewActivityClearTop(AuditYardActivity.this, AuditMenuActivity.class, true);
                            }
                            dialog.dismiss();
                            break;

                        default:
                            dialog.dismiss();
                            break;
                    }

                }
            });
        }catch (RuntimeException e) {
            // The button is enabled again before rethrowing, so a failed dialog does not leave it
            // disabled.
            btnFinalize.setClickable(true);
            throw e;
        }
    }
}
