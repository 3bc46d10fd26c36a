/*
 * Tests POD registration and upload against a local shipping SHP-1 with two shipped vehicles, set
 * up before each test for a user holding the shipping authority. One test checks that a finalized
 * POD marks its shipping active and queues one upload intent even when the upload is prepared
 * twice. Another checks that a handover is saved when the current location is unknown locally. The
 * last checks that a vehicle not delivered, with no issue reason, blocks finalizing.
 */
package com.ibm.br.epod.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ibm.br.epod.dao.PodDao;
import com.ibm.br.epod.dao.ShippingDao;
import com.ibm.br.epod.dao.VehicleShippedDao;
import com.ibm.br.epod.exception.PodVehiclePendingException;
import com.ibm.br.epod.service.UploadIntentService;
import com.ibm.br.epod.test.TestSession;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.ShippingDTO;
import com.ibm.fiat.epod.common.dto.VehicleShippedDTO;
import com.ibm.fiat.epod.common.enums.IssueReasonEnum;
import com.ibm.fiat.epod.common.enums.StatusEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;


@RunWith(RobolectricTestRunner.class)
public class PodBusinessTest {

    private SecurityUser.User user;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        user = TestSession.login(TestSession.user(7, "ana", "M_POD_SHIPPING"));
        ShippingDTO shipping = new ShippingDTO();
        shipping.setId("SHP-1");
        shipping.setNumber("0042");
        // The shipping starts NOT_DONE, so the move to ACTIVE after finalizing can be seen.
        shipping.setStatus(StatusEnum.NOT_DONE);
        shipping.setDeliveryLocationId(10L);
        ShippingDao.getInstance().save(shipping);
        for (String vin : new String[]{"VIN0000000000001", "VIN0000000000002"}) {
            VehicleShippedDTO shipped = new VehicleShippedDTO();
            shipped.setShippingId("SHP-1");
            shipped.setShippingServiceId("SRV-1");
            shipped.setVehicleId(vin);
            VehicleShippedDao.getInstance().save(shipped);
        }
    }

    @Test
    public void finalizedPodIsQueuedOnceForUpload() throws Exception {
        PodBusiness pods = PodBusiness.getInstance();
        // One vehicle is delivered and the other is not delivered but has a reason and a note, so
        // finalizing is allowed.
        pods.registerPodVehicleByShipping("SHP-1", "VIN0000000000001", true, null, null, null);
        pods.registerPodVehicleByShipping("SHP-1", "VIN0000000000002", false, IssueReasonEnum.COMMERCIAL_DISAGREEMENT, "late", null);
        pods.finalizePODByShipping("SHP-1", "ana");
        assertEquals(StatusEnum.ACTIVE, ((ShippingDTO) ShippingDao.getInstance().get("SHP-1")).getStatus());

        // Preparing twice must still queue the POD only once.
        pods.prepareToSendToService(user);
        pods.prepareToSendToService(user);

        PODDTO pod = PodDao.getInstance().findBy("shippingId", "SHP-1");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The one started service carries the POD upload action and the POD's id; a second
        // getNextStartedService returns null, so no other start was queued.
        Intent started = app.getNextStartedService();
        assertEquals(UploadIntentService.ACTION_POD, started.getAction());
        assertEquals(pod.getId().longValue(), started.getLongExtra(UploadIntentService.EXTRA_ID, -1));
        assertNull(app.getNextStartedService());
    }

    @Test
    public void handoverAtAPlaceMissingFromTheLocalLocationsIsStillRegistered() {
        // Location 99 is absent from the local locations, so the handover is saved with no
        // destination location.
        NavegacaoBusiness.updateLocationIdwhereIm(99L);
        PODDTO pod = PodBusiness.getInstance().registerPODHandover(null, true, false);
        assertNotNull(pod.getId());
        assertNull(pod.getToLocationId());
    }

    @Test
    public void podWithAVehicleNotDeliveredAndNoReasonCannotBeFinalized() {
        PodBusiness pods = PodBusiness.getInstance();
        // Not delivered, and the reason is null.
        pods.registerPodVehicleByShipping("SHP-1", "VIN0000000000001", false, null, null, null);
        try {
            pods.finalizePODByShipping("SHP-1", "ana");
            // Reaching this line fails the test, since finalizing must throw.
            throw new AssertionError("finalized");
        } catch (PodVehiclePendingException expected) {
            // After the refused finalize, nothing is pending to send for the user.
            assertTrue(pods.findAllDataPendingSend(user.getId()).isEmpty());
        }
    }
}
