/*
 * Builds signed query URLs and runs blocking GETs against the push server. buildSignedUrl appends
 * the URL-encoded parameters, then a sign value computed over the same pairs with the app key.
 * httpGet fetches such a URL and returns the trimmed body, turning every failure into "".
 */
package com.iqiyi.pushsdk.net;

import com.iqiyi.do_.log.PushLog;
import com.iqiyi.do_.push.GlobalManager;
import com.iqiyi.do_.sign.SignUtils;
import com.iqiyi.hcim.utils.CodeUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP for the push server: signed query URLs and plain GETs.
 */
public class HttpUtils2 {

    /**
     * url with the parameters as its query and a last parameter "sign": SignUtils' digest of the
     * parameters, keyed with the app key that the push config gave.
     */
    public static String buildSignedUrl(String url, List<BasicNameValuePair> params) {
        StringBuilder builder = new StringBuilder(url);
        // Keeps an existing query. For example, a?x=1 continues as a?x=1&appId=..., while a URL
        // without ? starts its query with ?appId=....
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (BasicNameValuePair pair : params) {
                builder.append(separator).append(URLEncoder.encode(pair.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                separator = '&';
            }
            // SignUtils receives the raw pairs, not the encoded query text.
            String sign = SignUtils.signPairs(new ArrayList<NameValuePair>(params), GlobalManager.getAppKey());
            // The sign pair always comes last. A null sign gives sign= with no value.
            builder.append(separator).append("sign=").append(sign == null ? "" : sign);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the URL built so far is returned, without a sign pair.
            PushLog.logError("buildSignedUrl e = " + e);
        }
        return builder.toString();
    }

    /**
     * The body of a 200 answer, trimmed; "" for any other answer or a failure.
     */
    public static String httpGet(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 10 seconds, so a call can block for that long while connecting and
            // again for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 gives "", the same result as a network failure.
            if (connection.getResponseCode() != 200) {
                return "";
            }
            return CodeUtils.parseInputStream2String(connection.getInputStream(), "UTF-8").trim();
        } catch (IOException e) {
            PushLog.logError("httpGet e = " + e);
            return "";
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a non-200 status.
                connection.disconnect();
            }
        }
    }
}
