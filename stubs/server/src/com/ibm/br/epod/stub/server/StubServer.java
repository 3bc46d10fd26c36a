package com.ibm.br.epod.stub.server;

import com.ibm.fiat.epod.common.dto.AuditDTO;
import com.ibm.fiat.epod.common.dto.ChecklistVehicleDTO;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.MessageDTO;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.UserDTO;
import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;
import com.ibm.fiat.epod.common.util.JWTUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the app's server, written from the app's callers (business classes and
 * NetworkQueue*): a JDK HTTP server at EPOD_SERVER_URL that answers every URL of the app's
 * Constants from the data in {@link Store}, seeded from stubs/server/seed.json. Each request must
 * carry the clientUser / clientToken headers (EPOD_SERVER_USER / EPOD_SERVER_PASSWORD); session
 * tokens are made with the shared JWTUtil and EPOD_JWT_KEY. Errors are answered as the app maps
 * them: 404 not found, 406 MessageDTO.messages, 401 and 500 MessageDTO.errorMessage.
 */
public class StubServer {

    /** A request as the handlers see it: path groups, query or form or multipart fields, body. */
    record Call(HttpExchange exchange, Matcher path, Map<String, String> fields, Request.Part file, byte[] body) {
        String group(int i) {
            return path.group(i);
        }

        <T> T json(Class<T> type) {
            return Store.GSON.fromJson(new String(body, StandardCharsets.UTF_8), type);
        }
    }

