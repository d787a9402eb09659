/*
 * Sends user and roster requests to a fixed HTTP user API through one shared instance obtained
 * from getInstance. Each public method packs the auth cookie and its own optional fields into a
 * Bundle and passes it, with an endpoint name, to performGetRequest. That method appends the
 * fields as query parameters, issues a GET and turns the JSON reply into an HttpResult. Roster
 * lists are first turned into a single JSON array string by getJsonFromBeanList, so they travel as
 * one query value.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.RecentRoster;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.http.HttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserServiceImple implements UserServiceApi {

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final UserServiceApi instance = new UserServiceImple();
    }

    public static UserServiceApi getInstance() {
        return InstanceHolder.instance;
    }

    private String getJsonFromBeanList(List<RecentRoster> recentRosters) {
        JSONArray rosters = new JSONArray();
        for (RecentRoster rosterBean : recentRosters) {
            try {
                // Each roster's JSON text is parsed back into an object, so the array holds nested
                // objects rather than quoted strings; an entry whose text fails to parse is logged
                // and left out, and an empty list yields "[]".
                JSONObject json = new JSONObject(rosterBean.toJson());
                rosters.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rosters.toString();
    }

    private HttpResult performGetRequest(String router, Bundle parameters) {
        // The router name is the last path segment; for example "follow" gives .../user/follow.
        String baseUrl = "https://api-host.example/api/public/user/" + router;
        String url = HttpUtils.appendParams(baseUrl, parameters);
        // Query parameters carry the auth cookie, so only the base URL is logged
        L.i("[Api][User] performGetRequest, URL: " + baseUrl);

        String res = HttpUtils.doGetRequestForString(url);
        L.i("[Api][User] performGetRequest, RES: " + res);

        HttpResult httpResult;
        try {
            // Any failure here, including a null or non-JSON response or an error inside
            // HttpResult.fill, falls back to an empty HttpResult, so callers never receive null.
            JSONObject json = new JSONObject(res);
            httpResult = HttpResult.fill(json);

        } catch (Exception e) {
            e.printStackTrace();
            httpResult = new HttpResult<>();
        }
        return httpResult;
    }

    @Override
    public HttpResult addRecentRosters(String authCookie, List<RecentRoster> recentRosters) {
        Bundle parameters = new Bundle();
        parameters.putString("authcookie", authCookie);
        // The roster list goes out as one JSON array string in the query, on the same GET path
        // every other call uses.
        parameters.putString("recentRosters", getJsonFromBeanList(recentRosters));
        return performGetRequest("add-recent-rosters", parameters);
    }

    @Override
    public HttpResult allUsers(String authCookie) {
        //GET
        Bundle parameters = new Bundle();
        parameters.putString("authcookie", authCookie);
        return performGetRequest("all_users", parameters);
    }

    @Override
    public HttpResult follow(String authCookie, List<String> uidList, List<String> nameList) {
        Bundle parameters = new Bundle();
        parameters.putString("authcookie", authCookie);

        // Both lists are optional and independent: a null or empty list leaves its key out, and a
        // non-empty one is sent as a JSON array string such as ["u1","u2"].
        if (uidList != null && !uidList.isEmpty()) {
            //uid
            JSONArray array = new JSONArray(uidList);
            parameters.putString("uid", array.toString());
        }

        if (nameList != null && !nameList.isEmpty()) {
            //name
            JSONArray array = new JSONArray(nameList);
            parameters.putString("name", array.toString());
        }

        return performGetRequest("follow", parameters);
    }

    @Override
    public HttpResult getRecentRosters(String authCookie) {
        //GET
        Bundle parameters = new Bundle();
        parameters.putString("authcookie", authCookie);
        return performGetRequest("get-recent-rosters", parameters);
    }

    @Override
    public HttpResult info(String authCookie, String uid) {
        //GET
        Bundle parameters = new Bundle();
        parameters.putString("authcookie", authCookie);
        parameters.putString("uid", uid);
        return performGetRequest("info", parameters);
    }

    @Override
    public HttpResult removeRecentRosters(String authCookie, List<RecentRoster> recentRosters) {
        Bundle parameters = new Bundle();
        parameters.putString("authcookie", authCookie);
        parameters.putString("recentRosters", getJsonFromBeanList(recentRosters));
        return performGetRequest("remove-recent-rosters", parameters);
    }

    @Override
    public HttpResult roster(String authCookie, Integer size, Integer page) {
        //GET
        Bundle parameters = new Bundle();
        parameters.putString("authcookie", authCookie);
        // A missing size defaults to 20, while a missing page leaves that key out of the query.
        size = size != null ? size : 20;
        parameters.putInt("size", size);
        if (page != null) {
            parameters.putInt("page", page);
        }
        return performGetRequest("roster", parameters);
    }

    @Override
    public HttpResult unfollow(String authCookie, List<String> uidList) {
        Bundle parameters = new Bundle();
        parameters.putString("authcookie", authCookie);

        // A null or empty list sends the request with only the cookie.
        if (uidList != null && !uidList.isEmpty()) {
            //uid
            JSONArray array = new JSONArray(uidList);
            parameters.putString("uid", array.toString());
        }

        return performGetRequest("unfollow", parameters);
    }

    @Override
    public HttpResult update(String authCookie,
                             String gender,
                             Integer locality,
                             String description,
                             String phone,
                             String photoUrl) {
        Bundle parameters = new Bundle();
        parameters.putString("authcookie", authCookie);
        // Text fields are skipped when null or empty, but phone is skipped only when null, so an
        // empty phone string is still sent.
        if (!TextUtils.isEmpty(gender)) {
            parameters.putString("gender", gender);
        }
        if (locality != null) {
            // Locality is sent as its decimal text; for example 5 becomes "5".
            parameters.putString("locality", String.valueOf(locality));
        }
        if (!TextUtils.isEmpty(description)) {
            parameters.putString("description", description);
        }
        if (phone != null) {
            parameters.putString("phone", phone);
        }
        if (!TextUtils.isEmpty(photoUrl)) {
            parameters.putString("photourl", photoUrl);
        }
        return performGetRequest("update", parameters);
    }

}
