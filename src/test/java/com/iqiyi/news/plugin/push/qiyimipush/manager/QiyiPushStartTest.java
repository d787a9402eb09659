/*
 * Checks that starting push ends with a push connection on the ImServer, the gray switch and the
 * single TIGASE_PUSH channel saved in QiyiPrefUtils, a connect broadcast and a receiver log line.
 * Before the start, the ApiServer gets a push app entry and an enabled gray switch, and the
 * ImServer gets a push device. Both servers are closed when the try-with-resources block ends.
 */
package com.iqiyi.news.plugin.push.qiyimipush.manager;

import static com.iqiyi.testsupport.Host.app;
import static com.iqiyi.testsupport.Host.await;
import static com.iqiyi.testsupport.Host.broadcasts;
import static com.iqiyi.testsupport.Host.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.push.common.model.PushChannel;
import com.iqiyi.push.prefs.QiyiPrefUtils;
import com.iqiyi.pushsdk.sign.PushDispatcher;
import com.iqiyi.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubs.ApiServer;
import stubs.ImServer;

/** Start push with the gray switch on: switch and channels fetched and saved, the handshake over the IM socket, the connect event. */
@RunWith(RobolectricTestRunner.class)
public class QiyiPushStartTest {

    @Test
    public void startPushSavesTheSwitchAndChannelsAndConnects() throws Exception {
        try (ImServer im = new ImServer(); ApiServer api = new ApiServer()) {
            // The key is built from APP_TYPE and the device id. The ApiServer's gray switch and
            // the ImServer's push device are both set under it, and the connection wait below
            // checks the same key.
            String sessionKey = PushManager.APP_TYPE + IMManager.deviceId(app());
            api.addPushApp(PushManager.APP_ID, PushManager.APP_KEY, 1 << 5);
            api.setGraySwitch(sessionKey, true);
            im.addPushDevice(sessionKey, PushManager.APP_TYPE);

            PushManager.startPush(app());
            // startPush only requests IMService, and Robolectric creates no started service by
            // itself, so Host.startImService builds it from that request.
            Host.startImService();

            await("the push connection", () -> im.isPushConnected(sessionKey), 20);
            // Confirms the switch was requested from the ApiServer at least once, not only read
            // back from prefs.
            assertTrue(api.count("/push/gray/switch") > 0);
            assertTrue(QiyiPrefUtils.getGraySwitch(app()));
            assertEquals(Collections.singletonList(PushChannel.TIGASE_PUSH), QiyiPrefUtils.getPushType(app()));
            // Counts ACTION_RECEIVE broadcasts whose error_type and push_type extras are 1904 and
            // 2. A missing extra reads as 0 and never matches.
            await("the connect event", () -> broadcasts(PushDispatcher.ACTION_RECEIVE,
                    i -> i.getIntExtra("error_type", 0) == 1904 && i.getIntExtra("push_type", 0) == 2) > 0, 10);
            await("the receiver", () -> logged("IM_PS", "onPushConnected pushType = 2"), 10);
        }
    }
}
