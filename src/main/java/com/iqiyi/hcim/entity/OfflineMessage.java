/*
 * Parses one or more JSON records of offline messages, each holding a protocol name and separate
 * lists of private and group sessions. fill reads the protocol before either session list and
 * hands it to HistorySession.fillList, so both session lists receive the same protocol value.
 * fillList repeats fill for each array element.
 */
package com.iqiyi.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineMessage {
    private String protocol;    // 协议类型
    private List<HistorySession> privateSessions;
    private List<HistorySession> groupSessions;

    public static OfflineMessage fill(final JSONObject object) {
        OfflineMessage offline = new OfflineMessage();
        if (!object.isNull("protocol")) {
            offline.setProtocol(object.optString("protocol"));
        }
        // Must come after the protocol step; if it ran first, getProtocol would still return null
        // when passed on.
        if (!object.isNull("groupMessages")) {
            offline.setGroupSessions(HistorySession.fillList(object.optJSONArray("groupMessages"), offline.getProtocol()));
        }
        if (!object.isNull("privateMessages")) {
            offline.setPrivateSessions(HistorySession.fillList(object.optJSONArray("privateMessages"), offline.getProtocol()));
        }
        return offline;
    }

    public static List<OfflineMessage> fillList(JSONArray array) {
        List<OfflineMessage> list = null;
        // Gives null rather than an empty list for a null or empty array.
        if (null != array && array.length() != 0) {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(OfflineMessage.fill(array.optJSONObject(i)));
            }
        }
        return list;
    }

    public List<HistorySession> getGroupSessions() {
        return groupSessions;
    }

    public List<HistorySession> getPrivateSessions() {
        return privateSessions;
    }

    public String getProtocol() {
        return protocol;
    }

    public OfflineMessage setGroupSessions(List<HistorySession> groupSessions) {
        this.groupSessions = groupSessions;
        return this;
    }

    public OfflineMessage setPrivateSessions(List<HistorySession> privateSessions) {
        this.privateSessions = privateSessions;
        return this;
    }

    public OfflineMessage setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }
}
