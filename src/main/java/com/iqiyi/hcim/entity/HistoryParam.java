/*
 * Builds the JSON of one history-query request from three numbers set by chained setters.
 */
package com.iqiyi.hcim.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request of a history query: num messages of the session with uid, starting after store id
 * start. toString is the JSON object sent to the server.
 */
public class HistoryParam {

    /**
     * All three default to 0 when not set.
     */
    private long uid;
    private long start;
    private long num;

    public HistoryParam setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public HistoryParam setStart(long start) {
        this.start = start;
        return this;
    }

    public HistoryParam setNum(long num) {
        this.num = num;
        return this;
    }

    @Override
    public String toString() {
        // setUid(7).setStart(100).setNum(20) yields an object with uid 7, start 100 and num 20,
        // all written as JSON numbers.
        JSONObject object = new JSONObject();
        try {
            object.put("uid", uid);
            object.put("start", start);
            object.put("num", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
