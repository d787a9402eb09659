/*
 * Runs the history calls over HTTP. Each public method first checks its arguments and, on a
 * missing or invalid one, returns an HttpResult holding only a message, without any request.
 * Otherwise it packs the auth token and the JSON-encoded arguments into a Bundle and sends it
 * through performGetRequest or performPostRequest. Those two build the endpoint URL from the
 * global HCSDK config on every call. The response then goes through HttpResult.fill with a parser
 * that builds maps, sessions or receipts, and a body that fails to parse gives a null payload. The
 * two request methods are protected, so a subclass can change every request in one place.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.HistoryParam;
import com.iqiyi.hcim.entity.HistoryReceipt;
import com.iqiyi.hcim.entity.HistorySession;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.OfflineMessage;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.http.HttpUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryServiceImple implements HistoryServiceApi {

    /**
     * Hides the interface's constant of the same name; getHistoryUrl fills in both placeholders.
     */
    private static final String BASE_URL = "https://@path(host)/apis/@path(business)/";

    // Name of the request parameter that carries the auth token, by auth type.
    private String getAuthTypeName() {
        // Read on every request, so a change to the config's auth type applies to the next call.
        Connector.SaslType saslType = HCSDK.INSTANCE.getConfig().getAuthType();
        String authType = "";
        // A missing auth type is treated like ATOKEN and sends the token under "atoken".
        if (saslType == null) {
            authType = "atoken";
        } else {
            switch (saslType) {
                case ATOKEN:
                    authType = "atoken";
                    break;
                case PASSPORT:
                    authType = "authcookie";
                    break;
                case OPEN_APP:
                    authType = "token";
                    break;
                // An auth type not listed above keeps the empty string as the parameter name.
                default:
                    break;
            }
        }
        return authType;
    }

    private String getHistoryUrl() {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        String business = config.getBusiness().toLowerCase();
        // equals is called on the constant, so a null auth type takes the DomainHelper host rather
        // than the open-app host.
        String host = Connector.SaslType.OPEN_APP.equals(config.getAuthType())
                ? EnvironmentHelper.getOpenHistoryHost() : DomainHelper.history();
        return BASE_URL.replace("@path(business)", business)
                .replace("@path(host)", host);
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that single construction thread-safe.
     */
    private static class HistoryServiceHolder {
        private static final HistoryServiceApi instance = new HistoryServiceImple();
    }

    public static HistoryServiceApi getInstance() {
        return HistoryServiceHolder.instance;
    }

    /**
     * Turns the object under key into a map of its key strings to longs. Values that are not
     * numbers become 0 through optLong. The result is null when the body cannot be parsed as a
     * JSON object or holds no object under key.
     */
    private Map<String, Long> parseCurrentStoreId(String body, String key) {
        Map<String, Long> current = null;
        try {
            // getJSONObject throws when the body is not JSON or the key is absent or not an
            // object. The exception is caught, so current stays null. For
            // {"groupCurrent":{"12":345}} with key "groupCurrent", the result maps "12" to 345.
            JSONObject json = new JSONObject(body).getJSONObject(key);
            // The map is created only after the lookup succeeds, so a missing key gives null
            // rather than an empty map.
            current = new HashMap<>();
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String k = iter.next();
                current.put(k, json.optLong(k));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return current;
    }

    private List<HistorySession> parseMessages(String body) {
        List<HistorySession> historySessions = null;
        try {
            JSONObject json = new JSONObject(body);
            // When the body lacks these fields, optJSONArray passes null and optString passes "".
            // Only a body that is not a JSON object makes the result null.
            historySessions = HistorySession.fillList(json.optJSONArray("messages"),
                    json.optString("protocol"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return historySessions;
    }

    private HistoryReceipt parseReceipt(String body) {
        HistoryReceipt receipt = null;
        try {
            receipt = HistoryReceipt.fill(new JSONObject(body));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return receipt;
    }

    /**
     * Same parsing as parseCurrentStoreId, used for the viewed endpoints with the groupViewed and
     * privateViewed keys.
     */
    private Map<String, Long> parseViewedStoreId(String body, String key) {
        Map<String, Long> viewed = null;
        try {
            JSONObject json = new JSONObject(body).getJSONObject(key);
            viewed = new HashMap<>();
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String k = iter.next();
                viewed.put(k, json.optLong(k));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return viewed;
    }

    @Override
    public HttpResult<Map<String, Long>> getGroupCurrent(String authToken, Collection<Long> gids) {
        // The token is checked before the ids, so a call missing both reports only the token.
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<Map<String, Long>>().setMsg("authToken为空！");
        }
        if (gids == null || gids.isEmpty()) {
            return new HttpResult<Map<String, Long>>().setMsg("gids为空！");
        }
        Bundle params = new Bundle();
        params.putString(getAuthTypeName(), authToken);
        // The ids are sent as one JSON array string; for example, ids 1 and 2 become "[1,2]".
        params.putString("gids", new JSONArray(gids).toString());
        return HttpResult.fill(performPostRequest("getGroupCurrent", params), new ResponseParser<Map<String, Long>>() {

            @Override
            public Map<String, Long> parse(String body) {
                return parseCurrentStoreId(body, "groupCurrent");
            }
        });
    }

    @Override
    public HttpResult<List<HistorySession>> getGroupMessage(String authToken, Collection<HistoryParam> historyParams) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<List<HistorySession>>().setMsg("authToken为空！");
        }
        if (historyParams == null || historyParams.isEmpty()) {
            return new HttpResult<List<HistorySession>>().setMsg("historyParams为空！");
        }
        // Each HistoryParam is turned into JSON by parsing its toString output. The try wraps the
        // whole loop, so an exception stops it and sends only the entries added before that point.
        JSONArray storeids = new JSONArray();
        try {
            for (HistoryParam param : historyParams) {
                storeids.put(new JSONObject(param.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle p = new Bundle();
        p.putString(getAuthTypeName(), authToken);
        p.putString("storeids", storeids.toString());
        // The protocol field is added only when the config enables the new protocol. The same
        // choice appears in getPrivateMessage and getOfflineMessage.
        if (HCSDK.INSTANCE.getConfig().isNewProtocol()) {
            p.putString("protocol", "qim");
        }
        return HttpResult.fill(performPostRequest("getGroupMessage", p), new ResponseParser<List<HistorySession>>() {

            @Override
            public List<HistorySession> parse(String body) {
                return parseMessages(body);
            }
        });
    }

    @Override
    public HttpResult<HistoryReceipt> getGroupReceipt(String authToken, long gid, Collection<Long> storeIds) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<HistoryReceipt>().setMsg("authToken为空！");
        }
        // Zero and negative ids are rejected, and the message includes the rejected value.
        if (gid < 1) {
            return new HttpResult<HistoryReceipt>().setMsg("gid无效: " + gid);
        }
        if (storeIds == null || storeIds.isEmpty()) {
            return new HttpResult<HistoryReceipt>().setMsg("storeIds为空！");
        }
        Bundle params = new Bundle();
        params.putString(getAuthTypeName(), authToken);
        params.putString("gid", String.valueOf(gid));
        params.putString("storeids", new JSONArray(storeIds).toString());
        return HttpResult.fill(performPostRequest("getGroupReceipt", params), new ResponseParser<HistoryReceipt>() {

            @Override
            public HistoryReceipt parse(String body) {
                return parseReceipt(body);
            }
        });
    }

    @Override
    public HttpResult<HistoryReceipt> getGroupReceiptMembers(String authToken, long gid, long storeId) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<HistoryReceipt>().setMsg("authToken为空！");
        }
        if (gid < 1) {
            return new HttpResult<HistoryReceipt>().setMsg("gid无效: " + gid);
        }
        // The store id must be at least 1, like the gid above.
        if (storeId < 1) {
            return new HttpResult<HistoryReceipt>().setMsg("storeId无效: " + storeId);
        }
        Bundle params = new Bundle();
        params.putString(getAuthTypeName(), authToken);
        params.putString("gid", String.valueOf(gid));
        // This call sends one store id under the singular key "storeid", where the receipt call
        // above sends a JSON array under "storeids".
        params.putString("storeid", String.valueOf(storeId));
        return HttpResult.fill(performPostRequest("getGroupReceiptMembers", params), new ResponseParser<HistoryReceipt>() {

            @Override
            public HistoryReceipt parse(String body) {
                // Does the same parsing as parseReceipt, done inline: the payload is null when the
                // body is not a JSON object.
                HistoryReceipt receipt = null;
                try {
                    receipt = HistoryReceipt.fill(new JSONObject(body));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return receipt;
            }
        });
    }

    @Override
    public HttpResult<Map<String, Long>> getGroupViewed(String authToken) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<Map<String, Long>>().setMsg("authToken为空！");
        }
        Bundle params = new Bundle();
        params.putString(getAuthTypeName(), authToken);
        // The viewed reads use GET, unlike every other call in this class.
        return HttpResult.fill(performGetRequest("getGroupViewed", params), new ResponseParser<Map<String, Long>>() {

            @Override
            public Map<String, Long> parse(String body) {
                return parseViewedStoreId(body, "groupViewed");
            }
        });
    }

    @Override
    public HttpResult<OfflineMessage> getOfflineMessage(String authToken) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<OfflineMessage>().setMsg("authToken为空！");
        }
        Bundle params = new Bundle();
        params.putString(getAuthTypeName(), authToken);
        if (HCSDK.INSTANCE.getConfig().isNewProtocol()) {
            params.putString("protocol", "qim");
        }
        return HttpResult.fill(performPostRequest("getOfflineMessage", params), new ResponseParser<OfflineMessage>() {

            @Override
            public OfflineMessage parse(String body) {
                OfflineMessage offlineMessage = null;
                try {
                    // Catches any Exception rather than only JSONException and logs it through L.
                    // A failure leaves the payload null.
                    offlineMessage = OfflineMessage.fill(new JSONObject(body));
                } catch (Exception e) {
                    L.e("HistoryServiceImple getOfflineMessage, parse error: " + e.getMessage());
                }
                return offlineMessage;
            }
        });
    }

    @Override
    public HttpResult<Map<String, Long>> getPrivateCurrent(String authToken, Collection<Long> uids) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<Map<String, Long>>().setMsg("authToken为空！");
        }
        if (uids == null || uids.isEmpty()) {
            return new HttpResult<Map<String, Long>>().setMsg("uids为空！");
        }
        Bundle params = new Bundle();
        params.putString(getAuthTypeName(), authToken);
        // Same encoding as the gids in getGroupCurrent, sent under the key "uids".
        params.putString("uids", new JSONArray(uids).toString());
        return HttpResult.fill(performPostRequest("getPrivateCurrent", params), new ResponseParser<Map<String, Long>>() {

            @Override
            public Map<String, Long> parse(String body) {
                return parseCurrentStoreId(body, "privateCurrent");
            }
        });
    }

    @Override
    public HttpResult<List<HistorySession>> getPrivateMessage(String authToken, Collection<HistoryParam> historyParams) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<List<HistorySession>>().setMsg("authToken为空！");
        }
        if (historyParams == null || historyParams.isEmpty()) {
            return new HttpResult<List<HistorySession>>().setMsg("historyParams为空！");
        }
        JSONArray storeids = new JSONArray();
        try {
            for (HistoryParam param : historyParams) {
                // Same conversion as in getGroupMessage, with the same early stop on the first
                // exception.
                storeids.put(new JSONObject(param.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle p = new Bundle();
        p.putString(getAuthTypeName(), authToken);
        p.putString("storeids", storeids.toString());
        if (HCSDK.INSTANCE.getConfig().isNewProtocol()) {
            p.putString("protocol", "qim");
        }
        return HttpResult.fill(performPostRequest("getPrivateMessage", p), new ResponseParser<List<HistorySession>>() {

            @Override
            public List<HistorySession> parse(String body) {
                return parseMessages(body);
            }
        });
    }

    @Override
    public HttpResult<HistoryReceipt> getPrivateReceipt(String authToken, long toUid, Collection<Long> storeIds) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<HistoryReceipt>().setMsg("authToken为空！");
        }
        // Rejects zero and negative recipient ids, as the gid checks do.
        if (toUid < 1) {
            return new HttpResult<HistoryReceipt>().setMsg("touid无效: " + toUid);
        }
        if (storeIds == null || storeIds.isEmpty()) {
            return new HttpResult<HistoryReceipt>().setMsg("storeIds为空！");
        }
        Bundle params = new Bundle();
        params.putString(getAuthTypeName(), authToken);
        // The recipient is sent under the lowercase key "touid".
        params.putString("touid", String.valueOf(toUid));
        params.putString("storeids", new JSONArray(storeIds).toString());
        return HttpResult.fill(performPostRequest("getPrivateReceipt", params), new ResponseParser<HistoryReceipt>() {

            @Override
            public HistoryReceipt parse(String body) {
                return parseReceipt(body);
            }
        });
    }

    @Override
    public HttpResult<Map<String, Long>> getPrivateViewed(String authToken) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult<Map<String, Long>>().setMsg("authToken为空！");
        }
        Bundle params = new Bundle();
        params.putString(getAuthTypeName(), authToken);
        return HttpResult.fill(performGetRequest("getPrivateViewed", params), new ResponseParser<Map<String, Long>>() {

            @Override
            public Map<String, Long> parse(String body) {
                return parseViewedStoreId(body, "privateViewed");
            }
        });
    }

    /**
     * The URL is rebuilt from the config on each call. PrivacyHistoryService overrides this method
     * and performPostRequest to add a parameter to every request.
     */
    protected JSONObject performGetRequest(String apiName, Bundle params) {
        return HttpUtils.performGetRequest(getHistoryUrl() + apiName, params);
    }

    protected JSONObject performPostRequest(String apiName, Bundle params) {
        return HttpUtils.performPostRequest(getHistoryUrl() + apiName, params);
    }

    @Override
    public HttpResult setGroupViewed(String authToken, Map<Long, Long> storeIds) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult().setMsg("authToken为空！");
        }
        if (storeIds == null || storeIds.isEmpty()) {
            return new HttpResult().setMsg("storeids为空！");
        }
        // The map becomes a JSON object keyed by the decimal string of each store id; for example,
        // {5→100} becomes {"5":100}. Null keys are skipped, and org.json drops a key whose value
        // is null.
        JSONObject storeidJson = new JSONObject();
        try {
            for (Long storeId : storeIds.keySet()) {
                if (storeId != null) {
                    storeidJson.put(storeId.toString(), storeIds.get(storeId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle params = new Bundle();
        params.putString(getAuthTypeName(), authToken);
        params.putString("storeids", storeidJson.toString());
        // No parser is given, because the call returns no typed payload.
        return HttpResult.fill(performPostRequest("setGroupViewed", params), null);
    }

    @Override
    public HttpResult setPrivateViewed(String authToken, Map<Long, Long> storeIds) {
        if (TextUtils.isEmpty(authToken)) {
            return new HttpResult().setMsg("authToken为空！");
        }
        if (storeIds == null || storeIds.isEmpty()) {
            return new HttpResult().setMsg("storeids为空！");
        }
        JSONObject storeidJson = new JSONObject();
        try {
            for (Long storeId : storeIds.keySet()) {
                if (storeId != null) {
                    // Same encoding as in setGroupViewed: null keys are skipped and null values
                    // are left out.
                    storeidJson.put(storeId.toString(), storeIds.get(storeId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle params = new Bundle();
        params.putString(getAuthTypeName(), authToken);
        params.putString("storeids", storeidJson.toString());
        // Like setGroupViewed, it passes no parser, only to the private endpoint.
        return HttpResult.fill(performPostRequest("setPrivateViewed", params), null);
    }
}
