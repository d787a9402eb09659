/*
 * Reads the ids of the devices a user is logged in on from a JSON answer, either one object or an
 * array of them.
 */
package com.iqiyi.hcim.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A device on which the user is logged in, as the server describes it.
 */
public class OnlineDevice implements Serializable {

    private String deviceId;

    /**
     * An absent id gives "".
     */
    public static OnlineDevice fill(JSONObject object) {
        OnlineDevice device = new OnlineDevice();
        // optString gives "" when deviceId is absent, so getDeviceId never returns null after
        // fill.
        device.deviceId = object.optString("deviceId");
        return device;
    }

    /**
     * A null array gives an empty list, never null, and entries that are not objects are skipped.
     */
    public static List<OnlineDevice> fillList(JSONArray array) {
        List<OnlineDevice> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                list.add(fill(object));
            }
        }
        return list;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
