/*
 * Lets a user choose a vehicle, list and add damage items on a locally stored damage-tracking
 * record, view its scheda danni images and register it. onCreate reads the intent extras and loads
 * the record, or saves a draft for it, through getDamageTracking. Each onResume checks login,
 * permissions and location, then rebuilds the vehicle panel, item list, image grid and buttons
 * from the DAOs. The vehicle search (request 3) and the item creation screen (request 4) report
 * back through onActivityResult, which sets vehicleId or damageTrackingId and refreshes the views.
 * The shared state is damageTrackingId, where -1 means no record yet, together with vehicleId and
 * the flags read from extras and saved across recreation.
 */
package com.ibm.br.epod.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.PodBusiness;
import com.ibm.br.epod.dao.DamageTrackingDao;
import com.ibm.br.epod.dao.DamageTrackingItemDao;
import com.ibm.br.epod.dao.ImageDao;
import com.ibm.br.epod.exception.NotFoundException;
import com.ibm.br.epod.ui.adapter.DamageTrackingItemAdapter;
import com.ibm.br.epod.ui.adapter.ImageListAdapter;
import com.ibm.br.epod.ui.adapter.decoration.VerticalSpaceItemDecoration;
import com.ibm.br.epod.ui.fragment.VehicleFragment;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.ui.task.LoadServerCurrentDateAsyncTask;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.LocationUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.image.ImageUtil;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.br.http.Callback;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingItemDTO;
import com.ibm.fiat.epod.common.dto.ImageDTO;
import com.ibm.fiat.epod.common.dto.PODHistoryDTO;
import com.ibm.fiat.epod.common.enums.DamageTrackingSourceEnum;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Acts as the listener for the item list (view and remove), the image grid (view) and the help
 * tour, so adapters and ScreenHelp call straight back into this screen.
 */
public class DamageTrackingActivity extends AppCompatActivity implements DamageTrackingItemAdapter.OnListAdapterInteractionListener, ImageListAdapter.OnListAdapterInteractionListener, ShowcaseViewHelp.Help {

    /**
     * When EXTRA_HAS_RETURN is true, a caller is waiting for a result: register and back finish
     * with RESULT_OK or RESULT_CANCELED instead of going home, and the location and POD checks are
     * skipped.
     */
    public static final String EXTRA_HAS_RETURN = "com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_RETURN";
    public static final String EXTRA_HAS_SCHEDA_DANNI_IMAGE = "com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_SCHEDA_DANNI_IMAGE";
    public static final String EXTRA_VEHICLE_ID = "com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID";
    public static final String EXTRA_DAMAGE_TRACKING_ID = "com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID";
    public static final String EXTRA_DAMAGE_TRACKING_SOURCE = "com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_SOURCE";
    /**
     * Combined with the stored record's own read-only flag in isReadOnly; either one turns the
     * register button into a Back button.
     */
    public static final String EXTRA_READ_ONLY = "com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_READ_ONLY";

    /**
     * Keys for onSaveInstanceState, one for each field that bindExtra reads, so a recreated screen
     * gets back the same record, vehicle and flags.
     */
    private static final String STATE_DAMAGE_TRACKING_ID = "com.ibm.br.epod.ui.activity.DamageTrackingActivity.STATE_DAMAGE_TRACKING_ID";
    private static final String STATE_DAMAGE_TRACKING_SOURCE = "com.ibm.br.epod.ui.activity.DamageTrackingActivity.STATE_DAMAGE_TRACKING_SOURCE";
    private static final String STATE_HAS_RETURN = "com.ibm.br.epod.ui.activity.DamageTrackingActivity.STATE_HAS_RETURN";
    private static final String STATE_HAS_SCHEDA_DANNI_IMAGE = "com.ibm.br.epod.ui.activity.DamageTrackingActivity.STATE_HAS_SCHEDA_DANNI_IMAGE";
    private static final String STATE_READ_ONLY = "com.ibm.br.epod.ui.activity.DamageTrackingActivity.STATE_READ_ONLY";
    private static final String STATE_VEHICLE_ID = "com.ibm.br.epod.ui.activity.DamageTrackingActivity.STATE_VEHICLE_ID";

