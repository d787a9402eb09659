package com.iqiyi.news.plugin.push.qiyimipush;

import static com.iqiyi.testsupport.Host.app;
import static com.iqiyi.testsupport.Host.await;

import android.content.Intent;

import com.iqiyi.hcim.service.PushBinder;
import com.iqiyi.news.plugin.push.qiyimipush.manager.PushDevice;
import com.iqiyi.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;
import stubs.ImServer;

/** Actions 4 and 5 of the bound plug-in: start push and stop push. */
@RunWith(RobolectricTestRunner.class)
public class PluginPushActionsTest {

    @Test
    public void action4StartsPushAnd5StopsIt() throws Exception {
        try (ImServer im = new ImServer(); ApiServer api = new ApiServer()) {
            String sessionKey = PushDevice.sessionKey(app());
            api.addPushApp(1012, "news-push-app-key", 1 << 5);
            api.setGraySwitch(sessionKey, true);
            im.addPushDevice(sessionKey, 1012);
            QiyiMiPushPluginService service = Robolectric.buildService(QiyiMiPushPluginService.class).create().get();
            // The binder returned by onBind is wrapped as the AIDL interface, the same way the
            // news app would call it.
            IQiyiMiPushInterface plugin = IQiyiMiPushInterface.Stub.asInterface(service.onBind(new Intent()));

            plugin.doAction(4);
            // After action 4, the IM service is started through Host.startImService before waiting
            // for the socket.
            Host.startImService();
            await("the push connection", () -> im.isPushConnected(sessionKey), 20);

            plugin.doAction(5);
            // A null push callback on PushBinder is taken as the sign that push has stopped.
            await("the stop", () -> PushBinder.INSTANCE.getPushCallback() == null, 10);
        }
    }
}
