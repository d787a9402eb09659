/*
 * Starts Qiyi push once for the class with the gray switch on, so messages travel over the IM
 * socket from ImServer. Later tests restart the push work only if the connection or the callback
 * was lost. Pushes are sent with pushStatusReport, and each test checks delivery to
 * PushPluginHelper.RECEIVED, acks on the server, or the dispatcher's broadcasts. Covered are
 * duplicates, a refused handshake with retries, empty payloads, a stored message id that only
 * moves forward, and stopping push.
 */
package com.iqiyi.news.plugin.push.qiyimipush.manager;

import static com.iqiyi.testsupport.Host.app;
import static com.iqiyi.testsupport.Host.await;
import static com.iqiyi.testsupport.Host.broadcasts;
import static com.iqiyi.testsupport.Host.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.do_.push.GlobalManager;
import com.iqiyi.hcim.service.PushBinder;
import com.iqiyi.impushservice.manager.ImPushServiceManager;
import com.iqiyi.news.plugin.push.PushPluginHelper;
import com.iqiyi.push.prefs.QiyiPrefUtils;
import com.iqiyi.pushsdk.sign.PushDispatcher;
import com.iqiyi.testsupport.Host;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;
import stubs.ImServer;

/**
 * Qiyi push with the gray switch on, once started (QiyiPushStartTest): messages over the IM socket
 * to the plug-in's receiver, and the rules they rest on. Robolectric gives every test a new
 * Application; the push SDK keeps the one it started with, so its preferences are read through
 * GlobalManager.getContext().
 */
@RunWith(RobolectricTestRunner.class)
public class QiyiPushJobsTest {

    private static ImServer im;
    private static ApiServer api;
    private static String sessionKey;
    /**
     * Push ids are pre-incremented in push, so the first id sent is 1001; a static counter keeps
     * ids unique across tests.
     */
    private static long nextId = 1000;

    @BeforeClass
    public static void startServers() throws Exception {
        im = new ImServer();
        api = new ApiServer();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        im.close();
        api.close();
    }

    @Before
    public void startPush() {
        // The first test registers the app and the device and starts push. Later tests only
        // restart the work if an earlier one stopped push or lost the connection, as the stop test
        // and the refused-handshake test do.
        if (sessionKey == null) {
            sessionKey = PushManager.APP_TYPE + IMManager.deviceId(app());
            api.addPushApp(PushManager.APP_ID, PushManager.APP_KEY, 1 << 5);
            api.setGraySwitch(sessionKey, true);
            im.addPushDevice(sessionKey, PushManager.APP_TYPE);
            PushManager.startPush(app());
            Host.startImService();
        } else if (!im.isPushConnected(sessionKey) || PushBinder.INSTANCE.getPushCallback() == null) {
            ImPushServiceManager.stopWork();
            ImPushServiceManager.startWork();
        }
        await("the push connection", () -> im.isPushConnected(sessionKey), 20);
    }

    @Test
    public void aPushMessageReachesTheAppOnceAndIsAcked() {
        String message = "{\"message\":{\"id\":\"m-" + nextId + "\"},\"title\":\"news\"}";
        // push returns the push id it sent, which the app sees as the message's extra and the
        // server records as the ack "sessionKey/id".
        long first = push(message, 1);

        await("the message", () -> delivered(message) == 1, 10);
        assertEquals(String.valueOf(first), PushPluginHelper.RECEIVED.stream()
                .filter(d -> message.equals(d.content)).findFirst().get().extra);
        await("the ack", () -> im.pushAcks.contains(sessionKey + "/" + first), 10);

        // The repeat has the same payload under a new push id. Waiting for its broadcast makes
        // sure it was handled before checking that the app still has one copy.
        long messages = broadcasts(PushDispatcher.ACTION_MESSAGE);
        push(message, 1);
        await("the repeat's broadcast", () -> broadcasts(PushDispatcher.ACTION_MESSAGE) > messages, 10);
        assertEquals(1, delivered(message));
    }

