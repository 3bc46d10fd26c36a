/*
 * Exposes connection settings implemented in a native library, which the static block loads on
 * first use of the class, before any of these methods can run.
 */
package com.ibm.br.epod.config;

public class PropertiesService {

    static {
        System.loadLibrary("native-lib");
    }

    public static native String debugServerUrl();
    public static native String debugServerPassword();
    public static native String debugJwtKey();
    public static native String releaseServerUrl();
    public static native String releaseServerPassword();
    public static native String espressoTestServerUrl();
    public static native String serverUser();
}
