/*
 * Sends broadcasts that are limited to the app's own package, with optional extras; sendTo is send
 * without extras.
 */
package com.iqiyi.hcim.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Broadcasts the SDK's state changes to the app's own receivers.
 */
public class BroadcastUtils {

    public static void sendTo(Context context, String action) {
        send(context, null, action);
    }

    public static void send(Context context, Bundle extras, String action) {
        Intent intent = new Intent(action);
        // Setting the package keeps the broadcast inside this app, so receivers in other apps
        // never get it.
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }
}
