// Part of the backend stand-in: friend circles, their likes and comments, topics, talents and
// user profiles (c=circle, c=user basicInfo/dynamic, c=pub Follow/CancelAttention/addBlacklist,
// the TopicUp and CircleUp uploads).
package server;

import static server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FriendApi {
    private static final int PAGE_SIZE = 10;
    private static final long HOUR = 3600 * 1000L;
    private final Backend backend;
    private final Store store;

    private FriendApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    static void register(final Backend backend) {
        final FriendApi api = new FriendApi(backend);
        // Seed rows say how many hours ago they were posted; their times are set from now.
        for (String table : new String[]{"circles", "topics"}) {
            for (JsonObject row : backend.store.table(table)) {
                if (row.has("hoursAgo")) {
                    String time = format(System.currentTimeMillis() - row.remove("hoursAgo").getAsLong() * HOUR);
                    row.addProperty(table.equals("circles") ? "circleTime" : "topicTime", time);
                }
            }
        }
        backend.on("circle", "latestRelease", r -> api.list(api.circles(api.visible(r), r.uid), r));
        backend.on("circle", "attachmentDynamics", r -> api.list(api.circles(api.nearby(r), r.uid), r));
        backend.on("circle", "recommendedTopics", r -> api.answer("list", Store.page(api.topics(api.rankedTopics()), 1, 6)));
        backend.on("circle", "hotToday", r -> api.answer("list", api.hotToday()));
        backend.on("circle", "clickZan", api::like);
        backend.on("circle", "spotZan", api::like);
        backend.on("circle", "deleteComment", api::deleteComment);
        backend.on("circle", "deleteCircle", api::deleteCircle);
        backend.on("circle", "weeklyTopicRanking", r -> api.list(api.topics(api.rankedTopics()), r));
        backend.on("circle", "newTopic", r -> api.list(api.topics(api.byTime(store(backend, "topics"), "topicTime")), r));
        backend.on("circle", "postedTopic", r -> api.list(api.topics(api.byTime(backend.store.findAll("topics", "topicUserId", r.uid), "topicTime")), r));
        backend.on("circle", "partakeTopic", r -> api.list(api.topics(api.joinedTopics(r.uid)), r));
        backend.on("circle", "topicSearch", api::topicSearch);
        backend.on("circle", "topicDetails", api::topicDetails);
        backend.on("circle", "theLatestTopic", r -> api.list(api.circles(api.inTopic(r.str("topicId")), r.uid), r));
        backend.on("circle", "topicHotPost", r -> api.list(api.hot(api.inTopic(r.str("topicId")), r.uid), r));
        backend.on("circle", "hotListToday", r -> api.list(api.hot(api.since(24 * HOUR), r.uid), r));
        backend.on("circle", "hotListThisWeek", r -> api.list(api.hot(api.since(7 * 24 * HOUR), r.uid), r));
        backend.on("circle", "hotListThisMonth", r -> api.list(api.hot(api.since(30 * 24 * HOUR), r.uid), r));
        backend.on("circle", "deyLiveness", r -> api.list(api.talents(24 * HOUR, r.uid), r));
        backend.on("circle", "allLiveness", r -> api.list(api.talents(Long.MAX_VALUE, r.uid), r));
        backend.on("circle", "laikList", r -> api.list(api.people(backend.store.findAll("zans", "circleId", r.str("circleId"))), r));
        backend.on("circle", "activeList", r -> api.list(api.people(api.inTopic(r.str("topicId"))), r));
        backend.on("user", "basicInfo", api::basicInfo);
        backend.on("user", "dynamic", r -> api.list(api.dynamic(r.str("userUid")), r));
        backend.on("pub", "Follow", api::follow);
        backend.on("pub", "CancelAttention", api::follow);
        backend.on("pub", "addBlacklist", api::addBlacklist);
        backend.onUpload("TopicUp", api::topicUp);
        backend.onUpload("CircleUp", api::circleUp);
    }

    private static List<JsonObject> store(Backend backend, String table) {
        return new ArrayList<JsonObject>(backend.store.table(table));
    }

    // ---- answers

    private Map<String, Object> answer(String key, Object value) {
        Map<String, Object> answer = Backend.ok();
        answer.put(key, value);
        return answer;
    }

    private Map<String, Object> list(List<JsonObject> rows, Backend.Request request) {
        return answer("list", Store.page(rows, request.page(), PAGE_SIZE));
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    private static long time(JsonObject row, String key) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text(row, key)).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private JsonObject user(String uid) {
        JsonObject user = store.find("users", "userUid", uid);
        return user == null ? new JsonObject() : user;
    }

    private boolean follows(String uid, String target) {
        for (JsonObject row : store.findAll("follows", "userUid", uid)) {
            if (text(row, "targetUid").equals(target)) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> byTime(List<JsonObject> rows, final String key) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
        Collections.sort(sorted, Comparator.comparingLong((JsonObject row) -> time(row, key)).reversed());
        return sorted;
    }

    // ---- circles

    /** Circles newest first, without those of authors the caller has blacklisted. */
    private List<JsonObject> visible(Backend.Request request) {
        Set<String> hidden = new LinkedHashSet<String>();
        for (JsonObject row : store.findAll("blacklist", "userUid", request.uid)) {
            hidden.add(text(row, "targetUid"));
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject circle : byTime(store(backend, "circles"), "circleTime")) {
            if (!hidden.contains(text(circle, "userUid"))) {
                rows.add(circle);
            }
        }
        return rows;
    }

    /** Circles with a place, nearest to the given Longitude/latitude first. */
    private List<JsonObject> nearby(Backend.Request request) {
        final double lng = number(request.str("Longitude"));
        final double lat = number(request.str("latitude"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject circle : visible(request)) {
            if (gps(circle) != null) {
                rows.add(circle);
            }
        }
        Collections.sort(rows, Comparator.comparingDouble(circle -> distance(lng, lat, gps(circle))));
        return rows;
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A circle's "lng,lat" as two numbers, or null when it has no place. */
    private static double[] gps(JsonObject circle) {
        String[] gps = circle.has("gpsInfo") ? text(circle.getAsJsonObject("gpsInfo"), "circleGsp").split(",") : new String[0];
        return gps.length == 2 ? new double[]{number(gps[0]), number(gps[1])} : null;
    }

    /** Great-circle distance in kilometres. */
    private static double distance(double lng, double lat, double[] to) {
        double dLat = Math.toRadians(to[1] - lat);
        double dLng = Math.toRadians(to[0] - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(to[1])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private List<JsonObject> since(long age) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject circle : store.table("circles")) {
            if (time(circle, "circleTime") >= System.currentTimeMillis() - age) {
                rows.add(circle);
            }
        }
        return rows;
    }

    private List<JsonObject> inTopic(String topicId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject circle : byTime(store(backend, "circles"), "circleTime")) {
            for (JsonElement topic : array(circle, "topicList")) {
                if (text(topic.getAsJsonObject(), "topicId").equals(topicId)) {
                    rows.add(circle);
                    break;
                }
            }
        }
        return rows;
    }

    private static JsonArray array(JsonObject row, String key) {
        return row.has(key) && row.get(key).isJsonArray() ? row.getAsJsonArray(key) : new JsonArray();
    }

    /** A stored circle as NewThesisBean: its author, images, likes and comments. */
    private JsonObject circle(JsonObject row, String uid) {
        JsonObject circle = row.deepCopy();
        JsonObject author = user(text(row, "userUid"));
        for (String key : new String[]{"userName", "userIcon", "userSex", "userGrade", "userTitle"}) {
            circle.addProperty(key, text(author, key));
        }
        circle.addProperty("userIcon", backend.url(text(author, "userIcon")));
        JsonArray images = new JsonArray();
        for (JsonElement image : array(row, "circleImageList")) {
            JsonObject copy = image.getAsJsonObject().deepCopy();
            copy.addProperty("circleImage", backend.url(text(copy, "circleImage")));
            images.add(copy);
        }
        circle.add("circleImageList", images);
        circle.addProperty("circleImageNumber", String.valueOf(images.size()));
        circle.addProperty("circleMp4", backend.url(text(row, "circleMp4")));
        circle.add("topicList", array(row, "topicList"));
        JsonArray favours = new JsonArray();
        boolean liked = false;
        for (JsonObject zan : store.findAll("zans", "circleId", text(row, "circleId"))) {
            JsonObject favour = new JsonObject();
            favour.addProperty("ZanUserId", text(zan, "userUid"));
            favour.addProperty("ZanUserIcon", backend.url(text(user(text(zan, "userUid")), "userIcon")));
            favours.add(favour);
            liked |= text(zan, "userUid").equals(uid);
        }
        circle.add("favourList", favours);
        circle.addProperty("circleZanNumber", String.valueOf(favours.size()));
        circle.addProperty("ifPraise", liked ? "1" : "0");
        List<JsonObject> replies = store.findAll("circleComments", "circleId", text(row, "circleId"));
        circle.add("replyList", Store.array(replies));
        circle.addProperty("circleCommentNumber", String.valueOf(replies.size()));
        circle.addProperty("circleUrl", backend.baseUrl() + "wap/detail.html?type=1&id=" + text(row, "circleId") + "&uid=" + uid);
        return circle;
    }

    private List<JsonObject> circles(List<JsonObject> rows, String uid) {
        List<JsonObject> circles = new ArrayList<JsonObject>();
        for (JsonObject row : rows) {
            circles.add(circle(row, uid));
        }
        return circles;
    }

    /** Circles with an image as PraiseTopicBean, the most liked first. */
    private List<JsonObject> hot(List<JsonObject> rows, String uid) {
        List<JsonObject> hot = new ArrayList<JsonObject>();
        for (JsonObject circle : circles(rows, uid)) {
            JsonArray images = circle.getAsJsonArray("circleImageList");
            if (images.size() == 0) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"userUid", "userName", "userIcon", "circleId", "circleZanNumber", "circleUrl"}) {
                item.addProperty(key, text(circle, key));
            }
            item.addProperty("ifLike", text(circle, "ifPraise"));
            JsonObject image = images.get(0).getAsJsonObject();
            item.addProperty("circleImage", text(image, "circleImage"));
            item.addProperty("circleImageWidth", text(image, "circleImageWidth"));
            item.addProperty("circleImageHeight", text(image, "circleImageHeight"));
            hot.add(item);
        }
        Collections.sort(hot, Comparator.comparingInt((JsonObject item) -> Integer.parseInt(text(item, "circleZanNumber"))).reversed());
        return hot;
    }

    private List<JsonObject> hotToday() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject item : Store.page(hot(since(24 * HOUR), "0"), 1, 6)) {
            JsonObject today = new JsonObject();
            for (String key : new String[]{"circleImage", "circleUrl", "userIcon", "userName"}) {
                today.addProperty(key, text(item, key));
            }
            list.add(today);
        }
        return list;
    }

    private JsonObject ownCircle(String circleId) {
        return store.find("circles", "circleId", circleId);
    }

    private Map<String, Object> like(Backend.Request request) {
        if (request.uid.equals("0")) {
            return Backend.fail("1001", "请先登录");
        }
        String circleId = request.str("circleId");
        if (ownCircle(circleId) == null) {
            return Backend.fail("1002", "动态不存在");
        }
        synchronized (store) {
            JsonObject mine = null;
            for (JsonObject zan : store.findAll("zans", "circleId", circleId)) {
                if (text(zan, "userUid").equals(request.uid)) {
                    mine = zan;
                }
            }
            if (request.a.equals("clickZan")) {
                if (mine != null) {
                    return Backend.fail("1003", "已经赞过了");
                }
                JsonObject zan = new JsonObject();
                zan.addProperty("circleId", circleId);
                zan.addProperty("userUid", request.uid);
                zan.addProperty("authorId", request.str("authorId"));
                zan.addProperty("zanTime", format(System.currentTimeMillis()));
                store.table("zans").add(zan);
            } else if (mine == null || !store.table("zans").remove(mine)) {
                return Backend.fail("1003", "还没有赞过");
            }
        }
        return Backend.ok();
    }

    private Map<String, Object> deleteComment(Backend.Request request) {
        JsonObject reply = store.find("circleComments", "replyId", request.str("replyId"));
        if (reply == null || !text(reply, "replyFromId").equals(request.uid)) {
            return Backend.fail("1002", "只能删除自己的评论");
        }
        store.table("circleComments").remove(reply);
        return Backend.ok();
    }

    private Map<String, Object> deleteCircle(Backend.Request request) {
        JsonObject circle = ownCircle(request.str("circleId"));
        if (circle == null || !text(circle, "userUid").equals(request.uid)) {
            return Backend.fail("1002", "只能删除自己的动态");
        }
        store.table("circles").remove(circle);
        return Backend.ok("删除成功");
    }

    // ---- topics

    /** Topics as TopicSearchBean: how many circles and people they hold. */
    private List<JsonObject> topics(List<JsonObject> rows) {
        List<JsonObject> topics = new ArrayList<JsonObject>();
        for (JsonObject row : rows) {
            JsonObject topic = row.deepCopy();
            topic.addProperty("topicImage", backend.url(text(row, "topicImage")));
            topic.addProperty("topicImageNumber", String.valueOf(inTopic(text(row, "topicId")).size()));
            topic.addProperty("topicPeopleNumber", String.valueOf(people(inTopic(text(row, "topicId"))).size()));
            topics.add(topic);
        }
        return topics;
    }

    /** Topics by the number of circles posted in them this week. */
    private List<JsonObject> rankedTopics() {
        List<JsonObject> topics = new ArrayList<JsonObject>(store.table("topics"));
        final List<JsonObject> week = since(7 * 24 * HOUR);
        Collections.sort(topics, Comparator.comparingInt((JsonObject topic) -> {
            int n = 0;
            for (JsonObject circle : inTopic(text(topic, "topicId"))) {
                n += week.contains(circle) ? 1 : 0;
            }
            return n;
        }).reversed());
        return topics;
    }

    /** Topics the user has posted circles in. */
    private List<JsonObject> joinedTopics(String uid) {
        List<JsonObject> topics = new ArrayList<JsonObject>();
        for (JsonObject topic : byTime(store(backend, "topics"), "topicTime")) {
            for (JsonObject circle : inTopic(text(topic, "topicId"))) {
                if (text(circle, "userUid").equals(uid)) {
                    topics.add(topic);
                    break;
                }
            }
        }
        return topics;
    }

    private Map<String, Object> topicSearch(Backend.Request request) throws Exception {
        String keyword = URLDecoder.decode(request.str("keyword"), "UTF-8").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject topic : byTime(store(backend, "topics"), "topicTime")) {
            if (!keyword.isEmpty() && text(topic, "topicTitle").toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(topic);
            }
        }
        return list(topics(found), request);
    }

    private Map<String, Object> topicDetails(Backend.Request request) {
        JsonObject row = store.find("topics", "topicId", request.str("topicId"));
        if (row == null) {
            return Backend.fail("1002", "话题不存在");
        }
        JsonObject topic = topics(Collections.singletonList(row)).get(0);
        JsonObject owner = user(text(row, "topicUserId"));
        topic.addProperty("topicUserName", text(owner, "userName"));
        topic.addProperty("topicUserIicon", backend.url(text(owner, "userIcon")));
        topic.addProperty("topicUserGex", text(owner, "userSex"));
        topic.addProperty("topicListNumber", text(topic, "topicImageNumber"));
        JsonArray icons = new JsonArray();
        for (JsonObject person : people(inTopic(text(row, "topicId")))) {
            icons.add(text(person, "userIcon"));
        }
        topic.add("topicListIcon", icons);
        return answer("json", topic);
    }

    private Map<String, Object> topicUp(Backend.Request request) throws Exception {
        String title = request.str("topicTitle").trim();
        if (request.uid.equals("0") || title.isEmpty()) {
            return Backend.fail("1002", request.uid.equals("0") ? "请先登录" : "话题名称不能为空");
        }
        if (store.find("topics", "topicTitle", title) != null) {
            return Backend.fail("1003", "话题已存在");
        }
        JsonObject topic = new JsonObject();
        topic.addProperty("topicId", store.newId());
        topic.addProperty("topicTitle", title);
        topic.addProperty("topicCount", request.str("topicIntroduce"));
        topic.addProperty("topicUserId", request.uid);
        topic.addProperty("topicTime", format(System.currentTimeMillis()));
        topic.addProperty("topicImage", "");
        for (Map.Entry<String, Object[]> file : request.multipart.files.entrySet()) {
            topic.addProperty(file.getKey().endsWith("topicIcon") ? "topicIcon" : "topicImage",
                    store.saveFile((String) file.getValue()[0], (byte[]) file.getValue()[1]));
        }
        store.table("topics").add(topic);
        Map<String, Object> answer = Backend.ok("创建成功");
        answer.put("topicId", text(topic, "topicId"));
        return answer;
    }

    // ---- people

    /** The distinct users of rows (by userUid) as NoImgUserListBean. */
    private List<JsonObject> people(List<JsonObject> rows) {
        Set<String> uids = new LinkedHashSet<String>();
        for (JsonObject row : rows) {
            uids.add(text(row, "userUid"));
        }
        List<JsonObject> people = new ArrayList<JsonObject>();
        for (String uid : uids) {
            JsonObject user = user(uid);
            JsonObject person = new JsonObject();
            person.addProperty("userUid", uid);
            for (String key : new String[]{"userName", "userSex", "userGrade", "userTitle"}) {
                person.addProperty(key, text(user, key));
            }
            person.addProperty("userIcon", backend.url(text(user, "userIcon")));
            person.addProperty("userAutograhy", text(user, "userAutograh"));
            people.add(person);
        }
        return people;
    }

    private int likesOf(String uid) {
        return store.findAll("zans", "authorId", uid).size();
    }

    /** Users as TalentBean, the most active (circles, comments and likes given) in the period first. */
    private List<JsonObject> talents(long age, String caller) {
        final Map<String, Integer> activity = new java.util.HashMap<String, Integer>();
        long from = age == Long.MAX_VALUE ? 0 : System.currentTimeMillis() - age;
        String[][] sources = {{"circles", "userUid", "circleTime"}, {"circleComments", "replyFromId", "replyTime"}, {"zans", "userUid", "zanTime"}};
        for (String[] source : sources) {
            for (JsonObject row : store.table(source[0])) {
                if (time(row, source[2]) >= from) {
                    activity.merge(text(row, source[1]), 1, Integer::sum);
                }
            }
        }
        List<String> uids = new ArrayList<String>(activity.keySet());
        uids.removeIf(uid -> store.find("users", "userUid", uid) == null);
        Collections.sort(uids, (a, b) -> activity.get(b) - activity.get(a));
        List<JsonObject> talents = new ArrayList<JsonObject>();
        for (String uid : uids) {
            JsonObject user = user(uid);
            JsonObject talent = new JsonObject();
            for (String key : new String[]{"userUid", "userName", "userSex", "userGrade"}) {
                talent.addProperty(key, text(user, key));
            }
            talent.addProperty("userIcon", backend.url(text(user, "userIcon")));
            talent.addProperty("userFavour", String.valueOf(likesOf(uid)));
            List<String> images = new ArrayList<String>();
            for (JsonObject circle : byTime(store.findAll("circles", "userUid", uid), "circleTime")) {
                for (JsonElement image : array(circle, "circleImageList")) {
                    images.add(backend.url(text(image.getAsJsonObject(), "circleImage")));
                }
            }
            talent.addProperty("userImages", String.join("#", Store.page(images, 1, 3)));
            talent.addProperty("userImagesnumber", String.valueOf(images.size()));
            talent.addProperty("IsAttention", follows(caller, uid) ? "1" : "0");
            talents.add(talent);
        }
        return talents;
    }

    private Map<String, Object> basicInfo(Backend.Request request) {
        String uid = request.str("userUid");
        JsonObject user = store.find("users", "userUid", uid);
        if (user == null) {
            return Backend.fail("1002", "用户不存在");
        }
        Map<String, Object> answer = Backend.ok();
        for (String key : new String[]{"userName", "userSex", "userGrade", "userTitle", "userAutograh", "userBirthday"}) {
            answer.put(key, text(user, key));
        }
        answer.put("userIcon", backend.url(text(user, "userIcon")));
        answer.put("userFavour", String.valueOf(likesOf(uid)));
        answer.put("userAttention", String.valueOf(store.findAll("follows", "userUid", uid).size()));
        answer.put("userFans", String.valueOf(store.findAll("follows", "targetUid", uid).size()));
        answer.put("IsAttention", follows(request.uid, uid) ? "1" : "0");
        return answer;
    }

    /** A user's circles as TalenListBean. */
    private List<JsonObject> dynamic(String uid) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject row : byTime(store.findAll("circles", "userUid", uid), "circleTime")) {
            JsonObject circle = circle(row, "0");
            JsonObject item = new JsonObject();
            item.addProperty("authorId", Integer.parseInt(uid));
            item.addProperty("postId", Integer.parseInt(text(row, "circleId")));
            item.addProperty("postTitle", text(row, "circleCount"));
            item.addProperty("postType", 1);
            item.addProperty("ReleaseTime", text(row, "circleTime"));
            item.addProperty("turl", text(circle, "circleUrl"));
            item.addProperty("ReadNumber", text(circle, "circleCommentNumber"));
            item.addProperty("Favour", Integer.parseInt(text(circle, "circleZanNumber")));
            item.addProperty("postImageNumber", String.valueOf(circle.getAsJsonArray("circleImageList").size()));
            item.addProperty("postImage", HomeApi.images(circle));
            list.add(item);
        }
        return list;
    }

    private Map<String, Object> follow(Backend.Request request) {
        String target = request.str("userUid");
        if (request.uid.equals("0") || store.find("users", "userUid", target) == null || target.equals(request.uid)) {
            return Backend.fail("1002", request.uid.equals("0") ? "请先登录" : "不能关注该用户");
        }
        synchronized (store) {
            boolean following = follows(request.uid, target);
            if (request.a.equals("Follow")) {
                if (following) {
                    return Backend.fail("1003", "已经关注了");
                }
                JsonObject row = new JsonObject();
                row.addProperty("userUid", request.uid);
                row.addProperty("targetUid", target);
                store.table("follows").add(row);
                Map<String, Object> answer = Backend.ok("关注成功");
                answer.put("isNotice", "0");
                return answer;
            }
            store.table("follows").removeIf(row -> text(row, "userUid").equals(request.uid) && text(row, "targetUid").equals(target));
        }
        return Backend.ok("已取消关注");
    }

    private Map<String, Object> addBlacklist(Backend.Request request) {
        String target = request.str("userUid");
        if (request.uid.equals("0") || target.equals(request.uid)) {
            return Backend.fail("1002", request.uid.equals("0") ? "请先登录" : "不能拉黑自己");
        }
        JsonObject row = new JsonObject();
        row.addProperty("userUid", request.uid);
        row.addProperty("targetUid", target);
        store.table("blacklist").add(row);
        return Backend.ok("已加入黑名单");
    }

    // ---- publishing

    /** Keeps a new circle: its text, the uploaded images or video, its place and topics. */
    private Map<String, Object> circleUp(Backend.Request request) throws Exception {
        if (request.uid.equals("0")) {
            return Backend.fail("1001", "请先登录");
        }
        Map<String, Object[]> files = request.multipart.files;
        String content = request.str("CircleContent").trim();
        if (content.isEmpty() && files.isEmpty()) {
            return Backend.fail("1002", "内容不能为空");
        }
        JsonObject circle = new JsonObject();
        circle.addProperty("circleId", store.newId());
        circle.addProperty("userUid", request.uid);
        circle.addProperty("circleCount", content);
        circle.addProperty("circleTime", format(System.currentTimeMillis()));
        circle.addProperty("circleMp4", "");
        JsonArray images = new JsonArray();
        for (Map.Entry<String, Object[]> file : files.entrySet()) {
            String path = store.saveFile((String) file.getValue()[0], (byte[]) file.getValue()[1]);
            if (file.getKey().equals("video")) {
                circle.addProperty("circleMp4", path);
                continue;
            }
            java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream((byte[]) file.getValue()[1]));
            JsonObject image = new JsonObject();
            image.addProperty("circleImage", path);
            image.addProperty("circleImageWidth", picture == null ? "0" : String.valueOf(picture.getWidth()));
            image.addProperty("circleImageHeight", picture == null ? "0" : String.valueOf(picture.getHeight()));
            images.add(image);
        }
        circle.add("circleImageList", images);
        String[] place = request.str("CircleGeography").split("\\|", 3);
        if (place.length == 3) {
            JsonObject gps = new JsonObject();
            gps.addProperty("circleGsp", place[0] + "," + place[1]);
            gps.addProperty("circleAddress", place[2]);
            circle.add("gpsInfo", gps);
        }
        JsonArray topics = new JsonArray();
        for (String topicId : request.str("CircleTopicId").split("\\|")) {
            JsonObject topic = store.find("topics", "topicId", topicId);
            if (topic != null) {
                JsonObject item = new JsonObject();
                item.addProperty("topicId", topicId);
                item.addProperty("topicTitle", text(topic, "topicTitle"));
                topics.add(item);
            }
        }
        circle.add("topicList", topics);
        store.table("circles").add(circle);
        return Backend.ok("发布成功");
    }
}
