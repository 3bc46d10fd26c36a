package com.ibm.br.epod.test;

import com.ibm.br.epod.stub.server.Store;
import com.ibm.br.epod.stub.server.StubServer;

import org.junit.rules.ExternalResource;

/**
 * Each test's device and server: the app's static state cleared, the permissions granted, the
 * network online and the server stand-in running; after the test, its background tasks done and
 * the server stopped.
 */
public class StandIn extends ExternalResource {

    private StubServer server;

    @Override
    protected void before() throws Throwable {
        TestSession.reset();
        server = StubServer.start();
        AppHost.grantPermissions();
        AppHost.online();
    }

    @Override
    protected void after() {
        AppHost.awaitTasks();
        server.stop();
    }

    public Store store() {
        return server.store();
    }
}
