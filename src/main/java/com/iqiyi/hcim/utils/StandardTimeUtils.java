/*
 * sync loads the stored difference once, then fetches the server time and stores the new
 * difference; getStandardTime applies the current difference, which is 0 before any sync.
 */
package com.iqiyi.hcim.utils;

import android.content.Context;

import com.iqiyi.hcim.http.HCHttpActions;

/**
 * The server's clock: the difference to the local clock is fetched by sync and stored under
 * "standard_time"; getStandardTime applies it.
 */
public class StandardTimeUtils {

    private static volatile long timeDiff = 0;
    private static volatile boolean loaded = false;

    public static void sync(Context context) {
        // Loading first means a failed fetch keeps the last stored difference instead of 0.
        if (!loaded) {
            timeDiff = HCPrefUtils.getTimeDiff(context);
            loaded = true;
        }
        long serverTime = HCHttpActions.getStandardTime();
        if (serverTime == 0) {
            L.d("StandardTimeUtils sync failed, diff stays " + timeDiff);
            return;
        }
        // For example, a server time of 1,000,500 against a local time of 1,000,000 gives 500; a
        // server behind the device gives a negative value.
        timeDiff = serverTime - System.currentTimeMillis();
        HCPrefUtils.setTimeDiff(context, timeDiff);
    }

    /**
     * The local time corrected by the last known difference, in ms.
     */
    public static long getStandardTime() {
        return System.currentTimeMillis() + timeDiff;
    }
}
