// Part of the backend stand-in: notices, headlines, nearby people and contacts (c=chat).
package server;

import static server.Store.text;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ChatApi {
    static void register(final Backend backend) {
        final Store store = backend.store;
        // Comments others left on the caller's circles and posts, newest first, less those the caller cleared.
        backend.on("chat", "commentNotice", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request request) {
                return list(notices(backend, request.uid, "comment"), request.page(), 10);
            }
        });
        backend.on("chat", "zanNotice", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request request) {
                return list(notices(backend, request.uid, "zan"), request.page(), 10);
            }
        });
        backend.on("chat", "delectcommentNotice", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request request) {
                return clear(store, request.uid, "comment");
            }
        });
        backend.on("chat", "delectzanNotice", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request request) {
                return clear(store, request.uid, "zan");
            }
        });
        // Headlines, ten a page.
        backend.on("chat", "news", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request request) {
                Map<String, Object> answer = Backend.ok();
                answer.put("newsList", Store.array(Store.page(store.table("news"), request.page(), 10)));
                return answer;
            }
        });
        // Keeps where the caller is, then lists the other users whose place is known, nearest first.
        backend.on("chat", "annexPerson", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request request) {
                final double lng = Double.parseDouble(request.str("Longitude"));
                final double lat = Double.parseDouble(request.str("latitude"));
                JsonObject me = store.find("users", "userUid", request.uid);
                if (me != null) {
                    me.addProperty("longitude", lng);
                    me.addProperty("latitude", lat);
                    me.addProperty("updatetime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                }
                List<JsonObject> near = new ArrayList<JsonObject>();
                for (JsonObject user : store.table("users")) {
                    if (user.has("longitude") && !user.get("userUid").getAsString().equals(request.uid)) {
                        JsonObject row = person(backend, user);
                        double km = distance(lat, lng, user.get("latitude").getAsDouble(), user.get("longitude").getAsDouble());
                        row.addProperty("km", km);
                        row.addProperty("distance", String.format("%.2fkm", km));
                        row.addProperty("updatetime", text(user, "updatetime"));
                        near.add(row);
                    }
                }
                near.sort(Comparator.comparingDouble(row -> row.get("km").getAsDouble()));
                return list(near, request.page(), 10);
            }
        });
        // The users the caller follows.
        backend.on("chat", "contactList", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request request) {
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject follow : store.findAll("follows", "userUid", request.uid)) {
                    JsonObject user = store.find("users", "userUid", follow.get("targetUid").getAsString());
                    if (user != null) {
                        rows.add(person(backend, user));
                    }
                }
                return Backend.list(Store.array(rows));
            }
        });
    }

    static Map<String, Object> list(List<JsonObject> rows, int page, int size) {
        return Backend.list(Store.array(Store.page(rows, page, size)));
    }

    /** A user as the lists show one: the users row's fields under the names the list beans read. */
    static JsonObject person(Backend backend, JsonObject user) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"userUid", "userName", "userSex", "userGrade", "userTitle"}) {
            row.addProperty(key, text(user, key));
        }
        row.addProperty("userIcon", backend.url(text(user, "userIcon")));
        row.addProperty("userGex", text(user, "userSex"));
        row.addProperty("userAutograhy", text(user, "userAutograh"));
        return row;
    }

    /** The detail page of a post (type "0") or circle (type "1"): its stored URL, else this server's page for it. */
    static String page(Backend backend, JsonObject item, String urlKey, String type, String idKey) {
        String url = text(item, urlKey);
        return !url.isEmpty() || item == null ? url : backend.baseUrl() + "wap/detail.html?type=" + type + "&id=" + text(item, idKey) + "&uid=0";
    }

    /** Comments ("comment") or likes ("zan") that other users left on the caller's circles and posts, newest first. */
    private static List<JsonObject> notices(Backend backend, String uid, String kind) {
        Store store = backend.store;
        List<JsonObject> rows = new ArrayList<JsonObject>();
        boolean comment = kind.equals("comment");
        synchronized (store) {
            for (JsonObject done : received(store, uid, kind)) {
                if (isCleared(store, uid, done)) {
                    continue;
                }
                JsonObject post = store.find("posts", "postId", text(done, "postId"));
                JsonObject circle = store.find("circles", "circleId", text(done, "circleId"));
                String from = text(done, comment ? "replyFromId" : "userUid");
                JsonObject user = store.find("users", "userUid", from);
                JsonObject row = new JsonObject();
                if (comment) {
                    row.addProperty("replyUserId", from);
                    row.addProperty("replyUserName", text(user, "userName"));
                    row.addProperty("replyUserIcon", backend.url(text(user, "userIcon")));
                    row.addProperty("replyTime", text(done, "replyTime"));
                    row.addProperty("replyTYPE", post != null ? "0" : "1");
                    row.addProperty("replyContent", text(done, "replyContent"));
                } else {
                    row.addProperty("zanUserUid", from);
                    row.addProperty("zanUserName", text(user, "userName"));
                    row.addProperty("zanUserIcon", backend.url(text(user, "userIcon")));
                    row.addProperty("zanTime", text(done, "zanTime"));
                    row.addProperty("zanType", post != null ? "0" : "1");
                    row.addProperty("zanCount", post != null ? text(post, "postTitle") : text(circle, "circleCount"));
                }
                row.addProperty("image", backend.url(post != null ? text(post, "postImage").split("#")[0] : firstImage(circle)));
                row.addProperty("url", post != null ? page(backend, post, "postUrl", "0", "postId") : page(backend, circle, "circleUrl", "1", "circleId"));
                rows.add(0, row);
            }
        }
        return rows;
    }

    /** The comments (circle comments and post replies) or likes on the caller's items by other users. */
    private static List<JsonObject> received(Store store, String uid, String kind) {
        List<JsonObject> source = new ArrayList<JsonObject>(store.table(kind.equals("comment") ? "circleComments" : "zans"));
        if (kind.equals("comment")) {
            source.addAll(store.table("replies"));
        }
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject done : source) {
            JsonObject post = store.find("posts", "postId", text(done, "postId"));
            JsonObject circle = store.find("circles", "circleId", text(done, "circleId"));
            String owner = post != null ? text(post, "authorId") : text(circle, "userUid");
            if (owner.equals(uid) && !text(done, kind.equals("comment") ? "replyFromId" : "userUid").equals(uid)) {
                mine.add(done);
            }
        }
        return mine;
    }

    private static String firstImage(JsonObject circle) {
        return circle == null ? "" : HomeApi.images(circle).split("#")[0];
    }

    private static boolean isCleared(Store store, String uid, JsonObject done) {
        for (JsonObject cleared : store.findAll("clearedNotices", "userUid", uid)) {
            if (cleared.get("row").equals(done)) {
                return true;
            }
        }
        return false;
    }

    /** Hides every notice of this kind the caller has now; later ones show again. */
    private static Map<String, Object> clear(Store store, String uid, String kind) {
        synchronized (store) {
            for (JsonObject done : received(store, uid, kind)) {
                if (!isCleared(store, uid, done)) {
                    JsonObject cleared = new JsonObject();
                    cleared.addProperty("userUid", uid);
                    cleared.add("row", done.deepCopy());
                    store.table("clearedNotices").add(cleared);
                }
            }
        }
        return Backend.ok("清除成功");
    }

    /** Kilometres between two places on the earth. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
