// Stand-in for the app's backend server: a small HTTP server (JDK com.sun.net.httpserver) that
// keeps its data in memory, seeded from stubs/server/seed/*.json, and answers the app's requests.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Backend {
    /** One request: its c/a, JSON body, the caller's uid/sid headers, and for uploads the raw parts. */
    public static class Request {
        public final String c;
        public final String a;
        public final JsonObject body;
        public final String uid;
        public final String sid;
        public final Multipart multipart;

        Request(String c, String a, JsonObject body, String uid, String sid, Multipart multipart) {
            this.c = c;
            this.a = a;
            this.body = body;
            this.uid = uid;
            this.sid = sid;
            this.multipart = multipart;
        }

        /** A body field as a string ("" when missing); numbers and strings alike. */
        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        public int page() {
            String p = str("page");
            return p.isEmpty() ? 1 : (int) Double.parseDouble(p);
        }
    }

    public interface Handler {
        Map<String, Object> handle(Request request) throws Exception;
    }

    public static final Gson GSON = new Gson();
    public final Store store;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Map<String, Handler> uploads = new HashMap<String, Handler>();
    private HttpServer server;

    public Backend(File seedDir) throws IOException {
        store = new Store(seedDir);
        UsersApi.register(this);
        ChatApi.register(this);
        MenuApi.register(this);
        HomeApi.register(this);
        DiscoverApi.register(this);
        CommunityApi.register(this);
        FriendApi.register(this);
    }

    /** Registers the answer to requests with this c and a. */
    public void on(String c, String a, Handler handler) {
        handlers.put(c + "/" + a, handler);
    }

    /** Registers the answer to a multipart upload posted to Api/v2/{name}. */
    public void onUpload(String name, Handler handler) {
        uploads.put(name, handler);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    /** This server's own address, the base of the page and file URLs that answers carry. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Seeded or uploaded paths ('#'-joined) as URLs of this server; full URLs stay as they are. */
    public String url(String paths) {
        List<String> urls = new ArrayList<String>();
        for (String path : paths.split("#")) {
            if (!path.isEmpty()) {
                urls.add(path.startsWith("http") ? path : baseUrl() + path);
            }
        }
        return String.join("#", urls);
    }

    public void stop() {
        server.stop(0);
    }

    public static Map<String, Object> ok() {
        return ok("成功");
    }

    public static Map<String, Object> ok(String msg) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("resultCode", "1000");
        answer.put("success", true);
        answer.put("msg", msg);
        return answer;
    }

    /** A successful answer carrying rows as its "list". */
    public static Map<String, Object> list(JsonArray rows) {
        Map<String, Object> answer = ok();
        answer.put("list", rows);
        return answer;
    }

    public static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("resultCode", code);
        answer.put("success", false);
        answer.put("msg", msg);
        return answer;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] raw = readAll(exchange.getRequestBody());
            String uid = header(exchange, "uid");
            String sid = header(exchange, "sid");
            int api = path.indexOf("Api/v2/");
            if (api < 0) {
                serveFile(exchange, path);
                return;
            }
            String name = path.substring(api + "Api/v2/".length());
            Map<String, Object> answer;
            if (!name.isEmpty()) {
                Handler upload = uploads.get(name);
                Multipart multipart = new Multipart(exchange.getRequestHeaders().getFirst("Content-Type"), raw);
                JsonObject body = multipart.json == null || multipart.json.isEmpty() ? new JsonObject() : JsonParser.parseString(multipart.json).getAsJsonObject();
                answer = upload == null ? fail("404", "未知上传 " + name)
                        : upload.handle(new Request("", name, body, uid, sid, multipart));
            } else {
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                String c = body.has("c") ? body.get("c").getAsString() : query.get("c");
                String a = body.has("a") ? body.get("a").getAsString() : query.get("a");
                Handler handler = handlers.get(c + "/" + a);
                answer = handler == null ? fail("404", "未知请求 " + c + "/" + a)
                        : handler.handle(new Request(c, a, body, uid, sid, null));
            }
            send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Pages under wap/ and uploaded or seeded files under files/. */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = store.file(path);
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".html") ? "text/html; charset=UTF-8"
                : path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null || value.isEmpty() ? "0" : value;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
