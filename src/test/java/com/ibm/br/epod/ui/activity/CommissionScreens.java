package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.dao.DamageTrackingDao;
import com.ibm.br.epod.test.AppHost;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The user's part on the commission screens: sign in, open, tap, type, and hand results back. */
final class CommissionScreens {

    private CommissionScreens() {
    }

    /** Signs in on the login screen and opens Home, as after the launcher. */
    static Activity signIn(String username) throws Exception {
        Activity login = AppHost.open(new Intent(AppHost.app(), LoginActivity.class));
        type(login, R.id.edtUsername, username);
        type(login, R.id.edtPassword, username + "-pass");
        login.findViewById(R.id.btnLogin).performClick();
        return openStarted();
    }

    /** Home's commission box, then the menu entry at that position: the list screen it opens. */
    static Activity openList(Activity home, int entry) throws Exception {
        home.findViewById(R.id.fragment_sumary_commission).performClick();
        Activity menu = openStarted();
        shadowOf((ListView) menu.findViewById(R.id.listView_menu_commission)).performItemClick(entry);
        return openStarted();
    }

    /** The next screen the app started (waiting for it), opened. */
    static Activity openStarted() throws Exception {
        return AppHost.open(started());
    }

    static Intent started() {
        Intent intent = AppHost.awaitStarted();
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** Taps the row at that position of the screen's list (once loaded), then opens the screen it starts. */
    static Activity openRow(Activity screen, int position) throws Exception {
        shadowOf(PodScreens.rows(screen, position + 1)).performItemClick(position);
        return openStarted();
    }

    /** The row of a vehicle in the screen's list. */
    static View row(Activity screen, String vin) {
        ListView list = screen.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (vin.contentEquals(((TextView) row.findViewById(R.id.txtVin)).getText())) return row;
        }
        return null;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void bottomAction(Activity screen, int id) {
        ((Toolbar) screen.findViewById(R.id.toolbar_bottom)).getMenu().performIdentifierAction(id, 0);
        AppHost.idle();
    }

    /** The latest dialog shown other than the waiting one (waiting for it). */
    static AlertDialog dialog() {
        return AppHost.await(() -> {
            AlertDialog latest = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) latest = (AlertDialog) dialog;
            }
            return latest;
        });
    }

    static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Answers yes to the dialog on screen. */
    static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** Finds a vehicle on the server from the screen's add-vehicle action. */
    static void addVehicle(Activity screen, String vin) throws Exception {
        bottomAction(screen, R.id.action_add_vehicle);
        Intent request = started();
        Activity find = AppHost.open(request);
        type(find, R.id.edtVin, vin);
        find.findViewById(R.id.btnSearch).performClick();
        AppHost.await(() -> find.isFinishing() ? true : null);
        AppHost.returnTo(screen, request, find);
    }

    /** Records a damage of the vehicle from its row; the damage item itself is the damage screens' part. */
    static void addDamage(Activity screen, String vin) throws Exception {
        row(screen, vin).findViewById(R.id.btnDamage).performClick();
        Intent request = started();
        Activity damage = AppHost.open(request);
        List<DamageTrackingDTO> trackings = DamageTrackingDao.getInstance().findAllBy("vehicleId", vin);
        DamageTrackingBusiness.getInstance().saveItemDraft(trackings.get(trackings.size() - 1).getId());
        damage.findViewById(R.id.button_register).performClick();
        AppHost.returnTo(screen, request, damage);
    }

    /** Sets the vehicle's parking space through its info and edit screens, switching apps before saving. */
    static void editParking(Activity screen, String vin, String parkingSpace) throws Exception {
        row(screen, vin).findViewById(R.id.btnInfo).performClick();
        Activity info = openStarted();
        info.findViewById(R.id.btnEdit).performClick();
        Intent request = started();
        Activity edit = AppHost.open(request);
        type(edit, R.id.edtParkingSpace, parkingSpace);
        AppHost.switchAway(edit);
        edit.findViewById(R.id.btnSave).performClick();
        AppHost.returnTo(info, request, edit);
    }

    /** Adds a signer on the confirm screen: the username (null when the screen fills it) and PIN. */
    static Activity sign(Activity confirm, String username, String pin) throws Exception {
        confirm.findViewById(R.id.btnAddUser).performClick();
        Intent request = started();
        Activity code = AppHost.open(request);
        if (username != null) type(code, R.id.edtUsername, username);
        type(code, R.id.edtSignature, pin);
        code.findViewById(R.id.btnConfirm).performClick();
        AppHost.returnTo(confirm, request, code);
        return code;
    }
}
