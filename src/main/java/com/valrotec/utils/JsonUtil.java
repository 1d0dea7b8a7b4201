package com.valrotec.utils;

import com.google.gson.Gson;

/**
 * Writes an object as JSON text (its fields by name).
 */
public class JsonUtil {

    public static String object2Json(Object object) {
        return new Gson().toJson(object);
    }
}
