/*
 * Drives the app with Robolectric from Home's navigation menu down to DamageTrackingActivity, to
 * check how a POD, a yard audit and a commission each open damage tracking and take a registered
 * damage back as a result. It also checks that the registered damage is later shown read-only or
 * sent. Each test logs in a TestSession user whose permissions decide the flows it can reach, then
 * walks the screens with AppHost by opening each intent the previous screen started, in the order
 * they were started. At the end it reads standIn.store() to see what the server side holds.
 * registerDamage must run right after the caller's tap that starts damage tracking, because it
 * takes the next started intent as that screen. The image test seeds an earlier damage in the
 * store before logging in, so the commission lists it in the vehicle's history.
 */
package com.ibm.br.epod.ui.activity;

import static com.ibm.br.epod.ui.activity.DamageTrackingActivityTest.addItem;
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
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.dao.DamageTrackingDao;
import com.ibm.br.epod.dao.ImageDao;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.TestSession;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingItemDTO;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.enums.DamageTrackingSourceEnum;
import com.ibm.br.epod.test.StandIn;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Damage tracking inside a POD, an audit and a commission, and read-only from their resume screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class DamageTrackingCallersTest {

    /**
     * sent() and the store lookups key on these VINs, so each must be the vehicle its flow marks
     * as damaged.
     */
    private static final String VIN_POD = "9BDSTUB0000A00001";
    private static final String VIN_AUDIT = "ZFASTUB0000A00006";
    private static final String VIN_COMMISSION = "ZFASTUB0000A00007";

    /**
     * standIn.store() is where the tests read what the app sent, and where the image test puts an
     * earlier damage and its photos.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void damageOfAPodVehicleIsSeenReadOnlyAndSentWithThePod() throws Exception {
        // The dealer holds both the POD shipping and the damage tracking permissions that this
        // flow uses.
        TestSession.login(TestSession.user(1, "dealer", "M_POD_SHIPPING", "M_DAMAGE_TRACKING"));
        Activity shippings = openFromMenu(R.id.nav_pod);
        ListView list = shippings.findViewById(android.R.id.list);
        // The list fills asynchronously, and await polls until the supplier gives a non-null
        // value, so the lambda maps "has rows" to true and "empty" to null.
        AppHost.await(() -> list.getCount() > 0 ? true : null);
        list.performItemClick(null, 0, 0);
        Activity pod = AppHost.open(AppHost.nextStarted());
        ListView vehicles = pod.findViewById(android.R.id.list);
        AppHost.await(() -> vehicles.getCount() > 0 ? true : null);
        // getView with a null convertView builds a detached row for position 0, and the test taps
        // that row's toggles directly.
        View damaged = vehicles.getAdapter().getView(0, null, vehicles);
        // The vehicle is marked delivered before its damage toggle is pressed, and the damage
        // toggle starts damage tracking, which registerDamage then picks up.
        damaged.findViewById(R.id.tgbDelivered).performClick();
        damaged.findViewById(R.id.tgbDamage).performClick();
        registerDamage(pod);
        // The second vehicle is delivered without damage, so only the first one carries a damage
        // when the POD is finalized.
        vehicles.getAdapter().getView(1, null, vehicles).findViewById(R.id.tgbDelivered).performClick();
        pod.findViewById(R.id.btnFinalize).performClick();

        Activity confirm = AppHost.open(AppHost.nextStarted());
        // Tapping the count of vehicles delivered with damage opens the vehicle resume screen, and
        // its first row's damage button must open the registered damage read-only before the POD
        // is signed.
        confirm.findViewById(R.id.txtValueVehiclesDeliveredWithDamage).performClick();
        Activity resume = AppHost.open(AppHost.nextStarted());
        ListView resumed = resume.findViewById(R.id.listVehicleResume);
        resumed.getAdapter().getView(0, null, resumed).findViewById(R.id.btnDamageTracking).performClick();
        assertReadOnly((DamageTrackingActivity) AppHost.open(AppHost.nextStarted()));

        // Signing only queues the send, and runStartedServices runs the services that were
        // started, so the POD and its damage reach the store.
        PodScreens.signAndFinalize(confirm, "driver", "2222");
        AppHost.runStartedServices();
        DamageTrackingDTO stored = sent(VIN_POD, DamageTrackingSourceEnum.POD);
        PODVehicleDTO podVehicle = standIn.store().pods().get(0).getPodVehicles().stream()
                .filter(v -> VIN_POD.equals(v.getVehicleId())).findFirst().get();
        // The POD vehicle refers to its damage through the service id that the stored damage
        // tracking carries.
        assertEquals(stored.getServiceId(), podVehicle.getDamageTrackingServiceId());
    }

    @Test
    public void damageOfAnAuditedVehicleIsSentWithTheAudit() throws Exception {
        TestSession.login(TestSession.user(3, "auditor", "M_AUDIT_YARD"));
        Activity menu = openFromMenu(R.id.nav_audit);
        ((ListView) menu.findViewById(R.id.listView_menu_audit)).performItemClick(null, 0, 0);
        Activity audit = AppHost.open(AppHost.nextStarted());
        // The audit screen starts the vehicle search as it opens, and this intent is kept so the
        // search's result can be routed back to the audit.
        Intent search = AppHost.nextStarted();
        Activity find = AppHost.open(search);
        ((EditText) find.findViewById(R.id.edtVin)).setText(VIN_AUDIT);
        find.findViewById(R.id.btnSearch).performClick();
        // The search finishes only after the VIN is found, and its result intent is then delivered
        // to the audit as the answer to the search request.
        AppHost.await(() -> find.isFinishing() ? true : null);
        AppHost.returnResult(audit, search, Activity.RESULT_OK, shadowOf(find).getResultIntent());
        ListView vehicles = audit.findViewById(android.R.id.list);
        AppHost.await(() -> vehicles.getCount() > 0 ? true : null);
        vehicles.getAdapter().getView(0, null, vehicles).findViewById(R.id.tgbDamage).performClick();
        registerDamage(audit);
        audit.findViewById(R.id.btnFinalize).performClick();
        // Finalize opens a confirmation dialog, and idle lets the dialog show before its positive
        // button is pressed and again lets the finalize work run.
        AppHost.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        AppHost.runStartedServices();
        DamageTrackingDTO stored = sent(VIN_AUDIT, DamageTrackingSourceEnum.AUDIT);
        // The audit's first vehicle holds the service id of the damage tracking that was sent with
        // it.
        assertEquals(stored.getServiceId(), standIn.store().audits().get(0).getAuditVehicles().iterator().next().getDamageTrackingServiceId());
    }

    @Test
    public void damageOfAPreCommissionVehicleWaitsForTheCommissionAndIsSeenReadOnly() throws Exception {
        // User id 4 is the same id passed to findAllDataPendingSend below.
        TestSession.login(TestSession.user(4, "insurer", "M_DRAFT_COMMISSION_INSURANCE", "M_PRE_COMMISSION_INSURANCE", "M_COMMISSION_INSURANCE"));
        Activity commission = preCommission();
        ListView vehicles = commission.findViewById(android.R.id.list);
        vehicles.getAdapter().getView(0, null, vehicles).findViewById(R.id.btnDamage).performClick();
        registerDamage(commission);
        // Registering a damage from a pre-commission leaves nothing pending send for user 4.
        assertTrue(DamageTrackingBusiness.getInstance().findAllDataPendingSend(4).isEmpty());

        // After the result comes back, the test waits for rows again before pressing the damage
        // button, which now opens the registered damage read-only.
        AppHost.await(() -> vehicles.getCount() > 0 ? true : null);
        vehicles.getAdapter().getView(0, null, vehicles).findViewById(R.id.btnDamage).performClick();
        assertReadOnly((DamageTrackingActivity) AppHost.open(AppHost.nextStarted()));
    }

    @Test
    public void damageLeftWithBackIsNotInTheVehiclesHistory() throws Exception {
        TestSession.login(TestSession.user(4, "insurer", "M_DRAFT_COMMISSION_INSURANCE", "M_PRE_COMMISSION_INSURANCE", "M_COMMISSION_INSURANCE"));
        Activity commission = preCommission();
        ListView vehicles = commission.findViewById(android.R.id.list);
        vehicles.getAdapter().getView(0, null, vehicles).findViewById(R.id.btnDamage).performClick();
        AppHost.idle();
        Intent damage = AppHost.nextStarted();
        Activity tracking = AppHost.open(damage);
        // Leaving with back forwards whatever result code the screen set, and afterwards no damage
        // tracking for the vehicle may remain in the DAO.
        tracking.onBackPressed();
        AppHost.returnResult(commission, damage, shadowOf(tracking).getResultCode(), null);
        assertTrue(DamageTrackingDao.getInstance().findAllBy("vehicleId", VIN_COMMISSION).isEmpty());
    }

    @Test
    public void imagesOfADamageOnTheServerAreDownloadedWhenShown() throws Exception {
        // Two single-colour JPEGs give two different byte arrays, so each download can be
        // recognised by exact byte equality.
        byte[] front = jpeg(Color.RED);
        byte[] detail = jpeg(Color.BLUE);
        DamageTrackingItemDTO item = new DamageTrackingItemDTO();
        item.setDamagePartId("46");
        item.setDamageTypeId("G");
        item.setFixed(false);
        // The earlier damage exists only in the store, with source DAMAGE_TRACKING, location 20
        // and one unfixed item, and the id it is saved under links both images to it.
        DamageTrackingDTO earlier = new DamageTrackingDTO();
        earlier.setVehicleId(VIN_COMMISSION);
        earlier.setSource(DamageTrackingSourceEnum.DAMAGE_TRACKING);
        earlier.setLocationId(20L);
        earlier.setDamageTrackingItems(new LinkedHashSet<>(Collections.singleton(item)));
        String id = String.valueOf(standIn.store().saveDamageTracking(earlier));
        // The vehicle photo is keyed by damageTrackingId, while the detail photo also carries the
        // item's part and type ids so it matches that item.
        standIn.store().saveSchedaDanniImage("front.jpg", Map.of("damageTrackingId", id, "photoType", "FRONT_VEHICLE_IN_X"), front);
        standIn.store().saveDamageImage("detail.jpg", Map.of("damageTrackingId", id, "damagePartId", "46", "damageTypeId", "G", "photoType", "DAMAGE_DETAIL"), detail);

        TestSession.login(TestSession.user(4, "insurer", "M_DRAFT_COMMISSION_INSURANCE", "M_PRE_COMMISSION_INSURANCE", "M_COMMISSION_INSURANCE"));
        Activity commission = preCommission();
        ListView vehicles = commission.findViewById(android.R.id.list);
        View row = vehicles.getAdapter().getView(0, null, vehicles);
        // Expanding the row shows the vehicle's damage history, and its first entry opens the
        // earlier damage.
        row.findViewById(R.id.btnShowHideDetail).performClick();
        AppHost.idle();
        RecyclerView history = row.findViewById(R.id.item_damagetracking_list);
        history.getChildAt(0).performClick();
        DamageTrackingActivity tracking = (DamageTrackingActivity) AppHost.open(AppHost.nextStarted());
        GridView photos = tracking.findViewById(R.id.grdSchedaDanniImage);
        // One vehicle photo is listed, getView on it triggers its download, and await waits until
        // ImageDao holds an image with exactly the front bytes.
        assertEquals(1, photos.getAdapter().getCount());
        photos.getAdapter().getView(0, null, photos);
        assertNotNull(AppHost.await(() -> ImageDao.getInstance().findAll().stream().anyMatch(i -> Arrays.equals(front, i.getImage())) ? true : null));

        RecyclerView items = tracking.findViewById(R.id.item_damagetrackingitem_list);
        items.getChildAt(0).findViewById(R.id.btnView).performClick();
        GridView itemPhotos = AppHost.open(AppHost.nextStarted()).findViewById(R.id.grdImage);
        // getView at position 1 draws the item photo whose download is then awaited by its detail
        // bytes.
        itemPhotos.getAdapter().getView(1, null, itemPhotos);
        assertNotNull(AppHost.await(() -> ImageDao.getInstance().findAll().stream().anyMatch(i -> Arrays.equals(detail, i.getImage())) ? true : null));
    }

    /**
     * Fills an 8x8 ARGB bitmap with one colour and compresses it to JPEG at quality 90, returning
     * the encoded bytes.
     */
    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void anAuditorOfShipmentsOnlyAddsDamageItems() throws Exception {
        // The auditor holds only the shipment audit permission, and the screen is opened with
        // source AUDIT and a return flag.
        TestSession.login(TestSession.user(3, "auditor", "M_AUDIT_SHIPPING"));
        // As AuditFragment opens it from a shipment audit.
        Intent intent = new Intent(AppHost.app(), DamageTrackingActivity.class)
                .putExtra(DamageTrackingActivity.EXTRA_VEHICLE_ID, VIN_AUDIT)
                .putExtra(DamageTrackingActivity.EXTRA_HAS_RETURN, true)
                .putExtra(DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_SOURCE, DamageTrackingSourceEnum.AUDIT.toString());
        AppHost.open(intent).findViewById(R.id.btnAddDamage).performClick();
        // The add-damage screen stays open, and assertNull shows that nothing else was started
        // after it.
        assertFalse(AppHost.open(AppHost.nextStarted()).isFinishing());
        assertNull(AppHost.nextStarted());
    }

    /** Opens the seeded pre-commission from Home's menu, with its vehicles listed. */
    private static Activity preCommission() throws Exception {
        Activity menu = openFromMenu(R.id.nav_commission);
        ((ListView) menu.findViewById(R.id.listView_menu_commission)).performItemClick(null, 1, 1);
        Activity commissions = AppHost.open(AppHost.nextStarted());
        ListView list = commissions.findViewById(android.R.id.list);
        AppHost.await(() -> list.getCount() > 0 ? true : null);
        list.performItemClick(null, 0, 0);
        Activity commission = AppHost.open(AppHost.nextStarted());
        ListView vehicles = commission.findViewById(android.R.id.list);
        AppHost.await(() -> vehicles.getCount() > 0 ? true : null);
        return commission;
    }

    private static Activity openFromMenu(int item) throws Exception {
        // Each call opens a fresh Home, and performIdentifierAction fires the drawer item as a tap
        // would; the activity it starts is opened and returned.
        Activity home = AppHost.open(new Intent(AppHost.app(), HomeActivity.class));
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return AppHost.open(AppHost.nextStarted());
    }

    /** The caller has opened damage tracking for its vehicle: one item is added and registered. */
    private static void registerDamage(Activity caller) throws Exception {
        // idle lets the caller's tap actually start damage tracking before nextStarted reads its
        // intent.
        AppHost.idle();
        Intent damage = AppHost.nextStarted();
        DamageTrackingActivity tracking = (DamageTrackingActivity) AppHost.open(damage);
        // addItem from DamageTrackingActivityTest fills one damage item with the same selections
        // used in that test.
        addItem(tracking, 0, 0, 1, 2, 3, 4, 5);
        tracking.findViewById(R.id.button_register).performClick();
        // Register must end with RESULT_OK, and its result intent is handed to the caller as the
        // answer to the damage intent.
        assertEquals(Activity.RESULT_OK, shadowOf(tracking).getResultCode());
        AppHost.returnResult(caller, damage, Activity.RESULT_OK, shadowOf(tracking).getResultIntent());
        // The first damage tracking in the DAO is no longer a draft once it has been registered.
        assertFalse(DamageTrackingDao.getInstance().findAll().get(0).getDraft());
    }

    private static void assertReadOnly(DamageTrackingActivity tracking) {
        // A read-only screen labels its register button Back, hides add damage, and still lists
        // the item added by registerDamage by its part label; its button just finishes the screen.
        assertEquals(tracking.getString(R.string.label_back), ((Button) tracking.findViewById(R.id.button_register)).getText().toString());
        assertFalse(tracking.findViewById(R.id.btnAddDamage).isShown());
        assertTrue(AppHost.texts(tracking).contains("46 - L/H Rear fixed glass"));
        tracking.findViewById(R.id.button_register).performClick();
        assertTrue(tracking.isFinishing());
    }

    /** The damage tracking the server received for the vehicle, from that source, with its photos. */
    private DamageTrackingDTO sent(String vin, DamageTrackingSourceEnum source) {
        // Takes the first damage tracking in the stored vehicle's history.
        DamageTrackingDTO stored = standIn.store().vehicle(vin).getDamagesTrackingHistory().iterator().next();
        assertEquals(source, stored.getSource());
        assertEquals(4, stored.getSchedaDanniImages().size());
        assertEquals(2, stored.getDamageTrackingItems().iterator().next().getDamageImages().size());
        assertTrue(DamageTrackingDao.getInstance().findAll().isEmpty());
        return stored;
    }
}
