/*
 * Converts objects to and from JSON text through one shared Gson instance; jsonToList takes a full
 * generic Type, so Gson knows the list's element class.
 */
package utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String objectToJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T jsonToBean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    @SuppressWarnings("rawtypes")
    public static List jsonToList(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
