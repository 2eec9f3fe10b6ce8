package com.evrovan.plus.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON with Gson; fromJson returns null for text that does not parse.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Logger2.error("JsonUtils", "not valid json: " + json, e);
            return null;
        }
    }
}
