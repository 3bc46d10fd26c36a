/*
 * Starts a local HttpServer that records the Content-Type and body of a POST to /form and answers
 * with an empty JSON object. It then sends two parameters through NetworkQueueSynchronous.doPost
 * and checks that they arrive form-encoded.
 */
package com.ibm.br.epod.util.http;

import static org.junit.Assert.assertEquals;

import com.ibm.br.epod.test.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/** The blocking queue that the uploads use, against a server that echoes what it got. */
@RunWith(RobolectricTestRunner.class)
public class NetworkQueueSynchronousTest {

    @Test
    public void aPostOfParametersSendsThemAsAForm() throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/form", exchange -> {
            received.set(exchange.getRequestHeaders().getFirst("Content-Type") + " " + new String(exchange.getRequestBody().readAllBytes()));
            byte[] answer = "{}".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("username", "ana maria");
            params.put("locationId", 7);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/form";
            // doPost blocks until the answer arrives, so it runs in a FutureTask on its own thread
            // while AppHost.await polls isDone.
            FutureTask<JSONObject> post = new FutureTask<>(() -> NetworkQueueSynchronous.getInstance().doPost(url, params, "test", null, 5000, false));
            new Thread(post).start();
            AppHost.await(() -> post.isDone() ? true : null);
            // The LinkedHashMap keeps insertion order, so the body order is fixed. The space is
            // sent as "+", and the integer 7 is sent as text.
            assertEquals("application/x-www-form-urlencoded; charset=UTF-8 username=ana+maria&locationId=7", received.get());
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
    }
}
