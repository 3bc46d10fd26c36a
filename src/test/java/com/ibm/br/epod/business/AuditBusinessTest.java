/*
 * Checks that a finalized audit is kept locally when no server answers, and that it is uploaded
 * and removed once a server does. The test creates a target audit with one vehicle, marks it
 * completed, then prepares the upload twice: first with no stub server, then with StubServer
 * running.
 */
package com.ibm.br.epod.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ibm.br.epod.dao.AuditDao;
import com.ibm.br.epod.dao.AuditVehicleDao;
import com.ibm.br.epod.stub.server.StubServer;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.TestSession;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.fiat.epod.common.dto.AuditDTO;
import com.ibm.fiat.epod.common.enums.AuditTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuditBusinessTest {

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
    }

    @Test
    public void finalizedAuditThatGetsNoAnswerIsKeptAndSentLater() throws Exception {
        SecurityUser.User user = TestSession.login(TestSession.user(7, "ana", "M_AUDIT_TARGET"));
        AuditBusiness audits = AuditBusiness.getInstance();
        AuditDTO audit = audits.registerAudit(null, AuditTypeEnum.TARGET);
        audits.registerAuditVehicleDTO(audit.getId(), "9BDSTUB0000A00001");
        audit.setCompleted(true);
        AuditDao.getInstance().update(audit);

        // The upload only happens when the started services are run; with no server, the audit and
        // its single vehicle row stay in the database.
        audits.prepareToSendToService(user);
        AppHost.runStartedServices();
        assertNotNull(AuditDao.getInstance().get(audit.getId()));
        assertEquals(1, AuditVehicleDao.getInstance().countBy("auditId", audit.getId()));

        StubServer server = StubServer.start();
        try {
            audits.prepareToSendToService(user);
            AppHost.runStartedServices();
            assertEquals("9BDSTUB0000A00001", server.store().audits().get(0).getAuditVehicles().iterator().next().getVehicleId());
            // After the server has stored the audit, the local copy is deleted.
            assertNull(AuditDao.getInstance().get(audit.getId()));
        } finally {
            server.stop();
        }
    }
}
