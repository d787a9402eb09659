/*
 * Requests an open-platform token over GET. The uid, duration, app id and app key go out as query
 * parameters to an endpoint whose domain segment is fixed once, in the constructor, from the
 * configured service name. The response body is returned as the payload without parsing.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.http.HttpUtils;

public class OpenAuthService implements OpenAuthApi{

    private final String domainUrl;

    public static OpenAuthService getInstance() {
        return OpenAuthServiceHolder.instance;
    }

    public OpenAuthService() {
        String domain;
        try {
            // Any exception here, such as a missing config or service name, is logged, and "qiju"
            // is used as the domain.
            domain = HCSDK.INSTANCE.getConfig().getServiceName().toLowerCase();
        } catch (Exception e) {
            L.e("OpenAuthService error, "+e.getClass().getSimpleName()+": "+e.getMessage());
            domain = "qiju";
        }
        // BASE_URL is inherited from OpenAuthApi. The domain is substituted only once, so later
        // config changes do not reach an instance already built.
        domainUrl = BASE_URL.replace("@path(domain)", domain);
    }

    @Override
    public HttpResult<String> token(String uid, long expire, String appid, String appkey) {
        Bundle params = new Bundle();
        params.putString("uid", uid);
        params.putString("duration", String.valueOf(expire));
        params.putString("appid", appid);
        params.putString("appkey", appkey);
        return HttpResult.fill(HttpUtils.performGetRequest(domainUrl + "token", params), new ResponseParser<String>() {
            @Override
            public String parse(String body) {
                return body;
            }
        });
    }

    /**
     * The shared instance is built on the first getInstance call, so the config must be set before
     * that call for the right domain to be used.
     */
    private static class OpenAuthServiceHolder {
        private static final OpenAuthService instance = new OpenAuthService();
    }
}