    @Test
    public void aRefusedHandshakeIsReportedAndRetried() {
        im.removePushDevice(sessionKey);
        long refused = im.handshakes.stream().filter("P00001"::equals).count();
        long errors = broadcasts(PushDispatcher.ACTION_RECEIVE, i -> i.getIntExtra("error_type", 0) == 1902);

        try {
            ImPushServiceManager.stopWork();
            ImPushServiceManager.startWork();

            // Two more refusals mean the client retried after the first one.
            await("the refusal and the retry", () -> im.handshakes.stream().filter("P00001"::equals).count() >= refused + 2, 20);
            await("the push error", () -> broadcasts(PushDispatcher.ACTION_RECEIVE, i -> i.getIntExtra("error_type", 0) == 1902
                    && "P00001".equals(i.getStringExtra("error_msg"))) > errors, 10);
            assertFalse(im.isPushConnected(sessionKey));

            // Stopping the work ends the retry timer before the next test. The finally block
            // registers the device again, so the next @Before can reconnect.
            ImPushServiceManager.stopWork();
            await("the retry timer's end", () -> !Host.retryTimerRunning(), 15);
        } finally {
            im.addPushDevice(sessionKey, PushManager.APP_TYPE);
        }
    }

    @Test
    public void anEmptyMessageIsNotDispatched() {
        long messages = broadcasts(PushDispatcher.ACTION_MESSAGE);

        // An empty payload is still acked, but it never makes a broadcast.
        long id = push("", 1);

        await("the ack", () -> im.pushAcks.contains(sessionKey + "/" + id), 10);
        assertEquals(messages, broadcasts(PushDispatcher.ACTION_MESSAGE));
    }

    @Test
    public void theStoredGlobalMessageIdOnlyMovesForward() {
        // higher is 4611686018427388404 and lower is 4611686018427388204; they differ only in the
        // low part, 500 against 300.
        long higher = (1L << 62) | 500;
        long lower = (1L << 62) | 300;

        push("{\"message\":{\"id\":\"g-500\"}}", higher, 1);
        // Pushes are handled on a pool of listener threads: the lower id goes out once the higher is stored.
        await("the first ack", () -> im.pushAcks.contains(sessionKey + "/" + higher), 10);
        push("{\"message\":{\"id\":\"g-300\"}}", lower, 1);
        // A plain-numbered push after the lower id; once both are acked, the stored id must still
        // be the higher one.
        long plain = push("{\"message\":{\"id\":\"p-" + nextId + "\"}}", 1);

        await("the acks", () -> im.pushAcks.contains(sessionKey + "/" + plain)
                && im.pushAcks.contains(sessionKey + "/" + lower), 10);
        // The push SDK keeps its first Application, so the preference is read through
        // GlobalManager.getContext().
        assertEquals(higher, QiyiPrefUtils.getMsgId(GlobalManager.getContext()));
    }

    @Test
    public void stopPushLeavesLaterMessagesUndelivered() throws Exception {
        // After stopPush clears the callback, a push is neither delivered nor acked. The sleep
        // stands in for a wait, since nothing positive can be awaited.
        PushManager.stopPush(app());
        await("the stop", () -> PushBinder.INSTANCE.getPushCallback() == null, 10);

        String message = "{\"message\":{\"id\":\"after-stop\"}}";
        long id = push(message, 1);

        Thread.sleep(500);
        assertEquals(0, delivered(message));
        assertFalse(im.pushAcks.contains(sessionKey + "/" + id));
    }

    private static long push(String payload, int msgType) {
        return push(payload, ++nextId, msgType);
    }

    private static long push(String payload, long id, int msgType) {
        assertTrue(im.pushStatusReport(sessionKey, id, msgType, PushManager.APP_TYPE, payload));
        return id;
    }

    /**
     * Counts the deliveries whose content equals the payload exactly, across every test in this
     * JVM.
     */
    private static long delivered(String message) {
        return PushPluginHelper.RECEIVED.stream().filter(d -> message.equals(d.content)).count();
    }
}