    /** An answer: status, content type and bytes. */
    record Answer(int status, String contentType, byte[] body) {
        static Answer json(int status, Object value) {
            return new Answer(status, "application/json;charset=UTF-8", Store.GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Answer json(Object value) {
            return json(200, value);
        }

        static Answer text(String text) {
            return new Answer(200, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Answer bytes(byte[] bytes, String contentType) {
            return bytes == null ? notFound() : new Answer(200, contentType, bytes);
        }

        static Answer notFound() {
            return error(404, "Not found");
        }

        static Answer error(int status, String message) {
            MessageDTO dto = new MessageDTO();
            dto.setErrorMessage(message);
            return json(status, dto);
        }

        static Answer messages(String... messages) {
            MessageDTO dto = new MessageDTO();
            dto.setMessages(List.of(messages));
            return json(406, dto);
        }

        static Answer success(boolean success) {
            return json(Map.of("success", success));
        }

        static Answer success(boolean success, Object id) {
            return json(Map.of("success", success, "id", id));
        }
    }

    private record Route(String method, Pattern path, Function<Call, Answer> handler) {
    }

    private final HttpServer http;
    private final String contextPath;
    private final String clientUser;
    private final String clientToken;
    private final String jwtKey;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    /** Starts at the settings of the environment, with stubs/server/seed.json (from the project's folder). */
    public static StubServer start() throws IOException {
        return start(env("EPOD_SERVER_URL"), env("EPOD_SERVER_USER"), env("EPOD_SERVER_PASSWORD"), env("EPOD_JWT_KEY"),
                Path.of("stubs", "server", "seed.json"));
    }

    public static StubServer start(String url, String clientUser, String clientToken, String jwtKey, Path seed) throws IOException {
        return new StubServer(url, clientUser, clientToken, jwtKey, new Store(seed));
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start();
        System.out.println("ePOD server stand-in listening at " + env("EPOD_SERVER_URL") + " (Ctrl-C stops it)");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    private static String env(String name) {
        String value = System.getenv(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalStateException("Environment variable " + name + " is not set; the pom's epod.* properties give its value");
        }
        return value;
    }

    private StubServer(String url, String clientUser, String clientToken, String jwtKey, Store store) throws IOException {
        URI uri = URI.create(url);
        this.contextPath = uri.getPath();
        this.clientUser = clientUser;
        this.clientToken = clientToken;
        this.jwtKey = jwtKey;
        this.store = store;
        routes();
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext(contextPath.isEmpty() ? "/" : contextPath, this::handle);
        http.start();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    private void route(String method, String path, Function<Call, Answer> handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    private void routes() {
        // Security and users (core)
        route("POST", "/security/auth", c -> token(store.login(c.fields().get("username"), c.fields().get("password"))));
        // A token is issued for any known username, with no password or other proof.
        route("POST", "/security/authsso", c -> token(store.user(c.fields().get("username"))));
        // Only reports whether the username exists; nothing is sent to the user.
        route("GET", "/user/rememberPassword", c -> Answer.success(store.user(c.fields().get("username")) != null));
        route("POST", "/user/update", c -> {
            UserDTO user = store.updateUser(c.json(UserDTO.class));
            return user == null ? Answer.notFound() : Answer.json(user);
        });
        route("POST", "/user/updateLocale", c -> Answer.success(store.updateLocale(c.json(UserDTO.class))));
        // The id in the path is matched but not used: every user is listed.
        route("GET", "/user/listWorkOffline/(\\d+)", c -> Answer.json(store.usersWorkOffline()));
        route("GET", "/location/listByUser/(\\d+)", c -> Answer.json(store.locationsOf(store.user(Integer.valueOf(c.group(1))))));
        route("GET", "/setting/currentVersionApp", c -> Answer.json(store.currentVersionApp()));
        route("GET", "/setting/currentDate", c -> Answer.text(String.valueOf(Instant.now().toEpochMilli())));

        // Shippings, vehicles and POD
        route("GET", "/shipping/listNotDone/(\\d+)", c -> Answer.json(store.shippingsNotDone(Integer.valueOf(c.group(1)))));
        route("GET", "/shipping/listVehicleShippedNotDone/(\\d+)", c -> Answer.json(store.vehiclesShippedNotDone(Integer.valueOf(c.group(1)))));
        route("GET", "/vehicle/image/([^/]+)/([^/]+)", c -> Answer.bytes(store.modelColorImage(c.group(1), c.group(2)), "image/png"));
        // The second path group is matched but not used.
        route("GET", "/vehicle/([^/]+)/user/([^/]+)", c -> vehicle(c.group(1)));
        route("GET", "/pod/vehicleExtra", c -> vehicle(c.fields().get("vin")));
        // Answers the POD history of every vehicle, not filtered by any parameter.
        route("GET", "/pod/alreadyHasPod", c -> Answer.json(store.podHistory()));
        route("GET", "/pod/alreadyHasPod/([^/]+)/(true|false)", c -> {
            Object history = store.podHistory(c.group(1), Boolean.parseBoolean(c.group(2)));
            return history == null ? Answer.notFound() : Answer.json(history);
        });
        route("POST", "/pod/save", c -> Answer.success(true, store.savePod(c.json(PODDTO.class))));
        route("POST", "/pod/uploadVehicleImage", c -> Answer.success(c.file() != null && store.savePodImage(c.file().name(), c.fields(), c.file().bytes())));

        // Checklist, audit and damage tracking
        route("POST", "/checklist/save", c -> Answer.success(true, store.saveChecklist(c.json(ChecklistVehicleDTO.class))));
        route("POST", "/audit/save", c -> Answer.success(true, store.saveAudit(c.json(AuditDTO.class))));
        route("POST", "/damageTracking/save", c -> Answer.success(true, store.saveDamageTracking(c.json(DamageTrackingDTO.class))));
        route("POST", "/damageTracking/uploadSchedaDanniImage", c -> Answer.success(c.file() != null && store.saveSchedaDanniImage(c.file().name(), c.fields(), c.file().bytes())));
        route("POST", "/damageTracking/uploadDamageImage", c -> Answer.success(c.file() != null && store.saveDamageImage(c.file().name(), c.fields(), c.file().bytes())));
        route("GET", "/damageTracking/downloadSchedaDanniImage/(\\d+)/([^/]+)", c -> Answer.bytes(store.image("SCHEDA", Long.parseLong(c.group(1)), c.group(2)), "image/jpeg"));
        route("GET", "/damageTracking/downloadDamageImage/(\\d+)/([^/]+)", c -> Answer.bytes(store.image("DAMAGE", Long.parseLong(c.group(1)), c.group(2)), "image/jpeg"));

        // Commission
        route("GET", "/commission/listPending/([A-Z_]+)", c -> {
            // Only this route reads the Authorization token; every other route answers without a
            // session token.
            UserDTO user = sessionUser(c.exchange());
            return user == null ? Answer.error(401, "Session token missing or invalid")
                    : Answer.json(store.commissionsPending(CommissionStatusEnum.valueOf(c.group(1)), user));
        });
        route("GET", "/commission/findNewVehicle", c -> {
            String vin = c.fields().get("vehicleId");
            String commissionId = c.fields().get("commissionId");
            if (commissionId != null) {
                Long id = Long.valueOf(commissionId);
                if (store.commission(id) == null) {
                    return Answer.notFound();
                }
                if (store.inCommission(id, vin)) {
                    return Answer.messages("The vehicle " + vin + " is already in the commission");
                }
            }
            return vehicle(vin);
        });
        route("POST", "/commission/addVehicles", c -> commission(c, CommissionStatusEnum.DRAFT));
        route("POST", "/commission/completePreCommission", c -> commission(c, CommissionStatusEnum.COMPLETED_PRE_COMMISSION));
        route("POST", "/commission/completeCommission", c -> commission(c, CommissionStatusEnum.COMPLETED_COMMISSION));
    }

    /** The session token as the body text; an unknown user or a wrong password is a 404, the app's bad login. */
    private Answer token(UserDTO user) {
        if (user == null) {
            return Answer.notFound();
        }
        try {
            return Answer.text(JWTUtil.produceJWT(jwtKey, Map.of("user", store.userClaim(user), "authorities", List.copyOf(user.getAuthorities()))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Answer vehicle(String vin) {
        Object vehicle = vin == null ? null : store.vehicle(vin);
        return vehicle == null ? Answer.notFound() : Answer.json(vehicle);
    }

    private Answer commission(Call call, CommissionStatusEnum status) {
        CommissionDTO commission = call.json(CommissionDTO.class);
        return store.updateCommission(commission, status) ? Answer.success(true)
                : Answer.messages("The commission " + commission.getId() + " is unknown");
    }

    /** The user of the Authorization token, or null. */
    private UserDTO sessionUser(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        try {
            Map<String, Object> user = JWTUtil.consumeJWT(jwtKey, token).getJWTClaimsSet().getJSONObjectClaim("user");
            return store.user((String) user.get("username"));
        } catch (Exception e) {
            return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = answer(exchange);
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            MessageDTO dto = new MessageDTO();
            dto.setErrorMessage(String.valueOf(e));
            dto.setErrorStackTrace(trace.toString());
            answer = Answer.json(500, dto);
        }
        // No kept-alive connections: a test's next server must not meet a client's stale socket.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.getResponseHeaders().set("Content-Type", answer.contentType());
        exchange.sendResponseHeaders(answer.status(), answer.body().length == 0 ? -1 : answer.body().length);
        exchange.getResponseBody().write(answer.body());
        exchange.close();
    }

    private Answer answer(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        // The body is read before the credential check, so every request body is consumed even
        // when it is answered with a 401.
        if (!clientUser.equals(exchange.getRequestHeaders().getFirst("clientUser"))
                || !clientToken.equals(exchange.getRequestHeaders().getFirst("clientToken"))) {
            return Answer.error(401, "Invalid client credentials");
        }
        String path = exchange.getRequestURI().getPath().substring(contextPath.length());
        for (Route route : routes) {
            Matcher matcher = route.path().matcher(path);
            if (route.method().equals(exchange.getRequestMethod()) && matcher.matches()) {
                Request request = new Request(exchange, body);
                return route.handler().apply(new Call(exchange, matcher, request.fields(), request.file(), body));
            }
        }
        return Answer.notFound();
    }
}
