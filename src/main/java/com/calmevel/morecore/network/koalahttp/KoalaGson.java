/*
 * Wraps one shared static Gson with default settings for all JSON reading and writing. Because
 * fromJson swallows JsonParseException, a caller learns of bad input only by testing the result.
 */
package com.calmevel.morecore.network.koalahttp;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The app's one Gson; like every Gson, it leaves transient fields out of JSON both ways.
 */
public class KoalaGson {

    private static final Gson GSON = new Gson();

    /**
     * Null when the text is null or does not parse as the class.
     */
    public static <T> T fromJson(Class<T> clazz, String json) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
