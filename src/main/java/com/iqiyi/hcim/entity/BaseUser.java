/*
 * Holds a user's id, nickname and icon, read from and written to a JSON object with the same three
 * keys.
 */
package com.iqiyi.hcim.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's profile. toJson writes the fields that fill reads.
 */
public class BaseUser {

    private String uid;
    private String nickname;
    private String icon;

    public static BaseUser fill(JSONObject object) {
        BaseUser user = new BaseUser();
        // optString gives "" for a missing key, so fill never leaves a field null.
        user.uid = object.optString("uid");
        user.nickname = object.optString("nickname");
        user.icon = object.optString("icon");
        return user;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            // put with a null value leaves the key out, so a null field comes back from fill as
            // "".
            object.put("uid", uid);
            object.put("nickname", nickname);
            object.put("icon", icon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
