// Part of the backend stand-in: the home feed (c=home), the detail page's data, its comments and
// collections (pub/addCollection, pub/cancel, circle/comment).
package server;

import static server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HomeApi {
    static void register(final Backend backend) {
        final Store store = backend.store;
        backend.on("home", "carousel", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request request) {
                return withUrls(backend, store.table("homeCarousel"), "carouselIcon", "carouselUrl");
            }
        });
        backend.on("home", "list", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request request) {
                return withUrls(backend, Store.page(store.table("homeList"), request.page(), 10), "pushIcon", "pushUrl");
            }
        });
        // Asked by the detail page itself (wap/detail.html): what it shows and hands to the app.
        backend.on("home", "detail", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request request) {
                String type = request.str("type");
                String id = request.str("id");
                JsonObject item = item(store, type, id);
                if (item == null) {
                    return Backend.fail("404", "内容不存在");
                }
                JsonArray comments = new JsonArray();
                for (JsonObject comment : store.findAll(commentTable(store, id), commentKey(store, id), id)) {
                    comments.add(comment);
                }
                List<JsonObject> zans = store.findAll("zans", "circleId", id);
                boolean praised = false;
                for (JsonObject zan : zans) {
                    praised |= text(zan, "userUid").equals(request.str("uid"));
                }
                boolean collected = false;
                for (JsonObject row : store.findAll("collections", "typeID", id)) {
                    collected |= text(row, "userUid").equals(request.str("uid")) && text(row, "type").equals(type);
                }
                Map<String, Object> answer = Backend.ok();
                answer.put("postId", id);
                answer.put("postType", type);
                answer.put("title", text(item, "title"));
                answer.put("content", text(item, "content"));
                answer.put("authorName", text(item, "authorName"));
                answer.put("authorId", text(item, "authorId"));
                answer.put("shareUrl", backend.baseUrl() + "wap/detail.html?type=" + type + "&id=" + id + "&uid=0");
                answer.put("shareCount", text(item, "title"));
                answer.put("shareImage", backend.url(text(item, "image").split("#")[0]));
                answer.put("images", backend.url(text(item, "image")));
                answer.put("commentNum", String.valueOf(comments.size()));
                answer.put("countPage", "1");
                answer.put("currentPage", "1");
                answer.put("ifCollection", collected ? "1" : "0");
                answer.put("zanNumber", String.valueOf(zans.size()));
                answer.put("ifPraise", praised ? "1" : "0");
                answer.put("comments", comments);
                // A logged-in reader's read goes to the top of their browsing history.
                String reader = request.str("uid");
                if (!reader.isEmpty() && !reader.equals("0")) {
                    List<JsonObject> history = store.table("browsing");
                    for (JsonObject row : store.findAll("browsing", "userUid", reader)) {
                        if (text(row, "browseID").equals(id)) {
                            history.remove(row);
                        }
                    }
                    JsonObject read = new JsonObject();
                    read.addProperty("userUid", reader);
                    read.addProperty("browseID", id);
                    read.addProperty("browseTitle", text(item, "title"));
                    read.addProperty("userName", text(item, "authorName"));
                    read.addProperty("browseBeZanNumber", String.valueOf(zans.size()));
                    read.addProperty("browseBeReplyNumber", String.valueOf(comments.size()));
                    read.addProperty("browseUrl", backend.baseUrl() + "wap/detail.html?type=" + type + "&id=" + id + "&uid=" + reader);
                    history.add(0, read);
                }
                return answer;
            }
        });
        backend.on("pub", "addCollection", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request request) {
                String type = request.str("type");
                String id = request.str("typeID");
                if (collection(store, request.uid, type, id) != null) {
                    return Backend.fail("1001", "已经收藏过了");
                }
                JsonObject item = item(store, type, id);
                JsonObject row = new JsonObject();
                row.addProperty("userUid", request.uid);
                row.addProperty("type", type);
                row.addProperty("typeID", id);
                row.addProperty("collectionID", id);
                row.addProperty("collectionType", type);
                if (item != null) {
                    row.addProperty("collectionTitle", text(item, "title"));
                    row.addProperty("authorName", text(item, "authorName"));
                    row.addProperty("collectionReadingNumber", text(item, "readNumber"));
                    row.addProperty("collectionUrl", text(item, "url"));
                }
                store.table("collections").add(row);
                return Backend.ok("收藏成功");
            }
        });
        backend.on("pub", "cancel", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request request) {
                JsonObject row = collection(store, request.uid, request.str("type"), request.str("typeID"));
                if (row == null) {
                    return Backend.fail("1001", "还没有收藏");
                }
                store.table("collections").remove(row);
                return Backend.ok("已取消收藏");
            }
        });
        // A reply on a circle, or on a post: the detail page sends both through this request.
        backend.on("circle", "comment", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request request) throws Exception {
                String id = request.str("circleId");
                String content = URLDecoder.decode(request.str("replyCount"), "UTF-8");
                if (content.trim().isEmpty()) {
                    return Backend.fail("1001", "评论内容不能为空");
                }
                JsonObject user = store.find("users", "userUid", request.uid);
                JsonObject row = new JsonObject();
                row.addProperty("replyId", store.newId());
                row.addProperty(commentKey(store, id), id);
                row.addProperty("authorId", request.str("authorId"));
                row.addProperty("replyFromId", request.uid);
                row.addProperty("replyFromName", user == null ? request.str("replyUserName") : text(user, "userName"));
                row.addProperty("replyToId", request.str("beReplyId"));
                row.addProperty("replyToName", "0".equals(request.str("beReplyId")) ? "" : request.str("toUserName"));
                row.addProperty("replyContent", content);
                row.addProperty("replyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                store.table(commentTable(store, id)).add(row);
                Map<String, Object> answer = Backend.ok("评论成功");
                answer.put("replyId", text(row, "replyId"));
                return answer;
            }
        });
    }

    /** Replies on a post go to replies (by postId); an id of a circle, or of no post, names a circle. */
    static String commentTable(Store store, String id) {
        return isPost(store, id) ? "replies" : "circleComments";
    }

    static String commentKey(Store store, String id) {
        return isPost(store, id) ? "postId" : "circleId";
    }

    private static boolean isPost(Store store, String id) {
        if (store.find("circles", "circleId", id) != null) {
            return false;
        }
        if (store.find("posts", "postId", id) != null) {
            return true;
        }
        JsonObject home = store.find("homeList", "postId", id);
        if (home == null) {
            home = store.find("homeCarousel", "postId", id);
        }
        return home != null && "0".equals(text(home, home.has("pushType") ? "pushType" : "carouselType"));
    }

    /** What a detail page shows of a post (type "0") or circle (type "1"), from its table or the home feed. */
    static JsonObject item(Store store, String type, String id) {
        JsonObject item = new JsonObject();
        JsonObject row;
        if ("0".equals(type) && (row = store.find("posts", "postId", id)) != null) {
            put(item, text(row, "postTitle"), text(row, "content"), text(row, "authorName"), text(row, "authorId"),
                    text(row, "postImage"), text(row, "postleReadNUm"), text(row, "postUrl"));
        } else if ("1".equals(type) && (row = store.find("circles", "circleId", id)) != null) {
            put(item, text(row, "circleCount"), text(row, "circleCount"), text(store.find("users", "userUid", text(row, "userUid")), "userName"), text(row, "userUid"),
                    images(row), "0", text(row, "circleUrl"));
        } else if ((row = store.find("homeList", "postId", id)) != null) {
            put(item, text(row, "pushHeader"), text(row, "content"), text(row, "postName"), text(row, "authorId"),
                    text(row, "pushIcon"), text(row, "postRedNumber"), text(row, "pushUrl"));
        } else if ((row = store.find("homeCarousel", "postId", id)) != null) {
            put(item, text(row, "carouselTitle"), text(row, "content"), text(row, "postName"), text(row, "postUid"),
                    text(row, "carouselIcon"), "0", text(row, "carouselUrl"));
        } else {
            return null;
        }
        return item;
    }

    /** A circle's pictures, '#'-joined as a post's are. */
    static String images(JsonObject circle) {
        List<String> images = new ArrayList<String>();
        JsonElement list = circle.get("circleImageList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement image : list.getAsJsonArray()) {
                images.add(text(image.getAsJsonObject(), "circleImage"));
            }
        }
        return String.join("#", images);
    }

    private static void put(JsonObject item, String title, String content, String authorName, String authorId,
                            String image, String readNumber, String url) {
        item.addProperty("title", title);
        item.addProperty("content", content);
        item.addProperty("authorName", authorName);
        item.addProperty("authorId", authorId);
        item.addProperty("image", image);
        item.addProperty("readNumber", readNumber);
        item.addProperty("url", url);
    }

    private static JsonObject collection(Store store, String uid, String type, String id) {
        for (JsonObject row : store.findAll("collections", "userUid", uid)) {
            if (text(row, "type").equals(type) && text(row, "typeID").equals(id)) {
                return row;
            }
        }
        return null;
    }


    /** A list answer of copies of rows whose fields keys are made URLs of this server. */
    private static Map<String, Object> withUrls(Backend backend, List<JsonObject> rows, String... keys) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject copy = row.deepCopy();
            for (String key : keys) {
                copy.addProperty(key, backend.url(text(row, key)));
            }
            list.add(copy);
        }
        return Backend.list(list);
    }
}
