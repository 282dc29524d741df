// Part of the backend stand-in: the side menu's lists of what the caller did (c=user).
package server;

import static server.Store.text;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuApi {
    private interface Rows {
        List<JsonObject> of(Store store, String uid);
    }

    static void register(final Backend backend) {
        on(backend, "postedPost", (s, uid) -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject post : s.findAll("posts", "authorId", uid)) {
                rows.add(myPost(backend, post, null));
            }
            return rows;
        });
        on(backend, "replyPost", (s, uid) -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject reply : s.table("replies")) {
                if (uid.equals(by(reply)) && s.find("posts", "postId", text(reply, "postId")) != null) {
                    rows.add(myPost(backend, s.find("posts", "postId", text(reply, "postId")), reply));
                }
            }
            return rows;
        });
        on(backend, "postedCircle", (s, uid) -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject circle : s.findAll("circles", "userUid", uid)) {
                rows.add(myCircle(backend, circle, ""));
            }
            return rows;
        });
        on(backend, "replyCircle", (s, uid) -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject comment : s.findAll("circleComments", "replyFromId", uid)) {
                JsonObject circle = s.find("circles", "circleId", text(comment, "circleId"));
                if (circle != null) {
                    rows.add(myCircle(backend, circle, text(comment, "replyId")));
                }
            }
            return rows;
        });
        // Who follows the caller, each marked with whether the caller follows back.
        on(backend, "fans", (s, uid) -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject follow : s.findAll("follows", "targetUid", uid)) {
                String fan = text(follow, "userUid");
                JsonObject user = s.find("users", "userUid", fan);
                if (user != null) {
                    JsonObject row = ChatApi.person(backend, user);
                    row.addProperty("IsAttention", follows(s, uid, fan) ? "1" : "0");
                    rows.add(row);
                }
            }
            return rows;
        });
        on(backend, "follow", (s, uid) -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject follow : s.findAll("follows", "userUid", uid)) {
                JsonObject user = s.find("users", "userUid", text(follow, "targetUid"));
                if (user != null) {
                    rows.add(ChatApi.person(backend, user));
                }
            }
            return rows;
        });
        on(backend, "collection", (s, uid) -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            // Collected plates are listed by the community tab (c=post a=collectionList), not here.
            for (JsonObject collection : s.findAll("collections", "userUid", uid)) {
                if (!text(collection, "type").equals("2")) {
                    rows.add(myCollection(backend, collection));
                }
            }
            return rows;
        });
    }

    /** A paged list of the caller's rows, newest first. */
    private static void on(Backend backend, String a, final Rows rows) {
        final Store store = backend.store;
        backend.on("user", a, request -> {
            List<JsonObject> found;
            synchronized (store) {
                found = rows.of(store, request.uid);
            }
            Collections.reverse(found);
            return ChatApi.list(found, request.page(), 10);
        });
    }

    private static String by(JsonObject reply) {
        for (String key : new String[]{"replyFromId", "userUid"}) {
            if (reply.has(key)) {
                return text(reply, key);
            }
        }
        return "";
    }

    private static boolean follows(Store store, String uid, String target) {
        for (JsonObject follow : store.findAll("follows", "userUid", uid)) {
            if (text(follow, "targetUid").equals(target)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject myPost(Backend backend, JsonObject post, JsonObject reply) {
        JsonObject row = new JsonObject();
        row.addProperty("postId", text(post, "postId"));
        row.addProperty("postTitle", text(post, "postTitle"));
        String time = text(reply == null ? post : reply, reply == null ? "postTime" : "replyTime");
        row.addProperty("postTime", time.isEmpty() ? text(post, "postRecoveryTime") : time);
        row.addProperty("postUrl", ChatApi.page(backend, post, "postUrl", "0", "postId"));
        row.addProperty("postleReadNUm", text(post, "postleReadNUm").isEmpty() ? "0" : text(post, "postleReadNUm"));
        row.addProperty("replyId", text(reply, "replyId"));
        return row;
    }

    private static JsonObject myCircle(Backend backend, JsonObject circle, String replyId) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"circleId", "circleCount", "circleImageNumber", "circleTime"}) {
            row.addProperty(key, text(circle, key));
        }
        row.addProperty("circleUrl", ChatApi.page(backend, circle, "circleUrl", "1", "circleId"));
        row.addProperty("circleImage", backend.url(HomeApi.images(circle)));
        row.addProperty("replyId", replyId);
        return row;
    }

    /** A collection as the list shows it, read from what was collected: "0" a post, "1" a circle. */
    private static JsonObject myCollection(Backend backend, JsonObject collection) {
        Store store = backend.store;
        String type = text(collection, "type");
        String id = text(collection, "typeID");
        JsonObject row = new JsonObject();
        row.addProperty("collectionID", id);
        row.addProperty("collectionType", type);
        JsonObject post = type.equals("0") ? store.find("posts", "postId", id) : null;
        JsonObject circle = type.equals("1") ? store.find("circles", "circleId", id) : null;
        row.addProperty("collectionTitle", post != null ? text(post, "postTitle") : circle != null ? text(circle, "circleCount")
                : text(collection, "collectionTitle"));
        row.addProperty("collectionUrl", post != null ? ChatApi.page(backend, post, "postUrl", "0", "postId")
                : circle != null ? ChatApi.page(backend, circle, "circleUrl", "1", "circleId")
                : backend.url(ChatApi.page(backend, collection, "collectionUrl", type, "typeID")));
        row.addProperty("authorName", post != null ? text(post, "authorName") : circle != null
                ? text(store.find("users", "userUid", text(circle, "userUid")), "userName") : text(collection, "authorName"));
        String read = post != null ? text(post, "postleReadNUm") : text(collection, "collectionReadingNumber");
        row.addProperty("collectionReadingNumber", read.isEmpty() ? "0" : read);
        return row;
    }
}
