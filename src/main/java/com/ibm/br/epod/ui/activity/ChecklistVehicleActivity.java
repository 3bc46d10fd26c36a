/*
 * Lets a user pick a vehicle and tick checklist items, then saves the checklist and queues it for
 * upload. FindVehicleFragment is placed in its container at creation and reports the chosen
 * vehicle through vehicleFoundSelected. The checklist item fragment reports each tick or untick
 * through itemChecklistSelected, which gathers item ids and keeps the latest note. The save action
 * checks that a vehicle and at least one item are present, saves through ChecklistBusiness and
 * then offers a fresh checklist or a return Home. Each resume checks login and the M_CHECKLIST
 * permission, and location updates are connected on resume and disconnected on pause.
 */
package com.ibm.br.epod.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.ChecklistBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.ui.fragment.ChecklistItemFragment;
import com.ibm.br.epod.ui.fragment.FindVehicleFragment;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.LocationUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.UploadQueueUtil;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.fiat.epod.common.dto.ChecklistVehicleDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.ChecklistItemEnum;

import java.util.LinkedHashSet;

/**
 * Checklist Vehicle Activity.
 */
public class ChecklistVehicleActivity extends AppCompatActivity
        implements FindVehicleFragment.OnFragmentInteractionListener, ChecklistItemFragment.OnListFragmentInteractionListener {

    /**
     * Tag used when logging each item selection message.
     */
    private final static String TAG = ChecklistVehicleActivity.class.getName();

    /**
     * Set by vehicleFoundSelected; it stays null until a search succeeds, and isValid blocks
     * saving while it is null.
     */
    private VehicleDTO vehicle;

    /**
     * Keeps each item id once, in the order first ticked, so ticking an item twice stores one
     * entry and unticking removes it.
     */
    private LinkedHashSet<Integer> checklistItemsId = new LinkedHashSet<Integer>();

    /**
     * Replaced by every item callback, including unticks, so the note passed to save is the one
     * from the latest callback.
     */
    private String note;

    /**
     * Root layout of the screen, used as the anchor for the selection Snackbar.
     */
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist_vehicle);
        this.setTitle(getString(R.string.title_activity_checklist_vehicle));
        view = (View) findViewById(R.id.activity_checklist_vehicle);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        // The vehicle search fragment fills R.id.fragment_find_vehicle; it calls back into
        // vehicleFoundSelected.
        FindVehicleFragment fragment = FindVehicleFragment.newInstance(null, -1L, true);

        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.replace(R.id.fragment_find_vehicle, fragment);
        manager.addToBackStack(null);
        manager.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        manager.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not just at creation, so a session that ended elsewhere sends
        // the user to the splash screen and a missing M_CHECKLIST permission sends them Home.
        if (!NavegacaoBusiness.isAuth()) {
            ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
        } else if (!NavegacaoBusiness.hasPermission("M_CHECKLIST")) {
            ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
        } else {
            // Location is connected only once both checks pass, and onPause disconnects it again.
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
        getMenuInflater().inflate(R.menu.checklist, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up simply finishes this activity instead of starting a parent screen.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_save: {
                doSave();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Validation runs first; ChecklistBusiness.save returning null is treated as failure and shows
     * the error message, while a saved checklist is queued for upload before the confirm dialog
     * appears.
     */
    private synchronized void doSave() {
        if (isValid()) {
            SecurityUser.User u = NavegacaoBusiness.getUserLoggedIn();

            // Sends the vehicle id, every ticked item id, the last note and the logged-in user.
            ChecklistVehicleDTO checklist = ChecklistBusiness.getInstance().save(vehicle.getId(), checklistItemsId, note, u);

            if (checklist != null) {
                UploadQueueUtil.startActionChecklist(checklist);
                ScreenUtil.showConfirm(this, getString(R.string.title_activity_checklist_vehicle),
                        getString(R.string.activity_checklist_save_success), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent;
                                // The positive button relaunches this activity with its own intent
                                // for a new checklist; any other button goes Home with the task
                                // cleared above it.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    intent = getIntent();
                                    ActivityUtil.startNewActivity(ChecklistVehicleActivity.this, intent, false, true);
                                } else {
                                    ActivityUtil.startNewActivityClearTop(ChecklistVehicleActivity.this, HomeActivity.class, true);
                                }
                            }
                        });
            } else {
                ScreenUtil.showMessage(this, getString(R.string.title_activity_checklist_vehicle),
                        getString(R.string.activity_checklist_save_error));
            }
        }
    }

    /**
     * Gathers every failed rule into one toast: with no vehicle and no items, the text is the
     * vehicle message, a CRLF, then the item message.
     */
    private boolean isValid() {
        boolean isValid = true;

        StringBuilder messages = new StringBuilder();

        if (vehicle == null) {
            isValid = false;
            messages.append(getString(R.string.message_vehicle_required));
        }

        if (checklistItemsId.isEmpty()) {
            // The separator is added only when a vehicle message is already in the builder.
            if (!isValid) {
                messages.append("\r\n");
            }
            isValid = false;
            messages.append(getString(R.string.message_check_item_required));
        }


        if (!isValid) {
            Toast.makeText(this, messages.toString(), Toast.LENGTH_SHORT).show();
        }

        return isValid;
    }

    @Override
    public void vehicleFoundSelected(String key, VehicleDTO vehicle) {
        // A failed search reports a null vehicle.
        if (vehicle != null) {
            ScreenUtil.showToast(this, String.format("VIN: %s", vehicle.getId()), Toast.LENGTH_SHORT);
        }
        // Assigned even when null, so a failed search clears the earlier choice and save is
        // blocked again.
        this.vehicle = vehicle;
    }

    @Override
    public void itemChecklistSelected(String key, ChecklistItemEnum item, boolean select, String note) {
        if (select) {
            checklistItemsId.add(item.getId());
        } else {
            checklistItemsId.remove(item.getId());
        }
        this.note = note;
        // The item name comes from its internationalisation key through
        // ApplicationResourceProvider; the state label comes from this activity's strings.
        String msg = String.format("%s: %s", ApplicationResourceProvider.getString(item.getKeyInternationalization()), (select ? getString(R.string.label_checked) : getString(R.string.label_unchecked)));

        Log.i(TAG, msg);
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }
}
