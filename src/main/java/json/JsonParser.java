/*
 * Wraps one shared Gson instance for conversion between JSON and objects or lists. Every parse
 * method returns null on an empty string or a Gson parse failure instead of throwing. parse is an
 * alias of the class-based fromJson, and listToJson and toJsonArray serialize exactly as toJson
 * does.
 */
package json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson 的 JSON 与对象互转。解析失败（空串、格式错误）时返回 null。
 */
public class JsonParser {

    /**
     * Gson instances are thread-safe, so this one instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The JSON literal null also comes back as null.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** 带泛型的类型，如 new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType() */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /** 解析 JSON 数组为列表，每个元素按 clazz 解析 */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = com.google.gson.JsonParser.parseString(json);
            // A JSON object or a single value gives null rather than a one-element list.
            if (!element.isJsonArray()) {
                return null;
            }
            JsonArray array = element.getAsJsonArray();
            List<T> list = new ArrayList<>(array.size());
            for (JsonElement item : array) {
                // An element Gson cannot map to clazz throws JsonParseException, so the whole list
                // becomes null, not a partial list.
                list.add(GSON.fromJson(item, clazz));
            }
            return list;
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String listToJson(List<?> list) {
        return GSON.toJson(list);
    }

    public static String toJsonArray(List<?> list) {
        return GSON.toJson(list);
    }
}
