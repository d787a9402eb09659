/*
 * Only logs and reports: it keeps no state and changes no session, and sessionKey, deviceId and
 * imPush appear only in the log line.
 */
package com.iqiyi.impushservice.auth;

import com.iqiyi.core.sign.PushReporter;
import com.iqiyi.do_.log.PushLog;
import com.iqiyi.do_.push.GlobalManager;
import com.iqiyi.pushservice.PushConstants;

/**
 * Handles a push handshake that the server refused: the refusal is logged and reported to the
 * app's receiver as a push error (1902) carrying the server's code; the caller retries.
 */
public class AuthResultHandler {

    public static void handleResult(String code, String sessionKey, String deviceId, boolean imPush) {
        PushLog.logErrorTagged("AuthResultHandler", "handshake refused code = " + code + " sessionKey = "
                + sessionKey + " deviceId = " + deviceId + " imPush = " + imPush);
        // The context and app type are read from GlobalManager at call time, and the server's code
        // is forwarded unchanged as the last argument.
        PushReporter.report(GlobalManager.getContext(), 1902, GlobalManager.getAppType(),
                PushConstants.ERROR_SERVER_INTERNAL_ERROR, code);
    }
}
