/*
 * Drives damage tracking from Home through the vehicle search, the item wizard and the upload, on
 * a 360x740dp screen. trackingOf opens the record for a VIN. partOnTheChart picks part 46 on the
 * chart, and toThePhotos walks the type, position and severity steps. addItem takes the photos and
 * hands the item back to the record. Each hand-off between screens is done by hand with AppHost,
 * and tests read the StandIn rule's store after the started services run.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.DamageTrackingItemDao;
import com.ibm.br.epod.dao.ImageDao;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.TestSession;
import com.ibm.br.epod.ui.view.ImageMap;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingItemDTO;
import com.ibm.br.epod.test.StandIn;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Damage tracking from Home, on a phone-sized screen: the vehicle, its items (chart, map, type, severity, photos), the upload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class DamageTrackingActivityTest {

    /** A vehicle with a POD in the server's history. */
    static final String VIN = "9BDSTUB0000A00005";

    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void setUp() throws Exception {
        // Every test is signed in as user 1, dealer, holding only M_DAMAGE_TRACKING.
        TestSession.login(TestSession.user(1, "dealer", "M_DAMAGE_TRACKING"));
    }

    @Test
    public void damageRegisteredFromHomesMenuReachesTheServer() throws Exception {
        DamageTrackingActivity tracking = trackingOf(VIN);
        // Once the vehicle is accepted, its fragment is shown and no further screen is started.
        assertNotNull(tracking.getSupportFragmentManager().findFragmentById(R.id.vehicle_container));
        assertNull(AppHost.nextStarted());
        // Severity row 0 and photo rows 0 to 5 make six photos; the upload counts four on the
        // record and two on the item.
        addItem(tracking, 0, 0, 1, 2, 3, 4, 5);
        tracking.findViewById(R.id.button_register).performClick();
        // Registering starts Home, and the started services then send the record.
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        AppHost.runStartedServices();
        DamageTrackingDTO stored = standIn.store().vehicle(VIN).getDamagesTrackingHistory().iterator().next();
        DamageTrackingItemDTO item = stored.getDamageTrackingItems().iterator().next();
        // Part 46 and type G come from the chart and type row 1. Centre comes from the tap at
        // (120, 80) in 240x160. Severity row 0 gives id 1.
        assertEquals("46", item.getDamagePartId());
        assertEquals("G", item.getDamageTypeId());
        assertEquals("Centre", item.getDamagePosition());
        assertEquals(Integer.valueOf(1), item.getDamageSeverityId());
        assertEquals(4, stored.getSchedaDanniImages().size());
        assertEquals(2, item.getDamageImages().size());
    }

    @Test
    public void anItemIsViewedThenDeletedWithItsPhotos() throws Exception {
        DamageTrackingActivity tracking = trackingOf(VIN);
        addItem(tracking, 0, 0, 1, 2, 3, 4, 5);
        RecyclerView items = tracking.findViewById(R.id.item_damagetrackingitem_list);
        // The item id is read before deleting, so the item and its images can be looked up
        // afterwards.
        long itemId = DamageTrackingItemDao.getInstance().findAll().get(0).getId();

        items.getChildAt(0).findViewById(R.id.btnView).performClick();
        Activity view = AppHost.open(AppHost.nextStarted());
        assertTrue(AppHost.texts(view).containsAll(Arrays.asList("46 - L/H Rear fixed glass", "G - Scratch / Abrasion", "Centre")));
        // The view screen's grid shows six images, as many as the photos taken for this item.
        assertEquals(6, ((GridView) view.findViewById(R.id.grdImage)).getAdapter().getCount());

        items.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        AppHost.idle();
        // Deleting asks first. Yes removes the row, the stored item and its images, and with no
        // item left, register is disabled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(0, items.getAdapter().getItemCount());
        assertNull(DamageTrackingItemDao.getInstance().get(itemId));
        assertTrue(ImageDao.getInstance().findAllDamageImagesByDamageTrackingItem(itemId).isEmpty());
        assertFalse(tracking.findViewById(R.id.button_register).isEnabled());
    }

    @Test
    public void theVehiclePhotosAreTakenOncePerRecord() throws Exception {
        DamageTrackingActivity tracking = trackingOf(VIN);
        addItem(tracking, 0, 0, 1, 2, 3, 4, 5);
        // The second item uses severity row 1 and takes only photo rows 4 and 5.
        addItem(tracking, 1, 4, 5);
        assertTrue(tracking.findViewById(R.id.containerSchedaDanniImage).isShown());
        // After the first item, the record's four vehicle photos sit in their own grid.
        assertEquals(4, ((GridView) tracking.findViewById(R.id.grdSchedaDanniImage)).getAdapter().getCount());

        tracking.findViewById(R.id.button_register).performClick();
        AppHost.runStartedServices();
        DamageTrackingDTO stored = standIn.store().vehicle(VIN).getDamagesTrackingHistory().iterator().next();
        // The upload still holds four record photos, and each of the two items holds two photos.
        assertEquals(4, stored.getSchedaDanniImages().size());
        assertEquals(2, stored.getDamageTrackingItems().size());
        for (DamageTrackingItemDTO item : stored.getDamageTrackingItems()) {
            assertEquals(2, item.getDamageImages().size());
        }
    }

    @Test
    public void homesDamageSummaryBoxOpensDamageTrackingAtTheVehicleSearch() throws Exception {
        // Home is opened directly, and its damage-tracking box must be visible for this user.
        Activity home = AppHost.open(new Intent(AppHost.app(), HomeActivity.class));
        View box = home.findViewById(R.id.fragment_sumary_damage_tracking);
        assertTrue(box.isShown());
        box.performClick();
        AppHost.open(AppHost.nextStarted());
        // The box starts damage tracking, which in turn starts the vehicle search.
        assertEquals(FindVehicleActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aVehicleWithoutPodIsRefusedAndTheSearchOpensOnceAgain() throws Exception {
        // This VIN has no POD. The record shows message_has_not_pod and starts the search again,
        // once only.
        DamageTrackingActivity tracking = trackingOf("9BDSTUB0000A00001");
        assertEquals(tracking.getString(R.string.message_has_not_pod, "9BDSTUB0000A00001"), ShadowToast.getTextOfLatestToast());
        assertEquals(FindVehicleActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void goingBackToThePartStepKeepsThePositionOfTheSamePart() throws Exception {
        DamageTrackingItemCreateActivity create = partOnTheChart(trackingOf(VIN));
        next(create);
        choose(create, 1);
        // The same centre tap as in toThePhotos, on the position step.
        tap(create.findViewById(R.id.imgDamagePart), 120, 80, 240, 160);
        // Two back presses, each settled on the looper, go from the position step through the type
        // step to the part step.
        create.onBackPressed();
        AppHost.idle();
        create.onBackPressed();
        AppHost.idle();
        assertNotNull(create.findViewById(R.id.btnViewSchedaDanni));
        // The position chosen before going back is still Centre.
        assertEquals("Centre", create.getDamageTrackingItem().getDamagePosition());
    }

    @Test
    public void aRotationKeepsTheRecordAndTheItemBeingAdded() throws Exception {
        DamageTrackingActivity tracking = trackingOf(VIN);
        addItem(tracking, 0, 0, 1, 2, 3, 4, 5);
        // recreate rebuilds the screen as a rotation would, and the record keeps its one item.
        tracking = (DamageTrackingActivity) AppHost.recreate(tracking);
        assertEquals(1, ((RecyclerView) tracking.findViewById(R.id.item_damagetrackingitem_list)).getAdapter().getItemCount());

        DamageTrackingItemCreateActivity create = partOnTheChart(tracking);
        next(create);
        // Rebuilt on the type step, the wizard keeps part 46 and the label_damage_type title.
        create = (DamageTrackingItemCreateActivity) AppHost.recreate(create);
        assertEquals("46", create.getDamageTrackingItem().getDamagePartId());
        assertEquals(create.getString(R.string.label_damage_type), create.getTitle().toString());
    }

    @Test
    public void aPhotoThatComesBackToARebuiltScreenIsKept() throws Exception {
        DamageTrackingItemCreateActivity create = toThePhotos(trackingOf(VIN), 0);
        ListView list = create.findViewById(android.R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(create).getNextStartedActivityForResult();
        // The photo is written to the camera's target before the screen is rebuilt. The result is
        // then delivered to the new instance with the original request code.
        AppHost.writePhoto(camera.intent);
        DamageTrackingItemCreateActivity rebuilt = (DamageTrackingItemCreateActivity) AppHost.recreate(create);
        shadowOf(rebuilt).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // The rebuilt screen must end up holding the photo.
        assertNotNull(AppHost.await(() -> rebuilt.getImages().isEmpty() ? null : true));
    }

    /** Opens damage tracking from Home's menu and picks the vehicle in the search. */
    static DamageTrackingActivity trackingOf(String vin) throws Exception {
        Activity home = AppHost.open(new Intent(AppHost.app(), HomeActivity.class));
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_damage_tracking, 0);
        DamageTrackingActivity tracking = (DamageTrackingActivity) AppHost.open(AppHost.nextStarted());
        Intent search = AppHost.nextStarted();
        Activity find = AppHost.open(search);
        ((EditText) find.findViewById(R.id.edtVin)).setText(vin);
        find.findViewById(R.id.btnSearch).performClick();
        // The search screen finishes once it finds the vehicle, and its result intent is handed
        // back to the record as RESULT_OK.
        AppHost.await(() -> find.isFinishing() ? true : null);
        AppHost.returnResult(tracking, search, Activity.RESULT_OK, shadowOf(find).getResultIntent());
        // Both the accepted and the refused vehicle tests rely on this wait for a first toast, so
        // callers do not act before the result is handled.
        AppHost.await(() -> ShadowToast.shownToastCount() > 0 ? true : null);
        return tracking;
    }

    /** Adds an item through the wizard with the severity and the photos of these rows. */
    static void addItem(DamageTrackingActivity tracking, int severity, int... photos) throws Exception {
        DamageTrackingItemCreateActivity create = toThePhotos(tracking, severity);
        // takePhoto waits for each photo to be added before the next row is shot.
        for (int row : photos) {
            takePhoto(create, row);
        }
        // Two more steps past the photos close the wizard. It must be finishing before its result
        // goes back to the record.
        next(create);
        next(create);
        assertTrue(create.isFinishing());
        AppHost.returnResult(tracking, create.getIntent(), Activity.RESULT_OK, shadowOf(create).getResultIntent());
    }

    /** Starts a new item and goes through its steps, with that severity, to its photos. */
    static DamageTrackingItemCreateActivity toThePhotos(DamageTrackingActivity tracking, int severity) throws Exception {
        DamageTrackingItemCreateActivity create = partOnTheChart(tracking);
        next(create);
        choose(create, 1);
        ImageMap position = create.findViewById(R.id.imgDamagePart);
        // The position step must show part_46b, the view picked on the chart.
        assertEquals(R.drawable.part_46b, shadowOf(position.getDrawable()).getCreatedFromResId());
        // (120, 80) in a 240x160 space is the middle of the image, which the item records as
        // Centre.
        tap(position, 120, 80, 240, 160);
        next(create);
        choose(create, severity);
        return create;
    }

    /** Starts a new item and picks part 46 (its second view, 46b) on the vehicle chart. */
    static DamageTrackingItemCreateActivity partOnTheChart(DamageTrackingActivity tracking) throws Exception {
        tracking.findViewById(R.id.btnAddDamage).performClick();
        DamageTrackingItemCreateActivity create = (DamageTrackingItemCreateActivity) AppHost.open(AppHost.nextStarted());
        // The chart is a separate screen started from the part step and answered with its own
        // result.
        create.findViewById(R.id.btnViewSchedaDanni).performClick();
        Intent chartIntent = AppHost.nextStarted();
        Activity chart = AppHost.open(chartIntent);
        ImageMap map = chart.findViewById(R.id.scheda_danni);
        // The same point, (140, 180) in 400x320, is tapped, the map is drawn once into a bitmap of
        // its own size, and tapped again. The chart then returns 46b, as toThePhotos asserts.
        tap(map, 140, 180, 400, 320);
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(map, 140, 180, 400, 320);
        AppHost.returnResult(create, chartIntent, Activity.RESULT_OK, shadowOf(chart).getResultIntent());
        return create;
    }

    static void next(Activity create) {
        // Each step change is followed by an idle so the next step's view is in place.
        create.findViewById(R.id.nextAndConfirmBtn).performClick();
        AppHost.idle();
    }

    /** Picks the row of the list step shown (type or severity) and goes on. */
    static void choose(Activity create, int row) {
        // The current list step is the first child of damage_container, a RecyclerView of types or
        // severities.
        RecyclerView list = (RecyclerView) ((ViewGroup) create.findViewById(R.id.damage_container)).getChildAt(0);
        list.getChildAt(row).performClick();
        next(create);
    }

    /** The camera app writes a small JPEG to the file it was given and returns RESULT_OK. */
    static void takePhoto(DamageTrackingItemCreateActivity create, int row) throws Exception {
        // The image count before the shot; the wait below needs it to grow.
        int before = create.getImages().size();
        ListView list = create.findViewById(android.R.id.list);
        list.getAdapter().getView(row, null, list).findViewById(R.id.btnCamera).performClick();
        Intent camera = AppHost.nextStarted();
        // The button must start an image capture intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        AppHost.writePhoto(camera);
        AppHost.returnResult(create, camera, Activity.RESULT_OK, null);
        assertNotNull(AppHost.await(() -> create.getImages().size() > before ? true : null));
    }

    /** A tap at a point of the map (in the map's width x height space) on the image as shown. */
    static void tap(ImageMap map, float x, float y, float width, float height) {
        Rect bounds = map.getDrawable().getBounds();
        // The point is scaled from the caller's space to the drawable's bounds. With bounds 800
        // wide, x = 120 of 240 becomes 120 * 800 / 240 = 400.
        float[] point = {x * bounds.width() / width, y * bounds.height() / height};
        // The image matrix maps drawable coordinates to view coordinates, so the shown image's
        // scale and offset are applied.
        map.getImageMatrix().mapPoints(point);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make one tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point[0], point[1], 0));
    }
}
