// Part of the backend stand-in: users and their identity (c=Login).
package server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

public class UsersApi {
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
    }
}
