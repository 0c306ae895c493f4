/*
 * Wraps one shared Gson instance that writes objects as JSON text and reads them back, either by
 * Class or by a generic Type, or from the remaining bytes of a ByteBuffer.
 */
package com.valvirex.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * JSON through Gson. An empty string reads as null.
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T toObject(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T toObject(ByteBuffer json, Class<T> clazz) {
        // Decodes only the buffer's remaining bytes as UTF-8, starting at arrayOffset plus
        // position, and leaves the position where it was. array() throws for a buffer that is
        // read-only or has no backing array.
        return toObject(new String(json.array(), json.arrayOffset() + json.position(), json.remaining(), StandardCharsets.UTF_8), clazz);
    }
}
