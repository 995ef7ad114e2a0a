/*
 * Stand-in for the station's web API (its WordPress "apps/v1" REST endpoints), for tests and
 * manual runs on this machine. The build points station.example, api.example and
 * broadcaster.example at 127.0.0.1, so this serves the same handlers over http on port 80 and
 * https on port 443 (keystore target/stub-tls/server.p12, alias stub, password changeit).
 *
 * Every answer is computed from the data file stubs/host/station-data.json (path relative to the
 * working directory; the system property arl.stub.data names another file), which is read again on
 * each request, and from the system clock. Uses only the JDK and Gson.
 *
 *   GET  /wp-json/apps/v1/today                     today's schedule entry, as a one-element list
 *   GET  /wp-json/apps/v1/schedule                  today and the next six days, in date order
 *   GET  /wp-json/apps/v1/listen-again-categories   the data file's categories
 *   GET  /wp-json/apps/v1/listen-again?category=N   category N's episodes
 *   POST /wp-json/apps/v1/contact                   {fullName,email,message} -> {success}
 *   GET  /images/anything                           a solid-colour placeholder PNG
 */
package uk.fenverel.arl.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StationApiServer {

    static final String API_PREFIX = "/wp-json/apps/v1/";
    static final String IMAGE_PREFIX = "/images/";
    static final String[] DAY_CODES = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};

    // JVM-wide state lives in system properties (strings only), because Robolectric may load this
    // class more than once, in different class loaders, within one test JVM.
    private static final String STARTED_PROPERTY = "uk.fenverel.arl.stub.started";
    private static final String MESSAGES_PROPERTY = "uk.fenverel.arl.stub.messages";

    private static final Pattern EMAIL =
            Pattern.compile("[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    private static final Gson GSON = new Gson();

    private StationApiServer() {
    }

    /** A contact message the server accepted. */
    public static final class Message {
        public final String fullName;
        public final String email;
        public final String message;

        Message(String fullName, String email, String message) {
            this.fullName = fullName;
            this.email = email;
            this.message = message;
        }

        @Override
        public String toString() {
            return "Message(" + fullName + ", " + email + ", " + message + ")";
        }
    }

    /**
     * Starts both listeners once per JVM; later calls (from any class loader) do nothing. Throws
     * if a port cannot be bound or the keystore is missing.
     */
    public static synchronized void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED_PROPERTY) != null) {
                return;
            }
            HttpServer http = null;
            try {
                HttpHandler handler = StationApiServer::handle;
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                http.createContext("/", handler);
                http.setExecutor(Executors.newCachedThreadPool(StationApiServer::daemon));

                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                https.createContext("/", handler);
                https.setExecutor(Executors.newCachedThreadPool(StationApiServer::daemon));

                startAsDaemon(http, https);
                System.setProperty(STARTED_PROPERTY, "true");
            } catch (Exception e) {
                if (http != null) {
                    http.stop(0);
                }
                throw new IllegalStateException("station API stand-in could not start", e);
            }
        }
    }

    /** The contact messages accepted so far in this JVM, oldest first. */
    public static List<Message> receivedMessages() {
        List<Message> result = new ArrayList<>();
        for (Map<String, String> m : storedMessages()) {
            result.add(new Message(m.get("fullName"), m.get("email"), m.get("message")));
        }
        return result;
    }

    /** Forgets the accepted contact messages. */
    public static void clearReceivedMessages() {
        synchronized (System.getProperties()) {
            System.clearProperty(MESSAGES_PROPERTY);
        }
    }

    // ---- HTTP plumbing ----

    /**
     * The server's dispatcher thread inherits daemon status from the thread that starts it, so the
     * servers are started from a daemon thread and never keep a test JVM alive.
     */
    private static void startAsDaemon(HttpServer... servers) throws InterruptedException {
        Thread starter = daemon(() -> {
            for (HttpServer server : servers) {
                server.start();
            }
        });
        starter.start();
        starter.join();
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "station-api-stub");
        t.setDaemon(true);
        return t;
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("arl.stub.keystore", "target/stub-tls/server.p12");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith(IMAGE_PREFIX) && path.length() > IMAGE_PREFIX.length()) {
                send(exchange, 200, "image/png", placeholderPng(path));
                return;
            }
            if (!path.startsWith(API_PREFIX)) {
                sendJson(exchange, 404, error("rest_no_route", "No route was found"));
                return;
            }
            String endpoint = path.substring(API_PREFIX.length());
            if (endpoint.endsWith("/")) {
                endpoint = endpoint.substring(0, endpoint.length() - 1);
            }
            if (endpoint.equals("contact")) {
                if (!method.equals("POST")) {
                    sendJson(exchange, 405, error("rest_no_route", "contact takes POST"));
                } else {
                    contact(exchange);
                }
                return;
            }
            if (!method.equals("GET")) {
                sendJson(exchange, 405, error("rest_no_route", endpoint + " takes GET"));
                return;
            }
            JsonObject data = loadData();
            switch (endpoint) {
                case "today":
                    JsonArray today = new JsonArray();
                    today.add(scheduleFor(data, LocalDate.now()));
                    sendJson(exchange, 200, today);
                    break;
                case "schedule":
                    JsonArray days = new JsonArray();
                    LocalDate first = LocalDate.now();
                    for (int i = 0; i < 7; i++) {
                        days.add(scheduleFor(data, first.plusDays(i)));
                    }
                    sendJson(exchange, 200, days);
                    break;
                case "listen-again-categories":
                    sendJson(exchange, 200, categories(data));
                    break;
                case "listen-again":
                    Integer category = intParam(exchange.getRequestURI().getRawQuery(), "category");
                    if (category == null) {
                        sendJson(exchange, 400, error("rest_missing_callback_param", "category must be a number"));
                    } else {
                        sendJson(exchange, 200, episodes(data, category));
                    }
                    break;
                default:
                    sendJson(exchange, 404, error("rest_no_route", "No route was found"));
            }
        } catch (Exception e) {
            sendJson(exchange, 500, error("stub_error", String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /**
     * WordPress REST error bodies also carry a data object holding the HTTP status; these have
     * only code and message.
     */
    private static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Integer intParam(String rawQuery, String name) throws IOException {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                try {
                    return Integer.valueOf(URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim());
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    // ---- data ----

    static Path dataPath() {
        String override = System.getProperty("arl.stub.data");
        return Paths.get(override != null ? override : "stubs/host/station-data.json");
    }

    static JsonObject loadData() throws IOException {
        try (Reader reader = Files.newBufferedReader(dataPath(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    static String dayCode(DayOfWeek day) {
        return DAY_CODES[day.getValue() - 1];
    }

    private static JsonObject findShow(JsonObject data, int id) {
        for (JsonElement e : data.getAsJsonArray("shows")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("data file: no show with id " + id);
    }

    /** A show as the app's Show holder reads it, with the given slot's times. */
    private static JsonObject showJson(JsonObject data, int id, String start, String end) {
        JsonObject show = findShow(data, id).deepCopy();
        JsonObject times = new JsonObject();
        times.addProperty("start", start);
        times.addProperty("end", end);
        show.add("times", times);
        return show;
    }

    /** One Schedule: weekday code, English day name, shows in order, date as yyyy-MM-dd. */
    static JsonObject scheduleFor(JsonObject data, LocalDate date) {
        String code = dayCode(date.getDayOfWeek());
        JsonArray shows = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("week").getAsJsonArray(code)) {
            JsonObject slot = e.getAsJsonObject();
            shows.add(showJson(data, slot.get("show").getAsInt(),
                    slot.get("start").getAsString(), slot.get("end").getAsString()));
        }
        JsonObject schedule = new JsonObject();
        schedule.addProperty("weekday", code);
        schedule.addProperty("specificDay", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        schedule.add("showsList", shows);
        schedule.addProperty("date", date.toString());
        return schedule;
    }

    static JsonArray categories(JsonObject data) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("categoryName", c.get("categoryName"));
            out.add("categoryId", c.get("categoryId"));
            out.add("categoryImage", c.get("categoryImage"));
            result.add(out);
        }
        return result;
    }

    /** The category's episodes as ListenShow; each carries its show with the show's first weekly slot. */
    static JsonArray episodes(JsonObject data, int categoryId) {
        JsonArray result = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("categoryId").getAsInt() != categoryId) {
                continue;
            }
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("episodes")) {
                JsonObject ep = e.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.add("title", ep.get("title"));
                out.add("date", ep.get("date"));
                out.add("playURL", ep.get("playURL"));
                out.add("show", episodeShow(data, ep.get("show").getAsInt()));
                out.add("thumbnail", ep.get("thumbnail"));
                out.add("mainImage", ep.get("mainImage"));
                out.add("description", ep.get("description"));
                result.add(out);
            }
        }
        return result;
    }

    private static JsonObject episodeShow(JsonObject data, int id) {
        for (String day : DAY_CODES) {
            for (JsonElement e : data.getAsJsonObject("week").getAsJsonArray(day)) {
                JsonObject slot = e.getAsJsonObject();
                if (slot.get("show").getAsInt() == id) {
                    return showJson(data, id, slot.get("start").getAsString(), slot.get("end").getAsString());
                }
            }
        }
        throw new IllegalStateException("data file: show " + id + " is not on the weekly schedule");
    }

    // ---- contact ----

    private static void contact(HttpExchange exchange) throws IOException {
        JsonObject request;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = new JsonParser().parse(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            sendJson(exchange, 400, success(false));
            return;
        }
        String fullName = text(request, "fullName");
        String email = text(request, "email");
        String message = text(request, "message");
        boolean valid = !fullName.trim().isEmpty()
                && EMAIL.matcher(email.trim()).matches()
                && !message.trim().isEmpty();
        if (valid) {
            storeMessage(fullName, email, message);
        }
        sendJson(exchange, valid ? 200 : 400, success(valid));
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static JsonObject success(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok);
        return o;
    }

    private static List<Map<String, String>> storedMessages() {
        String json = System.getProperty(MESSAGES_PROPERTY);
        if (json == null) {
            return Collections.emptyList();
        }
        return GSON.fromJson(json, new TypeToken<List<Map<String, String>>>() { }.getType());
    }

    private static void storeMessage(String fullName, String email, String message) {
        synchronized (System.getProperties()) {
            List<Map<String, String>> all = new ArrayList<>(storedMessages());
            Map<String, String> m = new LinkedHashMap<>();
            m.put("fullName", fullName);
            m.put("email", email);
            m.put("message", message);
            all.add(m);
            System.setProperty(MESSAGES_PROPERTY, GSON.toJson(all));
        }
    }

    // ---- placeholder image ----

    /** A 64x64 PNG of one colour, picked from the path so different images look different. */
    static byte[] placeholderPng(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color((path.hashCode() & 0x7f7f7f) | 0x404040));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
