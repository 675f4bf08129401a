/*
 * Gson adapter that turns a nested JSON value into its raw text, so a field can hold arbitrary
 * JSON as a String. It writes the string back as a JSON string, so an object read in comes back
 * out quoted rather than nested.
 */
package com.ixlefen.cooperate.adsdk.jsonadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 把json对象字段按原样读成字符串；本身是字符串的按字符串读。写出时（toJson）按字符串写。
 */
public class JsonObjectToStringDeserialize implements JsonDeserializer<String>, JsonSerializer<String> {

  @Override
  public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    if (json == null || json.isJsonNull()) {
      return null;
    }
    if (json.isJsonPrimitive()) {
      // Primitives lose their JSON form: the number 5 becomes "5" and the string "abc" becomes abc
      // without quotes.
      return json.getAsString();
    }
    // Objects and arrays keep their JSON text, e.g. {"a":1} becomes the string {"a":1}.
    return json.toString();
  }

  @Override
  public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
    return src == null ? JsonNull.INSTANCE : new JsonPrimitive(src);
  }
}
