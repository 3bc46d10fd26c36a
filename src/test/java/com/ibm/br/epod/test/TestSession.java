package com.ibm.br.epod.test;

import androidx.core.content.FileProvider;

import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.util.Constants;
import com.ibm.br.epod.util.UploadQueueUtil;
import com.ibm.br.epod.util.db.DatabaseHelper;
import com.ibm.br.epod.util.security.SecurityUser;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Test helper: clears the process-wide state that the app keeps in static fields (Robolectric
 * gives each test a new application, not new classes), and makes session tokens the way the
 * server does, with the project's own JWT code and the stand-in key.
 */
public final class TestSession {

    private TestSession() {
    }

    public static void reset() throws Exception {
        setStatic(DatabaseHelper.class, "instance", null);
        for (String field : new String[]{"currentLocation", "token", "securityUser", "locations", "locationIdWhereIm",
                "serverCurrentDate", "localCurrentDate"}) {
            setStatic(NavegacaoBusiness.class, field, null);
        }
        UploadQueueUtil.getInstance().init();
        // The camera's FileProvider caches the app folders of the first test, which change per test.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A user with one location, a PIN, a sector and the given authorities. */
    public static SecurityUser user(Integer id, String username, String... authorities) {
        SecurityUser.User user = new SecurityUser.User();
        user.setId(id);
        user.setUsername(username);
        user.setName("User " + username);
        user.setEmail(username + "@example.com");
        user.setSignatureCode("1234");
        user.setSectorId(1);
        user.addLocation(new SecurityUser.Location(10L, "D10", "Dealer Ten", 1));
        SecurityUser securityUser = new SecurityUser();
        securityUser.setUser(user);
        securityUser.setAuthorities(new LinkedHashSet<>(Arrays.asList(authorities)));
        return securityUser;
    }

    public static String token(SecurityUser securityUser) throws Exception {
        return securityUser.produceJWT(Constants.JWT_KEY);
    }

    /** Signs the user in locally, as a successful login does with the server's token. */
    public static SecurityUser.User login(SecurityUser securityUser) throws Exception {
        NavegacaoBusiness.auth(token(securityUser), null);
        return NavegacaoBusiness.getUserLoggedIn();
    }
}
