/*
 * Initializes push through GlobalManager.initPush with a PushConfig of known values and reads each
 * back through QiyiPrefUtils, checking both where the package name is kept and how the device id
 * is composed.
 */
package com.iqiyi.push.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.iqiyi.do_.message.PushConfig;
import com.iqiyi.do_.push.GlobalManager;
import com.iqiyi.push.common.model.NetworkRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What GlobalManager.applyConfig saves reads back the same through QiyiPrefUtils. */
@RunWith(RobolectricTestRunner.class)
public class QiyiPrefUtilsTest {

    @Test
    public void valuesThatApplyConfigSavesReadBack() {
        Context context = RuntimeEnvironment.getApplication();

        // Only some arguments are read back below: 7 as the app type, the package, the app key,
        // "device-1", "channel-9" as the client id and 3 as the push mode.
        GlobalManager.initPush(new PushConfig(context, (short) 7, "com.example.host", "app-key", "device-1",
                "1001", "user-1", "channel-9", 42, NetworkRegion.LA_MAINLAND, (short) 3));

        assertEquals("com.example.host", QiyiPrefUtils.getPackageName(context));
        // Reading package_name straight from PrefsHelper does not give the value back, so callers
        // have to go through QiyiPrefUtils.getPackageName.
        assertNotEquals("com.example.host", PrefsHelper.getString(context, "package_name", ""));
        assertEquals("channel-9", QiyiPrefUtils.getClientId(context));
        assertEquals("device-1", QiyiPrefUtils.getQiyiDeviceId(context));
        // The device id is the app type followed by the device id: 7 and "device-1" give
        // "7device-1".
        assertEquals("7device-1", QiyiPrefUtils.getDeviceId(context));
        assertEquals(7, QiyiPrefUtils.getAppType(context));
        assertEquals("app-key", QiyiPrefUtils.getAppKey(context));
        assertEquals(3, QiyiPrefUtils.getPushMode(context));
    }
}
