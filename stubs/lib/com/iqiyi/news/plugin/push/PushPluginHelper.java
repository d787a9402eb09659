// Stand-in: the news app's side of the push plug-in. Plain: it gives the plug-in the app's
// passport cookie (set by whoever plays the app) and records every push the plug-in hands over.
package com.iqiyi.news.plugin.push;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushPluginHelper {

    /** What reached the app: one entry per call. */
    public static final List<Delivery> RECEIVED = new CopyOnWriteArrayList<>();

    private static volatile String authcookie = "";

    public static String getAuthcookie() {
        return authcookie;
    }

    /** The app's login: the cookie it would give the plug-in. */
    public static void setAuthcookie(String cookie) {
        authcookie = cookie;
    }

    public static void startActionPassThroughMiPushReceived(String content, String description) {
        RECEIVED.add(new Delivery("passThrough", content, description));
    }

    public static void startActionNormalMiPushReceived(String content, String description) {
        RECEIVED.add(new Delivery("notificationArrived", content, description));
    }

    public static void startActionNormalMiPushClicked(String content, String description) {
        RECEIVED.add(new Delivery("notificationClicked", content, description));
    }

    public static class Delivery {
        public final String action;
        public final String content;
        public final String extra;

        Delivery(String action, String content, String extra) {
            this.action = action;
            this.content = content;
            this.extra = extra;
        }

        @Override
        public String toString() {
            return action + "(" + content + ", " + extra + ")";
        }
    }
}
