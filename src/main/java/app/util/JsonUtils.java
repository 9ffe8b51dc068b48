/*
 * Static wrappers around one shared Gson instance with default settings. fromJsonList takes a full
 * Type, so list elements are built as that element type.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Json and Model 转换工具
 */
public abstract class JsonUtils {

    private static final Gson gson = new GsonBuilder().create();

    public static Object fromJson(String jsonText, Class tClass) {
        return gson.fromJson(jsonText, tClass);
    }

    public static ArrayList fromJsonList(String jsonText, Type type) {
        return gson.fromJson(jsonText, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

}