    /**
     * Width and height handed to ImageListAdapter for each thumbnail in the scheda danni grid.
     */
    private static final int THUMBNAIL_WIDTH = 160;
    private static final int THUMBNAIL_HEIGHT = 160;

    private Button btnRegister;
    private ImageButton btnAddDamage;
    private Toolbar toolbar;

    private LinearLayout containerSchedaDanniImage;

    private GridView grdSchedaDanniImage;

    private RecyclerView rcvDamageTrackingItem;

    /**
     * Defaults to false when the extra is absent, which sends the user to HomeActivity after
     * register or back.
     */
    private boolean hasReturn;

    private boolean readOnly;

    /**
     * Defaults to true when absent; the image container is shown only if this is true and at least
     * one image exists.
     */
    private boolean hasSchedaDanniImage;

    /**
     * -1 means no record exists yet. The value comes from the extra, from saveDraft in
     * getDamageTracking, or from the item creation result.
     */
    private long damageTrackingId;

    /**
     * Must be the name of a DamageTrackingSourceEnum constant whenever a draft is created, because
     * Enum.valueOf throws on any other name and on null.
     */
    private String damageTrackingSource;

    /**
     * The VIN of the chosen vehicle, null until one is picked. getDamageTracking overwrites it
     * with the stored record's vehicle.
     */
    private String vehicleId;

    /**
     * True while the server checks the POD of the VIN chosen in the search. The resume that
     * follows the search leaves it closed; the answer shows the vehicle or reopens the search.
     */
    private boolean checkingVehicle;

