/*
 * Reports a channel registration to the push server in one signed GET. The app id, push type,
 * registration id and device id become query parameters, HttpUtils2 signs and sends them, and the
 * trimmed reply is compared with "true". Every HTTP failure comes back from httpGet as "" and so
 * counts as false.
 */
package com.iqiyi.pushcore.register;

import android.content.Context;

import com.iqiyi.do_.log.PushLog;
import com.iqiyi.pushsdk.net.HttpUtils2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Tells the push server the token a third-party channel (type 2: Xiaomi) registered this device
 * under, so the server can reach the device through that channel.
 */
public class RegisterReporter {

    private static final String REPORT_URL = "https://api.push-service.example/apis/public/push/register/report";

    /**
     * true when the server answered "true".
     */
    public static boolean report(Context context, int appId, int pushType, String regId, String deviceId) {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("appId", String.valueOf(appId)));
        params.add(new BasicNameValuePair("pushType", String.valueOf(pushType)));
        params.add(new BasicNameValuePair("regId", regId));
        params.add(new BasicNameValuePair("deviceId", deviceId));
        // Blocking call, bounded by httpGet's 10-second connect and read timeouts.
        String res = HttpUtils2.httpGet(HttpUtils2.buildSignedUrl(REPORT_URL, params));
        PushLog.logDebugTagged("RegisterReporter", "report " + regId + " res = " + res);
        // The comparison ignores case, so TRUE also counts. The "" that a failed request gives
        // yields false.
        return "true".equalsIgnoreCase(res);
    }
}
