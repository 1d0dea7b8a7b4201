/*
 * Converts between JSON and objects with Gson. Before parsing, both parseJson overloads turn each
 * empty string literal into null unless its first quote follows a backslash. A syntax error is
 * logged and gives null, as does null input. objectToJson writes only fields that carry Gson's
 * Expose annotation and keeps null values.
 */
package com.valrotec.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

public class GsonUtils {
	public static <T> T parseJson(String json, TypeToken<T> typeToken) {
		if (json == null) {
			return null;
		}
		// For example {"a":""} becomes {"a":null}, so an empty field deserializes as null rather
		// than "".
		json = json.replaceAll("(?<!\\\\)\"\"", "null");
		Gson gson = new GsonBuilder().serializeNulls().create();
		T ret = null;
		try {
			ret = gson.fromJson(json, typeToken.getType());
		} catch (JsonSyntaxException e) {
			Log.e(GsonUtils.class.getSimpleName(), e.getMessage());
		}
		return ret;
	}

	public static <T> T parseJson(String json, Class<T> t) {
		if (json == null) {
			return null;
		}
		json = json.replaceAll("(?<!\\\\)\"\"", "null");
		Gson gson = new GsonBuilder().serializeNulls().create();
		T ret = null;
		try {
			ret = gson.fromJson(json, t);
		} catch (JsonSyntaxException e) {
			Log.e(GsonUtils.class.getSimpleName(), e.getMessage());
		}
		return ret;
	}

	public static String objectToJson(Object target) {
		GsonBuilder builder = new GsonBuilder();
		builder.excludeFieldsWithoutExposeAnnotation().serializeNulls();
		Gson gson = builder.create();
		String result = gson.toJson(target);
		return result;
	}
}
