/*
 * Stand-in for the app's missing native library "native-lib" (loaded by
 * com.ibm.br.epod.config.PropertiesService). It is not the original: each native getter
 * returns a setting of this machine, read from an environment variable
 * (EPOD_SERVER_URL, EPOD_SERVER_USER, EPOD_SERVER_PASSWORD, EPOD_JWT_KEY; the pom gives
 * their defaults), or null when the variable is unset.
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return value == NULL ? NULL : (*env)->NewStringUTF(env, value);
}

#define GETTER(method, variable) \
    JNIEXPORT jstring JNICALL Java_com_ibm_br_epod_config_PropertiesService_##method(JNIEnv *env, jclass cls) { \
        return setting(env, variable); \
    }

GETTER(debugServerUrl, "EPOD_SERVER_URL")
GETTER(releaseServerUrl, "EPOD_SERVER_URL")
GETTER(espressoTestServerUrl, "EPOD_SERVER_URL")
GETTER(debugServerPassword, "EPOD_SERVER_PASSWORD")
GETTER(releaseServerPassword, "EPOD_SERVER_PASSWORD")
GETTER(debugJwtKey, "EPOD_JWT_KEY")
GETTER(serverUser, "EPOD_SERVER_USER")
