/*
 * Implements the command calls by packing arguments into a Bundle of named string fields, posting
 * it to BASE_URL plus an endpoint path, and wrapping the response in an HttpResult. A single
 * instance is reached through getInstance. Where a typed body is needed, an anonymous
 * ResponseParser turns the response text into it: a device list for the online list and a store id
 * for revoke.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.OnlineDevice;
import com.iqiyi.hcim.utils.http.HttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandServiceImple implements CommandServiceApi {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final CommandServiceApi instance = new CommandServiceImple();
    }

    public static CommandServiceApi getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public HttpResult kickOff(String atoken, String userId, int atype, String ver, String domain, String devId, String toDevId) {
        Bundle data = new Bundle();
        data.putString("uid", userId);
        data.putString("atoken", atoken);
        // The int is sent as its decimal string, so atype 2 becomes "2".
        data.putString("atype", String.valueOf(atype));
        data.putString("ver", ver);
        data.putString("domain", domain);
        data.putString("deviceId", devId);
        data.putString("kickoffDeviceId", toDevId);

        // No parser is passed, so the kickoff result carries no typed body.
        return HttpResult.fill(HttpUtils.performPostRequest(BASE_URL + "device/kickoff", data));
    }

    @Override
    public HttpResult<List<OnlineDevice>> onlineList(String atoken, String userId, int atype,
                                                           String ver, String domain) {
        Bundle data = new Bundle();
        data.putString("uid", userId);
        data.putString("atoken", atoken);
        data.putString("atype", String.valueOf(atype));
        data.putString("ver", ver);
        data.putString("domain", domain);

        ResponseParser parser = new ResponseParser() {
            @Override
            public Object parse(String res) {
                return parseOnlineDevices(res);
            }

            // A response that is not a JSON array is logged and yields a null list rather than an
            // exception.
            List<OnlineDevice> parseOnlineDevices(String res) {
                List<OnlineDevice> list = null;
                try {
                    list = OnlineDevice.fillList(new JSONArray(res));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return list;
            }
        };
        return HttpResult.fill(HttpUtils.performPostRequest(BASE_URL + "device/onlinelist", data), parser);
    }

    @Override
    public HttpResult<Long> revokeMessage(final String from, final String to, final String chatType,
                                          final String msgId, final String content,
                                          final String atoken, final String atype,
                                          final String ver, final String privacy, final String domain) {
        Bundle data = new Bundle();
        data.putString("from", from);
        data.putString("to", to);
        data.putString("chattype", chatType);
        data.putString("msgid", msgId);
        data.putString("content", content);
        data.putString("atoken", atoken);
        data.putString("atype", atype);
        data.putString("ver", ver);
        data.putString("domain", domain);
        // An empty or null privacy leaves the field out of the request entirely instead of sending
        // an empty value.
        if(!TextUtils.isEmpty(privacy)){
            data.putString("privacy", privacy);
        }

        ResponseParser parser = new ResponseParser() {
            @Override
            public Object parse(String res) {
                return parseStoreId(res);
            }

            Long parseStoreId(String res) {
                // Starts at -1 and stays -1 when the response is not JSON or lacks "storeId".
                Long storeId = -1L;
                try {
                    JSONObject json = new JSONObject(res);
                    storeId = json.optLong("storeId", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return storeId;
            }
        };
        return HttpResult.fill(HttpUtils.performPostRequest(BASE_URL + "revoke.action", data),
                parser).setSuccessCode("0");
    }
}
