/*
 * Turns JSON text into org.json values: one method reads a packet's "t" field as milliseconds, and
 * the other picks an object or array parser by the first character.
 */
package com.iqiyi.hcim.utils.json;

import android.text.TextUtils;

import com.iqiyi.hcim.utils.NumUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HCJsonUtils {

    /**
     * Multiplies the "t" value by 1000, so "t":"1700" gives 1700000. Invalid JSON returns 0, and a
     * NullPointerException from parsing is rethrown without its cause.
     */
    public static long getStandardTime(String packetJson) throws NullPointerException {
        long serverTime = 0;
        try {
            JSONObject obj = new JSONObject(packetJson);
            String t = obj.optString("t");
            serverTime = NumUtils.parseLong(t) * 1000;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NullPointerException();
        }
        return serverTime;
    }

    /**
     * Returns a JSONObject for text starting with '{' and a JSONArray for '['. It returns null for
     * empty input, any other first character (leading whitespace included) or a parse error.
     */
    public static Object parseJson(String json) {
        Object obj = null;
        if(!TextUtils.isEmpty(json)) {
            try {
                if(json.startsWith("{")) {
                    obj = new JSONObject(json);
                } else if(json.startsWith("[")) {
                    obj = new JSONArray(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }
}
