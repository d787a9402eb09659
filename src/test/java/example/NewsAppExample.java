/*
 * Plays the news app against the plug-in from bind to logout. The ImServer is seeded with an
 * account and a push device, and the ApiServer with a push app, gray switch, history user and two
 * history messages. The test then calls the plug-in's interface in the app's order: init, login,
 * start push, incoming messages, history, viewed ids, stop push and logout. Each call is followed
 * by a wait on what the servers or the app-side lists recorded, so the next step starts only after
 * the previous one took effect, and step prints the outcome.
 */
package example;

import static com.iqiyi.testsupport.Host.app;
import static com.iqiyi.testsupport.Host.await;

import android.content.Intent;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.service.PushBinder;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.news.plugin.push.PushPluginHelper;
import com.iqiyi.news.plugin.push.qiyimipush.HistoryMessageLoader;
import com.iqiyi.news.plugin.push.qiyimipush.IQiyiMiPushInterface;
import com.iqiyi.news.plugin.push.qiyimipush.QiyiMiPushPluginService;
import com.iqiyi.news.plugin.push.qiyimipush.manager.PushDevice;
import com.iqiyi.news.plugin.service.NewsAppServiceForPlugin;
import com.iqiyi.push.prefs.QiyiPrefUtils;
import com.iqiyi.testsupport.Host;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;
import stubs.ImServer;

