/*
 * Reports SDK events (message sends, logins, cloud uploads, push results) as pingback JSON that is
 * uploaded over HTTP. Each public add method fills a PingbackEntry and passes it to
 * addIMPingBackInfo. That method drops out-of-range elapsed values and hands the entry to the
 * single-thread executor that init creates. On that thread, login failures with the same error
 * code are merged into one entry kept in preferences. The batch is sent with an averaged elapsed
 * time when a login success or a failure with another error code arrives, and every other entry is
 * sent straight away. Failed uploads of codes above LOGIN_FAILURE go to PingbackStore for a later
 * retry.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.hcim.BuildConfig;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;
import com.iqiyi.hcim.utils.StandardTimeUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class IMPingBackManager {
    @Deprecated
    public static final int MESSAGE_SEND = 100;
    @Deprecated
    public static final int MESSAGE_SEND_SUCCESS = 101;
    @Deprecated
    public static final int MESSAGE_SEND_FAILURE = 102;
    @Deprecated
    public static final int MESSAGE_RECEIVED = 103;
    public static final int MESSAGE_CLOUD_UPLOAD_SUCCESS = 105;
    public static final int MESSAGE_CLOUD_UPLOAD_FAILURE = 106;
    public static final int LOGIN_SUCCESS = 107;    // 登录成功
    public static final int LOGIN_FAILURE = 108;    // 登录失败
    /**
     * Codes from here up, all above LOGIN_FAILURE, are written to PingbackStore by
     * sendSinglePingback when their upload fails; 105 to 108 are not kept.
     */
    public static final int MESSAGE_SENT_KEEP_ALIVE = 109;  // 通过keep-alive方式发送消息
    public static final int MESSAGE_SENT_HTTP = 110;  // 通过HTTP方式发送消息
    public static final int MSG_FAILS = 111;  //Msg fails
    public static final int MSG_FAILS_NO_NETWORK = 112;  //Msg fails - No network
	public static final int PUSH_MESSAGE_SEND_SUCCESS = 113;
    public static final int PUSH_MESSAGE_SEND_FAILURE = 114;
    public static final int MESSAGE_SEND_EXCEPTION = 116;
    public static final int MESSAGE_SEND_EXCEPTION_OTHER = 117;

    /**
     * Created when the class loads, but nothing is sent until init has set the executor and the
     * ids.
     */
    private static IMPingBackManager instance = new IMPingBackManager();

    public static IMPingBackManager getInstance() {
        return instance;
    }

    /**
     * 用于缓存的埋点数据
     */
    private static class PingbackEntry {
        int code;           // 事件代码
        String message;     // 事件描述
        String category;    // 信息分类
        String params;      // 事件参数
        /**
         * -1 means unset and keeps "fs" out of toJson; addCloudUploadPingBack puts its network
         * time here.
         */
        long firstSendTime = -1;
        String errorCode;   // 错误代码

        /**
         * -1 means unset; only addMessagePingBack sets it, to 1 or 0, so other events carry no "s"
         * key.
         */
        int state = -1;     // 消息状态，0 表示失败，1 表示成功
        /**
         * -1 means unset, and toJson writes only values above 0. While a batch is stored, this
         * holds the latest single value; it is replaced by the average just before the batch is
         * sent.
         */
        long elapsed = -1;  // 单条或均值，单位：毫秒
        /**
         * Number of merged login failures; it stays 0 for entries never merged, so "ct" is
         * omitted.
         */
        long count;         // 塞选的数量
        /**
         * Sum of the merged elapsed values; sendSinglePingback strips it from the upload, so it
         * lives only in the stored preference.
         */
        long accumulatedElapsed;    // 总处理耗时（未计算均值之前），单位：毫秒

        /**
         * json格式转换
         */
        private JSONObject toJson() {
            // Numbers are written as strings under short keys and unset or zero fields are
            // skipped, so fromJson has to use has() checks and parse the strings back.
            JSONObject json = new JSONObject();
            try {
                json.put("a", String.valueOf(code));
                if (!TextUtils.isEmpty(message)) {
                    json.put("m", message);
                }
                if (!TextUtils.isEmpty(category)) {
                    json.put("i", category);
                }
                if (!TextUtils.isEmpty(params)) {
                    json.put("ps", params);
                }
                if (!TextUtils.isEmpty(errorCode)) {
                    json.put("ec", errorCode);
                }
                if (state != -1) {
                    json.put("s", String.valueOf(state));
                }
                if (elapsed > 0) {
                    json.put("e", String.valueOf(elapsed));
                }
                if (firstSendTime != -1) {
                    json.put("fs", String.valueOf(firstSendTime));
                }
                if (count != 0) {
                    json.put("ct", String.valueOf(count));
                }
                if (accumulatedElapsed != 0) {
                    json.put("ae", String.valueOf(accumulatedElapsed));
                }
            } catch (JSONException e) {
                // The object is returned even after an exception, holding only the keys put before
                // it.
                L.w(e);
            }
            return json;
        }

        /**
         * 从json解析出埋点数据
         */
        private static PingbackEntry fromJson(JSONObject json) {
            PingbackEntry pingback = null;
            // optInt gives 0 when "a" is missing, and a 0 code returns null, which
            // getStorePingback passes on as no stored batch.
            int code = json.optInt("a");
            if (code != 0) {
                pingback = new PingbackEntry();
                pingback.code = code;
                if (json.has("m")) {
                    pingback.message = json.optString("m");
                }
                if (json.has("i")) {
                    pingback.category = json.optString("i");
                }
                if (json.has("ps")) {
                    pingback.params = json.optString("ps");
                }
                if (json.has("s")) {
                    pingback.state = NumUtils.parseInteger(json.optString("s"));
                }
                if (json.has("ec")) {
                    pingback.errorCode = json.optString("ec");
                }
                if (json.has("e")) {
                    pingback.elapsed = NumUtils.parseLong(json.optString("e"));
                }
                if (json.has("fs")) {
                    pingback.firstSendTime = NumUtils.parseLong(json.optString("fs"));
                }
                if (json.has("ct")) {
                    pingback.count = NumUtils.parseLong(json.optString("ct"));
                }
                if (json.has("ae")) {
                    pingback.accumulatedElapsed = NumUtils.parseLong(json.optString("ae"));
                }
            }
            return pingback;
        }

        /**
         * 输出详情
         */
        private String summary() {
            // Produces a log line such as "[108] * 2 --- E1" for a batch of two failures with
            // error code E1.
            return String.format("[%s] * %s --- %s", code, count, errorCode);
        }
    }

    /**
     * Null until init, and while null addIMPingBackInfo drops every event; its one thread
     * serializes the read-merge-write of the stored batch.
     */
    private ExecutorService executor;
    /**
     * userId, uniqueId and clientVersion must all be non-empty, or sendSinglePingback sends
     * nothing.
     */
    private String userId;
    private String uniqueId;
    private String clientVersion;

    /**
     * 初始化方法
     */
    public void init(String uid) {
        try {
            HCConfig config = HCSDK.INSTANCE.getConfig();
            // If getConfig throws, the catch only logs, and the executor keeps its earlier value,
            // so events are still dropped if it was null.
            executor = Executors.newSingleThreadExecutor();
            userId = uid;
            uniqueId = config.getUniqueId();
            clientVersion = config.getClientVersion();
            L.d("IMPingBackManager Init");
        } catch (Exception e) {
            L.d("IMPingBackManager Init error: " + e.getMessage());
        }
    }

    /**
     * 添加消息发送相关的 Pingback 事件
     */
    public void addMessagePingBack(int code, String msgId,
            boolean success, long elapsed,
            String errorCode, String params) {
        try {
            PingbackEntry entry = new PingbackEntry();
            entry.code = code;
            entry.message = msgId;
            // Message events are tagged "txt", with msgId in "m" and the result as state 1 or 0.
            entry.category = "txt";
            entry.state = success ? 1 : 0;
            entry.elapsed = elapsed;
            entry.errorCode = errorCode;
            entry.params = params;
            addIMPingBackInfo(entry);
        } catch (Throwable e) {
            L.e("IMPingBackManager addMessagePingBack", e);
        }
    }

    /**
     * DEPRECATED，使用<code>addIMPingBackInfo</code>
     */
    @Deprecated
    public void addCloudUploadPingBack(int code, String type, long fileSize, long netSpendTime) {
        PingbackEntry entry = new PingbackEntry();
        entry.code = code;
        entry.category = type;
        // Fields are reused: fileSize travels as "e" and netSpendTime as "fs".
        entry.elapsed = fileSize;
        entry.firstSendTime = netSpendTime;
        addIMPingBackInfo(entry);
    }

    /**
     * 添加登录结果的 Pingback 事件
     */
    public void addLoginPingBack(boolean success, long cost, String errorCode, String ip) {
        PingbackEntry entry = new PingbackEntry();
        // Login events are the only ones the merge logic acts on; the ip is sent as "ps".
        entry.code = success ? LOGIN_SUCCESS : LOGIN_FAILURE;
        entry.elapsed = cost;
        entry.errorCode = errorCode;
        entry.params = ip;
        addIMPingBackInfo(entry);
    }

    /**
     * 添加推送打通相关的 Pingback 事件
     */
    public void addCloudPushPingBack(int type, String reason) {
        PingbackEntry entry = new PingbackEntry();
        entry.code = type;
        // Push events are tagged "cp", with the reason in "ps".
        entry.category = "cp";
        entry.params = reason;
        addIMPingBackInfo(entry);
    }

    /**
     * 添加事件，在<code>Executor</code>中合并或发送
     */
    public void addIMPingBackInfo(PingbackEntry entry) {
        // Runs on the caller thread. -1 (unset) passes; any other negative value, or anything over
        // 30000 ms such as 45000, is logged and dropped.
        if (entry.elapsed != -1 && entry.elapsed < 0) {
            L.e("IMPingBackManager addIMPingBackInfo error, elapsed < 0: " + entry.elapsed);
            return;
        }

        if (entry.elapsed > TimeUnit.SECONDS.toMillis(30)) {
            L.e("IMPingBackManager addIMPingBackInfo error, elapsed > 30s: " + entry.elapsed);
            return;
        }

        try {
            // Before init the executor is null and the event is discarded without a log.
            if (executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Context context = HCSDK.INSTANCE.getSDKContext();
                        // A missing or unparseable stored batch becomes a blank entry with code 0,
                        // which both deciding methods read as nothing stored.
                        PingbackEntry last = getStorePingback(context);
                        if (last == null) {
                            last = new PingbackEntry();
                        }

                        // Example: with nothing stored, a failure of 200 ms with error E1 is
                        // stored with count 1 and sum 200, and nothing is uploaded yet.
                        if (shouldCollect(last, entry)) {
                            L.d("IMPingBackManager addIMPingBackInfo, collect: " + last.summary());
                            // 和存储的事件合并
                            entry.count = last.count + 1;
                            // The current entry replaces the stored one and carries over the count
                            // and sum: a second E1 failure of 400 ms leaves count 2 and
                            // accumulatedElapsed 600.
                            entry.accumulatedElapsed = last.accumulatedElapsed + entry.elapsed;
                            HCPrefUtils.setBadPingback(context, entry.toJson().toString());
                        } else {
                            // A failure with a new error code sends the old batch and is then sent
                            // itself rather than stored; the next failure finds no batch and
                            // starts one. Non-login events fail both checks and are sent directly,
                            // leaving any stored batch in place.
                            if (shouldDeliverCollection(last, entry)) {
                                L.d("IMPingBackManager addIMPingBackInfo, deliver: " + last.summary());
                                // 先发已存储的事件
                                last.elapsed = last.accumulatedElapsed / last.count;
                                // The average is set just before sending: 600 / 2 gives an elapsed
                                // of 300. Entries written by the collect branch have a count of at
                                // least 1.
                                sendSinglePingback(last);
                                // Cleared whatever the upload result; login codes are not written
                                // to PingbackStore, so the batch is not retried.
                                HCPrefUtils.setBadPingback(context, "");
                            }

                            // 再发当前的事件
                            sendSinglePingback(entry);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            L.e("IMPingBackManager addIMPingBackInfo", e);
        }
    }

    /**
     * With nothing stored, any login failure starts a batch. Otherwise only a failure whose error
     * code equals the stored one joins it, and TextUtils.equals treats two nulls as equal.
     */
    private boolean shouldCollect(PingbackEntry last, PingbackEntry current) {
        // 无存储事件时，current 为登录失败即塞选
        // 有存储事件时，current 为登录失败，and current.errorCode == last.errorCode，塞选
        return last.code == 0 ?
                current.code == LOGIN_FAILURE :
                (current.code == LOGIN_FAILURE && TextUtils.equals(current.errorCode, last.errorCode));
    }

    /**
     * True only when a batch is stored and the new event ends it. This never overlaps
     * shouldCollect, which is checked first.
     */
    private boolean shouldDeliverCollection(PingbackEntry last, PingbackEntry current) {
        return last.code != 0 &&
                (current.code == LOGIN_SUCCESS || (current.code == LOGIN_FAILURE && !TextUtils.equals(current.errorCode, last.errorCode)));
    }

    /**
     * 获取存储的埋点事件
     *
     * @param context 上下文
     */
    private PingbackEntry getStorePingback(Context context) {
        // 从Pref中取出来
        PingbackEntry last = null;
        try {
            // Invalid JSON is logged and treated as no stored batch.
            String bad = HCPrefUtils.getBadPingback(context);
            if (!TextUtils.isEmpty(bad)) {
                JSONObject json = new JSONObject(bad);
                last = PingbackEntry.fromJson(json);
            }
        } catch (JSONException e) {
            L.w(e);
        }
        return last;
    }

    /**
     * 发送单条bad-pingback
     *
     * @param pingback bad-pingback
     */
    private void sendSinglePingback(PingbackEntry pingback) {
        // An entry with code 0, or with an empty id, version or user, is dropped without a log.
        if (pingback.code != 0 && !TextUtils.isEmpty(uniqueId) &&
                !TextUtils.isEmpty(clientVersion) && !TextUtils.isEmpty(userId)) {
            try {
                JSONObject json = pingback.toJson();
                json.put("du", uniqueId);
                json.put("v", clientVersion);
                json.put("pu", userId);
                json.put("pf", "android");
                json.put("dev", Build.MODEL);
                json.put("kv", BuildConfig.SDK_VERSION);
                json.put("b", HCSDK.INSTANCE.getConfig().getBusiness());
                json.put("local_ip", HCTools.getIp(HCSDK.INSTANCE.getSDKContext()));
                json.put("ov", Build.VERSION.SDK_INT);
                json.put("n", HCTools.getNetworkStatus(HCSDK.INSTANCE.getSDKContext()));
                // Send time in whole seconds, taken from StandardTimeUtils' clock.
                json.put("d", TimeUnit.MILLISECONDS.toSeconds(StandardTimeUtils.getStandardTime()));
                json.remove("ae"); // 除去Accumulated时间

                L.d("IMPingBackManager sendSinglePingback, send -> " + pingback.summary());
                // On a false result, only codes above LOGIN_FAILURE are written to PingbackStore,
                // including the added device fields. An exception anywhere here is logged and the
                // event is lost.
                boolean success = HCHttpActions.uploadPingback(json);
                if (!success && pingback.code > LOGIN_FAILURE) {
                    PingbackStore.INSTANCE.write(json.toString());
                }
            } catch (Exception e) {
                L.e("IMPingBackManager sendSinglePingback", e);
            }
        }
    }

    public void checkIMPingBackLog() {
    }
}
