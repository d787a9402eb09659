// Stand-in: the Xiaomi push SDK, which can't be had here. con is its client: ʻ registers the app
// and ˈ unregisters it. The SDK's server would answer with a command result; here the reg id is
// computed from the app's package and credentials, and the result is broadcast to the app's
// receiver at once.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class con {

    /** Registered apps: package name to reg id. */
    static final Map<String, String> REGISTERED = new ConcurrentHashMap<>();

    /** register */
    public static void ʻ(Context context, String appId, String appKey) {
        String packageName = context.getPackageName();
        String regId = regId(packageName + "/" + appId + "/" + appKey);
        REGISTERED.put(packageName, regId);
        sendCommandResult(context, "register", regId);
    }

    /** unregister */
    public static void ˈ(Context context) {
        String regId = REGISTERED.remove(context.getPackageName());
        if (regId != null) {
            sendCommandResult(context, "unregister", regId);
        }
    }

    private static void sendCommandResult(Context context, String command, String regId) {
        ArrayList<String> arguments = new ArrayList<>();
        arguments.add(regId);
        Intent intent = new Intent(PushMessageReceiver.ACTION_COMMAND_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, command);
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_COMMAND_ARGUMENTS, arguments);
        intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L);
        context.sendBroadcast(intent);
    }

    private static String regId(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest)).substring(0, 44);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
