package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Part of the local replacement server: push and e-mail registrations, breakdown requests, and the
 * diesel care backend (vehicle info and image, the recall check and its content, news, FAQ,
 * contact, VIN registration) with a stand-in for its video host (token, thumbnail, stream).
 */
public class ServiceApi {
    /** esito of a breakdown request: accepted, or the first thing found wrong with it. */
    private static final int ESITO_OK = 0;
    private static final int ESITO_BAD_TOKEN = 1;
    private static final int ESITO_NO_POSITION = 2;

    private final LocalServer server;
    private final Map<String, JsonObject> registrations = new ConcurrentHashMap<>();
    private final List<Map<String, String>> breakdownRequests = new CopyOnWriteArrayList<>();
    private final Map<String, List<String>> registeredVins = new ConcurrentHashMap<>();
    private final String videoToken = UUID.randomUUID().toString();

    ServiceApi(LocalServer server) {
        this.server = server;
    }

    /** The registration kept for this channel ("Android" or "SMTP") and addressee, or null. */
    public JsonObject registration(String channel, String addressee) {
        return registrations.get(channel + ":" + addressee);
    }

    public List<Map<String, String>> breakdownRequests() {
        return breakdownRequests;
    }

    public List<String> registeredVins(String vwId) {
        List<String> vins = registeredVins.get(vwId);
        return vins == null ? new ArrayList<String>() : vins;
    }

    void handle(LocalServer.Request request) throws IOException {
        switch (request.segment(0)) {
            case "push":
                push(request);
                break;
            case "breakdown":
                breakdown(request);
                break;
            case "vehicle":
                vehicle(request);
                break;
            case "recall":
                recall(request);
                break;
            case "diesel":
                diesel(request);
                break;
            default:
                video(request);
        }
    }

    private void push(LocalServer.Request request) throws IOException {
        if (!server.setting("pushSecret").equals(request.header("secret"))) {
            request.status(403, "text/plain", "wrong secret");
            return;
        }
        JsonObject payload = request.bodyJson().getAsJsonObject();
        registrations.put(payload.get("channel").getAsString() + ":" + payload.get("addressee").getAsString(), payload);
        request.json(200, payload);
    }

    private void breakdown(LocalServer.Request request) throws IOException {
        Map<String, String> form = request.form();
        int esito = ESITO_OK;
        if (!md5("vwservice" + form.get("device_id")).equals(form.get("authentication_token"))) {
            esito = ESITO_BAD_TOKEN;
        } else if (!isPosition(form.get("current_location"))) {
            esito = ESITO_NO_POSITION;
        } else {
            form.put("country", request.segment(1));
            breakdownRequests.add(form);
        }
        JsonObject out = new JsonObject();
        out.addProperty("esito", esito);
        request.json(200, out);
    }

