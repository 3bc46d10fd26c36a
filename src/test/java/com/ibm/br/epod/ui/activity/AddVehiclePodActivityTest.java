/*
 * Drives the add-vehicle flow of a shipment's POD through its screens under Robolectric, with the
 * rule giving each test cleared app state, granted permissions, an online network and a running
 * server. search opens the POD screen, fires its add-vehicle toolbar action, opens the screen that
 * action started and submits a VIN. photo takes one camera shot through AppHost and waits for the
 * thumbnail grid to reach an expected count. The tests then read the outcome from toasts, from the
 * intents the app started and from the local DAOs.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.ibm.br.epod.R;
import com.ibm.br.epod.dao.ImageDao;
import com.ibm.br.epod.dao.PodVehicleDao;
import com.ibm.br.epod.test.AppHost;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.br.epod.test.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** An extra vehicle for a shipment's POD: found, checked for an earlier POD, photographed, its photo opened. */
@RunWith(RobolectricTestRunner.class)
public class AddVehiclePodActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /** The POD of SHP-1001, its add-vehicle screen, and a search for the VIN there. */
    private Activity search(String vin) throws Exception {
        Activity pod = PodScreens.shippingPod();
        ((Toolbar) pod.findViewById(R.id.toolbar_bottom)).getMenu().performIdentifierAction(R.id.action_add_vehicle, 0);
        // The toolbar action only records a started intent; nextStarted takes it off the queue,
        // and open builds that screen through setup so it is resumed before the VIN is typed.
        Activity add = AppHost.open(AppHost.nextStarted());
        ((EditText) add.findViewById(R.id.edtVin)).setText(vin);
        // The search answer arrives later through the main looper, so callers wait on its toast
        // instead of reading the screen right away.
        add.findViewById(R.id.btnSearch).performClick();
        return add;
    }

    /**
     * count is the total the grid should show after this shot, so a second call passes 2; the
     * await result is not checked, so a count that never comes shows up only in later asserts.
     */
    private static void photo(Activity photos, int count) throws Exception {
        photos.findViewById(R.id.btnGetImage).performClick();
        AppHost.takePhoto(photos);
        // The adapter can still be null before the first image loads, which is why the wait checks
        // it before the count.
        GridView grid = photos.findViewById(R.id.grdImage);
        AppHost.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count ? true : null);
    }

    @Test
    public void extraVehicleWithTwoPhotosJoinsThePod() throws Exception {
        Activity add = search("9BDSTUB0000A00004");
        // The toast with the VIN is the sign that the vehicle was found and can be added.
        AppHost.await(() -> "VIN: 9BDSTUB0000A00004".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        Activity photos = PodScreens.tap(add, R.id.addVehicleButton);
        photo(photos, 1);
        photo(photos, 2);
        GridView grid = photos.findViewById(R.id.grdImage);
        // A thumbnail built straight from the adapter gets its click listener later, so the click
        // waits until one is set.
        View thumbnail = grid.getAdapter().getView(0, null, grid);
        AppHost.await(() -> thumbnail.hasOnClickListeners() ? true : null);
        // The device's media store takes the photo that the viewer is handed.
        ShadowContentResolver media = shadowOf(AppHost.app().getContentResolver());
        // The shadow resolver takes the app's media-store insert and the photo bytes written to
        // that Uri; the viewer intent is then expected to carry exactly this Uri.
        media.setNextDatabaseIdForInserts(0);
        Uri photo = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        media.registerOutputStreamSupplier(photo, ByteArrayOutputStream::new);
        thumbnail.performClick();
        Intent view = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(photo, view.getData());
        assertEquals("image/jpeg", view.getType());

        // Saving closes the photo screen and returns to the POD screen.
        Activity pod = PodScreens.tap(photos, R.id.btnSave);

        PodScreens.rows(pod, 3);
        PODVehicleDTO extra = PodVehicleDao.getInstance().getPODVehicleByShippingAndVehicle("SHP-1001", "9BDSTUB0000A00004");
        assertTrue(extra.getVehicleExtra());
        // The saved vehicle is flagged as extra, and both photos are stored under its id.
        assertEquals(2, ImageDao.getInstance().findAllBy("podVehicleId", extra.getId()).size());
    }

    @Test
    public void vehicleWithAnEarlierPodReceivedIsRefused() throws Exception {
        Activity add = search("9BDSTUB0000A00005");
        // The message is formatted with an empty argument and its last character dropped, so the
        // prefix check covers only the fixed text; String.valueOf turns a missing toast into
        // "null" so startsWith never throws.
        String message = add.getString(R.string.message_already_has_pod_received, "");
        AppHost.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(message.substring(0, message.length() - 1)) ? true : null);

        add.findViewById(R.id.addVehicleButton).performClick();

        // The refused vehicle cannot be added: a vehicle-required toast and no started screen.
        assertEquals(add.getString(R.string.message_vehicle_required), ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void aPhotoIsRequiredAndTwoAreTheMost() throws Exception {
        Activity add = search("9BDSTUB0000A00004");
        AppHost.await(() -> "VIN: 9BDSTUB0000A00004".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        Activity photos = PodScreens.tap(add, R.id.addVehicleButton);

        photos.findViewById(R.id.btnSave).performClick();
        // Saving with no photo yet shows the minimum toast and starts nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(photos.getString(R.string.label_min_allowed_is)));
        assertNull(AppHost.nextStarted());

        photo(photos, 1);
        photo(photos, 2);
        // A third tap after two photos is refused with the maximum toast, formatted with 2, and no
        // camera intent is started.
        photos.findViewById(R.id.btnGetImage).performClick();
        assertEquals(photos.getString(R.string.label_max_allowed_are, 2), ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted());
    }
}