    /**
     * Wires the views and listeners first, then clears drafts, reads extras and loads the record,
     * in that order, so that onResume finds its fields already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_damage_tracking);
        setTitle(getString(R.string.title_activity_damage_tracking));
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        grdSchedaDanniImage = (GridView) findViewById(R.id.grdSchedaDanniImage);

        this.btnRegister = (Button) findViewById(R.id.button_register);
        this.btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button blocks further taps itself. register makes it clickable again only
                // when validation or saving fails; on success the screen is left anyway.
                v.setClickable(false);
                DamageTrackingActivity.this.register();
            }
        });

        this.rcvDamageTrackingItem = (RecyclerView) findViewById(R.id.item_damagetrackingitem_list);
        this.rcvDamageTrackingItem.addItemDecoration(new VerticalSpaceItemDecoration(10));
        this.btnAddDamage = (ImageButton) findViewById(R.id.btnAddDamage);

        this.btnAddDamage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addItem only starts another activity, so the button is disabled just for that
                // call; the finally block makes it clickable again even if the start throws.
                try {
                    DamageTrackingActivity.this.btnAddDamage.setClickable(false);
                    DamageTrackingActivity.this.addItem();
                } finally {
                    DamageTrackingActivity.this.btnAddDamage.setClickable(true);
                }
            }
        });

        this.containerSchedaDanniImage = (LinearLayout) findViewById(R.id.containerSchedaDanniImage);

        // On a fresh start, drafts are cleared before getDamageTracking runs, because that call may
        // save a fresh draft for this screen. Running the cleanup afterwards would delete the draft
        // just created. On recreation the screen's own draft is kept.
        if (savedInstanceState == null) {
            DamageTrackingBusiness.getInstance().deleteAllDrafts(NavegacaoBusiness.getUserLoggedIn());
        }

        // Must run before getDamageTracking. With an id in the extras, the record is loaded; with
        // only a vehicle, a draft is saved; with neither, nothing is loaded and onResume opens the
        // vehicle search.
        bindExtra();

        getDamageTracking();

        // Runs in the background for the logged-in user; onCreate does not wait for it.
        new LoadServerCurrentDateAsyncTask(this).execute(NavegacaoBusiness.getUserLoggedIn());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, before anything else. Without a login the whole task stack is
        // replaced by the splash screen.
        if (!NavegacaoBusiness.isAuth()) {
            ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
            return;
        }

        // If the permission check for these codes fails, the user is sent home and nothing below
        // runs.
        if (!NavegacaoBusiness.hasPermission(
                "M_DAMAGE_TRACKING",
                "M_POD_SHIPPING",
                "M_POD_HANDOVER",
                "M_POD_CRONOS_B",
                "M_AUDIT_YARD",
                "M_AUDIT_TARGET",
                "M_AUDIT_SHIPPING",
                "M_DRAFT_COMMISSION_INSURANCE",
                "M_PRE_COMMISSION_INSURANCE",
                "M_COMMISSION_INSURANCE"
        )) {
            ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
            return;
        }

        // A location is required only when no caller awaits a result. A screen opened for a result
        // may run without one.
        if (!this.hasReturn && NavegacaoBusiness.getLocationIdWhereIm() == null) {
            ScreenUtil.showToastCenter(this, getString(R.string.message_location_option_required), Toast.LENGTH_LONG);
            ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
            return;
        }

        // Paired with disconnect in onPause, so location updates run only while the screen is in
        // front.
        LocationUtil.getInstance().connect();

        // Items are read once and passed to both the list and the button setup, so the two always
        // reflect the same query.
        Collection<DamageTrackingItemDTO> damageTrackingItems = this.getDamageTrackingItems();
        // While vehicleId is still null, every resume reopens the vehicle search, except while a
        // chosen VIN awaits the POD check.
        if (!this.checkingVehicle) {
            setupVehicle();
        }
        // Rebuilt on every resume, so changes made in the item view screen or elsewhere show up on
        // return.
        setupDamageTrackingItemRecyclerView(damageTrackingItems);
        setupSchedaDanniImagesGridView(this.getSchedaDanniImages());
        setupButtonRegisterAndAddDamage(damageTrackingItems);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocationUtil.getInstance().disconnect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.damage_tracking, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The toolbar Up arrow goes through back(), like the hardware back key, so draft cleanup and
     * result handling stay the same for both.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                this.back();
                return true;
            case R.id.action_add_damage_item:
                this.addItem();
                return true;
            case R.id.action_help:
                this.callShowcaseView();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        this.back();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 3 is the vehicle search started by setupVehicle. Cancelling it closes this
        // screen. RESULT_OK without a VIN changes nothing, and the resume that follows opens the
        // search again because vehicleId is still null.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                String vin = data.getStringExtra("com.ibm.br.epod.ui.activity.FindVehicleActivity.EXTRA_VIN");

                if (vin != null) {
                    checkVehicleIsValidToHaveDamage(vin);
                }
            } else if (resultCode == RESULT_CANCELED) {
                this.finish();
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            this.damageTrackingId = data.getLongExtra("com.ibm.br.epod.ui.activity.DamageTrackingItemCreateActivity.EXTRA_DAMAGE_TRACKING_ID", -1);
            Long damageTrackingItemId = data.getLongExtra("com.ibm.br.epod.ui.activity.DamageTrackingItemCreateActivity.EXTRA_DAMAGE_TRACKING_ITEM_ID", -1);

            DamageTrackingItemDao itemDao = DamageTrackingItemDao.getInstance();
            DamageTrackingItemDTO itemDTO = itemDao.get(damageTrackingItemId);
            // An item stays a draft until its create screen returns OK; here it is stored as a
            // kept item.
            itemDTO.setDraft(false);
            itemDao.update(itemDTO);

            Collection<DamageTrackingItemDTO> damageTrackingItems = this.getDamageTrackingItems();
            Collection<ImageDTO> schedaDanniImages = this.getSchedaDanniImages();

            setupDamageTrackingItemRecyclerView(damageTrackingItems);
            setupSchedaDanniImagesGridView(schedaDanniImages);
            setupButtonRegisterAndAddDamage(damageTrackingItems);
        }
    }

    /**
     * Opened without a result request, so the list is refreshed by the next onResume.
     */
    @Override
    public void onListAdapterInteractionView(DamageTrackingItemDTO damageTrackingItem) {
        Intent intent = new Intent(DamageTrackingActivity.this, DamageTrackingItemViewActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingItemViewActivity.EXTRA_DAMAGE_TRACKING_ID", this.damageTrackingId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingItemViewActivity.EXTRA_DAMAGE_TRACKING_ITEM_ID", damageTrackingItem.getId());
        ActivityUtil.startNewActivity(DamageTrackingActivity.this, intent, false, false);
    }

