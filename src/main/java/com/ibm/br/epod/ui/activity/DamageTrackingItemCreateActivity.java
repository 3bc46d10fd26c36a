/*
 * Drives a six-step wizard that records one damage item of a damage tracking: part, type,
 * position, severity, photos and a summary. The item is a draft row that is created at the start
 * and rewritten in the database after each fragment callback, so the activity itself keeps only
 * the two ids, the current step and the chosen part image. The next button, the next menu action
 * and the back keys all go through next() and before(). These post to the main handler, validate
 * the current step and call open() to swap in the fragment for the neighbouring step. open() skips
 * the position and severity steps when they don't apply, by calling next() or before() again;
 * finishing on the summary returns RESULT_OK, while cancelling on the first step deletes the
 * drafts and returns RESULT_CANCELED.
 */
package com.ibm.br.epod.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.business.ImageBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.DamageTrackingDao;
import com.ibm.br.epod.dao.DamageTrackingItemDao;
import com.ibm.br.epod.dao.ImageDao;
import com.ibm.br.epod.ui.fragment.DamageImageFragment;
import com.ibm.br.epod.ui.fragment.DamagePartFragment;
import com.ibm.br.epod.ui.fragment.DamagePositionFragment;
import com.ibm.br.epod.ui.fragment.DamageResumeFragment;
import com.ibm.br.epod.ui.fragment.DamageSeverityFragment;
import com.ibm.br.epod.ui.fragment.DamageTypeFragment;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingItemDTO;
import com.ibm.fiat.epod.common.dto.ImageDTO;
import com.ibm.fiat.epod.common.enums.DamagePartEnum;
import com.ibm.fiat.epod.common.enums.DamageSeverityEnum;
import com.ibm.fiat.epod.common.enums.DamageTypeEnum;
import com.ibm.fiat.epod.common.enums.PhotoTypeEnum;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Hosts the step fragments and implements each fragment's listener, so the fragments report
 * choices back here and the images fragment reads its photo types and images through this
 * activity.
 */
