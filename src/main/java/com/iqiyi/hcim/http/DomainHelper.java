/*
 * Resolves the connector, API and history hosts the SDK uses. For the "hotchat" business only,
 * hosts come from a JSON mapping held in sDomain and in preferences, which update refreshes over
 * HTTP; every other business gets default hosts built from the config and EnvironmentHelper.
 * sDomain is a plain static field shared by all callers, filled lazily by getDomain and replaced
 * by update.
 */
package com.iqiyi.hcim.http;

import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.http.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainHelper {

    private static Domain sDomain;

    private static class Domain {
        private String connector;
        private String api;
        private String history;
    }

    public static String api() {
        return getDomain().api;
    }

    public static String connector() {
        return getDomain().connector;
    }

    private static Domain getDefaultDomain() {
        Domain domain = new Domain();
        domain.connector = HCSDK.INSTANCE.getConfig().getHost();
        domain.api = EnvironmentHelper.getApiHost();
        domain.history = EnvironmentHelper.getHistoryHost();

        return domain;
    }

    private static Domain getDomain() {
        // Other businesses rebuild the defaults on every call, so changes to the config host or
        // the stored environment show up on the next lookup.
        if (!isPermit(HCSDK.INSTANCE.getConfig().getBusiness())) {
            sDomain = getDefaultDomain();
            return sDomain;
        }

        // On the first lookup the saved mapping is loaded; when preferences hold nothing usable,
        // defaults are used instead, and either result stays until update replaces it.
        if (sDomain == null) {
            Domain domain = parse(HCPrefUtils.getDomain(HCSDK.INSTANCE.getSDKContext()));
            sDomain = domain != null ? domain : getDefaultDomain();
        }

        return sDomain;
    }

    static String history() {
        return getDomain().history;
    }

    private static boolean isPermit(String business) {
        return "hotchat".equals(business);
    }

    /**
     * Null or empty input returns null; missing keys become empty strings through optString, so a
     * partial mapping yields "" for those hosts.
     */
    private static Domain parse(String json) {
        try {
            if(!TextUtils.isEmpty(json)) {
                Domain domain = new Domain();
                JSONObject jsonObject = new JSONObject(json);
                domain.connector = jsonObject.optString("connector");
                domain.api = jsonObject.optString("api");
                domain.history = jsonObject.optString("history");
                return domain;
            }
        } catch (JSONException e) {
            L.w(e);
        }
        return null;
    }

    public static boolean update() {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        String business = config.getBusiness();
        if (!isPermit(business)) {
            return false;
        }

        String connector = config.getHost();
        String url = String.format("https://%s/apis/public/hosts/dc?domain=%s&ip=%s",
                ApiConst.HOST_API_2, business, connector);
        L.d(("DomainHelper update, url: " + url));

        boolean domainChanged = false;
        // 通过http获取域名映射信息，返回connector是否与当前host不同
        String response = HttpUtils.doGetRequestForString(url);
        L.d("DomainHelper update, res: " + response);
        try {
            // A null or non-JSON response throws here; the catch below leaves sDomain and
            // preferences unchanged and returns false.
            JSONObject object = new JSONObject(response);
            HttpResult<Domain> result = HttpResult.fill(object, new ResponseParser() {
                @Override
                public Object parse(String res) {
                    return parseDomain(res);
                }

                Domain parseDomain(String res) {
                    return DomainHelper.parse(res);
                }
            });
            if (result.isSuccess() && result.getBody() != null) {
                // The raw data is persisted so that a later cold start, where sDomain is null,
                // parses the same mapping back from preferences.
                HCPrefUtils.setDomain(HCSDK.INSTANCE.getSDKContext(), result.getData());

                sDomain = result.getBody();
                // Compares with the configured host read before the request, so the result is true
                // only when the server maps this business to a different connector.
                domainChanged = !connector.equals(sDomain.connector);

            }
        } catch (Exception e) {
            L.w(e);
        }

        return domainChanged;
    }
}
