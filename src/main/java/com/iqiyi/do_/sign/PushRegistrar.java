/*
 * Sends the device's registration parameters to the push server in one signed GET and reads the
 * reply as an integer of channel flags. It saves those flags to preferences and turns them into
 * the list of channels. getPushFlags reads the saved channels back and converts them to flags
 * again, so it gives the result of the last successful registration.
 */
package com.iqiyi.do_.sign;

import android.content.Context;

import com.iqiyi.do_.log.PushLog;
import com.iqiyi.push.common.model.PushChannel;
import com.iqiyi.push.prefs.QiyiPrefUtils;
import com.iqiyi.pushsdk.net.HttpUtils2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Registers the device with the push server, which answers with the channels (as flags) the app
 * is to use. The channels are saved, so a later start without a registration uses them.
 */
public class PushRegistrar {

    private static final String REGISTER_URL = "https://api.push-service.example/apis/public/push/register";

    /**
     * Returns null when the server gave no flags; the saved channels stay as they were.
     */
    public static List<PushChannel> register(Context context, String deviceId, String sessionKey, int appId,
                                             String clientId, String uid, short pushMode, String token,
                                             String region, boolean gray) {
        // Every value goes into the query as given; appId and pushMode are written as decimal text
        // and gray as true or false.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("deviceId", deviceId));
        params.add(new BasicNameValuePair("sessionKey", sessionKey));
        params.add(new BasicNameValuePair("appId", String.valueOf(appId)));
        params.add(new BasicNameValuePair("clientId", clientId));
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("pushMode", String.valueOf(pushMode)));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("region", region));
        params.add(new BasicNameValuePair("gray", String.valueOf(gray)));
        // buildSignedUrl makes the request URL from the endpoint and these parameters, and the
        // response body is taken as text.
        String res = HttpUtils2.httpGet(HttpUtils2.buildSignedUrl(REGISTER_URL, params));
        PushLog.logDebugTagged("PushRegistrar", "register res = " + res);
        int flags;
        try {
            // The whole body must be a decimal integer such as "5"; a null body or text around the
            // number throws NumberFormatException here, so nothing is saved.
            flags = Integer.parseInt(res);
        } catch (NumberFormatException e) {
            return null;
        }
        // The flags are saved before returning, so getPushFlags gives them even if the caller
        // drops the returned list.
        QiyiPrefUtils.setPushType(context, flags, true);
        return PushTypeRegistry.getTypesFromFlags(flags);
    }

    /**
     * The flags of the saved channels.
     */
    public static int getPushFlags(Context context) {
        return PushTypeRegistry.toFlags(QiyiPrefUtils.getPushType(context));
    }
}