public class DamageTrackingItemCreateActivity extends AppCompatActivity
        implements DamagePartFragment.OnFragmentInteractionListener, DamageTypeFragment.OnListFragmentInteractionListener,
        DamagePositionFragment.OnFragmentInteractionListener, DamageSeverityFragment.OnListFragmentInteractionListener,
        DamageImageFragment.OnFragmentInteractionListener, DamageResumeFragment.OnFragmentInteractionListener {

    /**
     * Parent damage tracking id; bindExtra reads it with -1 as the default, and it is sent back in
     * the RESULT_OK intent.
     */
    public static final String EXTRA_DAMAGE_TRACKING_ID = "com.ibm.br.epod.ui.activity.DamageTrackingItemCreateActivity.EXTRA_DAMAGE_TRACKING_ID";
    /**
     * Optional existing item id. When it is absent (-1), initVars creates a new draft; it is also
     * returned on completion.
     */
    public static final String EXTRA_DAMAGE_TRACKING_ITEM_ID = "com.ibm.br.epod.ui.activity.DamageTrackingItemCreateActivity.EXTRA_DAMAGE_TRACKING_ITEM_ID";

    /**
     * Only onRestoreInstanceState reads this key; onCreate always takes the tracking id from the
     * intent.
     */
    private static final String STATE_DAMAGE_TRACKING_ID = "com.ibm.br.epod.ui.activity.DamageTrackingItemCreateActivity.STATE_DAMAGE_TRACKING_ID";
    private static final String STATE_DAMAGE_TRACKING_ITEM_ID = "com.ibm.br.epod.ui.activity.DamageTrackingItemCreateActivity.STATE_DAMAGE_TRACKING_ITEM_ID";
    private static final String STATE_SCREEN_CURRENT = "com.ibm.br.epod.ui.activity.DamageTrackingItemCreateActivity.STATE_SCREEN_CURRENT";
    private static final String STATE_DAMAGE_PART_IMAGE = "com.ibm.br.epod.ui.activity.DamageTrackingItemCreateActivity.STATE_AMAGE_PART_IMAGE";

    /**
     * Fragment created by the last open() that built one. A skipped step leaves it pointing at the
     * previous fragment.
     */
    private Fragment fragmentCurrent;

    /**
     * Steps in display order: next() goes to screenCurrent + 1 and before() to screenCurrent - 1,
     * so these values must stay consecutive from 0 to 5.
     */
    private static final int SCREEN_DAMAGE_PART = 0;
    private static final int SCREEN_DAMAGE_TYPE = 1;
    private static final int SCREEN_DAMAGE_POSITION = 2;
    private static final int SCREEN_DAMAGE_SEVERIVTY = 3;
    private static final int SCREEN_DAMAGE_IMAGES = 4;
    private static final int SCREEN_DAMAGE_RESUME = 5;

    private int screenCurrent;
    private long damageTrackingId;
    private long damageTrackingItemId;
    /**
     * Part image reported by DamagePartFragment. It is not stored in the item row, so it lives
     * here and in the saved state, and is passed to the part and position fragments.
     */
    private String damagePartImage;

    /**
     * next() and before() post their work to this main-looper handler, so it runs after the
     * current click or key event has returned.
     */
    private Handler handler;

    private Button buttonNextAndConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_damage_tracking_item_create);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        buttonNextAndConfirm = (Button) findViewById(R.id.nextAndConfirmBtn);
        buttonNextAndConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });

        handler = new Handler(Looper.getMainLooper());

        // Must run before the draft cleanup and initVars, since both use the ids it reads.
        bindExtra();

        // Fresh start: deletes this tracking's leftover item drafts, then initVars creates a draft
        // if no item id was passed, and the wizard begins on the part step.
        if (savedInstanceState == null) {
            DamageTrackingBusiness.getInstance().deleteDamageTrackingItemDraftsByDamageTrackingId(damageTrackingId);
            initVars();
        } else {
            // On recreation the item id falls back to the intent value and the step falls back to
            // the part step. The open() call below runs before onRestoreInstanceState.
            this.damageTrackingItemId = savedInstanceState.getLong(STATE_DAMAGE_TRACKING_ITEM_ID, this.damageTrackingItemId);
            this.screenCurrent = savedInstanceState.getInt(STATE_SCREEN_CURRENT, SCREEN_DAMAGE_PART);
            this.damagePartImage = savedInstanceState.getString(STATE_DAMAGE_PART_IMAGE);
        }
        // Needs damageTrackingItemId to be set, because the part step reads the item row.
        open(screenCurrent, true);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked each time the activity returns to the front. A user who is not logged in goes to
        // the splash screen; a logged-in user holding none of the listed permissions goes to home.
        // Both clear the stack.
        if (!NavegacaoBusiness.isAuth()) {
            ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
        } else if (!NavegacaoBusiness.hasPermission("M_DAMAGE_TRACKING", "M_POD_SHIPPING", "M_POD_HANDOVER"
                , "M_POD_CRONOS_B", "M_AUDIT_TARGET", "M_AUDIT_YARD", "M_AUDIT_SHIPPING", "M_DRAFT_COMMISSION_INSURANCE"
                , "M_PRE_COMMISSION_INSURANCE", "M_COMMISSION_INSURANCE")) {
            ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.damage_tracking_item_create, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // System back uses the same step logic as the up arrow, so back never pops the fragment
        // back stack directly.
        before();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                before();
                return true;
            case R.id.action_next:
                next();
                return true;
            case R.id.action_help:
                // Casts the current fragment, so each fragment opened by open() must implement
                // ShowcaseViewHelp.Help.
                if (this.fragmentCurrent != null) {
                    ((ShowcaseViewHelp.Help) this.fragmentCurrent).callShowcaseView();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(STATE_DAMAGE_TRACKING_ID, this.damageTrackingId);
        outState.putLong(STATE_DAMAGE_TRACKING_ITEM_ID, this.damageTrackingItemId);
        outState.putInt(STATE_SCREEN_CURRENT, this.screenCurrent);
        outState.putString(STATE_DAMAGE_PART_IMAGE, this.damagePartImage);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Called after onCreate, so the open() in onCreate used onCreate's defaults. A missing
        // step key gives -1 here.
        this.damageTrackingId = savedInstanceState.getLong(STATE_DAMAGE_TRACKING_ID);
        this.damageTrackingItemId = savedInstanceState.getLong(STATE_DAMAGE_TRACKING_ITEM_ID);
        this.screenCurrent = savedInstanceState.getInt(STATE_SCREEN_CURRENT, -1);
        this.damagePartImage = savedInstanceState.getString(STATE_DAMAGE_PART_IMAGE);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onFragmentInteraction(DamagePartEnum dpe, String damagePartImage, boolean fixed) {
        // For example, if the item had part A with image "x" and the user picks part B,
        // partChanged becomes true and the position is cleared. If only the fixed flag changes,
        // partChanged stays false and the position is kept.
        boolean partChanged = !TextUtils.equals(damagePartImage, this.damagePartImage);
        this.damagePartImage = damagePartImage;
        DamageTrackingItemDTO damageTrackingItem = getDamageTrackingItem();
        // The item is null only when there is no item id; in that case only the part image is
        // kept.
        if (damageTrackingItem != null) {
            partChanged |= !TextUtils.equals(dpe != null ? dpe.getId() : null, damageTrackingItem.getDamagePartId());
            damageTrackingItem.setDamagePartId(dpe != null ? dpe.getId() : null);
            damageTrackingItem.setFixed(fixed);
            // The position is cleared whenever the part or its image changes, because a position is
            // picked against the part's image.
            if (partChanged) {
                damageTrackingItem.setDamagePosition(null);
            }
            DamageTrackingItemDao.getInstance().update(damageTrackingItem);

            // Image references always get the current part id. Position references are updated
            // only when the part changed, so they pick up the cleared position.
            ImageDao.getInstance().updateDamageImageReferencesDamagePart(damageTrackingItem.getDamageTrackingId(), damageTrackingItem.getId(), damageTrackingItem.getDamagePartId());
            if (partChanged) {
                ImageDao.getInstance().updateDamageImageReferencesDamagePosition(damageTrackingItem.getDamageTrackingId(), damageTrackingItem.getId(), damageTrackingItem.getDamagePosition());
            }
        }

    }

    @Override
    public void onListFragmentInteraction(DamageTypeEnum dte) {
        // Needs an existing draft, because the returned item is used without a null check; the
        // position and severity callbacks below need one too.
        DamageTrackingItemDTO damageTrackingItem = getDamageTrackingItem();
        damageTrackingItem.setDamageTypeId(dte.getId());
        // A type without position or severity clears that value in the row and in the image
        // references, so no stale value reaches validation or the summary. For example, switching
        // to a type whose getHasSeverity is false nulls the severity chosen earlier.
        if (!dte.getHasPosition()) damageTrackingItem.setDamagePosition(null);
        if (!dte.getHasSeverity()) damageTrackingItem.setDamageSeverityId(null);
        DamageTrackingItemDao.getInstance().update(damageTrackingItem);

        ImageDao.getInstance().updateDamageImageReferencesDamageType(damageTrackingItem.getDamageTrackingId(), damageTrackingItem.getId(), damageTrackingItem.getDamageTypeId());
        if (!dte.getHasPosition()) ImageDao.getInstance().updateDamageImageReferencesDamagePosition(damageTrackingItem.getDamageTrackingId(), damageTrackingItem.getId(), damageTrackingItem.getDamagePosition());
        if (!dte.getHasSeverity()) ImageDao.getInstance().updateDamageImageReferencesDamageSeverity(damageTrackingItem.getDamageTrackingId(), damageTrackingItem.getId(), damageTrackingItem.getDamageSeverityId());
    }

    @Override
    public void onFragmentInteraction(String damagePosition) {
        DamageTrackingItemDTO damageTrackingItem = getDamageTrackingItem();
        damageTrackingItem.setDamagePosition(damagePosition);
        DamageTrackingItemDao.getInstance().update(damageTrackingItem);

        // Keeps the position on this item's images in step with the row.
        ImageDao.getInstance().updateDamageImageReferencesDamagePosition(damageTrackingItem.getDamageTrackingId(), damageTrackingItem.getId(), damageTrackingItem.getDamagePosition());
    }

    @Override
    public void onListFragmentInteraction(DamageSeverityEnum dse) {
        DamageTrackingItemDTO damageTrackingItem = getDamageTrackingItem();
        damageTrackingItem.setDamageSeverityId(dse.getId());
        DamageTrackingItemDao.getInstance().update(damageTrackingItem);

        // Keeps the severity on this item's images in step with the row.
        ImageDao.getInstance().updateDamageImageReferencesDamageSeverity(damageTrackingItem.getDamageTrackingId(), damageTrackingItem.getId(), damageTrackingItem.getDamageSeverityId());
    }

    @Override
    public PhotoTypeEnum[] getPhotoTypes() {
        // Users holding M_CAN_TAKE_PHOTOS_NON_STANDARD get only the panoramic and detail types;
        // everyone else gets every PhotoTypeEnum value. isValid requires at least one image of
        // each returned type, so this list also sets what the images step demands.
        if (NavegacaoBusiness.hasPermission("M_CAN_TAKE_PHOTOS_NON_STANDARD")) {
            return new PhotoTypeEnum[]{
                    PhotoTypeEnum.DAMAGE_PANORAMIC,
                    PhotoTypeEnum.DAMAGE_DETAIL};
        } else {
            return PhotoTypeEnum.values();
        }
    }

    @Override
    public Collection<ImageDTO> getImages() {
        // Tracking-level images come first, then this item's own images; both the images fragment
        // and isValid see the combined list.
        ArrayList<ImageDTO> images = new ArrayList<>();
        images.addAll(ImageDao.getInstance().findAllSchedaDanniImagesByDamageTracking(damageTrackingId));
        images.addAll(ImageDao.getInstance().findAllDamageImagesByDamageTrackingItem(damageTrackingItemId));
        return images;
    }

    @Override
    public void takePhoto(byte[] data, String path, PhotoTypeEnum photoTypeEnum) {
        SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
        // The photo type decides the owner. Item-level types attach to the current draft; the
        // others attach to the parent tracking, which getImages then includes for every item of
        // that tracking.
        if (photoTypeEnum.getIsDamageTrackingItem()) {
            DamageTrackingItemDTO damageTrackingItem = getDamageTrackingItem();
            ImageBusiness.getInstance().saveDamageImage(data, path, photoTypeEnum, damageTrackingItem, user);
        } else {
            DamageTrackingDTO damageTracking = getDamageTracking();
            ImageBusiness.getInstance().saveSchedaDanniImage(data, path, photoTypeEnum, damageTracking, user);
        }
    }

    @Override
    public void removePhoto(ImageDTO image) {
        ImageBusiness.getInstance().removePhoto(image);
    }

    @Override
    public void updatePhoto(ImageDTO image, byte[] data, String path) {
        // The logged-in user is recorded with the replaced photo, as takePhoto does for new ones.
        SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
        ImageBusiness.getInstance().updatePhoto(image, data, path, user);
    }

    @Override
    public DamageTrackingItemDTO getDamageTrackingItem() {
        // -1 is the no-item value from bindExtra. The row is read from the DAO on each call, so
        // callers see the latest saved values.
        if (this.damageTrackingItemId == -1) {
            return null;
        }
        return (DamageTrackingItemDTO) DamageTrackingItemDao.getInstance().get(this.damageTrackingItemId);
    }

    private DamageTrackingDTO getDamageTracking() {
        return (DamageTrackingDTO) DamageTrackingDao.getInstance().get(this.damageTrackingId);
    }

    private void bindExtra() {
        Intent intent = getIntent();
        // Both ids default to -1 when the extra is missing.
        this.damageTrackingId = intent.getLongExtra(EXTRA_DAMAGE_TRACKING_ID, -1);
        this.damageTrackingItemId = intent.getLongExtra(EXTRA_DAMAGE_TRACKING_ITEM_ID, -1);
    }

    private void initVars() {
        // Creates a draft only when the intent named no item; saveItemDraft returns the new row
        // id.
        if (this.damageTrackingItemId == -1) {
            this.damageTrackingItemId = DamageTrackingBusiness.getInstance().saveItemDraft(this.damageTrackingId);
        }
        this.screenCurrent = SCREEN_DAMAGE_PART;
    }

    private synchronized void next() {

        // Shown at once; the posted runnable hides it on each path it takes.
        ScreenUtil.showWaiting(this);

        handler.post(new Runnable() {
            @Override
            public void run() {

                // The part screen's description for other, note and fixed flag are not sent
                // through a callback. They are copied from the fragment into the row here, so that
                // isValid sees them.
                if (fragmentCurrent != null && fragmentCurrent instanceof DamagePartFragment) {
                    DamagePartFragment fragment = (DamagePartFragment) fragmentCurrent;
                    DamageTrackingItemDTO damageTrackingItem = getDamageTrackingItem();
                    damageTrackingItem.setDescriptionToOther(fragment.getDescriptionOther());
                    damageTrackingItem.setNote(fragment.getNote());
                    damageTrackingItem.setFixed(fragment.getFixed());

                    DamageTrackingItemDao.getInstance().update(damageTrackingItem);
                }

                // isValid has already shown a toast, and the user stays on the same step.
                if (!isValid()) {
                    ScreenUtil.hideWaiting();
                    return;
                }

                if (screenCurrent == SCREEN_DAMAGE_RESUME) { // check if is last step

                    // The result carries both ids so the caller can find the item; its row and
                    // images were already saved during the steps.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_DAMAGE_TRACKING_ID, damageTrackingId);
                    intent.putExtra(EXTRA_DAMAGE_TRACKING_ITEM_ID, damageTrackingItemId);
                    setResult(RESULT_OK, intent);

                    ScreenUtil.hideWaiting();
                    finish();

                } else {
                    // If the next step is skipped, open() calls next() again, which posts a
                    // further runnable instead of recursing on the stack.
                    open(screenCurrent + 1, true);
                    ScreenUtil.hideWaiting();
                }
            }
        });
    }

    private synchronized void before() {

        ScreenUtil.showWaiting(this);

        handler.post(new Runnable() {
            @Override
            public void run() {

                if (screenCurrent == SCREEN_DAMAGE_PART) { // Cancel

                    // Only the positive button acts. Deleting the tracking's drafts removes the
                    // item draft that initVars created, before RESULT_CANCELED is returned.
                    ScreenUtil.showConfirm(DamageTrackingItemCreateActivity.this, getString(R.string.warning_cancel_damage_item_creation), getString(R.string.message_cancel_damage_item_creation)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        DamageTrackingBusiness.getInstance().deleteDamageTrackingItemDraftsByDamageTrackingId(damageTrackingId);
                                        dialog.dismiss();
                                        setResult(RESULT_CANCELED);
                                        finish();
                                    }
                                }
                            });

                    // Hidden as soon as the dialog is shown, not after the answer. A negative
                    // answer only closes the dialog and leaves the wizard on the part step.
                    ScreenUtil.hideWaiting();

                } else {

                    // Passing false makes skipped steps keep moving backwards.
                    open(screenCurrent - 1, false);
                    ScreenUtil.hideWaiting();
                }
            }
        });
    }

    private synchronized void open(int screen, boolean forward) {


        // Stays null for an unknown screen number, in which case neither fragmentCurrent nor
        // screenCurrent changes.
        Fragment fragment = null;

        if (screen == SCREEN_DAMAGE_PART) {

            // The part, type, position and severity branches all read the item row, so a draft
            // must exist.
            DamageTrackingItemDTO damageTrackingItem = getDamageTrackingItem();
            setTitle(getString(R.string.label_damage_part));
            buttonNextAndConfirm.setText(getString(R.string.label_next));
            fragment = DamagePartFragment.newInstance(damageTrackingItem.getDamagePartId(), this.damagePartImage, damageTrackingItem.getDescriptionToOther(), damageTrackingItem.getNote(), damageTrackingItem.getFixed());

        } else if (screen == SCREEN_DAMAGE_TYPE) {

            DamageTrackingItemDTO damageTrackingItem = getDamageTrackingItem();
            setTitle(getString(R.string.label_damage_type));
            buttonNextAndConfirm.setText(getString(R.string.label_next));
            fragment = DamageTypeFragment.newInstance(damageTrackingItem.getDamageTypeId());

        } else if (screen == SCREEN_DAMAGE_POSITION) {

            DamageTrackingItemDTO damageTrackingItem = getDamageTrackingItem();
            // Example: on the type step (1) with a part whose getHasPosition is false, next()
            // calls open(2, true), which sets screenCurrent to 2 and calls next(). isValid then
            // passes for the position step, so open(3, true) follows. Going back from images (4)
            // with neither position nor severity: open(3, false) skips, then open(2, false) skips,
            // then open(1, false) shows the type step.
            DamagePartEnum dpe = DamagePartEnum.findById(damageTrackingItem.getDamagePartId());
            DamageTypeEnum dte = DamageTypeEnum.findById(damageTrackingItem.getDamageTypeId());
            // Skip this step when the part or the type has no position
            if (!dpe.getHasPosition() || !dte.getHasPosition()) {
                // Must be set before calling next() or before(), because they compute the
                // neighbouring step and run isValid from screenCurrent.
                this.screenCurrent = screen;
                if (forward)
                    next();
                else
                    before();
                return;
            }
            setTitle(getString(R.string.label_damage_position));
            buttonNextAndConfirm.setText(getString(R.string.label_next));
            fragment = DamagePositionFragment.newInstance(damageTrackingItem.getDamagePartId(), this.damagePartImage, damageTrackingItem.getDamagePosition());
        } else if (screen == SCREEN_DAMAGE_SEVERIVTY) {

            DamageTrackingItemDTO damageTrackingItem = getDamageTrackingItem();
            DamageTypeEnum dte = DamageTypeEnum.findById(damageTrackingItem.getDamageTypeId());
            // Skip this step when the type has no severity
            if (!dte.getHasSeverity()) {
                // As in the position branch, the step is recorded first so that the next() or
                // before() call moves on from it.
                this.screenCurrent = screen;
                if (forward)
                    next();
                else
                    before();
                return;
            }
            setTitle(getString(R.string.label_damage_severity));
            buttonNextAndConfirm.setText(getString(R.string.label_next));
            fragment = DamageSeverityFragment.newInstance(damageTrackingItem.getDamageSeverityId());
        } else if (screen == SCREEN_DAMAGE_IMAGES) {

            // Needs no item data; the fragment pulls images and photo types through the listener
            // methods.
            setTitle(getString(R.string.label_damage_image));
            buttonNextAndConfirm.setText(getString(R.string.label_next));
            fragment = DamageImageFragment.newInstance();

        } else if (screen == SCREEN_DAMAGE_RESUME) {

            setTitle(getString(R.string.label_damage_resume));
            // The confirm label marks the last step, where next() sets the result and finishes.
            buttonNextAndConfirm.setText(getString(R.string.label_confirm));
            fragment = DamageResumeFragment.newInstance();
        }

        if (fragment != null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.damage_container, fragment);
            // Each step adds a back-stack entry. Back presses go through before(), which opens a
            // new fragment instead of popping, so the entries are not popped by this code.
            t.addToBackStack(null);
            t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            t.commit();
            // Updated only after a fragment is committed, so a skipped step changes only
            // screenCurrent.
            this.fragmentCurrent = fragment;
            this.screenCurrent = screen;
        }
    }

    private boolean isValid() {

        // Checks only the step in screenCurrent. Each failure shows a short centred toast and
        // returns false.
        if (this.screenCurrent == SCREEN_DAMAGE_PART) {

            DamageTrackingItemDTO damageTrackingItem = getDamageTrackingItem();
            if (damageTrackingItem.getDamagePartId() == null) {
                ScreenUtil.showToastCenter(this, getString(R.string.error_field_damage_part_required), Toast.LENGTH_SHORT);
                return false;
            }
            // For OTHER_UNCODED, only a null description is rejected; an empty string passes.
            if (damageTrackingItem.getDamagePartId().equals(DamagePartEnum.OTHER_UNCODED.getId()) && damageTrackingItem.getDescriptionToOther() == null) {
                ScreenUtil.showToastCenter(this, getString(R.string.error_field_required), Toast.LENGTH_SHORT);
                return false;
            }

        } else if (this.screenCurrent == SCREEN_DAMAGE_TYPE) {

            DamageTrackingItemDTO damageTrackingItem = getDamageTrackingItem();
            if (damageTrackingItem.getDamageTypeId() == null) {
                ScreenUtil.showToastCenter(this, getString(R.string.error_field_damage_type_required), Toast.LENGTH_SHORT);
                return false;
            }

        } else if (this.screenCurrent == SCREEN_DAMAGE_POSITION) {

            DamageTrackingItemDTO damageTrackingItem = getDamageTrackingItem();
            // A position is required only when both the part and the type have positions. This
            // matches the skip rule in open(), which is why the next() call made during a skip
            // passes here.
            if (damageTrackingItem.getDamagePosition() == null) {
                DamagePartEnum dpe = DamagePartEnum.findById(damageTrackingItem.getDamagePartId());
                DamageTypeEnum dte = DamageTypeEnum.findById(damageTrackingItem.getDamageTypeId());
                if (dpe.getHasPosition() && dte.getHasPosition()) {
                    ScreenUtil.showToastCenter(this, getString(R.string.error_field_damage_position_required), Toast.LENGTH_SHORT);
                    return false;
                }
            }

        } else if (this.screenCurrent == SCREEN_DAMAGE_SEVERIVTY) {

            DamageTrackingItemDTO damageTrackingItem = getDamageTrackingItem();
            // Severity is required only when the type has severity, matching the severity skip in
            // open().
            if (damageTrackingItem.getDamageSeverityId() == null && DamageTypeEnum.findById(damageTrackingItem.getDamageTypeId()).getHasSeverity()) {
                ScreenUtil.showToastCenter(this, getString(R.string.error_field_damage_severity_required), Toast.LENGTH_SHORT);
                return false;
            }
        } else if (this.screenCurrent == SCREEN_DAMAGE_IMAGES) {
            // Every required photo type must have at least one image
            Collection<ImageDTO> images = getImages();
            // Example: if the required types are DAMAGE_PANORAMIC and DAMAGE_DETAIL and only a
            // panoramic image exists, the detail pass finds no match, result becomes false and the
            // missing-image toast shows. Images of types that are not in the list are ignored.
            PhotoTypeEnum[] photoTypesEnum = getPhotoTypes();
            boolean result = true;
            for (PhotoTypeEnum photoTypeEnum : photoTypesEnum) {
                boolean exist = false;
                for (ImageDTO image : images) {
                    if (photoTypeEnum.equals(image.getPhotoType())) {
                        exist = true;
                        break;
                    }
                }
                result &= exist;
            }
            if (!result) {
                ScreenUtil.showToastCenter(this, getString(R.string.message_damage_image_missing), Toast.LENGTH_SHORT);
                return false;
            }
        }

        // Steps without checks, such as the summary, always pass.
        return true;
    }

}
