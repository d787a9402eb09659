/*
 * Starts Qiyi push with the gray switch off, so PushManager binds the push service of another
 * package. Robolectric routes that bind to a PushServiceStandIn that is new for each test. The
 * tests check the start report to the receiver, which messages reach the app, and release on
 * stopPush. A last test calls stopPush while retries are running and checks that the retry timer
 * ends.
 */
package com.iqiyi.news.plugin.push.qiyimipush.manager;

import static com.iqiyi.testsupport.Host.app;
import static com.iqiyi.testsupport.Host.await;
import static com.iqiyi.testsupport.Host.awaitWithoutMain;
import static com.iqiyi.testsupport.Host.broadcasts;
import static com.iqiyi.testsupport.Host.logged;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.iqiyi.news.plugin.push.PushPluginHelper;
import com.iqiyi.pushservice.PushConstants;
import com.iqiyi.pushsdk.sign.PushDispatcher;
import com.iqiyi.testsupport.Host;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.ApiServer;
import stubs.ImServer;
import stubs.PushServiceStandIn;

/** Qiyi push with the gray switch off: the MQTT push service of the other app, bound, its messages handed on, and released. */
@RunWith(RobolectricTestRunner.class)
public class QiyiPushMqttTest {

    private static ImServer im;
    private static ApiServer api;
    private PushServiceStandIn service;

    @BeforeClass
    public static void startServers() throws Exception {
        im = new ImServer();
        api = new ApiServer();
        api.addPushApp(PushManager.APP_ID, PushManager.APP_KEY, 1 << 5);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        im.close();
        api.close();
    }

    @Before
    public void startPush() {
        service = new PushServiceStandIn();
        Intent intent = new Intent("com.iqiyi.pushservice.PushService").setPackage(PushManager.PUSH_SERVICE_PACKAGE);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(PushManager.PUSH_SERVICE_PACKAGE, "com.iqiyi.pushservice.PushService"), service);

        PushManager.startPush(app());

        await("the start request", () -> service.requests.contains(PushConstants.SERVICE_START), 20);
    }

    @Test
    public void startBindsTheServiceAndReportsToTheReceiver() {
        // Starting push broadcasts error_type 19001, which the receiver logs as onErrorCode for
        // APP_TYPE.
        await("the start report", () -> broadcasts(PushDispatcher.ACTION_RECEIVE,
                i -> i.getIntExtra("error_type", 0) == 19001) > 0, 10);
        await("the receiver", () -> logged("NewsQiyiPushReceiver", "onErrorCode appID=" + PushManager.APP_TYPE), 10);
    }

    @Test
    public void messagesFromTheServiceReachTheAppOnceEach() throws Exception {
        String other = "{\"message\":{\"id\":\"mq-0\"}}";
        String first = "{\"message\":{\"id\":\"mq-1\"}}";
        String second = "{\"message\":{\"id\":\"mq-2\"}}";
        // APP_TYPE + 1 belongs to another app, so this message must not reach the app; the second
        // delivery of first is a duplicate.
        service.deliver(PushManager.APP_TYPE + 1, other);
        service.deliver(PushManager.APP_TYPE, first);
        service.deliver(PushManager.APP_TYPE, first);
        service.deliver(PushManager.APP_TYPE, second);

        // Waits on the last delivery before checking the earlier ones: first must arrive exactly
        // once and other not at all.
        await("the second message", () -> delivered(second) == 1, 10);
        assertEquals(1, delivered(first));
        assertEquals(0, delivered(other));
    }

    @Test
    public void stopPushReleasesTheService() {
        PushManager.stopPush(app());

        await("the stop request", () -> service.requests.contains(PushConstants.SERVICE_STOP), 10);
        await("the unbind", () -> service.callbacks.isEmpty() && shadowOf(app()).getUnboundServiceConnections().size() > 0, 10);
        await("the stop report", () -> logged("NewsQiyiPushReceiver", "onPushError appID=" + PushManager.APP_TYPE), 10);
    }

    @Test
    public void stopPushBeforeTheServiceConnectsEndsTheRetries() {
        // Stopping first and clearing the log means only the log lines of the new start are
        // searched.
        PushManager.stopPush(app());
        ShadowLog.clear();

        PushManager.startPush(app());
        // The MqttPushManager task line shows that the retry timer has run at least once before
        // stopPush is called.
        awaitWithoutMain("the retry timer", () -> ShadowLog.getLogsForTag("IM_PS").stream()
                .anyMatch(l -> l.msg.equals("[MqttPushManager] startMqttPushServiceTask")), 20);
        PushManager.stopPush(app());

        // After stopPush, the retry timer must end within 3 seconds.
        awaitWithoutMain("the retry timer's end", () -> !Host.retryTimerRunning(), 3);
    }

    private static long delivered(String message) {
        return PushPluginHelper.RECEIVED.stream().filter(d -> message.equals(d.content)).count();
    }
}
