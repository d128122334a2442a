package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the local replacement server: the app's content backend. Items (symbols, information,
 * offers), car models, news and dashboard images for the asked country and language, the images
 * they name, the dealers of a country or nearest a position, and the board manual zip.
 */
public class ContentApi {
    private final LocalServer server;

    ContentApi(LocalServer server) {
        this.server = server;
    }

    void handle(LocalServer.Request request) throws IOException {
        switch (request.segment(0)) {
            case "api":
                if (!server.setting("authKey").equals(request.header("X-AUTH-KEY"))) {
                    request.status(401, "text/plain", "X-AUTH-KEY missing or wrong");
                    return;
                }
                api(request, request.segment(1).toLowerCase(), request.segment(2), request.query("language"));
                break;
            case "media":
                media(request);
                break;
            case "dealers":
                dealers(request);
                break;
            case "manual.zip":
                request.send(200, "application/zip", manualZip());
                break;
            default:
                request.status(404, "text/plain", "no such path");
        }
    }

    private void api(LocalServer.Request request, String country, String what, String language) throws IOException {
        switch (what) {
            case "appscope":
                JsonObject items = server.readJson("items.json").getAsJsonObject();
                JsonObject response = new JsonObject();
                for (String type : new String[]{"information", "symbols", "offers"}) {
                    response.add(type, category(items.getAsJsonObject(type), country, language));
                }
                request.json(200, response);
                break;
            case "carmodel":
                JsonArray models = new JsonArray();
                for (JsonElement model : sorted(server.readJson("models.json"), "title")) {
                    if (!inCountry(model.getAsJsonObject(), country)) continue;
                    JsonObject copy = model.getAsJsonObject().deepCopy();
                    copy.remove("countries");
                    models.add(copy);
                }
                request.json(200, data(models));
                break;
            case "news":
                JsonArray news = new JsonArray();
                List<JsonElement> all = sorted(server.readJson("news.json"), "created");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject entry = all.get(i).getAsJsonObject();
                    if (!inCountry(entry, country)) continue;
                    JsonObject out = new JsonObject();
                    out.add("id", entry.get("id"));
                    out.addProperty("title", LocalServer.text(entry.get("title"), language));
                    out.addProperty("text", LocalServer.text(entry.get("text"), language));
                    out.add("created", entry.get("created"));
                    news.add(out);
                }
                request.json(200, data(news));
                break;
            case "homescreenimage":
                JsonArray images = new JsonArray();
                for (JsonElement image : server.readJson("dashboard_images.json").getAsJsonArray()) {
                    if (!inCountry(image.getAsJsonObject(), country)) continue;
                    JsonObject out = new JsonObject();
                    out.addProperty("android", LocalServer.HOST + "/media/dashboard/" + image.getAsJsonObject().get("name").getAsString() + ".jpg");
                    images.add(out);
                }
                request.json(200, data(images));
                break;
            default:
                request.status(404, "text/plain", "no such content: " + what);
        }
    }

    /** The category with its items of the country, texts in the language. */
    private JsonObject category(JsonObject source, String country, String language) {
        JsonObject out = new JsonObject();
        out.add("id", source.get("id"));
        out.addProperty("title", LocalServer.text(source.get("title"), language));
        JsonArray media = new JsonArray();
        if (source.has("media")) {
            for (JsonElement element : source.getAsJsonArray("media")) {
                JsonObject item = element.getAsJsonObject();
                if (inCountry(item, country)) media.add(item(item, language));
            }
        }
        JsonArray categories = new JsonArray();
        if (source.has("categories")) {
            for (JsonElement element : source.getAsJsonArray("categories")) {
                categories.add(category(element.getAsJsonObject(), country, language));
            }
        }
        out.add("media", media);
        out.add("categories", categories);
        return out;
    }

    private JsonObject item(JsonObject source, String language) {
        long id = source.get("id").getAsLong();
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        for (String text : new String[]{"title", "short_description", "description"}) {
            out.addProperty(text, LocalServer.text(source.get(text), language));
        }
        for (String key : new String[]{"model_tags", "brand_tags", "link"}) {
            out.add(key, source.get(key));
        }
        if (!source.has("thumbnail") || source.get("thumbnail").getAsBoolean()) {
            out.addProperty("thumbnail", LocalServer.HOST + "/media/thumb/" + id + ".png");
        }
        JsonArray pngs = new JsonArray();
        int pages = source.has("pages") ? source.get("pages").getAsInt() : 0;
        for (int page = 1; page <= pages; page++) {
            pngs.add(LocalServer.HOST + "/media/page/" + id + "/" + page + ".png");
        }
        out.add("pngs", pngs);
        out.add("type", source.get("type"));
        return out;
    }

    /** /media/KIND/NAME...: a plain image of the asked width and height. */
    private void media(LocalServer.Request request) throws IOException {
        String last = request.segment(request.segmentCount() - 1);
        boolean jpeg = last.endsWith(".jpg");
        String key = String.join("/", request.segments);
        request.send(200, jpeg ? "image/jpeg" : "image/png", LocalServer.image(key,
                request.intQuery("width", 320), request.intQuery("height", 240), jpeg ? "jpg" : "png"));
    }

    private void dealers(LocalServer.Request request) throws IOException {
        List<JsonObject> dealers = new ArrayList<>();
        for (JsonElement dealer : server.readJson("dealers.json").getAsJsonArray()) {
            dealers.add(dealer.getAsJsonObject());
        }
        List<JsonObject> chosen = new ArrayList<>();
        if ("country".equals(request.segment(1))) {
            for (JsonObject dealer : dealers) {
                if (dealer.get("country").getAsString().equalsIgnoreCase(request.segment(2))) chosen.add(dealer);
            }
        } else if ("location".equals(request.segment(1))) {
            String[] position = request.query("current_location").split(",");
            final double lat = Double.parseDouble(position[0]);
            final double lng = Double.parseDouble(position[1]);
            dealers.sort(Comparator.comparingDouble(d -> distanceKm(lat, lng, d)));
            chosen.addAll(dealers.subList(0, Math.min(dealers.size(), server.settings.get("nearestDealers").getAsInt())));
        } else if ("catalog".equals(request.segment(1)) || "web".equals(request.segment(1))) {
            for (JsonObject dealer : dealers) {
                if (dealer.get("partnerId").getAsString().equals(request.segment(2))) {
                    request.status(200, "text/html;charset=UTF-8", "<html><body><h1>"
                            + dealer.get("name").getAsString() + "</h1><p>" + request.segment(1) + "</p></body></html>");
                    return;
                }
            }
            request.status(404, "text/plain", "no such dealer");
            return;
        } else {
            request.status(404, "text/plain", "no such path");
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonObject dealer : chosen) {
            JsonObject copy = dealer.deepCopy();
            JsonObject coordinate = new JsonObject();
            coordinate.add("latitude", copy.remove("latitude"));
            coordinate.add("longitude", copy.remove("longitude"));
            copy.add("mapcoordinate", coordinate);
            String partnerId = copy.get("partnerId").getAsString();
            copy.add("catalogURL", new JsonPrimitive(LocalServer.HOST + "/dealers/catalog/" + partnerId));
            copy.add("webURL", new JsonPrimitive(LocalServer.HOST + "/dealers/web/" + partnerId));
            out.add(copy);
        }
        request.json(200, out);
    }

    static double distanceKm(double lat, double lng, JsonObject dealer) {
        double lat2 = Math.toRadians(dealer.get("latitude").getAsDouble());
        double lat1 = Math.toRadians(lat);
        double dLng = Math.toRadians(dealer.get("longitude").getAsDouble() - lng);
        double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return 6371 * Math.acos(Math.max(-1, Math.min(1, cos)));
    }

    /** The board manual: every file under data/board_manual, index.json at the zip's root. */
    private byte[] manualZip() throws IOException {
        File root = new File(server.dataDir, "board_manual");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            List<File> files = new ArrayList<>();
            collect(root, files);
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) return;
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) collect(child, files);
            else files.add(child);
        }
    }

    private static boolean inCountry(JsonObject entry, String country) {
        if (!entry.has("countries")) return true;
        for (JsonElement c : entry.getAsJsonArray("countries")) {
            if (c.getAsString().equalsIgnoreCase(country)) return true;
        }
        return false;
    }

    private static List<JsonElement> sorted(JsonElement array, final String key) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : array.getAsJsonArray()) list.add(e);
        list.sort(Comparator.comparing(e -> e.getAsJsonObject().get(key).getAsString()));
        return list;
    }

    private static JsonObject data(JsonArray array) {
        JsonObject out = new JsonObject();
        out.add("data", array);
        return out;
    }
}
