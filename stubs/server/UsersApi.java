// Part of the backend stand-in: users, their identity, SMS codes, profile, settings and blacklist (c=Login, c=user, c=pub, c=Signout, c=my); FriendApi adds to the blacklist.
package server;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class UsersApi {
    private static final Random RANDOM = new Random();

    static void register(final Backend backend) {
        final Store store = backend.store;
        // An anonymous user gets a new uid and sid.
        backend.on("Login", "getDeviceId", new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request request) {
                JsonObject device = new JsonObject();
                device.addProperty("uid", store.newId());
                device.addProperty("sid", UUID.randomUUID().toString());
                store.table("devices").add(device);
                Map<String, Object> answer = Backend.ok();
                answer.put("uid", device.get("uid").getAsString());
                answer.put("sid", device.get("sid").getAsString());
                return answer;
            }
        });
        // Type 0: name or phone and password; 1: phone and SMS code; 2: platform code and platform
        // user id; 3: name and the stored (digested) password.
        backend.on("Login", "Login", request -> {
            String type = request.str("type");
            String username = request.str("username");
            String password = request.str("password");
            JsonObject user;
            if (type.equals("2")) {
                JsonObject binding = null;
                for (JsonObject row : store.findAll("bindings", "type", username)) {
                    if (row.get("typeKey").getAsString().equals(password)) {
                        binding = row;
                    }
                }
                if (binding == null) {
                    return Backend.fail("505", "该账号尚未绑定");
                }
                user = store.find("users", "userUid", binding.get("userUid").getAsString());
            } else if (type.equals("1")) {
                user = store.find("users", "userPhone", username);
                if (user == null) {
                    return Backend.fail("1002", "该手机号未注册");
                }
                if (!takeCode(store, username, "2", password)) {
                    return Backend.fail("1003", "验证码错误");
                }
            } else {
                user = byNameOrPhone(store, username);
                if (user == null) {
                    return Backend.fail("1002", "用户不存在");
                }
                String given = type.equals("3") ? password : digest(password);
                if (!user.get("userPassword").getAsString().equals(given)) {
                    return Backend.fail("1001", "密码错误");
                }
            }
            Map<String, Object> answer = Backend.ok("用户登陆成功");
            for (Map.Entry<String, com.google.gson.JsonElement> field : user.entrySet()) {
                answer.put(field.getKey(), field.getValue());
            }
            return answer;
        });
        backend.on("Login", "register", request -> {
            String username = request.str("username");
            if (byNameOrPhone(store, username) != null) {
                return Backend.fail("1004", "用户名已存在");
            }
            if (store.find("users", "userPhone", request.str("phone")) != null) {
                return Backend.fail("1005", "该手机号已注册");
            }
            JsonObject user = new JsonObject();
            user.addProperty("userUid", store.newId());
            user.addProperty("userSid", UUID.randomUUID().toString());
            user.addProperty("userName", username);
            user.addProperty("userPassword", digest(request.str("password")));
            user.addProperty("userPhone", request.str("phone"));
            user.addProperty("userSex", request.str("sex"));
            for (String empty : new String[]{"userIcon", "userBirthday", "userAutograh"}) {
                user.addProperty(empty, "");
            }
            // The avatar upload that follows registration still carries the anonymous caller's uid.
            user.addProperty("registeredBy", request.uid);
            store.table("users").add(user);
            Map<String, Object> answer = Backend.ok("注册成功");
            answer.put("userUid", user.get("userUid").getAsString());
            answer.put("userSid", user.get("userSid").getAsString());
            return answer;
        });
        // Binds a platform account to the user whose name (or phone) and password are given.
        backend.on("Login", "ThreeRelation", request -> {
            JsonObject user = byNameOrPhone(store, request.str("userName"));
            if (user == null || !user.get("userPassword").getAsString().equals(digest(request.str("userPassword")))) {
                return Backend.fail("1001", "用户名或密码错误");
            }
            JsonObject binding = new JsonObject();
            binding.addProperty("type", request.str("type"));
            binding.addProperty("typeKey", request.str("typeKey"));
            binding.addProperty("userUid", user.get("userUid").getAsString());
            store.table("bindings").add(binding);
            if (user.get("userIcon").getAsString().isEmpty()) {
                user.addProperty("userIcon", request.str("threeicon"));
            }
            return Backend.ok();
        });
        // Type 0 register and 1 change phone need a new number, 2 (SMS login) a registered one.
        backend.on("pub", "sendCode", request -> {
            String phone = request.str("phone");
            String type = request.str("type");
            boolean registered = store.find("users", "userPhone", phone) != null;
            if (type.equals("2") && !registered) {
                return Backend.fail("1002", "该手机号未注册");
            }
            if (!type.equals("2") && registered) {
                return Backend.fail("1005", "该手机号已注册");
            }
            JsonObject code = new JsonObject();
            code.addProperty("phone", phone);
            code.addProperty("type", type);
            code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            store.table("codes").add(code);
            Map<String, Object> answer = Backend.ok("验证码已发送");
            answer.put("mobcode", code.get("code").getAsString());
            return answer;
        });
        backend.on("user", "phone", request -> {
            JsonObject user = caller(store, request);
            if (user == null) {
                return Backend.fail("1006", "请先登录");
            }
            if (!takeCode(store, request.str("new_phone"), "1", request.str("code"))) {
                return Backend.fail("1003", "验证码错误");
            }
            user.addProperty("userPhone", request.str("new_phone"));
            return Backend.ok("修改成功");
        });
        // Type 0 sex, 1 birthday, 2 signature (URL-encoded).
        backend.on("user", "information", request -> {
            JsonObject user = caller(store, request);
            String field = new String[]{"userSex", "userBirthday", "userAutograh"}[Integer.parseInt(request.str("type"))];
            if (user == null) {
                return Backend.fail("1006", "请先登录");
            }
            user.addProperty(field, URLDecoder.decode(request.str("count"), "UTF-8"));
            return Backend.ok("修改成功");
        });
        backend.onUpload("UpUserIcon", request -> {
            JsonObject user = caller(store, request);
            if (user == null) {
                List<JsonObject> registered = store.findAll("users", "registeredBy", request.uid);
                user = registered.isEmpty() ? null : registered.get(registered.size() - 1);
            }
            if (user == null || request.multipart.files.isEmpty()) {
                return Backend.fail("1007", "上传失败");
            }
            Object[] file = request.multipart.files.values().iterator().next();
            user.addProperty("userIcon", backend.baseUrl() + store.saveFile((String) file[0], (byte[]) file[1]));
            Map<String, Object> answer = Backend.ok("头像上传成功");
            answer.put("userIcon", user.get("userIcon").getAsString());
            return answer;
        });
        backend.on("Signout", "1", request -> Backend.ok("退出成功"));
        backend.on("pub", "feedback", request -> {
            JsonObject row = new JsonObject();
            row.addProperty("userUid", request.uid);
            row.addProperty("opinion", URLDecoder.decode(request.str("opinion"), "UTF-8"));
            store.table("feedback").add(row);
            return Backend.ok("感谢您的反馈");
        });
        // The report of a post, circle or reply.
        backend.on("pub", "homeCarousel", request -> {
            JsonObject row = new JsonObject();
            row.addProperty("userUid", request.uid);
            for (String key : new String[]{"reportType", "reportPostId", "reportReplyId"}) {
                row.addProperty(key, request.str(key));
            }
            row.addProperty("reportContent", URLDecoder.decode(request.str("reportContent"), "UTF-8"));
            store.table("reports").add(row);
            return Backend.ok("举报成功");
        });
        // The newest row of the versions table.
        backend.on("pub", "VersionUpdate", request -> {
            List<JsonObject> versions = store.table("versions");
            JsonObject latest = versions.get(versions.size() - 1);
            Map<String, Object> answer = Backend.ok("");
            for (String key : new String[]{"versionNumber", "UpdateContent", "UpUrl"}) {
                answer.put(key, latest.get(key).getAsString());
            }
            return answer;
        });
        backend.on("pub", "removeBlacklist", request -> {
            store.table("blacklist").remove(blocked(store, request.uid, request.str("userUid")));
            return Backend.ok("已移出黑名单");
        });
        backend.on("user", "blacklist", request -> {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject row : store.findAll("blacklist", "userUid", request.uid)) {
                JsonObject target = store.find("users", "userUid", row.get("targetUid").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("userUid", row.get("targetUid").getAsString());
                item.addProperty("userName", target == null ? "" : target.get("userName").getAsString());
                item.addProperty("userIcon", target == null ? "" : target.get("userIcon").getAsString());
                list.add(item);
            }
            return Backend.list(Store.array(Store.page(list, request.page(), 10)));
        });
        // Rows of the browsing table are BrowsingHistoryBean fields plus the reader's userUid.
        backend.on("user", "browsing", request -> {
            return Backend.list(Store.array(Store.page(store.findAll("browsing", "userUid", request.uid), request.page(), 10)));
        });
        backend.on("my", "delehistory", request -> {
            store.table("browsing").removeAll(store.findAll("browsing", "userUid", request.uid));
            return Backend.ok("清除成功");
        });
    }

    /** The logged-in user making the request, or null. */
    private static JsonObject caller(Store store, Backend.Request request) {
        return store.find("users", "userUid", request.uid);
    }

    private static JsonObject byNameOrPhone(Store store, String name) {
        JsonObject user = store.find("users", "userName", name);
        return user != null ? user : store.find("users", "userPhone", name);
    }

    private static JsonObject blocked(Store store, String uid, String target) {
        for (JsonObject row : store.findAll("blacklist", "userUid", uid)) {
            if (row.get("targetUid").getAsString().equals(target)) {
                return row;
            }
        }
        return null;
    }

    /** Uses up the code sent to phone for this purpose; false when no such code was sent. */
    private static boolean takeCode(Store store, String phone, String type, String code) {
        for (JsonObject row : store.findAll("codes", "phone", phone)) {
            if (row.get("type").getAsString().equals(type) && row.get("code").getAsString().equals(code)) {
                store.table("codes").remove(row);
                return true;
            }
        }
        return false;
    }

    /** Passwords are kept as the MD5 hex digest the app stores for auto login. */
    static String digest(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
