/*
 * Holds the four connection settings a client needs (server address, user, password and JWT key)
 * as a mutable value. Its setters return the same object so they can be chained, and build returns
 * a separate instance holding the current values.
 */
package com.ibm.br.epod.config;

public class Environment {

    private String serverUrl;
    private String serverUser;
    private String serverPassword;
    private String jwtKey;

    public Environment(String serverUrl, String serverUser, String serverPassword, String jwtKey) {
        this.serverUrl = serverUrl;
        this.serverUser = serverUser;
        this.serverPassword = serverPassword;
        this.jwtKey = jwtKey;
    }

    public Environment() {
    }

    /**
     * Returns a new object holding the current four values, so later setter calls on this one do
     * not change the returned copy.
     */
    public Environment build() {
        return new Environment(serverUrl, serverUser, serverPassword, jwtKey);
    }

    public String getJwtKey() {
        return jwtKey;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getServerUser() {
        return serverUser;
    }

    public Environment setJwtKey(String jwtKey) {
        this.jwtKey = jwtKey;
        return this;
    }

    public Environment setServerPassword(String serverPassword) {
        this.serverPassword = serverPassword;
        return this;
    }

    public Environment setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public Environment setServerUser(String serverUser) {
        this.serverUser = serverUser;
        return this;
    }
}
