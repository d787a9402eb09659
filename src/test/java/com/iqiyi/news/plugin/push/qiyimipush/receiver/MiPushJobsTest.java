/*
 * Drives the Xiaomi push path. The first test starts push against an ApiServer app entry, waits
 * for the reg id to be reported, then stops push and waits for the unregister command result. The
 * other tests broadcast SDK message intents to the app and look at what PushPluginHelper.RECEIVED
 * recorded. RECEIVED is a static list kept across tests, so these tests filter it by action and
 * content, or compare its size with one taken before sending, instead of expecting it empty.
 */
package com.iqiyi.news.plugin.push.qiyimipush.receiver;

import static com.iqiyi.testsupport.Host.app;
import static com.iqiyi.testsupport.Host.await;
import static com.iqiyi.testsupport.Host.broadcasts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.iqiyi.do_.push.GlobalManager;
import com.iqiyi.news.plugin.push.PushPluginHelper;
import com.iqiyi.news.plugin.push.qiyimipush.manager.PushManager;
import com.iqiyi.push.prefs.QiyiPrefUtils;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stubs.ApiServer;

/** Xiaomi push: registration through PushManager, and the SDK's messages reaching the app through NewsMiPushReceiver. */
@RunWith(RobolectricTestRunner.class)
public class MiPushJobsTest {

    @Test
    public void registrationStoresAndReportsTheRegIdAndStopUnregisters() throws Exception {
        try (ApiServer api = new ApiServer()) {
            api.addPushApp(1012, "news-push-app-key", 1 << 1);

            PushManager.startPush(app());

            // The reg id is read from prefs only after the ApiServer holds a report, so the stored
            // value and the report belong to the same registration.
            await("the register report", () -> !api.registerReports.isEmpty(), 20);
            String regId = QiyiPrefUtils.getMiPushRegId(app());
            assertEquals(44, regId.length());
            // The report joins the app id, 2, the reg id and the session key with slashes, e.g.
            // "1012/2/" then the 44-character id, "/", and the session key.
            assertEquals("1012/2/" + regId + "/" + GlobalManager.getSessionKey(), api.registerReports.get(0));

            PushManager.stopPush(app());
            await("the unregister result", () -> broadcasts(PushMessageReceiver.ACTION_COMMAND_RESULT,
                    i -> "unregister".equals(i.getStringExtra(PushMessageReceiver.EXTRA_COMMAND))) > 0, 10);
        }
    }

    @Test
    public void aPassThroughMessageReachesTheAppOnce() {
        String content = "{\"id\":\"mi-1\",\"title\":\"news\"}";

        // Both broadcasts carry the same content under different message ids and descriptions.
        // Only one delivery is expected.
        send(PushMessageReceiver.KIND_PASS_THROUGH, content, "first");
        send(PushMessageReceiver.KIND_PASS_THROUGH, content, "again");

        // delivered counts over the whole static list, so an equal action and content recorded by
        // an earlier test would also count here.
        await("the message", () -> delivered("passThrough", content) == 1, 10);
        // The newest entry's extra is the description passed in, so "first" shows that the later
        // copy is the one that was not delivered.
        assertEquals("first", PushPluginHelper.RECEIVED.get(PushPluginHelper.RECEIVED.size() - 1).extra);
    }

    @Test
    public void notificationsArrivedAndClickedReachTheApp() {
        send(PushMessageReceiver.KIND_NOTIFICATION_ARRIVED, "{\"id\":\"mi-2\"}", "arrived");
        send(PushMessageReceiver.KIND_NOTIFICATION_CLICKED, "{\"id\":\"mi-2\"}", "clicked");

        await("the notifications", () -> delivered("notificationArrived", "{\"id\":\"mi-2\"}") == 1
                && delivered("notificationClicked", "{\"id\":\"mi-2\"}") == 1, 10);
    }

    @Test
    public void aMissingMessageIsNotForwarded() {
        // Taken before sending because RECEIVED still holds entries from earlier tests.
        int before = PushPluginHelper.RECEIVED.size();

        // With null content no EXTRA_CONTENT is put at all, and the description extra is null.
        send(PushMessageReceiver.KIND_PASS_THROUGH, null, null);
        send(PushMessageReceiver.KIND_NOTIFICATION_CLICKED, null, null);

        // Robolectric gives each test a new application, so only this test's two broadcasts count.
        // broadcasts idles the main looper first, which runs the receivers for them before the
        // size is compared.
        await("the broadcasts", () -> broadcasts(PushMessageReceiver.ACTION_MESSAGE) == 2, 10);
        assertEquals(before, PushPluginHelper.RECEIVED.size());
    }

    /** What the Xiaomi SDK broadcasts when its server delivers a message. */
    private static void send(int kind, String content, String description) {
        // Builds an intent aimed at this package with the kind, the description and a message id
        // that differs per call through System.nanoTime.
        Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app().getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE_KIND, kind)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE_ID, "x" + System.nanoTime())
                .putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, description);
        // Content is left out rather than put as null, so the receiver sees no EXTRA_CONTENT.
        if (content != null) {
            intent.putExtra(PushMessageReceiver.EXTRA_CONTENT, content);
        }
        app().sendBroadcast(intent);
    }

    private static long delivered(String action, String content) {
        // Matches on both action and content; content must be non-null because equals is called on
        // it.
        return PushPluginHelper.RECEIVED.stream().filter(d -> action.equals(d.action) && content.equals(d.content)).count();
    }
}
