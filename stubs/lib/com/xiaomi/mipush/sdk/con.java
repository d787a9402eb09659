// Stand-in: the Xiaomi push SDK, which can't be had here. con is its client: ʻ registers the app
// and ˈ unregisters it. The SDK's server would answer with a command result; here the reg id is
// computed from the app's package and credentials, an empty app id or key is refused, and the
// result is broadcast to the app's receiver at once.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class con {

    /** The result code of a register refused for empty credentials. */
    static final long ERROR_EMPTY_CREDENTIALS = 1L;

    /** Registered apps: package name to reg id. */
    static final Map<String, String> REGISTERED = new ConcurrentHashMap<>();

    /** register */
    public static void ʻ(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            sendCommandResult(context, "register", null, ERROR_EMPTY_CREDENTIALS);
            return;
        }
        String packageName = context.getPackageName();
        String regId = regId(packageName + "/" + appId + "/" + appKey);
        REGISTERED.put(packageName, regId);
        sendCommandResult(context, "register", regId, 0L);
    }

    /** unregister */
    public static void ˈ(Context context) {
        String regId = REGISTERED.remove(context.getPackageName());
        if (regId != null) {
            sendCommandResult(context, "unregister", regId, 0L);
        }
    }

    /** A null regId leaves the arguments empty. */
    private static void sendCommandResult(Context context, String command, String regId, long resultCode) {
        ArrayList<String> arguments = new ArrayList<>();
        if (regId != null) {
            arguments.add(regId);
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_COMMAND_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, command);
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_COMMAND_ARGUMENTS, arguments);
        intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, resultCode);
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
