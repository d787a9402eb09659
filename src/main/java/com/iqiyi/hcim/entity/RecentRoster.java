/*
 * Writes a recent contact's uid and last-exchange time as a JSON object.
 */
package com.iqiyi.hcim.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recent contact: the user and the time of the last exchange.
 */
public class RecentRoster {

    private String uid;
    private long time;

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", uid);
            // time is written as a number; a null uid leaves the uid key out.
            object.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
