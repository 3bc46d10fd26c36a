package com.ibm.br.epod.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ibm.br.epod.dao.PodDao;
import com.ibm.br.epod.dao.ShippingDao;
import com.ibm.br.epod.dao.VehicleShippedDao;
import com.ibm.br.epod.exception.NotFoundException;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.http.Callback;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.ShippingDTO;
import com.ibm.fiat.epod.common.dto.VehicleShippedDTO;
import com.ibm.br.epod.test.StandIn;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own code against the server stand-in (stubs/server), started here at the configured URL. */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {

    private static final String[] VINS = {"9BDSTUB0000A00001", "9BDSTUB0000A00002"};

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void rightPasswordSignsTheUserInWithTheirAuthorities() {
        SecurityUser.User user = (SecurityUser.User) login("dealer", "dealer-pass");
        assertEquals("dealer", user.getUsername());
        // After login, the dealer's locations are 10 and 11, in that order.
        assertEquals(Arrays.asList(10L, 11L), NavegacaoBusiness.getLocationsId());
        assertTrue(NavegacaoBusiness.hasPermission("M_POD_SHIPPING"));
        assertFalse(NavegacaoBusiness.hasPermission("M_COMMISSION_INSURANCE"));
    }

    @Test
    public void wrongPasswordEndsInTheBadLoginError() {
        // A wrong password reaches doError(Exception) with a NotFoundException, not a string
        // error.
        assertTrue(login("dealer", "wrong") instanceof NotFoundException);
        assertFalse(NavegacaoBusiness.isAuth());
    }

    @Test
    public void podSentByTheUploadArrivesInTheServersStore() throws Exception {
        login("dealer", "dealer-pass");
        // The first pending shipping is saved locally so that PodBusiness can find it by id.
        ShippingDTO shipping = standIn.store().shippingsNotDone(1).get(0);
        ShippingDao.getInstance().save(shipping);
        for (VehicleShippedDTO shipped : standIn.store().vehiclesShippedNotDone(1)) {
            VehicleShippedDao.getInstance().save(shipped);
        }
        PodBusiness pods = PodBusiness.getInstance();
        for (String vin : VINS) {
            pods.registerPodVehicleByShipping(shipping.getId(), vin, true, null, null, null);
        }
        pods.finalizePODByShipping(shipping.getId(), "dealer");

        pods.prepareToSendToService(NavegacaoBusiness.getUserLoggedIn());
        AppHost.runStartedServices();

        assertTrue(PodDao.getInstance().findAll().isEmpty());
        PODDTO stored = standIn.store().pods().get(0);
        assertEquals("SHP-1001", stored.getShippingId());
        assertEquals(2, stored.getPodVehicles().size());
        assertTrue(standIn.store().shippingsNotDone(1).stream().noneMatch(s -> s.getId().equals("SHP-1001")));
        assertTrue(standIn.store().podHistory(VINS[0], true).getDelivered());
    }

    private Object login(String username, String password) {
        AtomicReference<Object> result = new AtomicReference<>();
        SecurityBusiness.getInstance().login(username, password, false, new Callback<SecurityUser.User>() {
            @Override
            public void doSuccess(SecurityUser.User user) {
                result.set(user);
            }

            @Override
            public void doError(String... errors) {
                // String errors are joined by Arrays.toString, so errors "a" and "b" give "[a,
                // b]".
                result.set(Arrays.toString(errors));
            }

            @Override
            public void doError(Exception e) {
                result.set(e);
            }
        });
        // The result is whichever callback ran first and set the reference.
        return AppHost.await(result::get);
    }
}