    /**
     * Nothing is deleted until the user confirms. The list and buttons are rebuilt only after the
     * positive button and a successful delete; any other button just closes the dialog.
     */
    @Override
    public void onListAdapterInteractionRemove(final DamageTrackingItemDTO damageTrackingItem) {
        ScreenUtil.showConfirm(this,
                getString(R.string.label_confirm),
                getString(R.string.message_delete_item),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                if (DamageTrackingBusiness.getInstance().deleteDamageTrackingItem(damageTrackingItem.getId())) {
                                    Collection<DamageTrackingItemDTO> damageTrackingItems = DamageTrackingActivity.this.getDamageTrackingItems();
                                    DamageTrackingActivity.this.setupDamageTrackingItemRecyclerView(damageTrackingItems);
                                    DamageTrackingActivity.this.setupButtonRegisterAndAddDamage(damageTrackingItems);
                                }

                                dialog.dismiss();
                                break;
                            default:
                                dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Hands the image to any app that can view JPEG content, through ACTION_VIEW and the URI from
     * ImageUtil.
     */
    @Override
    public void onListAdapterInteractionView(ImageDTO image) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(ImageUtil.getImageUri(image), "image/jpeg");
        ActivityUtil.startNewActivity(DamageTrackingActivity.this, intent, false, false);
    }

    /**
     * Saves the same fields bindExtra reads, so onRestoreInstanceState can bring them back after
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(STATE_HAS_RETURN, this.hasReturn);
        outState.putBoolean(STATE_HAS_SCHEDA_DANNI_IMAGE, this.hasSchedaDanniImage);
        outState.putString(STATE_VEHICLE_ID, this.vehicleId);
        outState.putLong(STATE_DAMAGE_TRACKING_ID, this.damageTrackingId);
        outState.putString(STATE_DAMAGE_TRACKING_SOURCE, this.damageTrackingSource);
        outState.putBoolean(STATE_READ_ONLY, this.readOnly);
    }

    /**
     * Runs after onCreate on recreation and overwrites the values bindExtra took from the intent.
     * Its defaults match bindExtra's: the image flag is true when absent, the others false.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        this.hasReturn = savedInstanceState.getBoolean(STATE_HAS_RETURN, false);
        this.hasSchedaDanniImage = savedInstanceState.getBoolean(STATE_HAS_SCHEDA_DANNI_IMAGE, true);
        this.vehicleId = savedInstanceState.getString(STATE_VEHICLE_ID);
        this.damageTrackingId = savedInstanceState.getLong(STATE_DAMAGE_TRACKING_ID);
        this.damageTrackingSource = savedInstanceState.getString(STATE_DAMAGE_TRACKING_SOURCE);
        this.readOnly = savedInstanceState.getBoolean(STATE_READ_ONLY, false);
    }

    /**
     * Builds the help tour in display order: an introduction, the vehicle panel, then either the
     * Back button alone (read-only) or the add-damage and register buttons. Each element targets a
     * live view.
     */
    @Override
    public void callShowcaseView() {
        DamageTrackingItemAdapter damageTrackingItemAdapter = (DamageTrackingItemAdapter) this.rcvDamageTrackingItem.getAdapter();

        ScreenHelp screenHelp = new ScreenHelp(this, getString(R.string.label_close), damageTrackingItemAdapter);
        screenHelp.addElement(new ShowcaseElement(getString(R.string.label_damage_tracking),
                getString(R.string.help_damage_tracking_introduction)));

        screenHelp.addElement(new ShowcaseElement(
                new ViewTarget(R.id.vehicle_container, this),
                getString(R.string.label_vehicle),
                getString(R.string.help_damage_tracking_content_vehicle),
                new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build()));

        if (isReadOnly()) {
            screenHelp.addElement(new ShowcaseElement(
                    new ViewTarget(this.btnRegister),
                    getString(R.string.label_back),
                    getString(R.string.label_back),
                    new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(btnRegister.getWidth()).build()));
        } else {
            screenHelp.addElement(new ShowcaseElement(
                    new ViewTarget(this.btnAddDamage),
                    getString(R.string.label_add_damage),
                    getString(R.string.help_damage_tracking_action_add_damage)));

            screenHelp.addElement(new ShowcaseElement(new ViewTarget(this.btnRegister),
                    getString(R.string.label_register),
                    getString(R.string.help_damage_tracking_button_register),
                    new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(btnRegister.getWidth()).build()));
        }

        screenHelp.show();
    }

    /**
     * Loads the record each time it is called; onCreate, isReadOnly, list setup and register all
     * call it. When there is no id but a vehicle is set, it first saves a draft. For example, id
     * -1 and vehicle "X" lead to saveDraft returning a new id, which is stored, so later calls
     * only reload. It returns null when there is neither an id nor a vehicle.
     */
    private DamageTrackingDTO getDamageTracking() {
        if (this.damageTrackingId == -1 && this.vehicleId != null) {
            DamageTrackingSourceEnum damageTrackingSource = DamageTrackingSourceEnum.valueOf(this.damageTrackingSource);
            this.damageTrackingId = DamageTrackingBusiness.getInstance().saveDraft(this.vehicleId, damageTrackingSource);
        }

        DamageTrackingDTO damageTracking = null;

        if (this.damageTrackingId != -1) {
            DamageTrackingDao dao = DamageTrackingDao.getInstance();
            damageTracking = dao.get(this.damageTrackingId);
            // The stored record decides the vehicle, so a record id from the extras overrides any
            // vehicle id passed alongside it.
            this.vehicleId = damageTracking.getVehicleId();
        }

        return damageTracking;
    }

    /**
     * Returns an empty list instead of querying when no record exists, so callers get an empty
     * collection before a vehicle is chosen.
     */
    private Collection<DamageTrackingItemDTO> getDamageTrackingItems() {
        if (this.damageTrackingId == -1) {
            return Collections.emptyList();
        }

        DamageTrackingItemDao damageTrackingItemDao = DamageTrackingItemDao.getInstance();
        return damageTrackingItemDao.findAllBy("damageTrackingId", this.damageTrackingId);
    }

    /**
     * Same rule as for items: no record means no images and no query.
     */
    private Collection<ImageDTO> getSchedaDanniImages() {
        if (this.damageTrackingId == -1) {
            return Collections.emptyList();
        }

        return ImageDao.getInstance().findAllSchedaDanniImagesByDamageTracking(this.damageTrackingId);
    }

    /**
     * Defaults when extras are absent: no return, images allowed, no vehicle, id -1, no source,
     * editable.
     */
    private void bindExtra() {
        Intent intent = getIntent(); // Busca os dados enviados pela activity
        this.hasReturn = intent.getBooleanExtra(EXTRA_HAS_RETURN, false);
        this.hasSchedaDanniImage = intent.getBooleanExtra(EXTRA_HAS_SCHEDA_DANNI_IMAGE, true);
        this.vehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID);
        this.damageTrackingId = intent.getLongExtra(EXTRA_DAMAGE_TRACKING_ID, -1);
        this.damageTrackingSource = intent.getStringExtra(EXTRA_DAMAGE_TRACKING_SOURCE);
        this.readOnly = intent.getBooleanExtra(EXTRA_READ_ONLY, false);
    }

