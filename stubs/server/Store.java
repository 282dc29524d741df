// Part of the backend stand-in: the in-memory tables, seeded from stubs/server/seed/*.json
// (each file maps table names to rows), and the files it serves and receives.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();
    private final File seedDir;
    private final File uploadDir;
    private int nextId = 1000;

    public Store(File seedDir) throws IOException {
        this.seedDir = seedDir;
        this.uploadDir = Files.createTempDirectory("backend-files").toFile();
        File[] seeds = seedDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (seeds != null) {
            java.util.Arrays.sort(seeds);
            for (File seed : seeds) {
                JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> table : root.entrySet()) {
                    for (JsonElement row : table.getValue().getAsJsonArray()) {
                        table(table.getKey()).add(row.getAsJsonObject());
                    }
                }
            }
        }
    }

    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row of table whose key equals value, or null. */
    public synchronized JsonObject find(String table, String key, String value) {
        List<JsonObject> found = findAll(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every row of table whose key equals value. */
    public synchronized List<JsonObject> findAll(String table, String key, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** Rows page (1-based) of size from list. */
    public static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** A row's field as text; "" when the row or field is missing or not a plain value. */
    public static String text(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    /** Saves an uploaded file and gives the path it is served under. */
    public synchronized String saveFile(String fileName, byte[] data) throws IOException {
        String name = newId() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(uploadDir, name).toPath(), data);
        return "files/" + name;
    }

    /** The file served for a request path: an upload under files/, else one from the seed folder; wap/ pages under any path. */
    public File file(String path) throws IOException {
        int files = path.indexOf("/files/");
        if (files >= 0) {
            File upload = new File(uploadDir, path.substring(files + "/files/".length()));
            if (upload.isFile()) {
                return upload;
            }
        }
        int wap = path.indexOf("/wap/");
        String relative = wap >= 0 ? path.substring(wap + 1) : path.replaceFirst("^/+", "");
        File seeded = new File(seedDir, relative);
        return seeded.getCanonicalPath().startsWith(seedDir.getCanonicalPath()) ? seeded : null;
    }
}
