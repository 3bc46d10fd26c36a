/*
 * Runs the audit jobs from the launcher through their screens as the server's auditor account,
 * ending with the uploaded audit read back from the server's store. home logs in through the
 * splash and login screens and waits for Home to settle, and entry opens an audit menu entry by
 * position. Screens that an audit starts for a result (vehicle search, shipment data, damage) are
 * opened with AppHost, and their results are handed back through returnResult. finalizeAndUpload
 * confirms the audit, runs the started upload service and checks that the local audit is gone and
 * that the server got one audit with one vehicle.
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
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.ChecklistBusiness;
import com.ibm.br.epod.dao.AuditDao;
import com.ibm.br.epod.dao.AuditVehicleDao;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.TestSession;
import com.ibm.fiat.epod.common.dto.AuditDTO;
import com.ibm.fiat.epod.common.dto.AuditVehicleDTO;
import com.ibm.fiat.epod.common.enums.AuditTypeEnum;
import com.ibm.fiat.epod.common.enums.DamagePartEnum;
import com.ibm.fiat.epod.common.enums.DamageTypeEnum;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;

/** The audit jobs, from the launcher, as the auditor of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuditJobsTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Set only by shipmentData, so the shipping test can hand the data screen's result back
     * against the same request intent; it is meaningless before that call.
     */
    private IntentForResult lastStart;

    @Test
    public void homeAuditBoxOpensTheAuditMenu() throws Exception {
        View box = home().findViewById(R.id.fragment_sumary_audit);
        assertTrue(box.isShown());
        box.performClick();
        assertStarted(AuditMenuActivity.class);
    }

    @Test
    public void auditMenuOpensEachAuditTheUserMayRun() throws Exception {
        // The audit menu lists three entries, and each entry's screen is checked in turn. Each
        // click starts one intent that assertStarted consumes, so the queue is empty before the
        // next click.
        Menu drawer = ((NavigationView) home().findViewById(R.id.nav_view)).getMenu();
        assertTrue(drawer.findItem(R.id.nav_audit).isVisible());
        drawer.performIdentifierAction(R.id.nav_audit, 0);
        ListView entries = AppHost.open(AppHost.nextStarted()).findViewById(R.id.listView_menu_audit);
        assertEquals(3, entries.getCount());
        Class<?>[] screens = {AuditTargetActivity.class, AuditYardActivity.class, AuditShippingOpenActivity.class};
        for (int i = 0; i < screens.length; i++) {
            shadowOf(entries).performItemClick(i);
            assertStarted(screens[i]);
        }
    }

    @Test
    public void yardAuditWithCheckedItemsAndADamageReachesTheServer() throws Exception {
        // Entry 1 is the yard audit, which starts a vehicle search for a result as soon as it
        // opens; addVehicle answers that search.
        Activity yard = entry(1);
        addVehicle(yard, "9BDSTUB0000A00001");
        View row = row(yard);
        row.findViewById(R.id.containerVehicle).performClick();
        RecyclerView items = row.findViewById(R.id.listChecklistItem);
        // Under Robolectric the RecyclerView has no child views until it is measured and laid out;
        // the 480 by 480 box has to hold at least three item rows for getChildAt(2).
        items.measure(0, 0);
        items.layout(0, 0, 480, 480);
        items.getChildAt(0).findViewById(R.id.toggleButton).performClick();
        items.getChildAt(2).findViewById(R.id.content).performClick();
        // Toggling the first item and tapping the third stores two checked item ids, expected to
        // be 7 and 9, for the checklist vehicle of the only audit vehicle.
        assertEquals(new HashSet<>(Arrays.asList(7, 9)), ChecklistBusiness.getInstance()
                .findAllChecklistItemIdByChecklistVehicleId(AuditVehicleDao.getInstance().findAll().get(0).getChecklistVehicleId()));

        row.findViewById(R.id.tgbDamage).performClick();
        IntentForResult damageStart = shadowOf(yard).getNextStartedActivityForResult();
        Activity damage = AppHost.open(damageStart.intent);
        damage.findViewById(R.id.btnAddDamage).performClick();
        IntentForResult itemStart = shadowOf(damage).getNextStartedActivityForResult();
        // The damage item wizard (a damage job) reports its steps and returns its ids.
        DamageTrackingItemCreateActivity item = (DamageTrackingItemCreateActivity) AppHost.open(itemStart.intent);
        // Calling the wizard's callbacks directly performs its part and type steps; the damage
        // screen then gets RESULT_OK with the tracking id taken from its own request and the new
        // item's id.
        item.onFragmentInteraction(DamagePartEnum.FRONT_BUMPER_BAR_SPOLIER, null, false);
        item.onListFragmentInteraction(DamageTypeEnum.MISSING);
        shadowOf(damage).receiveResult(itemStart.intent, Activity.RESULT_OK, new Intent()
                .putExtra(DamageTrackingItemCreateActivity.EXTRA_DAMAGE_TRACKING_ID, itemStart.intent.getLongExtra(DamageTrackingItemCreateActivity.EXTRA_DAMAGE_TRACKING_ID, -1))
                .putExtra(DamageTrackingItemCreateActivity.EXTRA_DAMAGE_TRACKING_ITEM_ID, item.getDamageTrackingItem().getId()));
        damage.findViewById(R.id.button_register).performClick();
        // Registering finishes the damage screen; returnResult waits for that before giving the
        // result to the yard screen.
        returnResult(yard, damageStart, damage);

        // The server's vehicle carries service ids for both its checklist and its damage tracking.
        AuditVehicleDTO sent = finalizeAndUpload(yard, AuditTypeEnum.YARD);
        assertEquals("9BDSTUB0000A00001", sent.getVehicleId());
        assertNotNull(sent.getChecklistVehicleServiceId());
        assertNotNull(sent.getDamageTrackingServiceId());
    }

    @Test
    public void targetAuditOfAScannedVehicleReachesTheServer() throws Exception {
        Activity target = entry(0);
        IntentForResult find = shadowOf(target).getNextStartedActivityForResult();
        Activity search = AppHost.open(find.intent);
        // The barcode button starts a scanner for a result, answered here with only SCAN_RESULT;
        // the test expects the sent vehicle id to be the scanned text without its first character.
        search.findViewById(R.id.btnBarcode).performClick();
        IntentForResult scan = shadowOf(search).getNextStartedActivityForResult();
        shadowOf(search).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "I9BDSTUB0000A00003"));
        returnResult(target, find, search);
        // A target audit shows no checklist for the vehicle, and the vehicle reaches the server
        // without a checklist vehicle id.
        assertEquals(View.GONE, row(target).findViewById(R.id.containerChecklist).getVisibility());

        AuditVehicleDTO sent = finalizeAndUpload(target, AuditTypeEnum.TARGET);
        assertEquals("9BDSTUB0000A00003", sent.getVehicleId());
        assertNull(sent.getChecklistVehicleId());
    }

    @Test
    public void shippingAuditWithItsShipmentDataReachesTheServer() throws Exception {
        Activity shipping = newShippingAudit();
        addVehicle(shipping, "9BDSTUB0000A00004");
        Activity data = shipmentData(shipping);
        // Values go in field order: frota, travel, freight height, straps in poor condition.
        type(data, "F-12", "T-7", "4.25", "2");
        data.findViewById(R.id.chkLoadComposition).performClick();
        data.findViewById(R.id.btnSave).performClick();
        returnResult(shipping, lastStart, data);
        // After the result comes back, the shipping screen shows all four typed values.
        assertTrue(AppHost.texts(shipping).containsAll(Arrays.asList("F-12", "T-7", "4.25", "2")));

        // Going back opens the list of open shipping audits, and its first row reopens this audit
        // for finalizing.
        shipping.onBackPressed();
        ((ListView) AppHost.open(AppHost.nextStarted()).findViewById(R.id.listView_menu_audit_shipping)).getChildAt(0).performClick();
        AuditVehicleDTO sent = finalizeAndUpload(AppHost.open(AppHost.nextStarted()), AuditTypeEnum.SHIPPING);
        assertEquals("9BDSTUB0000A00004", sent.getVehicleId());
        AuditDTO audit = standIn.store().audits().get(0);
        // The server gets the freight height as a BigDecimal of 4.25 and the straps count as the
        // integer 2, with load composition true from the checkbox.
        assertEquals(Arrays.asList("F-12", "T-7", new BigDecimal("4.25"), 2, true),
                Arrays.asList(audit.getFrota(), audit.getTravel(), audit.getFreightHeight(), audit.getStrapsPoorCondition(), audit.getLoadComposition()));
    }

    @Test
    public void shippingAuditIsNotFinalizedWithoutItsShipmentData() throws Exception {
        Activity shipping = newShippingAudit();
        addVehicle(shipping, "9BDSTUB0000A00004");
        Activity data = shipmentData(shipping);
        type(data, "F-12", "", "4.25", "2");
        data.findViewById(R.id.btnSave).performClick();
        // An empty travel field keeps the data screen open, with the error on that field.
        assertFalse(data.isFinishing());
        assertNotNull(((EditText) data.findViewById(R.id.edtTravel)).getError());

        shipping.findViewById(R.id.btnFinalize).performClick();
        // Without saved shipment data, finalizing is refused with the required-field toast, and
        // the stored audit stays uncompleted.
        assertEquals(shipping.getString(R.string.error_field_required), ShadowToast.getTextOfLatestToast());
        assertFalse(((AuditDTO) AuditDao.getInstance().findAll().get(0)).getCompleted());
    }

    @Test
    public void unfinishedYardAuditIsContinuedOrDropped() throws Exception {
        addVehicle(entry(1), "9BDSTUB0000A00001");
        Intent yard = new Intent(AppHost.app(), AuditYardActivity.class);
        // Reopening the yard screen while an audit with a vehicle is stored brings up a dialog;
        // the positive answer continues that audit and shows its vehicle.
        Activity again = AppHost.open(yard);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.texts(again).contains("9BDSTUB0000A00001"));

        AppHost.open(yard);
        // The negative answer deletes the audit and its vehicles, and the yard screen is started
        // anew.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AuditDao.getInstance().findAll().isEmpty());
        assertTrue(AuditVehicleDao.getInstance().findAll().isEmpty());
        assertStarted(AuditYardActivity.class);
    }

    @Test
    public void authoritiesDecideTheAuditBoxAndEntries() throws Exception {
        // Logging in straight from a signed token skips the login screen; shipping-audit authority
        // alone shows the audit box and a single menu entry.
        TestSession.login(TestSession.user(7, "ana", "M_AUDIT_SHIPPING"));
        assertTrue(AppHost.open(new Intent(AppHost.app(), HomeActivity.class)).findViewById(R.id.fragment_sumary_audit).isShown());
        ListView entries = AppHost.open(new Intent(AppHost.app(), AuditMenuActivity.class)).findViewById(R.id.listView_menu_audit);
        assertEquals(1, entries.getCount());
        shadowOf(entries).performItemClick(0);
        assertStarted(AuditShippingOpenActivity.class);

        TestSession.login(TestSession.user(8, "bob", "M_POD_SHIPPING"));
        // A user without an audit authority does not see the audit box on Home.
        assertFalse(AppHost.open(new Intent(AppHost.app(), HomeActivity.class)).findViewById(R.id.fragment_sumary_audit).isShown());
    }

    /** The auditor logs in from the launcher and reaches Home. */
    private Activity home() throws Exception {
        AppHost.open(new Intent(AppHost.app(), SplashScreenActivity.class));
        Activity login = AppHost.open(AppHost.nextStarted());
        ((EditText) login.findViewById(R.id.edtUsername)).setText("auditor");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("auditor-pass");
        login.findViewById(R.id.btnLogin).performClick();
        // Home is started only after the server answers the login, so awaitStarted waits for it.
        Activity home = AppHost.open(AppHost.awaitStarted());
        // Home's loads after login run in the background: wait until it shows none pending.
        TextView pending = home.findViewById(R.id.txtPendingUpload);
        // await gives null on its 10 s timeout, so the assertNotNull turns a timeout into a test
        // failure.
        assertNotNull(AppHost.await(() -> "0".contentEquals(pending.getText()) ? true : null));
        return home;
    }

    /** Home's audit box, then the audit menu's entry at the position. */
    private Activity entry(int position) throws Exception {
        home().findViewById(R.id.fragment_sumary_audit).performClick();
        shadowOf((ListView) AppHost.open(AppHost.nextStarted()).findViewById(R.id.listView_menu_audit)).performItemClick(position);
        return AppHost.open(AppHost.nextStarted());
    }

    private Activity newShippingAudit() throws Exception {
        ((Toolbar) entry(2).findViewById(R.id.toolbar_bottom)).getMenu().performIdentifierAction(R.id.action_add_audit, 0);
        return AppHost.open(AppHost.nextStarted());
    }

    private Activity shipmentData(Activity shipping) throws Exception {
        ((Toolbar) shipping.findViewById(R.id.toolbar_bottom)).getMenu().performIdentifierAction(R.id.action_add_note, 0);
        // The request is kept so that the test can later hand the data screen's result back to the
        // shipping screen.
        lastStart = shadowOf(shipping).getNextStartedActivityForResult();
        return AppHost.open(lastStart.intent);
    }

    /**
     * values needs at least four entries, one for each field id, in that order.
     */
    private static void type(Activity data, String... values) {
        int[] ids = {R.id.edtFrota, R.id.edtTravel, R.id.edtFreightHeight, R.id.edtStrapsPoorCondition};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) data.findViewById(ids[i])).setText(values[i]);
        }
    }

    /** The vehicle search the audit screen opened is answered with the typed VIN. */
    private static void addVehicle(Activity audit, String vin) throws Exception {
        // This must run while the audit screen's search request is the next one in its for-result
        // queue.
        IntentForResult find = shadowOf(audit).getNextStartedActivityForResult();
        Activity search = AppHost.open(find.intent);
        ((EditText) search.findViewById(R.id.edtVin)).setText(vin);
        search.findViewById(R.id.btnSearch).performClick();
        returnResult(audit, find, search);
    }

    /** The started screen finishes and its result goes back to the caller, as the system does. */
    private static void returnResult(Activity caller, IntentForResult started, Activity done) {
        // Waits until the started screen is finishing, so its result code and intent are set
        // before they are read.
        assertNotNull(AppHost.await(() -> done.isFinishing() ? true : null));
        AppHost.returnTo(caller, started.intent, done);
    }

    private static View row(Activity audit) {
        // Reads the first row only, which exists once the list has been laid out.
        return ((ListView) audit.findViewById(android.R.id.list)).getChildAt(0);
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling after the click runs the work that the dialog's handler posted to the main
        // looper.
        AppHost.idle();
    }

    /** Finalize, confirm, back to the audit menu; the queued upload runs; returns the vehicle the server got. */
    private AuditVehicleDTO finalizeAndUpload(Activity audit, AuditTypeEnum type) throws Exception {
        audit.findViewById(R.id.btnFinalize).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming returns to the audit menu and starts the upload service, which
        // runStartedServices runs until it stops itself.
        assertStarted(AuditMenuActivity.class);
        AppHost.runStartedServices();
        assertTrue(AuditDao.getInstance().findAll().isEmpty());
        AuditDTO sent = standIn.store().audits().get(0);
        assertEquals(type, sent.getType());
        assertEquals(1, sent.getAuditVehicles().size());
        return sent.getAuditVehicles().iterator().next();
    }

    private static void assertStarted(Class<?> screen) {
        // Each call consumes the next started intent, so calls must follow the order in which the
        // app starts screens; an empty queue makes it throw.
        assertEquals(screen.getName(), AppHost.nextStarted().getComponent().getClassName());
    }
}
