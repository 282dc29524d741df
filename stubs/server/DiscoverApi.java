// Part of the backend stand-in: the discover grid (c=find) and the followed, hot and activities feeds
// (c=follow, c=hotspot, c=activities). Seeded URLs start with "{base}", this server's own address.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DiscoverApi {
    static final int FEED_PAGE = 5;

    static void register(final Backend backend) {
        final Store store = backend.store;
        backend.on("find", "list", request -> list(backend, store.table("finds")));
        // Each call hands the caller the next followed news it has not been given yet, oldest first.
        backend.on("follow", "readlist", request -> {
            List<JsonObject> batch = new ArrayList<JsonObject>();
            List<JsonObject> news = newest(store.table("focusNews"), "lastpost", Long.parseLong(request.str("lastptime")));
            Collections.reverse(news);
            for (JsonObject item : news) {
                if (batch.size() < FEED_PAGE && findRead(store, request.uid, item) == null) {
                    JsonObject read = new JsonObject();
                    read.addProperty("userUid", request.uid);
                    read.addProperty("tid", item.get("tid").getAsString());
                    store.table("focusReads").add(read);
                    batch.add(item);
                }
            }
            return list(backend, batch);
        });
        // Pages of five, the group that one row of the hot list shows; lastptime is in seconds.
        backend.on("hotspot", "readlist", request -> list(backend, Store.page(
                newest(store.table("hotNews"), "time", Long.parseLong(request.str("lastptime")) * 1000), request.page(), FEED_PAGE)));
        backend.on("activities", "readlist", request -> {
            long now = Long.parseLong(request.str("lastptime"));
            List<JsonObject> page = Store.page(newest(store.table("campaigns"), "lastpost", now), request.page(), FEED_PAGE);
            for (JsonObject campaign : page) {
                campaign.addProperty("astate", "{base}img/" + (time(campaign, "aend") < now ? "campaign_end.png" : "campaign_on.png"));
            }
            return list(backend, page);
        });
    }

    private static JsonObject findRead(Store store, String uid, JsonObject news) {
        for (JsonObject read : store.findAll("focusReads", "userUid", uid)) {
            if (read.get("tid").equals(news.get("tid"))) {
                return read;
            }
        }
        return null;
    }

    /** The rows whose time field is not after until (ms), newest first. */
    private static List<JsonObject> newest(List<JsonObject> rows, String field, long until) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : rows) {
            if (time(row, field) <= until) {
                found.add(row);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject row) -> time(row, field)).reversed());
        return found;
    }

    private static long time(JsonObject row, String field) {
        try {
            String value = row.get(field).getAsString();
            return new SimpleDateFormat(value.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(value).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Map<String, Object> list(Backend backend, List<JsonObject> rows) {
        return Backend.list(JsonParser.parseString(Store.array(rows).toString().replace("{base}", backend.baseUrl())).getAsJsonArray());
    }
}
