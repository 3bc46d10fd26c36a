/*
 * Builds one Environment per named build profile from the native getters when the class is
 * initialized, and hands out the release profile. All four entries take the user and JWT key from
 * the same native getters and differ only in which URL and password getters feed them.
 */
package com.ibm.br.epod.config;

import java.util.HashMap;
import java.util.Map;

import static com.ibm.br.epod.config.PropertiesService.debugJwtKey;
import static com.ibm.br.epod.config.PropertiesService.debugServerPassword;
import static com.ibm.br.epod.config.PropertiesService.debugServerUrl;
import static com.ibm.br.epod.config.PropertiesService.espressoTestServerUrl;
import static com.ibm.br.epod.config.PropertiesService.releaseServerPassword;
import static com.ibm.br.epod.config.PropertiesService.releaseServerUrl;
import static com.ibm.br.epod.config.PropertiesService.serverUser;

public class EnvironmentPropertiesManager {

    /**
     * Filled once by an anonymous HashMap subclass initializer. The first getter call loads
     * PropertiesService and its native library, so a missing library makes this class fail to
     * initialize.
     */
    private static Map<String, Environment> variables = new HashMap<String, Environment>() {{
        put("debug", new Environment()
                .setServerUrl(debugServerUrl())
                .setServerUser(serverUser())
                .setServerPassword(debugServerPassword())
                .setJwtKey(debugJwtKey())
        );

        put("espressoTest", new Environment()
                .setServerUrl(espressoTestServerUrl())
                .setServerUser(serverUser())
                .setServerPassword(debugServerPassword())
                .setJwtKey(debugJwtKey())
        );

        put("quality", new Environment()
                .setServerUrl(debugServerUrl())
                .setServerUser(serverUser())
                .setServerPassword(debugServerPassword())
                .setJwtKey(debugJwtKey())
        );

        put("release", new Environment()
                .setServerUrl(releaseServerUrl())
                .setServerUser(serverUser())
                .setServerPassword(releaseServerPassword())
                .setJwtKey(debugJwtKey())
        );
    }};

    /**
     * Returns the same stored object on every call, so a setter applied to it changes it for all
     * later callers.
     */
    public static Environment getEnvironmentProperties() {
        return variables.get("release");
    }
}
