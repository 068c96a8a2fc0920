/*
 * Stand-in for the app's backend: the merchant API that the service generators reach over HTTP
 * cannot be had here, so this small in-process server answers the endpoints the app's jobs call.
 * It keeps its state in memory, seeded from stubs/seed.json; what the app posts changes that state
 * and what it reads comes from it. Errors go back as a ResponseTran JSON body with an HTTP error status.
 */
package com.elsalix.xenpaynew.stub;

import com.elsalix.xenpaynew.network.BrinenoBillerValidationApiServiceGenerator;
import com.elsalix.xenpaynew.network.BrinenoDitoAttachmentAPIGenerator;
import com.elsalix.xenpaynew.network.BrinenoGetApiGenerator;
import com.elsalix.xenpaynew.network.DITOServiceGenerator;
import com.elsalix.xenpaynew.network.MerchantInsertAPIGenerator;
import com.elsalix.xenpaynew.network.PostNotificationServiceGenerator;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.network.XenMerchApiServiceGenerator;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInBackend {

    /** One endpoint: returns the body to send (a String or byte[] is sent as it is, anything else as JSON). */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** An error answer: the app reads it as a ResponseTran body. */
    public static class Failure extends RuntimeException {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static class Request {
        public final String method, path;
        public final byte[] body;
        final Map<String, String> params = new HashMap<>();

        Request(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        /** A {placeholder} of the route's path, a query parameter or a form field. */
        public String param(String name) {
            return params.get(name);
        }

        public long longParam(String name) {
            return Long.parseLong(param(name));
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonObject json() {
            return JsonParser.parseString(text()).getAsJsonObject();
        }

        public JsonElement jsonElement() {
            return JsonParser.parseString(text());
        }
    }

    private static final Gson GSON = new Gson();
    private static StandInBackend instance;
    private final HttpServer server;
    private final List<String[]> patterns = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    /** The whole state, as loaded from stubs/seed.json and changed by what the app posts. */
    public JsonObject state;

    private StandInBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        StartupRoutes.register(this);
        BillsRoutes.register(this);
        WalletRoutes.register(this);
        DitoRoutes.register(this);
    }

    /**
     * Starts the server once per JVM, loads a fresh state from the seed and points every service
     * generator of the app at it. DITOServiceGenerator keeps the Retrofit of its first use, so the
     * server keeps one address for the whole run.
     */
    public static synchronized StandInBackend start() throws IOException {
        // Retrofit and OkHttp tell a device by this property; on a device Retrofit hands the
        // callbacks of an enqueued Call to the main thread, as the app's screens expect.
        System.setProperty("java.vm.name", "Dalvik");
        if (instance == null) {
            instance = new StandInBackend();
        }
        instance.state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String url = instance.url();
        ServiceGenerator.changeApiBaseUrl(url);
        BrinenoGetApiGenerator.changeApiBaseUrl(url);
        BrinenoDitoAttachmentAPIGenerator.changeApiBaseUrl(url);
        XenMerchApiServiceGenerator.changeApiBaseUrl(url);
        MerchantInsertAPIGenerator.changeApiBaseUrl(url);
        PostNotificationServiceGenerator.changeApiBaseUrl(url);
        BrinenoBillerValidationApiServiceGenerator.changeApiBaseUrl(url);
        DITOServiceGenerator.changeApiBaseUrl(url);
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers a route; path segments written {name} match any value, read with param(name). */
    public void on(String method, String path, Route route) {
        patterns.add((method + path).split("/"));
        routes.add(route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String[] parts = (exchange.getRequestMethod() + path).split("/");
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        byte[] bytes;
        try {
            Route route = null;
            Request request = new Request(exchange.getRequestMethod(), path, body);
            for (int i = 0; i < patterns.size() && route == null; i++) {
                if (matches(patterns.get(i), parts, request.params)) {
                    route = routes.get(i);
                }
            }
            if (route == null) {
                throw new Failure(404, "No such endpoint: " + exchange.getRequestMethod() + " " + path);
            }
            readParams(exchange.getRequestURI().getRawQuery(), request.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                readParams(request.text(), request.params);
            }
            synchronized (this) {
                Object result = route.handle(request);
                bytes = result instanceof byte[] ? (byte[]) result
                        : (result instanceof String ? (String) result : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure failure) {
            status = failure.status;
            bytes = error(failure.getMessage()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            bytes = error(String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        return error.toString();
    }

    private static boolean matches(String[] pattern, String[] parts, Map<String, String> params) {
        if (pattern.length != parts.length) {
            return false;
        }
        Map<String, String> found = new HashMap<>();
        for (int i = 0; i < parts.length; i++) {
            if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                found.put(pattern[i].substring(1, pattern[i].length() - 1), decode(parts[i]));
            } else if (!pattern[i].equals(parts[i])) {
                return false;
            }
        }
        params.putAll(found);
        return true;
    }

    private static void readParams(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
