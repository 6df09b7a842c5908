// Replacement for trinea's JSONUtils: reads one value from a JSON object, falling back to a default.
package cn.trinea.android.common.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /** The value as text (nested objects as their JSON), or defaultValue when the object is null or the key absent or null. */
    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        if (jsonObject == null || key == null || jsonObject.isNull(key)) {
            return defaultValue;
        }
        return jsonObject.opt(key).toString();
    }

    /** As above, for an object given as JSON text; text that does not parse gives defaultValue. */
    public static String getString(String jsonData, String key, String defaultValue) {
        if (jsonData == null || jsonData.length() == 0) {
            return defaultValue;
        }
        try {
            return getString(new JSONObject(jsonData), key, defaultValue);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        if (jsonObject == null || key == null || jsonObject.isNull(key)) {
            return defaultValue;
        }
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        if (jsonObject == null || key == null || jsonObject.isNull(key)) {
            return defaultValue;
        }
        try {
            return jsonObject.getBoolean(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
