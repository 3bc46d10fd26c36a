/*
 * Lets a user pick a vehicle for a POD handover and then opens the POD screen for it. onCreate
 * reads the launch extras through extra() and hosts FindVehicleFragment. onResume checks the
 * permission and the current location before bindViews fills the location spinner. The fragment
 * reports a chosen vehicle through vehicleFoundSelected, which may first ask PodBusiness whether
 * the vehicle already has a POD. It then calls next(), which registers the POD, its vehicle and,
 * when required, a checklist before starting the POD activity. The flow's state lives in newPOD,
 * podId, checklistId, pod, vehicle and isCreatorUserReceiving, which the saved-instance bundle
 * carries across recreation.
 */
package com.ibm.br.epod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.ChecklistBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.PodBusiness;
import com.ibm.br.epod.dao.LocationDao;
import com.ibm.br.epod.dao.PodDao;
import com.ibm.br.epod.dao.PodVehicleDao;
import com.ibm.br.epod.exception.NotFoundException;
import com.ibm.br.epod.ui.fragment.FindVehicleFragment;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.DateUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.http.Callback;
import com.ibm.fiat.epod.common.dto.LocationDTO;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.PODHistoryDTO;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.ChecklistEnum;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Screen for choosing a vehicle for a Cronos B POD handover. It registers the handover and the
 * vehicle, adds a Cronos B checklist when needed, and opens PodCronosBActivity.
 * AddVehiclePodHandoverActivity is this screen for the other handovers.
 */
