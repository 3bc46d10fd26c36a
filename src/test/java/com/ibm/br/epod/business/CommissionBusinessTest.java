/*
 * Tests the commission lists against a StubServer started for each test, with the insurer logged
 * in and the app online. ids() runs a list method through its callback, waits for the answer and
 * keeps only the ids. The tests cover three cases: when the draft list is fetched again, how a
 * commission the server drops takes its local signers with it, and how a completed commission
 * survives a failed upload and is sent on the next one.
 */
package com.ibm.br.epod.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ibm.br.epod.dao.CommissionDao;
import com.ibm.br.epod.dao.CommissionSignatureDao;
import com.ibm.br.epod.stub.server.StubServer;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.TestSession;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.http.Callback;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/** The pending lists kept from the server, and the upload of the finished work. */
@RunWith(RobolectricTestRunner.class)
public class CommissionBusinessTest {

    /**
     * The same user is logged in again in some tests to start a new session.
     */
    private static final SecurityUser INSURER = TestSession.user(4, "insurer", "M_DRAFT_COMMISSION_INSURANCE", "M_COMMISSION_INSURANCE");

    private final CommissionBusiness business = CommissionBusiness.getInstance();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        server = StubServer.start();
        AppHost.online();
        TestSession.login(INSURER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<Long> ids(BiConsumer<Long, Callback<List<CommissionDTO>>> list) {
        AtomicReference<List<CommissionDTO>> result = new AtomicReference<>();
        // The first argument is passed as null; both error callbacks do nothing, so a failed call
        // leaves the reference empty.
        list.accept(null, new Callback<List<CommissionDTO>>() {
            public void doSuccess(List<CommissionDTO> commissions) {
                result.set(commissions);
            }

            public void doError(String... errors) {
            }

            public void doError(Exception e) {
            }
        });
        // Waits for the reference to hold a list, then keeps the ids in the order the callback
        // gave them.
        return AppHost.await(result::get).stream().map(CommissionDTO::getId).collect(Collectors.toList());
    }

    @Test
    public void theDraftListIsFetchedAgainAfterTwentyMinutesOrANewLogin() throws Exception {
        assertEquals(List.of(501L), ids(business::listDraftCommission));
        server.store().commission(501L).setStatus(CommissionStatusEnum.PRE_COMMISSION);
        // The second call still returns 501 after its status changed on the server, so the list
        // came from the last search rather than a new fetch.
        assertEquals(List.of(501L), ids(business::listDraftCommission));

        // The last search time is a private static field of NavegacaoBusiness. Setting it 21
        // minutes back, one past the window the test names, forces a new fetch, which no longer
        // finds 501.
        Field searched = NavegacaoBusiness.class.getDeclaredField("dateLastSearchDraftCommission");
        searched.setAccessible(true);
        searched.set(null, new Date(System.currentTimeMillis() - 21 * 60_000));
        assertEquals(List.of(), ids(business::listDraftCommission));

        server.store().commission(501L).setStatus(CommissionStatusEnum.DRAFT);
        // With 501 back in draft, a new login alone brings it back into the list.
        TestSession.login(INSURER);
        assertEquals(List.of(501L), ids(business::listDraftCommission));
    }

    @Test
    public void aCommissionTheServerNoLongerListsGoesWithItsSigners() throws Exception {
        assertEquals(List.of(503L), ids(business::listCommission));
        // A signer row is saved for 503 before the server stops listing it.
        business.saveUserCommission(503L, 4, "insurer", "4444", 10);
        server.store().commission(503L).setStatus(CommissionStatusEnum.PRE_COMMISSION);
        TestSession.login(INSURER);

        // After the new login the list is empty and no signature rows remain for 503.
        assertEquals(List.of(), ids(business::listCommission));
        assertEquals(0, CommissionSignatureDao.getInstance().countBy("commissionId", 503L));
    }

    @Test
    public void aCommissionTheServerDidNotTakeIsKeptAndSentLater() throws Exception {
        ids(business::listCommission);
        business.completeCommission(503L, NavegacaoBusiness.getUserLoggedIn());
        // With the server stopped the upload fails, and the completed commission stays in the
        // local database.
        server.stop();
        business.prepareToSendToService(NavegacaoBusiness.getUserLoggedIn());
        AppHost.runStartedServices();
        assertNotNull(CommissionDao.getInstance().get(503L));

        server = StubServer.start();
        business.prepareToSendToService(NavegacaoBusiness.getUserLoggedIn());
        AppHost.runStartedServices();
        // With a server running again, the second upload goes through: the local row is removed
        // and the server's copy holds the completed status.
        assertNull(CommissionDao.getInstance().get(503L));
        assertEquals(CommissionStatusEnum.COMPLETED_COMMISSION, server.store().commission(503L).getStatus());
    }
}
