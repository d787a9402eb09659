/*
 * Fetches and updates a user profile over HTTP. get sends its arguments as query parameters and
 * parses the body into a BaseUser. update sends the same identity fields as parameters, with the
 * user's JSON as the request body. Both request helpers log the URL and raw response, and they
 * turn a body that cannot be parsed into an empty JSONObject. HttpResult.fill therefore gets a
 * non-null object from both helpers.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;

import com.iqiyi.hcim.entity.BaseUser;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.http.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoService implements UserInfoApi {

    /**
     * The holder idiom creates the instance on the first getInstance call.
     */
    private static class UserInfoServiceHolder {
        private static final UserInfoApi instance = new UserInfoService();
    }

    public static UserInfoApi getInstance() {
        return UserInfoServiceHolder.instance;
    }

    private JSONObject performGetRequest(String apiName, Bundle params) {
        // The parameters are appended to the URL as a query string. The URL that is logged next
        // leaves them out, so the token in them is not printed.
        String url = HttpUtils.appendParams(BASE_URL + apiName, params);
        L.i("UserInfoService performGetRequest, URL: " + BASE_URL + apiName);
        String bodyString = HttpUtils.doGetRequestForString(url);
        L.i("UserInfoService performGetRequest, RES: " + bodyString);
        JSONObject response;
        try {
            // Any failure to parse, including a null body, falls back to an empty object, so the
            // caller does not need a null check.
            response = new JSONObject(bodyString);
        } catch (Exception e) {
            e.printStackTrace();
            response = new JSONObject();
        }
        return response;
    }

    private JSONObject performPostJsonRequest(String apiName, Bundle params, String jsonBody) {
        String url = BASE_URL + apiName;
        L.i("UserInfoService performPostJsonRequest, URL: " + url + "\nJSON: " + jsonBody);
        // The Bundle goes with the request alongside the JSON body, so the identity fields are
        // sent separately from the user data.
        String bodyString = HttpUtils.doPostJsonRequest(url, params, jsonBody);
        L.i("UserInfoService performPostJsonRequest, RES: " + bodyString);
        JSONObject response;
        try {
            response = new JSONObject(bodyString);
        } catch (Exception e) {
            // Logs the raw body on failure, then falls back to an empty object as
            // performGetRequest does.
            L.e("UserInfoService performPostJsonRequest, RES: " + bodyString);
            response = new JSONObject();
        }
        return response;
    }

    @Override
    public HttpResult<BaseUser> get(String token, String userId, int atype, String ver, String domain) {
        Bundle params = new Bundle();
        // The token always goes under "token", whatever auth type is configured, unlike the
        // history calls.
        params.putString("token", token);
        params.putString("uid", userId);
        params.putString("atype", String.valueOf(atype));
        params.putString("ver", ver);
        params.putString("domain", domain);
        JSONObject json = performGetRequest("get", params);
        return HttpResult.fill(json, new ResponseParser<BaseUser>() {
            @Override
            public BaseUser parse(String body) {
                BaseUser user = null;
                try {
                    // The payload is null when the body is not a JSON object.
                    user = BaseUser.fill(new JSONObject(body));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return user;
            }
        });
    }

    @Override
    public HttpResult update(String token, String userId, int atype, String ver, String domain, BaseUser user) {
        Bundle params = new Bundle();
        params.putString("uid", userId);
        params.putString("token", token);
        params.putString("atype", String.valueOf(atype));
        params.putString("ver", ver);
        params.putString("domain", domain);
        JSONObject json = performPostJsonRequest("update", params, user.toJson());
        // No parser is given, since the update returns no typed payload.
        return HttpResult.fill(json, null);
    }
}
