package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the local replacement server: the appointment booking backend under /yoda. Labels of
 * the transport options per language, a dealer's transport options, a month's free morning and
 * afternoon slots per day (the weekday capacity of data/yoda.json less the bookings made), and
 * the booking itself.
 */
public class YodaApi {
    private final LocalServer server;
    private final List<JsonObject> bookings = new CopyOnWriteArrayList<>();

    YodaApi(LocalServer server) {
        this.server = server;
    }

    public List<JsonObject> bookings() {
        return bookings;
    }

    void handle(LocalServer.Request request) throws IOException {
        JsonObject data = server.readJson("yoda.json").getAsJsonObject();
        switch (request.segment(1)) {
            case "translations":
                JsonObject translations = data.getAsJsonObject("translations");
                String language = String.valueOf(request.query("lang"));
                request.json(200, translations.has(language) ? translations.get(language) : translations.get("en"));
                break;
            case "transport":
                // A dealership id is the ISO3 country, "V" and the partner id.
                String partnerId = request.segment(2).substring(4);
                JsonArray options = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("transportOptions")) {
                    JsonObject option = element.getAsJsonObject();
                    if (contains(option.getAsJsonArray("dealers"), partnerId)) {
                        JsonObject out = new JsonObject();
                        out.add("name", option.get("name"));
                        out.add("text", option.get("text"));
                        options.add(out);
                    }
                }
                JsonObject transport = new JsonObject();
                transport.add("transportationOptions", options);
                request.json(200, transport);
                break;
            case "month":
                month(request, data);
                break;
            case "booking":
                book(request, data);
                break;
            default:
                request.status(404, "text/plain", "no such path");
        }
    }

    private static boolean contains(JsonArray array, String value) {
        if (array == null) return true;
        for (JsonElement e : array) if (e.getAsString().equals(value)) return true;
        return false;
    }

    private void month(LocalServer.Request request, JsonObject data) throws IOException {
        String dealershipId = request.segment(2);
        YearMonth month = YearMonth.of(Integer.parseInt(request.segment(3)), Integer.parseInt(request.segment(4)));
        JsonObject out = new JsonObject();
        out.add("morningNote", data.get("morningNote"));
        out.add("afternoonNote", data.get("afternoonNote"));
        JsonArray days = new JsonArray();
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            LocalDate date = month.atDay(day);
            JsonObject entry = new JsonObject();
            entry.addProperty("date", date.toString());
            entry.addProperty("morningSlots", free(data, dealershipId, date, "MORNING"));
            entry.addProperty("afternoonSlots", free(data, dealershipId, date, "AFTERNOON"));
            days.add(entry);
        }
        out.add("days", days);
        request.json(200, out);
    }

    /** Free slots: none in the past or at the weekend, else the capacity less the bookings made. */
    private int free(JsonObject data, String dealershipId, LocalDate date, String type) {
        if (!date.isAfter(LocalDate.now()) || date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY) {
            return 0;
        }
        int free = data.getAsJsonObject("capacity").get(type.toLowerCase()).getAsInt();
        for (JsonObject booking : bookings) {
            if (booking.get("dealershipId").getAsString().equals(dealershipId)
                    && booking.get("date").getAsString().equals(date.toString())
                    && booking.get("type").getAsString().equals(type)) {
                free--;
            }
        }
        return Math.max(0, free);
    }

    private void book(LocalServer.Request request, JsonObject data) throws IOException {
        JsonObject booking = request.bodyJson().getAsJsonObject();
        if (server.profile.vwIdOf("Bearer " + booking.get("accessToken").getAsString()) == null) {
            request.status(401, "text/plain", "accessToken is not a signed-in user's");
            return;
        }
        LocalDate date = LocalDate.parse(booking.get("date").getAsString());
        String type = booking.get("type").getAsString();
        String dealershipId = booking.get("dealershipId").getAsString();
        synchronized (this) {
            if (free(data, dealershipId, date, type) <= 0) {
                request.status(409, "text/plain", "no free slot left");
                return;
            }
            bookings.add(booking);
        }
        request.empty(200);
    }
}