/**
 * The news app's part, on Robolectric and the stand-ins: binds the plug-in, calls each method of
 * its interface, has a push and a Xiaomi push arrive, and prints what reached the app at each step.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsAppExample {

    private static final String COOKIE = "cookie-1001";

    @Test
    public void run() throws Exception {
        try (ImServer im = new ImServer(); ApiServer api = new ApiServer()) {
            // The same key indexes the push device on the ImServer and the gray switch on the
            // ApiServer.
            String sessionKey = PushDevice.sessionKey(app());
            im.addAccount("1001", COOKIE);
            im.addPushDevice(sessionKey, 1012);
            // Sets both 1 << 5 and 1 << 1, giving 34. QiyiPushStartTest and MiPushJobsTest each
            // use one of these bits alone.
            api.addPushApp(1012, "news-push-app-key", (1 << 5) | (1 << 1));
            api.setGraySwitch(sessionKey, true);
            api.addHistoryUser(COOKIE);
            api.addHistoryMessage(COOKIE, HistoryMessageLoader.typeIdSecond, 11, "Your comment got a reply");
            api.addHistoryMessage(COOKIE, HistoryMessageLoader.typeIdThird, 20, "A new follower");
            // Set before any plug-in call, so whatever reads PushPluginHelper.getAuthcookie gets
            // this cookie instead of the empty default.
            PushPluginHelper.setAuthcookie(COOKIE);

            // The service is built and created through Robolectric, and its IBinder is turned into
            // the interface by Stub.asInterface. In one process this returns the local object, so
            // calls run directly.
            QiyiMiPushPluginService service = Robolectric.buildService(QiyiMiPushPluginService.class).create().get();
            IQiyiMiPushInterface plugin = IQiyiMiPushInterface.Stub.asInterface(service.onBind(new Intent()));
            step("bound QiyiMiPushPluginService", "onBind returned the IQiyiMiPushInterface");

            plugin.doAction(1);
            // doAction(1) only requests IMService, which is built here from that request before
            // the socket count is awaited.
            Host.startImService();
            await("the IM socket", () -> im.connectionCount() > 0, 10);
            step("doAction(1) init", "IM socket connected, business " + HCSDK.INSTANCE.getConfig().getBusiness());

            plugin.immLogin(1001, COOKIE, "news");
            // Login is treated as done once ConnState is VALID; the uid printed next is read from
            // the SDK's prefs.
            await("the login", () -> ConnState.INSTANCE.getState() == ConnState.VALID, 15);
            step("immLogin(1001)", "login state " + ConnState.INSTANCE.getState() + ", uid "
                    + HCPrefUtils.getUid(HCSDK.INSTANCE.getSDKContext()));

            plugin.doAction(4);
            await("the push connection", () -> im.isPushConnected(sessionKey), 20);
            // The one doAction(4) is expected to bring up both the IM push handshake and the
            // Xiaomi registration report.
            await("the Xiaomi registration", () -> !api.registerReports.isEmpty(), 10);
            step("doAction(4) start push", "push handshake " + im.handshakes + ", Xiaomi reg id reported "
                    + api.registerReports.get(0));

            // The ImServer sends this JSON to the session key; the wait expects RECEIVED to hold
            // exactly one entry afterwards.
            im.pushStatusReport(sessionKey, 4001, 1, 1012, "{\"message\":{\"id\":\"news-4001\"},\"title\":\"Breaking\"}");
            await("the push message", () -> PushPluginHelper.RECEIVED.size() == 1, 10);
            step("the IM stand-in pushed a message", "app received " + PushPluginHelper.RECEIVED.get(0));

            // The intent the Xiaomi SDK sends for a pass-through message, built the same way as
            // MiPushJobsTest.send.
            app().sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app().getPackageName())
                    .putExtra(PushMessageReceiver.EXTRA_MESSAGE_KIND, PushMessageReceiver.KIND_PASS_THROUGH)
                    .putExtra(PushMessageReceiver.EXTRA_MESSAGE_ID, "mi-1")
                    .putExtra(PushMessageReceiver.EXTRA_CONTENT, "{\"id\":\"mi-1\",\"title\":\"Weather\"}")
                    .putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "rain tomorrow"));
            await("the Xiaomi message", () -> PushPluginHelper.RECEIVED.size() == 2, 10);
            step("Xiaomi sent a pass-through message", "app received " + PushPluginHelper.RECEIVED.get(1));

            // Expected to hand both history messages seeded for the cookie to
            // NewsAppServiceForPlugin.
            plugin.loadHistoryMessage(3);
            await("the history", () -> NewsAppServiceForPlugin.RECEIVED.size() == 2, 15);
            step("loadHistoryMessage(3)", "app received " + NewsAppServiceForPlugin.RECEIVED);

            plugin.doAction(7);
            // The wait expects two viewed ids on the ApiServer for the cookie, the same count as
            // the history messages loaded.
            await("the viewed ids", () -> api.viewed(COOKIE).size() == 2, 10);
            step("doAction(7) save viewed ids", "server's viewed ids " + api.viewed(COOKIE));

            plugin.doAction(5);
            // Stop counts as done only when the IM push callback is cleared and a Xiaomi
            // unregister command result has been broadcast.
            await("the stop", () -> PushBinder.INSTANCE.getPushCallback() == null && Host.broadcasts(
                    PushMessageReceiver.ACTION_COMMAND_RESULT, i -> "unregister".equals(i.getStringExtra(PushMessageReceiver.EXTRA_COMMAND))) > 0, 10);
            step("doAction(5) stop push", "IM push callback removed, Xiaomi reg id "
                    + QiyiPrefUtils.getMiPushRegId(app()).substring(0, 8) + "... unregistered");

            plugin.doAction(3);
            // Logout is done when the ImServer no longer has 1001 logged in and the stored uid is
            // empty.
            await("the logout", () -> !im.isLoggedIn("1001") && HCPrefUtils.getUid(HCSDK.INSTANCE.getSDKContext()).isEmpty(), 15);
            step("doAction(3) logout", "login state " + ConnState.INSTANCE.getState() + ", uid '"
                    + HCPrefUtils.getUid(HCSDK.INSTANCE.getSDKContext()) + "'");
        }
    }

    private static void step(String what, String result) {
        // The "[example]" prefix marks the step lines in the test output.
        System.out.println("[example] " + what + " -> " + result);
    }
}
