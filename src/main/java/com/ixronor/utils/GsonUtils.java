/*
 * Converts between JSON text and objects with Gson. Both parseJson overloads return null for null
 * input, rewrite "" to null, and build a Gson that also writes nulls. On malformed JSON they log
 * the syntax error and return null rather than throwing. objectToJson writes only fields marked
 * with the Expose annotation, nulls included.
 */
package com.ixronor.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

public class GsonUtils {
    public static <T> T parseJson(String strJson, TypeToken<T> type) {
        if (strJson == null) {
            return null;
        }
        // Every "" pair that is not an escaped quote's becomes null, so empty JSON string values
        // reach the result as null rather than "".
        strJson = strJson.replaceAll("(?<!\\\\)\"\"", "null");
        Gson gson = new GsonBuilder().serializeNulls().create();
        T var = null;
        try {
            var = gson.fromJson(strJson, type.getType());
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is caught; other Gson exceptions reach the caller.
            Log.e(GsonUtils.class.getSimpleName(), e.getMessage());
        }
        return var;
    }

    /**
     * Same steps as the TypeToken overload, for a plain target class.
     */
    public static <T> T parseJson(String strJson, Class<T> clazz) {
        if (strJson == null) {
            return null;
        }
        strJson = strJson.replaceAll("(?<!\\\\)\"\"", "null");
        Gson gson = new GsonBuilder().serializeNulls().create();
        T var = null;
        try {
            var = gson.fromJson(strJson, clazz);
        } catch (JsonSyntaxException e) {
            Log.e(GsonUtils.class.getSimpleName(), e.getMessage());
        }
        return var;
    }

    /**
     * Fields without Expose are skipped, so an object with no annotated fields serializes to {}.
     */
    public static String objectToJson(Object object) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .create();

        return gson.toJson(object);
    }
}