    /**
     * A null record, meaning no vehicle chosen yet, counts as editable unless the extra says
     * read-only. Because it goes through getDamageTracking, calling this can also save a draft.
     */
    private boolean isReadOnly() {
        DamageTrackingDTO damageTracking = this.getDamageTracking();
        return this.readOnly || (damageTracking != null && damageTracking.getReadOnly());
    }

    /**
     * With no vehicle, it opens the search for a result under request 3 and asks the search to
     * return one. Otherwise it places a fresh VehicleFragment in the container, replacing the
     * previous one, on every call.
     */
    public void setupVehicle() {
        if (this.vehicleId == null) {
            Intent intent = new Intent(this, FindVehicleActivity.class);
            intent.putExtra("com.ibm.br.epod.ui.activity.FindVehicleActivity.EXTRA_HAS_RETURN", true);
            startActivityForResult(intent, 3);
        } else {
            VehicleFragment fragment = VehicleFragment.newInstance(this.vehicleId);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.replace(R.id.vehicle_container, fragment);
            transaction.addToBackStack(null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            // commitAllowingStateLoss lets the fragment be shown even if the POD answer arrives
            // after the state was saved, a case where commit would throw IllegalStateException.
            if (!this.isFinishing()) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        }
    }

    /**
     * A new adapter is built on each refresh, with the current record. The getDamageTracking call
     * here is also where a newly chosen vehicle gets its draft record.
     */
    private void setupDamageTrackingItemRecyclerView(Collection<DamageTrackingItemDTO> damageTrackingItems) {
        DamageTrackingDTO damageTracking = this.getDamageTracking();
        DamageTrackingItemAdapter adapter = new DamageTrackingItemAdapter(DamageTrackingActivity.this, damageTracking, damageTrackingItems, DamageTrackingActivity.this, this.readOnly);
        this.rcvDamageTrackingItem.setAdapter(adapter);
    }

    private void setupSchedaDanniImagesGridView(Collection<ImageDTO> schedaDanniImages) {
        ImageListAdapter adapter = new ImageListAdapter(DamageTrackingActivity.this, schedaDanniImages, DamageTrackingActivity.this, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
        this.grdSchedaDanniImage.setAdapter(adapter);

        // Example: flag true and zero images gives GONE; flag true and two images gives VISIBLE;
        // flag false always gives GONE.
        boolean showSchedaDanniImageButton = hasSchedaDanniImage && !schedaDanniImages.isEmpty();
        this.containerSchedaDanniImage.setVisibility(showSchedaDanniImageButton ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets up three states: read-only shows an enabled Back button and hides add; editable with no
     * items disables and greys register on API 23 and up, or hides it below; editable with items
     * enables it. getColor(int) exists only from API 23, hence the version checks.
     */
    private void setupButtonRegisterAndAddDamage(Collection<DamageTrackingItemDTO> damageTrackingItems) {
        if (isReadOnly()) {
            this.btnRegister.setClickable(true);
            this.btnRegister.setEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.btnRegister.setBackgroundColor(getColor(R.color.bcksignbutton));
            }
            this.btnRegister.setText(getString(R.string.label_back));
            this.btnAddDamage.setVisibility(View.GONE);
        } else {
            if (damageTrackingItems == null || damageTrackingItems.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.btnRegister.setClickable(false);
                    this.btnRegister.setEnabled(false);
                    this.btnRegister.setBackgroundColor(Color.LTGRAY);
                } else {
                    this.btnRegister.setVisibility(View.GONE);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.btnRegister.setClickable(true);
                    this.btnRegister.setEnabled(true);
                    this.btnRegister.setBackgroundColor(getColor(R.color.bcksignbutton));
                } else {
                    this.btnRegister.setVisibility(View.VISIBLE);
                }
            }
            this.btnAddDamage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the current id, which is -1 when no record exists yet. The create screen answers
     * under request 4 with the id to use.
     */
    private void addItem() {
        Intent intent = new Intent(DamageTrackingActivity.this, DamageTrackingItemCreateActivity.class);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingItemCreateActivity.EXTRA_DAMAGE_TRACKING_ID", this.damageTrackingId);
        startActivityForResult(intent, 4);
    }

    /**
     * In read-only mode the button only leaves the screen. Otherwise it validates, saves through
     * update (the last argument is true only when no caller awaits a result) and, on success,
     * either returns the vehicle and id to the caller or goes home.
     */
    private synchronized void register() {
        if (isReadOnly()) {
            this.back();
        } else {
            if (this.isValid()) {
                DamageTrackingDTO damageTracking = this.getDamageTracking();
                if (DamageTrackingBusiness.getInstance().update(damageTracking, NavegacaoBusiness.getUserLoggedIn(), !hasReturn)) {
                    ScreenUtil.showToastCenter(this, getString(R.string.activity_damage_tracking_save_success), Toast.LENGTH_LONG);

                    if (this.hasReturn) {
                        Intent intent = new Intent();
                        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID", damageTracking.getVehicleId());
                        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", this.damageTrackingId);
                        this.setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
                    }
                } else {
                    ScreenUtil.showMessage(this, getString(R.string.title_activity_damage_tracking), getString(R.string.activity_damage_tracking_save_error));
                    this.btnRegister.setClickable(true);
                }
            } else {
                this.btnRegister.setClickable(true);
            }
        }
    }

    /**
     * Collects every failure before showing anything. With no vehicle and no items, both messages
     * appear in one toast, separated by CRLF.
     */
    private boolean isValid() {
        StringBuilder message = new StringBuilder();
        boolean isValid = true;

        if (this.vehicleId == null) {
            message.append(getString(R.string.message_vehicle_required));
            isValid = false;
        }

        Collection<DamageTrackingItemDTO> damageTrackingItems = this.getDamageTrackingItems();
        if (damageTrackingItems == null || damageTrackingItems.isEmpty()) {
            if (!isValid) {
                message.append("\r\n");
            }
            message.append(getString(R.string.message_damage_item_required));
            isValid = false;
        }

        if (!isValid) {
            ScreenUtil.showToastCenter(this, message.toString(), Toast.LENGTH_SHORT);
        }

        return isValid;
    }

    /**
     * With a caller waiting, all of the user's drafts are deleted and RESULT_CANCELED is returned.
     * Otherwise the user goes home and drafts are left for the next fresh start of this screen,
     * which clears them in onCreate.
     */
    private void back() {
        if (this.hasReturn) {
            DamageTrackingBusiness.getInstance().deleteAllDrafts(NavegacaoBusiness.getUserLoggedIn());
            this.setResult(RESULT_CANCELED);
            this.finish();
        } else {
            ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
        }
    }

    /**
     * The server POD check runs only when no caller awaits a result and the user lacks the
     * permission to track damage without a POD. In every other case the VIN is accepted at once.
     */
    private void checkVehicleIsValidToHaveDamage(final String vin) {
        if (!hasReturn && !NavegacaoBusiness.hasPermission("M_CAN_DO_DAMAGE_TRACKING_WITHOUT_POD")) {
            // Set before the asynchronous call, because the onResume that follows the search
            // result would otherwise reopen the search while the answer is pending.
            this.checkingVehicle = true;
            PodBusiness.getInstance().alreadyHasPODByVehicle(vin, true, new Callback<PODHistoryDTO>() {
                @Override
                public void doSuccess(PODHistoryDTO object) {
                    // A null POD leaves vehicleId unset, and the search opens again.
                    if (object != null) {
                        DamageTrackingActivity.this.checkingVehicle = false;
                        ScreenUtil.showToast(DamageTrackingActivity.this, String.format("VIN: %s", vin), Toast.LENGTH_SHORT);
                        DamageTrackingActivity.this.vehicleId = vin;
                        DamageTrackingActivity.this.setupVehicle();
                        // The answer may come after the resume: the vehicle's draft is saved here.
                        DamageTrackingActivity.this.setupDamageTrackingItemRecyclerView(DamageTrackingActivity.this.getDamageTrackingItems());
                    } else {
                        DamageTrackingActivity.this.vehicleCheckFailed();
                    }
                }

                @Override
                public void doError(String... errorMessage) {
                    DamageTrackingActivity.this.vehicleCheckFailed();
                    // Arrays.toString joins the messages in brackets, for example "[a, b]".
                    ScreenUtil.showMessage(DamageTrackingActivity.this, getString(R.string.warning_dialog_title), Arrays.toString(errorMessage));
                }

                @Override
                public void doError(Exception ex) {
                    DamageTrackingActivity.this.vehicleCheckFailed();
                    // A missing POD shows a toast naming the VIN; any other exception shows its
                    // message in a dialog.
                    if (ex instanceof NotFoundException) {
                        ScreenUtil.showToastCenter(DamageTrackingActivity.this, getString(R.string.message_has_not_pod, vin), Toast.LENGTH_LONG);
                    } else {
                        ScreenUtil.showMessage(DamageTrackingActivity.this, getString(R.string.warning_dialog_title), ex.getMessage());
                    }
                }
            });
        } else {
            this.vehicleId = vin;
            this.setupVehicle();
        }
    }

    /**
     * The search opens again for another VIN: here once the screen is resumed, else on its resume.
     */
    private void vehicleCheckFailed() {
        // Cleared first, so a resume still to come calls setupVehicle again.
        this.checkingVehicle = false;
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            setupVehicle();
        }
    }
}
