package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Replacement for the app's backends, which can't be reached from here: a small HTTP server on
 * localhost (the app's URL settings point at it). Every answer is made from the request and from
 * the data files in stubs/data; ContentApi, ServiceApi, ProfileApi and YodaApi serve the endpoints.
 * Start and the tests run it in process; `main` runs it alone.
 */
public class LocalServer {
    public static final int PORT = 18080;
    public static final String HOST = "http://localhost:" + PORT;

    private static final String PORT_OWNER = "localserver.http";
    private static LocalServer sInstance;

    final File dataDir;
    final JsonObject settings;
    ContentApi content;
    ServiceApi service;
    ProfileApi profile;
    YodaApi yoda;
    private HttpServer server;

    /**
     * Starts the server and returns it. Each Robolectric sandbox loads its own copy of this class:
     * the copy that starts takes the port over from the one that had it, keeping its own state.
     */
    public static synchronized LocalServer start() {
        try {
            if (sInstance == null) sInstance = new LocalServer(new File("stubs/data"));
            if (sInstance.server == null || System.getProperties().get(PORT_OWNER) != sInstance.server) sInstance.listen();
        } catch (IOException e) {
            throw new IllegalStateException("local server could not start on port " + PORT, e);
        }
        return sInstance;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Local server on " + HOST + " (Ctrl+C stops it)");
        Thread.currentThread().join();
    }

    private LocalServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        settings = readJson("server.json").getAsJsonObject();
        reset();
    }

    /** Forgets all that requests have stored: registrations, tokens, profile edits, bookings. */
    public void reset() {
        content = new ContentApi(this);
        service = new ServiceApi(this);
        profile = new ProfileApi(this);
        yoda = new YodaApi(this);
    }

    private void listen() throws IOException {
        Object owner = System.getProperties().get(PORT_OWNER);
        if (owner instanceof HttpServer) ((HttpServer) owner).stop(0);
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.getProperties().put(PORT_OWNER, server);
    }

    public ContentApi content() {
        return content;
    }

    public ServiceApi service() {
        return service;
    }

    public ProfileApi profile() {
        return profile;
    }

    public YodaApi yoda() {
        return yoda;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        try {
            String first = request.segment(0);
            switch (first) {
                case "profile":
                    profile.handle(request);
                    break;
                case "yoda":
                    yoda.handle(request);
                    break;
                case "push":
                case "breakdown":
                case "vehicle":
                case "recall":
                case "diesel":
                case "video":
                    service.handle(request);
                    break;
                default:
                    content.handle(request);
                    break;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            request.status(500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    JsonElement readJson(String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    String setting(String name) {
        return settings.get(name).getAsString();
    }

    /** The text of a {"de": "...", "en": "..."} object in the asked language, else in English. */
    static String text(JsonElement localized, String language) {
        if (localized == null || localized.isJsonNull()) return null;
        if (localized.isJsonPrimitive()) return localized.getAsString();
        JsonObject texts = localized.getAsJsonObject();
        JsonElement text = texts.has(language) ? texts.get(language) : texts.get("en");
        return text == null ? null : text.getAsString();
    }

    /** A plain image of the asked size (PNG, or JPEG for a .jpg path), its colour taken from the key. */
    static byte[] image(String key, int width, int height, String format) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Unlike a real image backend, the answer shows nothing of what was asked for: the whole
        // image is one flat colour, and its hue comes from the low eight bits of the key's hash
        // code, so the same key always gives the same colour.
        g.setColor(Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** One HTTP exchange: the parts of the request, and the reply. */
    static class Request {
        final HttpExchange exchange;
        final String method;
        final String[] segments;
        final Map<String, String> query;
        private byte[] body;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            segments = path.replaceAll("^/+|/+$", "").split("/");
            for (int i = 0; i < segments.length; i++) segments[i] = decode(segments[i]);
            query = parseForm(exchange.getRequestURI().getRawQuery());
        }

        String segment(int index) {
            return index < segments.length ? segments[index] : "";
        }

        int segmentCount() {
            return segments.length == 1 && segments[0].isEmpty() ? 0 : segments.length;
        }

        String query(String name) {
            return query.get(name);
        }

        int intQuery(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        byte[] body() throws IOException {
            if (body == null) {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                body = out.toByteArray();
            }
            return body;
        }

        String bodyText() throws IOException {
            return new String(body(), StandardCharsets.UTF_8);
        }

        JsonElement bodyJson() throws IOException {
            return new JsonParser().parse(bodyText());
        }

        Map<String, String> form() throws IOException {
            return parseForm(bodyText());
        }

        void status(int code, String type, String text) throws IOException {
            send(code, type, text.getBytes(StandardCharsets.UTF_8));
        }

        void json(int code, Object value) throws IOException {
            String text = value instanceof JsonElement ? value.toString() : new Gson().toJson(value);
            status(code, "application/json;charset=UTF-8", text);
        }

        void empty(int code) throws IOException {
            exchange.sendResponseHeaders(code, -1);
        }

        void redirect(String location) throws IOException {
            exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(302, -1);
        }

        void send(int code, String type, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            if ("HEAD".equals(method)) {
                exchange.sendResponseHeaders(code, -1);
                return;
            }
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }

        private static Map<String, String> parseForm(String raw) {
            Map<String, String> values = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return values;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                values.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            return values;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
