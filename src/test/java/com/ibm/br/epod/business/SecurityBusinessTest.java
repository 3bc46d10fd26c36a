/*
 * Tests restoring a kept session from shared preferences. A stored token with keep-logged-in set
 * to true logs the user back in with the token's authorities; set to false, nothing is restored.
 */
package com.ibm.br.epod.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.br.epod.test.TestSession;
import com.ibm.br.epod.util.security.SecurityUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityBusinessTest {

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
    }

    @Test
    public void keptSessionIsRestoredAndItsAuthoritiesDecidePermissions() throws Exception {
        String token = TestSession.token(TestSession.user(7, "ana", "M_POD_SHIPPING", "M_AUDIT_YARD"));
        // commit() writes synchronously, so doKeepLoggedIn reads the values just stored.
        NavegacaoBusiness.getSharedPreferences().edit()
                .putString("shared_preferences_user_token", token)
                .putBoolean("shared_preferences_user_keep_logged_in", true)
                .commit();

        assertTrue(SecurityBusiness.getInstance().doKeepLoggedIn());

        SecurityUser.User user = NavegacaoBusiness.getUserLoggedIn();
        assertEquals("ana", user.getUsername());
        // With several names, hasPermission passes when the user holds any one of them. The pair
        // passes through M_AUDIT_YARD, while M_COMMISSION_INSURANCE alone fails.
        assertTrue(NavegacaoBusiness.hasPermission("M_POD_SHIPPING"));
        assertTrue(NavegacaoBusiness.hasPermission("M_COMMISSION_INSURANCE", "M_AUDIT_YARD"));
        assertFalse(NavegacaoBusiness.hasPermission("M_COMMISSION_INSURANCE"));
    }

    @Test
    public void sessionNotKeptIsNotRestored() throws Exception {
        NavegacaoBusiness.getSharedPreferences().edit()
                .putString("shared_preferences_user_token", TestSession.token(TestSession.user(7, "ana")))
                .putBoolean("shared_preferences_user_keep_logged_in", false)
                .commit();

        assertFalse(SecurityBusiness.getInstance().doKeepLoggedIn());
        // A refused restore leaves the session unauthenticated.
        assertFalse(NavegacaoBusiness.isAuth());
    }
}
