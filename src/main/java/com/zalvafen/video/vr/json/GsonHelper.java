/*
 * Wraps a single shared Gson in a singleton and turns every parse failure into an ApiException.
 * Both fromJson overloads end in the Type version, which has the one catch. jsonToMap reads a flat
 * object of strings. parseParams walks the members of an object into a Bundle and passes numbers
 * through putNumber, which picks int, long or double.
 */
package com.zalvafen.video.vr.json;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.vr.utils.ApiException;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * The app's one Gson: parses server answers and JavaScript parameters. A text that can't be
 * parsed gives an ApiException.
 */
public class GsonHelper {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final GsonHelper instance = new GsonHelper();

    private final Gson gson = new Gson();

    public static GsonHelper getInstance() {
        return instance;
    }

    /**
     * Casting to Type sends this call through the overload below, so class and generic lookups
     * share one catch.
     */
    public <T> T fromJson(String json, Class<T> type) throws ApiException {
        return fromJson(json, (Type) type);
    }

    public <T> T fromJson(String json, Type type) throws ApiException {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            throw new ApiException("bad json: " + e.getMessage());
        }
    }

    public Map<String, String> jsonToMap(String json) throws ApiException {
        // The anonymous TypeToken subclass captures Map<String, String>, which a Class cannot
        // express. A member whose value is an object or array fails and surfaces as ApiException.
        return fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    /**
     * The members of a JSON object as a Bundle: whole numbers as int (long when too big), other
     * numbers as double, booleans as boolean, and everything else as its text.
     */
    public Bundle parseParams(String json, Context context) throws ApiException {
        Bundle bundle = new Bundle();
        JsonObject object;
        try {
            // parseString throws for malformed text, and getAsJsonObject throws when the top level
            // is not an object, for example an array; both become ApiException.
            object = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiException("bad params: " + e.getMessage());
        }
        for (Map.Entry<String, JsonElement> member : object.entrySet()) {
            String key = member.getKey();
            JsonElement value = member.getValue();
            // A null member is skipped, so its key is absent from the Bundle rather than stored as
            // null.
            if (value.isJsonNull()) {
                continue;
            }
            if (value.isJsonPrimitive()) {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                if (primitive.isBoolean()) {
                    bundle.putBoolean(key, primitive.getAsBoolean());
                } else if (primitive.isNumber()) {
                    // The number is passed on as text so putNumber can choose the narrowest type;
                    // for example, 42 arrives as "42".
                    putNumber(bundle, key, primitive.getAsNumber().toString());
                } else {
                    bundle.putString(key, primitive.getAsString());
                }
            } else {
                // Nested objects and arrays are stored as their JSON text; for example, "a":[1,2]
                // puts "[1,2]" under a.
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    private static void putNumber(Bundle bundle, String key, String text) {
        try {
            long number = Long.parseLong(text);
            // The round trip through int detects overflow: 42 stays 42 and is put as an int.
            // 3000000000 changes when cast, so it is put as a long. "1.5" fails parseLong and goes
            // to the catch as the double 1.5.
            if (number == (int) number) {
                bundle.putInt(key, (int) number);
            } else {
                bundle.putLong(key, number);
            }
        } catch (NumberFormatException e) {
            bundle.putDouble(key, Double.parseDouble(text));
        }
    }
}
