// Part of the backend stand-in: community plates, posts and replies (c=post, c=my DelectPost and
// the PostUp upload); plates are collected through HomeApi's c=pub addCollection/cancel (type "2").
package server;

import static server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CommunityApi {
    static final int PAGE_SIZE = 10;

    private final Backend backend;
    private final Store store;

    private CommunityApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    static void register(Backend backend) {
        final CommunityApi api = new CommunityApi(backend);
        // The community tab's three orders, all plates' posts.
        backend.on("post", "24HotSpots", r -> api.posts(r, null, api.byReads()));
        backend.on("post", "postlatestRelease", r -> api.posts(r, null, api.byNewest()));
        backend.on("post", "finalReply", r -> api.posts(r, null, api.byLastReply()));
        // A plate's three tabs.
        backend.on("post", "latestReply", r -> api.posts(r, r.str("sectionId"), api.byLastReply()));
        backend.on("post", "latestRelease", r -> api.posts(r, r.str("sectionId"), api.byNewest()));
        backend.on("post", "sectionHot", r -> api.posts(r, r.str("sectionId"), api.byReads()));
        backend.on("post", "hotsection", api::hotPlates);
        backend.on("post", "collectionList", api::collectedPlates);
        backend.on("post", "allPlate", api::allPlates);
        backend.on("post", "pditionDetails", api::plateDetails);
        backend.on("post", "postSearch", api::search);
        backend.on("post", "deletComments", api::deleteReply);
        backend.on("my", "DelectPost", api::deletePost);
        backend.onUpload("PostUp", api::publish);
    }

    private Map<String, Object> posts(Backend.Request request, String sectionId, Comparator<JsonObject> order) {
        List<JsonObject> rows = new ArrayList<JsonObject>(sectionId == null ? store.table("posts") : store.findAll("posts", "sectionId", sectionId));
        rows.sort(order);
        JsonArray list = new JsonArray();
        for (JsonObject post : Store.page(rows, request.page(), PAGE_SIZE)) {
            JsonObject row = post.deepCopy();
            row.addProperty("postUrl", postUrl(post));
            row.addProperty("postImage", backend.url(text(post, "postImage")));
            row.addProperty("postRecoveryTime", lastReply(post));
            list.add(row);
        }
        return Backend.list(list);
    }

    private Comparator<JsonObject> byReads() {
        return Comparator.comparing((JsonObject p) -> Integer.parseInt(text(p, "postleReadNUm"))).reversed();
    }

    private Comparator<JsonObject> byNewest() {
        return Comparator.comparing((JsonObject p) -> text(p, "postTime")).reversed();
    }

    private Comparator<JsonObject> byLastReply() {
        return Comparator.comparing(this::lastReply).reversed();
    }

    /** The time of the post's newest reply, or its own time when it has none. */
    private String lastReply(JsonObject post) {
        String last = text(post, "postTime");
        for (JsonObject reply : store.findAll("replies", "postId", text(post, "postId"))) {
            if (text(reply, "replyTime").compareTo(last) > 0) {
                last = text(reply, "replyTime");
            }
        }
        return last;
    }

    private String postUrl(JsonObject post) {
        return backend.baseUrl() + "wap/detail.html?type=0&id=" + text(post, "postId") + "&uid=0";
    }

    /** A plate with its post counts, as HotPlate reads it. */
    private JsonObject plate(JsonObject plate) {
        JsonObject row = plate.deepCopy();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JsonObject> posts = store.findAll("posts", "sectionId", text(plate, "sectionId"));
        int postedToday = 0;
        for (JsonObject post : posts) {
            if (text(post, "postTime").startsWith(today)) {
                postedToday++;
            }
        }
        row.addProperty("sectionImage", backend.url(text(plate, "sectionImage")));
        row.addProperty("alwaysPost", String.valueOf(posts.size()));
        row.addProperty("postingToday", String.valueOf(postedToday));
        return row;
    }

    private Map<String, Object> plates(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject plate : rows) {
            list.add(plate(plate));
        }
        return Backend.list(list);
    }

    /** The plates with the most posts, seven of them: the pager's first page with its "all" tile. */
    private Map<String, Object> hotPlates(Backend.Request request) {
        List<JsonObject> rows = new ArrayList<JsonObject>(store.table("plates"));
        rows.sort(Comparator.comparing((JsonObject p) -> store.findAll("posts", "sectionId", text(p, "sectionId")).size()).reversed());
        return plates(Store.page(rows, 1, 7));
    }

    private Map<String, Object> collectedPlates(Backend.Request request) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject collection : store.findAll("collections", "userUid", request.uid)) {
            JsonObject plate = store.find("plates", "sectionId", text(collection, "typeID"));
            if ("2".equals(text(collection, "type")) && plate != null) {
                rows.add(plate);
            }
        }
        return plates(rows);
    }

    /** Every plate, grouped by its category, as Community_AllPlateBean reads it. */
    private Map<String, Object> allPlates(Backend.Request request) {
        Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
        for (JsonObject plate : store.table("plates")) {
            groups.computeIfAbsent(text(plate, "parentSection"), k -> new JsonArray()).add(plate(plate));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("parentSection", group.getKey());
            row.add("sectionInfo", group.getValue());
            list.add(row);
        }
        return Backend.list(list);
    }

    private Map<String, Object> plateDetails(Backend.Request request) {
        JsonObject plate = store.find("plates", "sectionId", request.str("sectionId"));
        if (plate == null) {
            return Backend.fail("1001", "板块不存在");
        }
        Map<String, Object> answer = Backend.ok();
        for (Map.Entry<String, JsonElement> field : plate(plate).entrySet()) {
            answer.put(field.getKey(), field.getValue().getAsString());
        }
        return answer;
    }

    private Map<String, Object> search(Backend.Request request) throws Exception {
        String keyword = URLDecoder.decode(request.str("Keyword"), "UTF-8").trim();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject post : store.table("posts")) {
            if (!keyword.isEmpty() && (text(post, "postTitle").contains(keyword) || text(post, "content").contains(keyword))) {
                found.add(post);
            }
        }
        found.sort(byNewest());
        JsonArray list = new JsonArray();
        for (JsonObject post : Store.page(found, request.page(), PAGE_SIZE)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"postId", "postTitle", "postTime", "authorName"}) {
                row.addProperty(key, text(post, key));
            }
            row.addProperty("postUrl", postUrl(post));
            JsonObject plate = store.find("plates", "sectionId", text(post, "sectionId"));
            row.addProperty("sectionTitle", plate == null ? "" : text(plate, "sectionTitle"));
            list.add(row);
        }
        return Backend.list(list);
    }

    /** Deletes the caller's own reply. */
    private Map<String, Object> deleteReply(Backend.Request request) {
        JsonObject reply = store.find("replies", "replyId", request.str("replyId"));
        if (reply == null || !text(reply, "replyFromId").equals(request.uid)) {
            return Backend.fail("1001", "只能删除自己的回复");
        }
        store.table("replies").remove(reply);
        return deleted();
    }

    /** Deletes the caller's own post with its replies. */
    private Map<String, Object> deletePost(Backend.Request request) {
        JsonObject post = store.find("posts", "postId", request.str("tid"));
        if (post == null || !text(post, "authorId").equals(request.uid)) {
            return Backend.fail("1001", "只能删除自己的帖子");
        }
        store.table("posts").remove(post);
        store.table("replies").removeAll(store.findAll("replies", "postId", text(post, "postId")));
        return deleted();
    }

    private static Map<String, Object> deleted() {
        return Backend.ok("删除成功");
    }

    /** A new post: its paragraphs' texts and the images sent as parts named "paragraph:image". */
    private Map<String, Object> publish(Backend.Request request) throws Exception {
        JsonObject user = store.find("users", "userUid", request.uid);
        if (user == null) {
            return Backend.fail("1001", "请先登录");
        }
        if (store.find("plates", "sectionId", request.str("sectionId")) == null) {
            return Backend.fail("1001", "板块不存在");
        }
        StringBuilder content = new StringBuilder();
        JsonArray paragraphs = request.body.has("postCount") ? request.body.getAsJsonArray("postCount") : new JsonArray();
        for (JsonElement paragraph : paragraphs) {
            if (!paragraph.isJsonNull()) {
                content.append(content.length() == 0 ? "" : "\n").append(paragraph.getAsString());
            }
        }
        Map<String, Object[]> parts = new TreeMap<String, Object[]>(request.multipart.files);
        List<String> images = new ArrayList<String>();
        for (Object[] file : parts.values()) {
            images.add(store.saveFile((String) file[0], (byte[]) file[1]));
        }
        JsonObject post = new JsonObject();
        post.addProperty("postId", store.newId());
        post.addProperty("postTitle", request.str("postTitle"));
        post.addProperty("sectionId", request.str("sectionId"));
        post.addProperty("authorId", request.uid);
        post.addProperty("authorName", text(user, "userName"));
        post.addProperty("content", content.toString());
        post.addProperty("postImage", String.join("#", images));
        post.addProperty("postImageNumber", String.valueOf(images.size()));
        post.addProperty("postTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        post.addProperty("postleReadNUm", "0");
        store.table("posts").add(post);
        return Backend.ok("发布成功");
    }

}
