/*
 * Runs IM commands over HTTP: kicking a device off, listing online devices and revoking a sent
 * message. Each public method hands its work to the executor taken from HCSDK and reports through
 * an optional BaseCallback on that worker thread, calling onNext with the result or onError with
 * the exception, then onComplete in every case. Auth token and uid are read from preferences, and
 * the config from HCSDK, when each task runs, so they reflect the state at run time rather than at
 * call time. Revocation builds a JSON payload and retries the request up to three times.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.OnlineDevice;
import com.iqiyi.hcim.entity.RevokeCommand;
import com.iqiyi.hcim.http.CommandServiceImple;
import com.iqiyi.hcim.listener.BaseCallback;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * func   : im http指令管理类
 */
public enum HCCommander {

    /**
     * Single shared instance; its constructor runs once, the first time the enum is touched.
     */
    INSTANCE;

    /**
     * Both fields are set only in the constructor, so HCSDK must already hold its context and
     * executor when HCCommander is first used; the values captured then are never refreshed.
     */
    private Context context;
    private ExecutorService executor;

    HCCommander() {
        this.context = HCSDK.INSTANCE.getSDKContext();
        this.executor = HCSDK.INSTANCE.getExecutor();
    }

    /**
     * Asks the server to drop the session of the given device and passes whether the HttpResult
     * reports success. A null result from kickOff makes isSuccess throw an NPE, which is caught
     * and sent to onError.
     */
    public void kickoff(final String deviceId, final BaseCallback<Boolean> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HCConfig config = HCSDK.INSTANCE.getConfig();
                    String token = HCPrefUtils.getAuthToken(context);
                    String uid = HCPrefUtils.getUid(context);
                    int authType = HCTools.getAuthTypeParam();
                    String clientVersion = config.getClientVersion();
                    String business = config.getBusiness();
                    String uniqueId = config.getUniqueId();
                    HttpResult result = CommandServiceImple.getInstance().kickOff(
                            token,
                            uid,
                            authType,
                            clientVersion,
                            business,
                            uniqueId,
                            deviceId);
                    if (callback != null) {
                        callback.onNext(result.isSuccess());
                    }
                } catch (Exception exp) {
                    if (callback != null) {
                        callback.onError(exp);
                    }
                } finally {
                    // onComplete comes last whether the call succeeded or failed, and also after
                    // onNext itself threw and was routed to onError.
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
    }

    /**
     * Fetches the devices online for this uid and passes the result body to onNext unchecked;
     * unlike kickoff, no uniqueId is sent.
     */
    public void onlineList(final BaseCallback<List<OnlineDevice>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HCConfig config = HCSDK.INSTANCE.getConfig();
                    String token = HCPrefUtils.getAuthToken(context);
                    String uid = HCPrefUtils.getUid(context);
                    int authType = HCTools.getAuthTypeParam();
                    String clientVersion = config.getClientVersion();
                    String business = config.getBusiness();

                    HttpResult<List<OnlineDevice>> result = CommandServiceImple.getInstance().onlineList(
                            token,
                            uid,
                            authType,
                            clientVersion,
                            business);
                    if (callback != null) {
                        callback.onNext(result.getBody());
                    }
                } catch (Exception exp) {
                    if (callback != null) {
                        callback.onError(exp);
                    }
                } finally {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
    }

