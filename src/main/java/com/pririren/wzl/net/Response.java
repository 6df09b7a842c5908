package com.pririren.wzl.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回数据 {"code":1,"message":"...","data":...}，code 为 "1" 表示成功。
 * 无法解析的文本当作空对象，取不到的数据返回空对象或空数组。
 */
public class Response {
    private JSONObject json;

    public Response(String text) {
        try {
            json = new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            json = new JSONObject();
        }
    }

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
