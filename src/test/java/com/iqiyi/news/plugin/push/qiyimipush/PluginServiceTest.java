package com.iqiyi.news.plugin.push.qiyimipush;

import static com.iqiyi.testsupport.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.news.plugin.push.PushPluginHelper;
import com.iqiyi.news.plugin.service.NewsAppServiceForPlugin;
import com.iqiyi.testsupport.Host;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;
import stubs.ImServer;

/**
 * The plug-in as the news app uses it: the methods of the interface that the bound service
 * returns (actions 4 and 5 in PluginPushActionsTest: starting push sets up the IM SDK again with
 * the context it is given, and Robolectric gives every test a new one).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginServiceTest {

    private static final String COOKIE = "cookie-1001";
    private static ImServer im;
    private static ApiServer api;
    /**
     * Static, so action 1 and the IM service start run once for the class while each test still
     * binds its own service.
     */
    private static boolean initialized;
    private IQiyiMiPushInterface plugin;

    @BeforeClass
    public static void startServers() throws Exception {
        im = new ImServer();
        im.addAccount("1001", COOKIE);
        api = new ApiServer();
        api.addHistoryUser(COOKIE);
        api.addHistoryMessage(COOKIE, HistoryMessageLoader.typeIdSecond, 11, "second, new");
        api.addHistoryMessage(COOKIE, HistoryMessageLoader.typeIdThird, 20, "third, new");
    }

    @AfterClass
    public static void stopServers() throws Exception {
        im.close();
        api.close();
    }

    @Before
    public void bind() throws Exception {
        // A new service per test, because Robolectric gives every test a new context; the
        // interface is rebuilt from its binder each time.
        QiyiMiPushPluginService service = Robolectric.buildService(QiyiMiPushPluginService.class).create().get();
        plugin = IQiyiMiPushInterface.Stub.asInterface(service.onBind(new Intent()));
        PushPluginHelper.setAuthcookie(COOKIE);
        if (!initialized) {
            plugin.doAction(1);
            Host.startImService();
            initialized = true;
        }
        // At least one IM connection must be open before any test runs.
        await("the IM socket", () -> im.connectionCount() > 0, 10);
    }

    @Test
    public void action1InitializesTheImSdkForTheNewsBusiness() {
        // Action 1 sets the business to "toutiao" and the auth type to PASSPORT, and it also
        // initializes Connector.
        assertEquals("toutiao", HCSDK.INSTANCE.getConfig().getBusiness());
        assertEquals(Connector.SaslType.PASSPORT, HCSDK.INSTANCE.getConfig().getAuthType());
        assertTrue(Connector.INSTANCE.hasInit());
    }

    @Test
    public void immLoginLogsIn() throws Exception {
        // Logs in user 1001 with the cookie; after the login, the uid is also stored in the
        // preferences of the SDK's context.
        plugin.immLogin(1001, COOKIE, "news");

        await("the login", () -> im.isLoggedIn("1001"), 15);
        await("the stored uid", () -> "1001".equals(HCPrefUtils.getUid(HCSDK.INSTANCE.getSDKContext())), 10);
    }

    @Test
    public void action2LogsInAgain() throws Exception {
        login();
        // The disconnect comes from the client, and the test waits until the server no longer sees
        // user 1001, so action 2 must log in again by itself.
        Connector.INSTANCE.disconnect();
        await("the logout on the server", () -> !im.isLoggedIn("1001"), 10);

        plugin.doAction(2);

        await("the relogin", () -> im.isLoggedIn("1001"), 15);
    }

    @Test
    public void action3LogsOut() throws Exception {
        login();

        plugin.doAction(3);

        await("the logout", () -> !im.isLoggedIn("1001"), 15);
        // Logging out clears the stored uid to the empty string, not to null.
        await("the cleared uid", () -> HCPrefUtils.getUid(HCSDK.INSTANCE.getSDKContext()).isEmpty(), 10);
    }

    @Test
    public void loadHistoryMessageHandsTheNewMessagesToTheAppAnd7SavesTheirIds() throws Exception {
        NewsAppServiceForPlugin.RECEIVED.clear();

        // Loads history with version code 3; the two new messages registered in startServers, 11
        // and 20, reach the app.
        plugin.loadHistoryMessage(3);
        await("the history", () -> NewsAppServiceForPlugin.RECEIVED.size() == 2, 15);

        // Action 7 saves the ids just loaded, so THIRD is stored as 20 and SECOND as 11.
        plugin.doAction(7);
        await("the viewed ids", () -> Long.valueOf(20).equals(api.viewed(COOKIE).get(HistoryMessageLoader.typeIdThird)), 10);
        assertEquals(Long.valueOf(11), api.viewed(COOKIE).get(HistoryMessageLoader.typeIdSecond));
    }

    @Test
    public void anUnknownActionChangesNothing() throws Exception {
        int requests = api.requests.size();
        int connections = im.connectionCount();
        boolean loggedIn = im.isLoggedIn("1001");

        // Neither 6 nor 99 may send an API request, open a connection or change the login; the
        // sleep leaves time for any late effect, since nothing here can be awaited.
        plugin.doAction(6);
        plugin.doAction(99);

        Thread.sleep(500);
        assertEquals(requests, api.requests.size());
        assertEquals(connections, im.connectionCount());
        assertEquals(loggedIn, im.isLoggedIn("1001"));
    }

    /**
     * Logs in and waits until the server sees user 1001, which the relogin and logout tests start
     * from.
     */
    private void login() throws Exception {
        plugin.immLogin(1001, COOKIE, "news");
        await("the login", () -> im.isLoggedIn("1001"), 15);
    }
}
