package com.pririren.wzl.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An API reply {"code":1,"message":"...","data":...}; code "1" is success. Text that is not JSON
 * counts as an empty object, and missing data as an empty object or array.
 */
public class Response {
    private JSONObject json;

    /**
     * Bad JSON or null text leaves an empty object, so a caller gets "" from getCode rather than
     * an exception.
     */
    public Response(String text) {
        try {
            json = new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            json = new JSONObject();
        }
    }

    /**
     * Returns "" when code is absent. optString turns a numeric 1 into "1".
     */
    public String getCode() {
        return json.optString("code", "");
    }

    public JSONObject jSON() {
        return json;
    }

    public JSONObject jSONFromData() {
        JSONObject data = json.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    public JSONArray jSONArrayFromData() {
        return jSONArrayFrom("data");
    }

    public JSONArray jSONArrayFrom(String key) {
        JSONArray array = json.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }
}