    /**
     * The null and empty-id checks run on the caller's thread and throw before anything is queued,
     * so such input never reaches the callback.
     */
    public void revokeMessage(final RevokeCommand command, final BaseCallback<String> callback) {
        if (command == null) {
            throw new NullPointerException("消息不能为空");
        }
        if (TextUtils.isEmpty(command.getRevokeMessageId())) {
            throw new NullPointerException("无效的 messageId");
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CodeUtils.checkNotNull(context);
                    // Delivers the server's response code, or null when parameters were missing or
                    // no response came back; a code other than "0" still goes to onNext, not
                    // onError.
                    String result = revokeMessage(context, command);
                    if (callback != null) {
                        callback.onNext(result);
                    }
                } catch (Exception exp) {
                    if (callback != null) {
                        callback.onError(exp);
                    }
                } finally {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
    }

    /**
     * Gathers request parameters and sends the revoke request, retrying until the server answers
     * with code "0" or three attempts are spent. Example: codes "1" then "0" give two requests,
     * about 1 s of sleeping, and "0" returned; three failures return the last code seen.
     */
    private String revokeMessage(Context context, RevokeCommand command) {
        L.d("HCHttpActions revokeMessage, revoke messageId: " + command.getRevokeMessageId());
        String token = HCPrefUtils.getAuthToken(context);
        String biz = HCSDK.INSTANCE.getConfig().getBusiness();
        String authType = String.valueOf(HCTools.getAuthTypeParam());
        String uid = HCPrefUtils.getUid(context);
        String to = command.getTo();
        String sessionType = command.isFromGroup() ? BaseMessage.SessionType.groupchat.name() : BaseMessage.SessionType.chat.name();
        String revokeId = command.getRevokeMessageId();
        // The request carries privacy as the enum name upper-cased, or an empty string when unset,
        // while the JSON payload carries its ordinal instead.
        String privacy = command.getPrivacyType() != null ? command.getPrivacyType().name().toUpperCase() : "";
        String imessages = buildRevokeMessage(revokeId, uid, to, command.isFromGroup(), command.getPrivacyType());
        String clientVersion = HCSDK.getInstance().getConfig().getClientVersion();
        String result = null;
        boolean success = false;
        // buildRevokeMessage returns null if JSON building failed, which fails this check, so no
        // request is sent and null is returned; the token is not checked here.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(to) && !TextUtils.isEmpty(revokeId)
                && !TextUtils.isEmpty(imessages) && !TextUtils.isEmpty(clientVersion)) {
            for (int batch = 0; !success && batch < 3; batch++) {
                HttpResult<Long> response = CommandServiceImple.getInstance().revokeMessage(
                        uid,
                        to,
                        sessionType,
                        revokeId,
                        imessages,
                        token,
                        authType,
                        clientVersion,
                        privacy,
                        biz);
                // A null response counts as a failed attempt and leaves result null.
                result = response != null ? response.getCode() : null;
                success = TextUtils.equals("0", result);
                // The 500 ms pause follows every attempt, including a successful one, so even a
                // first-try success returns after at least 500 ms. An interrupt ends the attempts
                // and is kept on the thread.
                try {
                    TimeUnit.MILLISECONDS.sleep(500L);
                } catch (InterruptedException exp) {
                    exp.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        } else {
            L.e("HCHttpActions revokeMessage, invalid params.");
        }
        return result;
    }

    /**
     * Builds the revoke payload as {"itype":"revoke","revoke":{...}} holding privacy ordinal,
     * messageId, sender uid and target id, and returns null only when org.json throws.
     */
    private String buildRevokeMessage(String revokeId, String uid, String to, boolean group, BaseMessage.PrivacyType privacyType) {
        String revokeMessage = null;
        JSONObject imessage = new JSONObject();
        try {
            imessage.put("itype", "revoke");
            JSONObject revoke = new JSONObject();
            // On Android's org.json, putting null removes the key, so an unset privacy is absent
            // from the payload.
            revoke.put("privacy", privacyType != null ? privacyType.ordinal() : null);
            revoke.put("messageId", revokeId);
            revoke.put("from", uid);
            // The target id goes in as a JSON number, under groupId for group chats or userId
            // otherwise, never both.
            long longTo = NumUtils.parseLong(to);
            if (group) {
                revoke.put("groupId", longTo);
            } else {
                revoke.put("userId", longTo);
            }
            imessage.put("revoke", revoke);
            revokeMessage = imessage.toString();
        } catch (JSONException exp) {
            exp.printStackTrace();
        }
        return revokeMessage;
    }

}
