/*
 * Resolves a domain through a fixed public-DNS HTTP endpoint. The domain is posted as a form
 * parameter, and the response's dns array becomes the result's list of strings.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;

import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImBaseService implements ImBaseApi {

    @Override
    public HttpResult<List<String>> dns(String domain) {
        Bundle params = new Bundle();
        params.putString("domain", domain);
        // The endpoint is fixed here and does not depend on the SDK config, unlike the history
        // calls.
        JSONObject response = HttpUtils.performPostRequest("https://im-base.example/apis/publicdns", params);
        return HttpResult.fill(response, new ResponseParser<List<String>>() {
            @Override
            public List<String> parse(String body) {
                // When the body is not valid JSON or has no dns array, the list comes back empty
                // rather than null. Entries keep response order.
                List<String> dns = new ArrayList<>();
                try {
                    // getJSONArray throws before the loop starts when the array is absent. The
                    // result is therefore either every entry or an empty list.
                    JSONArray jsonArray = new JSONObject(body).getJSONArray("dns");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        dns.add(jsonArray.optString(i));
                    }
                } catch (JSONException e) {
                    L.e("ImBaseService dns", e);
                }
                return dns;
            }
        });
    }
}
