/*
 * Reads values out of nanojson objects by dot-separated paths. It walks nested objects for every
 * segment but the last, then looks up the last key in the object it reached. getValue does this
 * walk, the typed getters check the class of the result, and getValues applies one path to each
 * array element. A missing step, a key that is absent or maps to null, or a value of the wrong
 * type each raise a ParsingException that names the path.
 */
package org.schabi.newpipe.extractor.utils;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.schabi.newpipe.extractor.exceptions.ParsingException;

public class JsonUtils {
    public static Object getValue(JsonObject jsonObject, String path) throws ParsingException {
        // For "a.b.c" the parent list is [a, b] and the last key is c. A path with no dot gives an
        // empty parent list, so the key is looked up on the given object itself.
        List<String> paths = Arrays.asList(path.split("\\."));
        List<String> parentPaths = paths.subList(0, paths.size() - 1);

        JsonObject parentObject = getNestedObject(jsonObject, parentPaths);
        if (parentObject == null) {
            throw new ParsingException("Unable to get " + path);
        }

        String lastPath = paths.get(paths.size() - 1);

        Object object = parentObject.get(lastPath);
        if (object == null) {
            throw new ParsingException("Unable to get " + path);
        }

        return object;
    }

    public static String getString(JsonObject jsonObject, String path) throws ParsingException {
        Object object = getValue(jsonObject, path);

        if (object instanceof String) {
            return (String) object;
        } else {
            throw new ParsingException("Unable to get " + path);
        }
    }

    public static Number getNumber(JsonObject jsonObject, String path) throws ParsingException {
        Object object = getValue(jsonObject, path);

        if (object instanceof Number) {
            return (Number) object;
        } else {
            throw new ParsingException("Unable to get " + path);
        }
    }

    public static JsonObject getJsonObject(JsonObject jsonObject, String path) throws ParsingException {
        Object object = getValue(jsonObject, path);

        if (object instanceof JsonObject) {
            return (JsonObject) object;
        } else {
            throw new ParsingException("Unable to get " + path);
        }
    }

    public static JsonArray getJsonArray(JsonObject jsonObject, String path) throws ParsingException {
        Object object = getValue(jsonObject, path);

        if (object instanceof JsonArray) {
            return (JsonArray) object;
        } else {
            throw new ParsingException("Unable to get " + path);
        }
    }

    public static List<Object> getValues(JsonArray jsonArray, String path) throws ParsingException {
        List<Object> results = new ArrayList<>();

        for (int i = 0; i < jsonArray.size(); i++) {
            // The first element that fails aborts the whole call with its exception, so no partial
            // list is returned.
            results.add(getValue(jsonArray.getObject(i), path));
        }

        return results;
    }

    private static JsonObject getNestedObject(JsonObject jsonObject, List<String> paths) {
        for (String path : paths) {
            // This returns null at the first step that yields no object, and getValue then reports
            // the whole path rather than the failing segment.
            jsonObject = jsonObject.getObject(path);

            if (jsonObject == null) {
                return null;
            }
        }

        return jsonObject;
    }
}
