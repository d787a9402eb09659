package com.iqiyi.news.plugin.push.qiyimipush;

import static com.iqiyi.testsupport.Host.app;
import static com.iqiyi.testsupport.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.news.plugin.push.PushPluginHelper;
import com.iqiyi.news.plugin.push.qiyimipush.manager.IMManager;
import com.iqiyi.news.plugin.service.NewsAppServiceForPlugin;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import stubs.ApiServer;

/** Loading history messages and saving viewed ids, through HistoryMessageLoader and the history API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    private static final long FIRST = HistoryMessageLoader.typeIdFirst;
    private static final long SECOND = HistoryMessageLoader.typeIdSecond;
    private static final long THIRD = HistoryMessageLoader.typeIdThird;

    /**
     * One server for the whole class, so its request counts and failing set carry over between
     * tests and are read as differences.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void setUp() {
        // HCSDK.INSTANCE keeps its init state across tests, so IMManager.init runs only once.
        if (!HCSDK.INSTANCE.hasInit()) {
            IMManager.init(app());
        }
        // A new cookie per test keeps this test's messages and viewed ids apart from those left on
        // the shared server.
        String cookie = "cookie-" + System.nanoTime();
        server.addHistoryUser(cookie);
        // FIRST's newest id, 3, is already viewed, so FIRST has nothing new.
        server.addHistoryMessage(cookie, FIRST, 2, "first, old");
        server.addHistoryMessage(cookie, FIRST, 3, "first, seen");
        server.setViewed(cookie, FIRST, 3);
        // SECOND has viewed 10, so 11 is new; THIRD has no viewed id, so its only message, 20, is
        // new.
        server.addHistoryMessage(cookie, SECOND, 10, "second, seen");
        server.addHistoryMessage(cookie, SECOND, 11, "second, new");
        server.setViewed(cookie, SECOND, 10);
        server.addHistoryMessage(cookie, THIRD, 20, "third, new");
        PushPluginHelper.setAuthcookie(cookie);
        // RECEIVED and the failing set are static, so they are emptied before every test.
        NewsAppServiceForPlugin.RECEIVED.clear();
        server.failing.clear();
    }

    @Test
    public void theFirstMessageOfEachUnviewedSessionReachesTheApp() {
        new HistoryMessageLoader().loadHistoryMessage(7);

        // Only SECOND's 11 and THIRD's 20 are unviewed; FIRST's newest, 3, is already viewed, so
        // exactly two messages arrive.
        await("two history messages", () -> NewsAppServiceForPlugin.RECEIVED.size() == 2, 10);
        Set<String> bodies = NewsAppServiceForPlugin.RECEIVED.stream().map(m -> m.entity.body).collect(Collectors.toSet());
        assertEquals(new HashSet<>(java.util.Arrays.asList("second, new", "third, new")), bodies);
        // The version code given to loadHistoryMessage travels with every message it hands to the
        // app.
        assertTrue(NewsAppServiceForPlugin.RECEIVED.stream().allMatch(m -> m.versionCode == 7));
    }

    @Test
    public void aTypeWithNoCurrentIdLeavesTheOthersLoading() {
        // This cookie replaces the one from setUp and has data only under THIRD, so FIRST and
        // SECOND have nothing to load.
        String cookie = "cookie-" + System.nanoTime();
        server.addHistoryUser(cookie);
        server.addHistoryMessage(cookie, THIRD, 20, "third, only");
        PushPluginHelper.setAuthcookie(cookie);

        new HistoryMessageLoader().loadHistoryMessage(7);

        await("the third's message", () -> NewsAppServiceForPlugin.RECEIVED.size() == 1, 10);
        assertEquals("third, only", NewsAppServiceForPlugin.RECEIVED.get(0).entity.body);
    }

    @Test
    public void savingReportsTheSecondAndThirdStoreIdsOnce() throws Exception {
        load();
        // The shared server counts requests across tests, so only the increase from here is
        // checked.
        long saves = server.count("setPrivateViewed");

        HistoryMessageLoader.saveViewedIds();
        await("the viewed ids", () -> server.viewed(cookie()).get(THIRD) != null, 10);
        // After the save, SECOND and THIRD hold the ids just loaded, 11 and 20, while FIRST keeps
        // its viewed id, 3, since nothing of its was loaded.
        assertEquals(Long.valueOf(11), server.viewed(cookie()).get(SECOND));
        assertEquals(Long.valueOf(20), server.viewed(cookie()).get(THIRD));
        assertEquals(Long.valueOf(3), server.viewed(cookie()).get(FIRST));

        // A second save with nothing new loaded must send no request, so the count rises by one in
        // total; the sleep gives a stray request time to arrive, since there is nothing to await.
        HistoryMessageLoader.saveViewedIds();
        Thread.sleep(500);
        assertEquals(saves + 1, server.count("setPrivateViewed"));
    }

    @Test
    public void aFailedSaveKeepsTheIdsForTheNextSave() {
        load();
        server.failing.add("setPrivateViewed");
        long saves = server.count("setPrivateViewed");

        HistoryMessageLoader.saveViewedIds();
        await("the failed save", () -> server.count("setPrivateViewed") == saves + 1, 10);
        server.failing.clear();
        // The ids from the failed save are sent again by this save, so SECOND ends at 11 and THIRD
        // at 20.
        HistoryMessageLoader.saveViewedIds();

        await("the viewed ids", () -> server.viewed(cookie()).get(THIRD) != null, 10);
        assertEquals(Long.valueOf(11), server.viewed(cookie()).get(SECOND));
    }

    @Test
    public void aFailingViewedLookupSendsNoMessageRequest() throws Exception {
        // With the viewed lookup failing, the loader must stop before asking for messages, so the
        // message count stays where it was.
        server.failing.add("getPrivateViewed");
        long asked = server.count("getPrivateMessage");

        new HistoryMessageLoader().loadHistoryMessage(7);

        await("the viewed lookup", () -> server.count("getPrivateViewed") > 0, 10);
        Thread.sleep(500);
        assertEquals(asked, server.count("getPrivateMessage"));
        assertTrue(NewsAppServiceForPlugin.RECEIVED.isEmpty());
    }

    @Test
    public void anEmptyTokenSendsNothing() throws Exception {
        // An empty cookie makes both loading and saving send no request at all, counted over every
        // endpoint.
        PushPluginHelper.setAuthcookie("");
        int requests = server.requests.size();

        new HistoryMessageLoader().loadHistoryMessage(7);
        HistoryMessageLoader.saveViewedIds();

        Thread.sleep(500);
        assertEquals(requests, server.requests.size());
    }

    /**
     * Loads and waits for the two messages from setUp, so a later save has ids to write.
     */
    private static void load() {
        new HistoryMessageLoader().loadHistoryMessage(7);
        await("two history messages", () -> NewsAppServiceForPlugin.RECEIVED.size() == 2, 10);
    }

    /**
     * The cookie the test currently uses, as set in setUp or by the test itself.
     */
    private static String cookie() {
        return PushPluginHelper.getAuthcookie();
    }
}