    private static boolean isPosition(String value) {
        try {
            String[] parts = value.split(",");
            return parts.length == 2 && !Double.isNaN(Double.parseDouble(parts[0])) && !Double.isNaN(Double.parseDouble(parts[1]));
        } catch (RuntimeException e) {
            return false;
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean basicAuth(LocalServer.Request request) {
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (server.setting("dieselUser") + ":" + server.setting("dieselPass")).getBytes(StandardCharsets.ISO_8859_1));
        return expected.equals(request.header("Authorization"));
    }

    private JsonObject vehicleData(String vin) throws IOException {
        for (JsonElement vehicle : server.readJson("vehicles.json").getAsJsonArray()) {
            if (vehicle.getAsJsonObject().get("vin").getAsString().equalsIgnoreCase(vin)) return vehicle.getAsJsonObject();
        }
        return null;
    }

    /** /vehicle/info/LANG_COUNTRY/VIN and /vehicle/image?typ=..&year=..&width=..&height=.. */
    private void vehicle(LocalServer.Request request) throws IOException {
        if ("image".equals(request.segment(1))) {
            // A real picture needs type, trim line and colour; without one of them the service
            // answers with a grey silhouette on a transparent ground, marked by X-Silhouette.
            int width = request.intQuery("width", 400), height = request.intQuery("height", 300);
            if (request.query("typ") == null || request.query("trimline") == null || request.query("color") == null) {
                request.exchange.getResponseHeaders().set("X-Silhouette", "true");
                request.send(200, "image/png", silhouette(width, height));
                return;
            }
            String key = request.query("typ") + request.query("year") + request.query("color");
            // A complete request gets no real vehicle picture here, only a flat colour keyed on
            // type, year and colour; the trim line is required but does not affect the result.
            request.send(200, "image/png", LocalServer.image(key, width, height, "png"));
            return;
        }
        if (!basicAuth(request)) {
            request.status(401, "text/plain", "unauthorized");
        } else if (!server.setting("dieselSecret").equals(request.header("secret"))) {
            request.status(403, "text/plain", "wrong secret");
        } else {
            JsonObject vehicle = vehicleData(request.segment(3));
            if (vehicle == null) {
                request.empty(404);
                return;
            }
            JsonObject out = vehicle.deepCopy();
            for (String key : new String[]{"affected", "repaired", "active"}) out.remove(key);
            request.json(200, out);
        }
    }

    private static byte[] silhouette(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(image.getWidth() / 8, image.getHeight() / 3, image.getWidth() * 3 / 4, image.getHeight() / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** /recall/COUNTRY/LANGUAGE/affection?vin=.. */
    private void recall(LocalServer.Request request) throws IOException {
        if (!basicAuth(request)) {
            request.status(401, "text/plain", "unauthorized");
            return;
        }
        JsonObject vehicle = vehicleData(request.query("vin"));
        if (vehicle == null) {
            request.empty(404);
            return;
        }
        boolean affected = vehicle.get("affected").getAsBoolean();
        JsonObject out = new JsonObject();
        out.add("vin", vehicle.get("vin"));
        out.addProperty("affected", affected);
        out.add("repaired", vehicle.get("repaired"));
        // "active": false in the data marks a campaign that has not started yet.
        out.addProperty("active", affected && !vehicle.get("repaired").getAsBoolean() && (!vehicle.has("active") || vehicle.get("active").getAsBoolean()));
        out.addProperty("next_app", "affection/" + request.segment(1) + "/" + request.segment(2) + "/" + vehicle.get("vin").getAsString());
        request.json(200, out);
    }

    private void diesel(LocalServer.Request request) throws IOException {
        String what = request.segment(1);
        if ("images".equals(what)) {
            request.send(200, "image/png", LocalServer.image(String.join("/", request.segments), 640, 360, "png"));
            return;
        }
        if ("vins".equals(what)) {
            registerVin(request);
            return;
        }
        if (!basicAuth(request)) {
            request.status(401, "text/plain", "unauthorized");
            return;
        }
        if ("video".equals(what)) {
            request.status(200, "text/plain", videoToken);
            return;
        }
        if (!"affection".equals(what) && !server.setting("dieselSecret").equals(request.header("secret"))) {
            request.status(403, "text/plain", "wrong secret");
            return;
        }
        String country = request.segment(2);
        String language = request.segment(3);
        JsonObject data = server.readJson("diesel.json").getAsJsonObject();
        JsonObject out = new JsonObject();
        switch (what) {
            case "news":
                JsonArray news = new JsonArray();
                SimpleDateFormat format = new SimpleDateFormat("dd. MMMM yyyy", new Locale(language, country.toUpperCase(Locale.US)));
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                for (JsonElement element : data.getAsJsonArray("news")) {
                    JsonObject source = element.getAsJsonObject();
                    JsonObject entry = localized(source, language);
                    try {
                        entry.addProperty("date", format.format(iso.parse(source.get("date").getAsString())));
                    } catch (java.text.ParseException e) {
                        throw new IllegalStateException(e);
                    }
                    news.add(entry);
                }
                out.add("news", news);
                break;
            case "faq":
                out.add("faq", localized(data.get("faq"), language));
                break;
            case "contact":
                out.add("contact", localized(data.get("contact"), language));
                break;
            case "affection":
                JsonObject vehicle = vehicleData(request.segment(4));
                if (vehicle == null) {
                    request.empty(404);
                    return;
                }
                JsonObject content = localized(data.getAsJsonObject("affection")
                        .get(vehicle.get("affected").getAsBoolean() ? "affected" : "not_affected"), language).getAsJsonObject();
                content.add("faq", localized(data.get("faq"), language));
                request.json(200, content);
                return;
            default:
                request.status(404, "text/plain", "no such diesel content");
                return;
        }
        request.json(200, out);
    }

    /** A copy of the data with each {"de": .., "en": ..} text object replaced by its text in the language. */
    private static <T extends JsonElement> T localized(JsonElement source, String language) {
        JsonElement copy = source.deepCopy();
        if (copy.isJsonObject()) {
            JsonObject object = copy.getAsJsonObject();
            if (object.has("en") && object.get("en").isJsonPrimitive()) {
                @SuppressWarnings("unchecked") T text = (T) new com.google.gson.JsonPrimitive(LocalServer.text(object, language));
                return text;
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                entry.setValue(localized(entry.getValue(), language));
            }
        } else if (copy.isJsonArray()) {
            JsonArray array = copy.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, localized(array.get(i), language));
        }
        @SuppressWarnings("unchecked") T result = (T) copy;
        return result;
    }

    /** POST /diesel/vins?vin=..&vwId=.. by the signed-in user. */
    private void registerVin(LocalServer.Request request) throws IOException {
        String vwId = server.profile.vwIdOf(request.header("Authorization"));
        String vin = request.query("vin");
        if (vwId == null || !vwId.equals(request.query("vwId"))) {
            request.status(401, "text/plain", "not signed in as this user");
        } else {
            List<String> vins = registeredVins.computeIfAbsent(vwId, k -> new CopyOnWriteArrayList<>());
            if (!vins.contains(vin)) vins.add(vin);
            request.empty(200);
        }
    }

    /** Stand-in for the video host: /video/getThumbnail and /video/getStream with appToken and sig. */
    private void video(LocalServer.Request request) throws IOException {
        if (!videoToken.equals(request.query("appToken"))) {
            request.status(403, "text/plain", "wrong appToken");
            return;
        }
        String sig = request.query("sig");
        if ("getThumbnail".equals(request.segment(1))) {
            request.send(200, "image/png", LocalServer.image(sig, 640, 360, "png"));
        } else {
            // The stream is labelled video/mp4, but its body is only the sig text as UTF-8 bytes,
            // not playable video data.
            request.send(200, "video/mp4", sig.getBytes(StandardCharsets.UTF_8));
        }
    }
}
