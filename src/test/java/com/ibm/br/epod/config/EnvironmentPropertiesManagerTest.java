/*
 * Checks that the environment read by EnvironmentPropertiesManager matches the EPOD_SERVER_URL,
 * EPOD_SERVER_USER, EPOD_SERVER_PASSWORD and EPOD_JWT_KEY variables of the test run.
 */
package com.ibm.br.epod.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentPropertiesManagerTest {

    @Test
    public void releaseEnvironmentHoldsTheSettingsOfTheNativeLibrary() {
        Environment environment = EnvironmentPropertiesManager.getEnvironmentProperties();
        // An unset variable gives null, so the matching setting is then expected to be null.
        assertEquals(System.getenv("EPOD_SERVER_URL"), environment.getServerUrl());
        assertEquals(System.getenv("EPOD_SERVER_USER"), environment.getServerUser());
        assertEquals(System.getenv("EPOD_SERVER_PASSWORD"), environment.getServerPassword());
        assertEquals(System.getenv("EPOD_JWT_KEY"), environment.getJwtKey());
    }
}