public class AddVehiclePodCronosBActivity extends AppCompatActivity
        implements FindVehicleFragment.OnFragmentInteractionListener {

    /**
     * Bundle keys for onSaveInstanceState and onRestoreInstanceState; unlike the extras, they are
     * used as written and never passed through extra().
     */
    private static final String STATE_NEW_POD = "com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.STATE_NEW_POD";
    private static final String STATE_POD_ID = "com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.STATE_POD_ID";
    private static final String STATE_CHECKLIST_ID = "com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.STATE_CHECKLIST_ID";
    private static final String STATE_IS_CREATOR_USER_RECEIVING = "com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.STATE_IS_CREATOR_USER_RECEIVING";
    private static final String STATE_POD = "com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.STATE_POD";
    private static final String STATE_VEHICLE = "com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.STATE_VEHICLE";

    /**
     * Intent extra keys, always read through extra(), so a subclass's callers must use the key
     * with the class name replaced by the subclass's; for this class the key is used unchanged.
     */
    public static final String EXTRA_NEW_POD = "com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.EXTRA_NEW_POD";
    public static final String EXTRA_POD_ID = "com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.EXTRA_POD_ID";
    public static final String EXTRA_CHECKLIST_ID = "com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.EXTRA_CHECKLIST_ID";
    public static final String EXTRA_IS_CREATOR_USER_RECEIVING = "com.ibm.br.epod.ui.activity.AddVehiclePodCronosBActivity.EXTRA_IS_CREATOR_USER_RECEIVING";

    private FindVehicleFragment findVehicleFragment;
    private DateFormat dateTimeFormat;

    /**
     * Launch state set in setExtrasParameters and restored from the bundle; onResume and
     * onSaveInstanceState unbox newPOD and isCreatorUserReceiving, so both must be set before
     * then.
     */
    private Boolean newPOD;
    private Long podId;
    private Integer checklistId;
    private Boolean isCreatorUserReceiving;
    private PODDTO pod;
    private Spinner spnLocation;
    private VehicleDTO vehicle;

    /**
     * Per-screen settings fixed by the constructor: the title, the permission checked in onResume,
     * the flag passed to registerPODHandover, the checklist next() may create and the activity it
     * starts.
     */
    private final int titleId;
    private final String permission;
    private final boolean isCronosB;
    private final ChecklistEnum checklist;
    private final Class<?> podActivity;

    /**
     * Android creates the activity through this no-argument constructor, which fixes the Cronos B
     * title, permission, checklist and POD screen.
     */
    public AddVehiclePodCronosBActivity() {
        this(R.string.title_activity_add_vehicle_pod_cronos_b, "M_POD_CRONOS_B", true, ChecklistEnum.CRONOS_B, PodCronosBActivity.class);
    }

    /**
     * The same screen for another kind of handover: its title, permission, Cronos B flag, checklist
     * and POD screen. Its extras are keyed by its own class name (see extra).
     */
    protected AddVehiclePodCronosBActivity(int titleId, String permission, boolean isCronosB, ChecklistEnum checklist, Class<?> podActivity) {
        this.titleId = titleId;
        this.permission = permission;
        this.isCronosB = isCronosB;
        this.checklist = checklist;
        this.podActivity = podActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle_pod_cronos_b);

        // titleId comes from the constructor, so a subclass shows its own title over the same
        // layout.
        setTitle(getString(titleId));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        // Runs early in onCreate so that newPOD and the POD are loaded before onResume checks
        // newPOD and bindViews reads the POD.
        setExtrasParameters();

        spnLocation = findViewById(R.id.spnLocation);

        findVehicleFragment = FindVehicleFragment.newInstance(null, -1L, true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_find_vehicle, findVehicleFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();

        // This format is used only to print when an earlier POD occurred in vehicleFoundSelected;
        // without an authenticated session English is used instead of the session locale.
        if (NavegacaoBusiness.isAuth()) {
            dateTimeFormat = DateUtil.getDateTimeFormat(NavegacaoBusiness.getLocaleEnumCurrent().getLocale());
        } else {
            dateTimeFormat = DateUtil.getDateTimeFormat(Locale.ENGLISH);
        }

        Button btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so a user who lacks the permission is sent home; a new POD also
        // needs a current location, which next() and bindViews rely on.
        if (!NavegacaoBusiness.hasPermission(permission)) {
            ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
        } else if (newPOD && NavegacaoBusiness.getLocationIdWhereIm() == null) {
            ScreenUtil.showToastCenter(
                    this,
                    getString(R.string.message_location_option_required),
                    Toast.LENGTH_LONG);
            ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
        } else {
            // Rebuilt on every resume so the spinner reflects the current location list and the
            // POD loaded from the extras.
            bindViews();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_vehicle_pod_cronos_b, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up goes to HomeActivity with the stack cleared rather than to the previous
                // screen, the same as the back button.
                ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
                return true;
            case R.id.action_help:
                // Help is handed to the fragment, which owns the showcase.
                findVehicleFragment.callShowcaseView();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never pops the fragment entry added in onCreate; it always
        // returns to HomeActivity with the stack cleared.
        ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The object fields are stored only when set, so onRestoreInstanceState reads them back as
        // null when absent.
        outState.putBoolean(STATE_NEW_POD, newPOD);
        if (podId != null)
            outState.putLong(STATE_POD_ID, podId);
        if (checklistId != null)
            outState.putInt(STATE_CHECKLIST_ID, checklistId);
        if (pod != null)
            outState.putSerializable(STATE_POD, pod);
        if (vehicle != null)
            outState.putSerializable(STATE_VEHICLE, vehicle);
        outState.putBoolean(STATE_IS_CREATOR_USER_RECEIVING, isCreatorUserReceiving);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A missing new-POD flag counts as true, as in setExtrasParameters; getLong and getInt
        // below return 0 for keys that were not saved.
        newPOD = savedInstanceState.getBoolean(STATE_NEW_POD, true);
        podId = savedInstanceState.getLong(STATE_POD_ID);
        checklistId = savedInstanceState.getInt(STATE_CHECKLIST_ID);
        pod = (PODDTO) savedInstanceState.getSerializable(STATE_POD);
        vehicle = (VehicleDTO) savedInstanceState.getSerializable(STATE_VEHICLE);
        isCreatorUserReceiving = savedInstanceState.getBoolean(STATE_IS_CREATOR_USER_RECEIVING);
    }

    @Override
    public void vehicleFoundSelected(String code, final VehicleDTO vehicle) {

        // Unless the user may create duplicate PODs, the server is asked for an earlier POD of
        // this vehicle in the same direction before going on; a null vehicle skips the check so
        // that next() reports the missing selection.
        if (vehicle != null && !NavegacaoBusiness.hasPermission("M_CAN_DO_DUPLICATE_POD")) {
            PodBusiness.getInstance().alreadyHasPODByVehicle(vehicle.getId(), isCreatorUserReceiving, new Callback<PODHistoryDTO>() {
                @Override
                public void doSuccess(PODHistoryDTO podHistory) {
                    // An earlier POD only produces a toast with its date: the vehicle is not
                    // stored and next() is not called, so the user stays here to pick another.
                    if (podHistory != null) {
                        String message;
                        if (isCreatorUserReceiving) {
                            message = getString(R.string.message_already_has_pod_received, dateTimeFormat.format(podHistory.getOccurredWhen()));
                        } else {
                            message = getString(R.string.message_already_has_pod_sent, dateTimeFormat.format(podHistory.getOccurredWhen()));
                        }

                        ScreenUtil.showToastCenter(
                                AddVehiclePodCronosBActivity.this,
                                message,
                                Toast.LENGTH_LONG
                        );
                    }
                }

                @Override
                public void doError(String... messages) {
                    ScreenUtil.showMessage(
                            AddVehiclePodCronosBActivity.this,
                            getString(R.string.warning_dialog_title),
                            Arrays.toString(messages)
                    );
                }

                @Override
                public void doError(Exception e) {
                    // NotFoundException means no earlier POD exists, the one case here that
                    // continues the flow: the VIN is shown, the vehicle stored and next() run.
                    if (e instanceof NotFoundException) {
                        ScreenUtil.showToast(AddVehiclePodCronosBActivity.this, String.format("VIN: %s", vehicle.getId()), Toast.LENGTH_SHORT);
                        // Qualified with the outer class because the parameter named vehicle
                        // shadows the field.
                        AddVehiclePodCronosBActivity.this.vehicle = vehicle;
                        next();
                    } else {
                        ScreenUtil.showMessage(AddVehiclePodCronosBActivity.this, getString(R.string.warning_dialog_title), e.getMessage());
                    }
                }
            });
        } else {
            this.vehicle = vehicle;
            next();
        }

    }

    /**
     * Collects every problem into one toast before acting: with no vehicle and no location both
     * lines show, with a vehicle but no location only the location line, and registration happens
     * only when both are present.
     */
    public void next() {
        Toast toast;

        StringBuilder message = new StringBuilder();
        boolean error = false;

        if (vehicle == null) {
            message.append("\n");
            message.append(getString(R.string.error_vehicle_not_selected));
            error = true;
        }

        // A missing location adds a message without setting error, yet this branch still skips
        // registration, so the toast below is always reached.
        if (NavegacaoBusiness.getLocationIdWhereIm() == null) {
            message.append("\n");
            message.append(getString(R.string.message_current_location));
        } else if (!error) {

            SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
            // podId from the extras or bundle is passed with the direction and the Cronos B flag;
            // from here on the returned POD, not the pod field, supplies the ids.
            PODDTO pod = PodBusiness.getInstance().registerPODHandover(
                    podId,
                    isCreatorUserReceiving,
                    isCronosB
            );
            PODVehicleDTO podVehicle = PodBusiness.getInstance().registerPODHandoverVehicle(
                    pod.getId(),
                    vehicle.getId(),
                    true,
                    null,
                    null
            );

            // A checklist is created only for this screen's checklist (Cronos B here) and only when
            // this POD vehicle has none linked yet. Calling next() again for the same vehicle
            // reuses the existing one.
            if (checklist.getId().equals(checklistId) && podVehicle.getChecklistVehicleId() == null) {
                Long locationId;

                // The checklist is tied to the location on the user's side of the handover: the
                // destination when receiving, the origin when sending.
                if (pod.getIsCreatorUserReceiving()) {
                    locationId = pod.getToLocationId();
                } else {
                    locationId = pod.getFromLocationId();
                }

                podVehicle.setChecklistVehicleId(ChecklistBusiness.getInstance().registerChecklistVehicle(
                        null,
                        podVehicle.getVehicleId(),
                        checklist,
                        false,
                        null,
                        user,
                        locationId
                ).getId());
                // setChecklistVehicleId changes only the object; this update stores the link
                // through PodVehicleDao so the null check above sees it later.
                PodVehicleDao.getInstance().update(podVehicle);
            }

            Intent intent = new Intent(this, podActivity);
            // The key goes through extra(), so it carries the running class's name; for this class
            // it is EXTRA_POD_ID as written.
            intent.putExtra(extra(EXTRA_POD_ID), pod.getId());
            ActivityUtil.startNewActivity(this, intent, false, true);

            // Returns so the error toast below is not shown after the POD screen starts.
            return;
        }

        toast = Toast.makeText(this, message.toString(), Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * With no POD loaded the spinner is editable, lists the user's locations and preselects the
     * current one; with a POD it is disabled and holds only the POD's location on the user's side,
     * so that location cannot be changed here.
     */
    private void bindViews() {
        List<SecurityUser.Location> locations;
        Long locationId;

        if (pod == null) {
            spnLocation.setEnabled(true);
            locations = NavegacaoBusiness.getLocations();
            locationId = NavegacaoBusiness.getLocationIdWhereIm();
        } else {
            spnLocation.setEnabled(false);
            locations = new ArrayList<>();

            if (pod.getIsCreatorUserReceiving()) {
                locationId = pod.getToLocationId();
            } else {
                locationId = pod.getFromLocationId();
            }

            if (locationId != null) {
                // Read by id from LocationDao and copied into a SecurityUser.Location so both
                // branches feed the same adapter type.
                LocationDTO location = (LocationDTO) LocationDao.getInstance().get(locationId);
                locations.add(
                        new SecurityUser.Location(
                                location.getId(),
                                location.getCode(),
                                location.getName(),
                                location.getCountryId())
                );
            }
        }

        ArrayAdapter<SecurityUser.Location> adaptSpnLocation =
                new ArrayAdapter<SecurityUser.Location>(
                        this,
                        android.R.layout.simple_spinner_item,
                        locations
                );
        adaptSpnLocation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnLocation.setAdapter(adaptSpnLocation);
        spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an item makes it the current location that onResume and next() check.
                NavegacaoBusiness.updateLocationIdwhereIm(locations.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (locationId != null) {
            // Selects the index whose id matches, e.g. ids [5, 9] with locationId 9 select
            // position 1; with no match the spinner keeps its first item.
            int i = 0;
            for (SecurityUser.Location location : locations) {
                if (locationId.equals(location.getId()))
                    spnLocation.setSelection(i);
                i++;
            }
        }

    }

    private void setExtrasParameters() {
        Bundle extras = getIntent().getExtras();
        // A missing new-POD or receiving flag counts as true; getLong and getInt return 0 for an
        // absent id.
        newPOD = extras.getBoolean(extra(EXTRA_NEW_POD), true);
        podId = extras.getLong(extra(EXTRA_POD_ID));
        checklistId = extras.getInt(extra(EXTRA_CHECKLIST_ID));
        isCreatorUserReceiving = extras.getBoolean(extra(EXTRA_IS_CREATOR_USER_RECEIVING), true);

        if (podId != null)
            pod = (PODDTO) PodDao.getInstance().get(podId);

        // The POD screen adds vehicles to an existing POD without the receiving extra, so the
        // POD's own direction is used for the duplicate check.
        if (pod != null)
            isCreatorUserReceiving = pod.getIsCreatorUserReceiving();
    }

    /**
     * The key of an extra of this screen's class: AddVehiclePodHandoverActivity's callers name it.
     */
    private String extra(String key) {
        // Swaps this class's name in the key for the running class's name: under a subclass
        // com.x.Foo, EXTRA_POD_ID's key becomes com.x.Foo.EXTRA_POD_ID; for this class it is
        // returned unchanged.
        return key.replace(AddVehiclePodCronosBActivity.class.getName(), getClass().getName());
    }

}
