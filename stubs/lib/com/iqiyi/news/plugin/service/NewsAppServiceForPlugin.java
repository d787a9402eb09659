// Stand-in: the news app's service for its plug-ins. Plain: it records the history messages the
// plug-in hands to the app, in order.
package com.iqiyi.news.plugin.service;

import com.iqiyi.news.plugin.bean.BaseMessageEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewsAppServiceForPlugin {

    /** What reached the app: one entry per call. */
    public static final List<HistoryMessage> RECEIVED = new CopyOnWriteArrayList<>();

    public static void startActionLoadHistoryMessage(int versionCode, BaseMessageEntity entity) {
        RECEIVED.add(new HistoryMessage(versionCode, entity));
    }

    public static class HistoryMessage {
        public final int versionCode;
        public final BaseMessageEntity entity;

        HistoryMessage(int versionCode, BaseMessageEntity entity) {
            this.versionCode = versionCode;
            this.entity = entity;
        }

        @Override
        public String toString() {
            return "history(" + versionCode + ", " + entity.body + ")";
        }
    }
}
