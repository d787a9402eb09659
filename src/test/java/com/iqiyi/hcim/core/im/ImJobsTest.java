/*
 * Drives the IM flow end to end under Robolectric against a local ImServer, which speaks the IM
 * protocol, and an ApiServer that answers HTTP calls. Both start once for the class, and account
 * 1001 accepts the token cookie-1001. Before each test the plug-in is initialised once, the IM
 * service started, and the test waits until the server sees a socket. Tests share that server and
 * the process-wide singletons, so each one logs in or out first instead of relying on the state an
 * earlier test left.
 */
package com.iqiyi.hcim.core.im;

import static com.iqiyi.testsupport.Host.app;
import static com.iqiyi.testsupport.Host.await;
import static com.iqiyi.testsupport.Host.broadcasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.service.conn.ImConnectionCallback;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.news.plugin.push.qiyimipush.manager.IMManager;
import com.iqiyi.testsupport.Host;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

import stubs.ApiServer;
import stubs.ImServer;

/** The IM jobs, from the plug-in's init through HCSDK, IMService, HCLogin and Connector to the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {

    /**
     * Static, so every test talks to the same server, and its login state carries over between
     * tests.
     */
    private static ImServer server;
    private static ApiServer api;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ImServer();
        server.addAccount("1001", "cookie-1001");
        api = new ApiServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
        api.close();
    }

    @Before
    public void initIm() {
        // HCSDK is a process-wide singleton, so init runs only for the first test in the process.
        if (!HCSDK.INSTANCE.hasInit()) {
            IMManager.init(app());
        }
        Host.startImService();
        // Waiting for the socket keeps the test's first calls from racing the initial connection.
        await("the socket", () -> server.connectionCount() > 0, 10);
    }

    @Test
    public void initConnectsAndTheHeartbeatIsAnswered() {
        // Broadcast counts accumulate across tests, so the ping must add exactly one to the count
        // taken here.
        long before = broadcasts("com.iqiyi.hotchat.connect.ping.success");

        assertTrue(HeartbeatState.sendPingPacket());

        assertEquals(before + 1, broadcasts("com.iqiyi.hotchat.connect.ping.success"));
    }

    @Test
    public void loginStoresTheStateAndBroadcasts() {
        // login waits for the callback, so the checks below see settled state.
        Result result = login("cookie-1001");

        assertEquals("success", result.get());
        assertEquals(ConnState.VALID, ConnState.INSTANCE.getState());
        assertEquals("1001", HCPrefUtils.getUid(app()));
        assertTrue(server.isLoggedIn("1001"));
        assertTrue(broadcasts("com.iqiyi.hotchat.user.login") > 0);
        long pings = broadcasts("com.iqiyi.hotchat.connect.ping.success");
        // A ping after login must still be answered, which shows the authenticated socket stays
        // usable.
        assertTrue(HeartbeatState.sendPingPacket());
        assertEquals(pings + 1, broadcasts("com.iqiyi.hotchat.connect.ping.success"));
    }

    @Test
    public void aWrongTokenIsRefused() {
        // Logging out first keeps an earlier session from deciding the isLoggedIn check.
        logout();

        Result result = login("wrong");

        assertEquals("AUTH_FAILED", result.get());
        assertTrue(broadcasts("com.iqiyi.hotchat.user.login.incorrect") > 0);
        assertFalse(server.isLoggedIn("1001"));
    }

    @Test
    public void anEmptyTokenIsRefusedBeforeAnythingIsSent() {
        logout();
        // If the message count is unchanged afterwards, the empty token was refused on the client
        // before anything reached the socket.
        int messages = server.messages.size();

        Result result = login("");

        assertEquals("AUTH_FAILED", result.get());
        assertFalse(server.isLoggedIn("1001"));
        assertEquals(messages, server.messages.size());
    }

    @Test
    public void logoutClearsTheSession() {
        login("cookie-1001");

        logout();

        assertTrue(broadcasts("com.iqiyi.hotchat.user.logout") > 0);
        // Logout leaves the stored uid and token as empty strings rather than null.
        assertEquals("", HCPrefUtils.getUid(app()));
        assertEquals("", HCPrefUtils.getAuthToken(app()));
        assertFalse(server.isLoggedIn("1001"));
    }

    @Test
    public void reloginLogsInAgainFromTheStoredToken() {
        login("cookie-1001");
        // Dropping the connection logs the user out on the server but leaves the stored token for
        // relogin to reuse.
        Connector.INSTANCE.disconnect();
        await("the logout on the server", () -> !server.isLoggedIn("1001"), 10);

        Result result = new Result();
        // No token is passed, so relogin must use the one saved by the earlier login.
        HCLogin.getInstance().relogin(result);

        assertEquals("success", result.get());
        assertTrue(server.isLoggedIn("1001"));
    }

    @Test
    public void aLostSocketIsNoticedAndTheSessionRestarts() {
        login("cookie-1001");
        AtomicReference<ImConnectionCallback.Code> error = new AtomicReference<>();
        // Only the error code is recorded; start and stop are not checked here.
        IMService.getImBinder().setImConnectionCallback(new ImConnectionCallback() {
            @Override
            public void onSessionStart() {
            }

            @Override
            public void onSessionStop() {
            }

            @Override
            public void onSessionError(Code code) {
                error.set(code);
            }
        });

        // A server-side close makes the client lose its socket. The client must report OTHER and
        // then log in again by itself.
        server.closeConnections();

        await("the session error", () -> error.get() == ImConnectionCallback.Code.OTHER, 10);
        // The limit is longer here because the restart has to reconnect and log in again.
        await("the restarted session", () -> server.isLoggedIn("1001"), 15);
    }

    @Test
    public void aRestartCancelledBeforeItRanLeavesLaterRestartsOn() {
        login("cookie-1001");
        Connector.INSTANCE.disconnect();
        await("the logout on the server", () -> !server.isLoggedIn("1001"), 10);
        Result result = new Result();
        HCLogin.getInstance().relogin(result);
        // Queued behind the relogin, whose success cancels it before it runs.
        HCLogin.getInstance().asyncRestart();
        assertEquals("success", result.get());

        // If the cancelled restart had switched off later restarts, the session would not come
        // back after this close.
        server.closeConnections();

        await("the restarted session", () -> server.isLoggedIn("1001"), 15);
    }

    @Test
    public void pushedMessageCommandAndNoticeReachTheCallbacksAndAreAcked() {
        login("cookie-1001");
        // Clearing the log means the checks below see only this test's callbacks.
        ShadowLog.clear();

        assertTrue(server.pushMessage("1001", "1066000072", "msg-1", "hello", 88));
        assertTrue(server.pushCommand("1001", "cmd-1", 9, "{}"));
        assertTrue(server.pushNotice("1001", "notice-1", 1, "{\"content\":\"hi\"}"));

        // The message and the command are acked to the server. The notice is checked only through
        // the log, since no ack is awaited for it.
        await("the acks", () -> server.acks.contains("msg-1") && server.acks.contains("cmd-1"), 10);
        await("the notice", () -> logged("notice received"), 10);
        assertTrue(logged("message received"));
        assertTrue(logged("command received"));
    }

    @Test
    public void aCommandKeptWhileOfflineIsPulledAfterLogin() throws Exception {
        logout();
        // Queued on the API server while the user is offline, so the command can only arrive by
        // being pulled after login.
        api.addCommand("1001", "cookie-1001", 2, "cmd-revoke-1",
                "{\"revoke\":{\"messageId\":\"msg-0\",\"userId\":1066000072}}", 1);

        login("cookie-1001");

        // Matching on the command id tells the pulled command apart from any other command in the
        // log.
        await("the pulled command", () -> ShadowLog.getLogsForTag("plugin.IMManager").stream()
                .anyMatch(l -> l.msg.startsWith("command received") && l.msg.contains("cmd-revoke-1")), 10);
    }

    private static boolean logged(String text) {
        // Reads only the plug-in's log tag, and the text must be at the start of the entry.
        return ShadowLog.getLogsForTag("plugin.IMManager").stream().anyMatch(l -> l.msg.startsWith(text));
    }

    private static Result login(String token) {
        Result result = new Result();
        // Always logs in user 1001 with the manual login type; only the token varies.
        HCLogin.getInstance().login(new ImLoginInfo("1001", token, ImLoginInfo.LoginType.manual), new ImDevice(), result);
        // Waits for the callback, so callers see a settled outcome.
        result.get();
        return result;
    }

    private static void logout() {
        Result result = new Result();
        HCLogin.getInstance().logout(result);
        result.get();
    }

    /** Records the HCLogin callback: "success" or the failure's code. */
    static class Result implements HCLogin.Callback {
        /**
         * Atomic because the callback can arrive on a different thread from the one waiting in
         * get.
         */
        private final AtomicReference<String> outcome = new AtomicReference<>();

        @Override
        public void onSuccess() {
            outcome.set("success");
        }

        @Override
        public void onFailure(HCLogin.ResultCode code) {
            // Failures are stored by enum name, e.g. AUTH_FAILED, so tests compare strings.
            outcome.set(code.name());
        }

        String get() {
            // Waits with a limit of 15 for the first callback. Once the outcome is set, later
            // calls return it at once.
            await("the login callback", () -> outcome.get() != null, 15);
            return outcome.get();
        }
    }
}
