/*
 * Turns a JSON array of conversation objects into sessions. Each session holds the messages parsed
 * from its "messages" array with the answer's protocol.
 */
package com.iqiyi.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The messages of one conversation in a history answer: {"uid": ..., "messages": [...]}.
 */
public class HistorySession {

    private List<HistoryMessage> historyMessageList;

    /**
     * Returns null when the array is null; each message is read with the answer's protocol.
     */
    public static List<HistorySession> fillList(JSONArray array, String protocol) {
        // A null array gives null, while an empty array gives an empty list.
        if (array == null) {
            return null;
        }
        List<HistorySession> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (object == null) {
                continue;
            }
            HistorySession session = new HistorySession();
            // optJSONArray yields null when "messages" is missing, and HistoryMessage.fillList
            // receives that null as it is.
            session.historyMessageList = HistoryMessage.fillList(object.optJSONArray("messages"), protocol);
            list.add(session);
        }
        return list;
    }

    /** null when the session holds no message. */
    public List<HistoryMessage> getHistoryMessageList() {
        return historyMessageList;
    }
}
