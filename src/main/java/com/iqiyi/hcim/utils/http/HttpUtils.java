/*
 * Builds and sends HTTP requests over HttpURLConnection and turns the replies into strings, status
 * codes or JSONObjects. Bundle parameters are flattened by getParamsQuery into a URL-encoded
 * query. That query is either appended to the URL (GET and JSON POST) or written as the request
 * body (form POST). The perform* methods log, delegate to a do* method, then wrap the text in a
 * JSONObject, falling back to an empty one. Every connection uses 10-second connect and read
 * timeouts, and sign builds a key-sorted digest of a parameter map.
 */
package com.iqiyi.hcim.utils.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class HttpUtils {

    public static final String UTF_8 = "UTF-8";

    public static String appendParams(String url, Bundle params) {
        if(params != null && url != null) {
            // An empty Bundle adds no separator, and a URL already ending in '?' needs none.
            if(!params.isEmpty() && !url.endsWith("?")) {
                url += url.contains("?") ? "&" : "?";
            }
            try {
                url += getParamsQuery(params);
            } catch (UnsupportedEncodingException e) {
                L.e("HttpUtils appendParams", e);
            }
        }
        return url;
    }

    /**
     * Wraps one header pair in a Bundle of the shape doPutUpload reads, where each key becomes a
     * request property.
     */
    public static Bundle createHeader(String key, String value) {
        Bundle header = new Bundle();
        header.putString(key, value);
        return header;
    }

    /**
     * The params are merged into the URL first, so doGetRequestForString is called without a
     * Bundle.
     */
    public static JSONObject performGetRequest(String url, Bundle params) {
        url = HttpUtils.appendParams(url, params);
        L.i("HttpUtils performGetRequest, Url: " + url);
        String response = HttpUtils.doGetRequestForString(url);
        L.i("HttpUtils performGetRequest, Res: " + response);
        JSONObject jsonObj = null;
        // A null response (non-200 status or any failure) or non-JSON text makes the constructor
        // throw; the catch turns that into an empty JSONObject, so callers never receive null.
        try {
            jsonObj = new JSONObject(response);
        } catch (Throwable th) {
            L.e("HttpUtils performGetRequest, error: " + response);
            jsonObj = new JSONObject();
        }
        return jsonObj;
    }

    public static JSONObject performPostRequest(String url, Bundle params) {
        // params is dereferenced for logging before the request, so it must be non-null here.
        L.i("HttpUtils performPostRequest, Url: " + url + "\nPARAMS: " + params.toString());
        String response = HttpUtils.doPostRequestForString(url, params);
        L.i("HttpUtils performPostRequest, Res: " + response);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
        } catch (Throwable th) {
            L.e("HttpUtils performPostRequest, Res: " + response);
            jsonObj = new JSONObject();
        }
        return jsonObj;
    }

    public static JSONObject performPostJsonRequest(String url, Bundle params, String jsonStr) {
        // params is dereferenced for logging, so it must be non-null even though doPostJsonRequest
        // itself accepts null.
        L.i("HttpUtils performPostJsonRequest, Url: " + url + "\nPARAMS: " + params.toString() + "\nJSON: " + jsonStr);
        String response = HttpUtils.doPostJsonRequest(url, params, jsonStr);
        L.i("HttpUtils performPostJsonRequest, Res: " + response);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
        } catch (Throwable th) {
            L.e("HttpUtils performPostRequest, error: " + response);
            jsonObj = new JSONObject();
        }
        return jsonObj;
    }

    /**
     * Opens a connection and, when params is given, writes them as a URL-encoded body. The
     * connection is returned unread, so each caller decides whether to read the status code or the
     * body. Only the output stream is closed here.
     */
    private static HttpURLConnection doPostRequest(String urlStr, Bundle params) throws IOException {
        HttpURLConnection connection = null;
        OutputStream os = null;
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            if(params != null) {
                os = connection.getOutputStream();
                os.write(getParamsQuery(params).getBytes(UTF_8));
                os.flush();
            }
        } finally {
            CodeUtils.closeStream(os);
        }
        return connection;
    }

    public static int doPostRequestCode(String urlStr, Bundle params) {
        // -1 marks any failure, including URL, connect or encoding errors, and is distinct from
        // every real HTTP status.
        int responseCode = -1;
        try {
            HttpURLConnection connection = doPostRequest(urlStr, params);
            responseCode = connection.getResponseCode();
            L.i("HttpUtils doPostRequestCode, Res code: " + responseCode);
        } catch (Throwable th) {
            L.e("HttpUtils doPostRequestCode", th);
            responseCode = -1;
        }
        return responseCode;
    }

    public static String doPostRequestForString(String urlStr, Bundle params) {
        String response = null;
        try{
            HttpURLConnection connection = doPostRequest(urlStr, params);
            int responseCode = connection.getResponseCode();
            L.i("HttpUtils doPostRequestForString, Res code: " + responseCode);
            // Only a 200 reply is read; other statuses and any exception leave the result null.
            if(responseCode == 200) {
                response = CodeUtils.parseInputStream2String(connection.getInputStream(), UTF_8);
            }
        } catch (Throwable th) {
            L.e("HttpUtils doPostRequestForString", th);
        }
        return response;
    }

    public static String doPostJsonRequest(String urlStr, Bundle params, String jsonBody) {
        OutputStream os = null;
        try{
            // Parameters go into the query string because the body carries the JSON; unlike
            // appendParams, '?' is added unconditionally.
            urlStr = params == null ? urlStr : (urlStr + "?" + getParamsQuery(params));
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            os = connection.getOutputStream();
            os.write(jsonBody.getBytes(UTF_8));
            os.flush();
            // The reply is read without checking the status code; a status that makes
            // getInputStream throw ends in the catch and returns null.
            return CodeUtils.parseInputStream2String(connection.getInputStream(), UTF_8);
        } catch (Throwable th) {
            L.e("HttpUtils doPostJsonRequest", th);
            return null;
        } finally {
            // The return expression is evaluated before this finally block runs, so the body is
            // fully read before the output stream is closed.
            CodeUtils.closeStream(os);
        }
    }

    /**
     * Sends the file at path as the raw body of a PUT and returns the connection unread, so the
     * caller inspects the response. An empty url or path throws NullPointerException before any
     * connection is opened; other failures propagate to the caller.
     */
    public static HttpURLConnection doPutUpload(String urlStr, String path, Bundle headerBundle) throws Exception {
        if(TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(path)){
            throw new NullPointerException("url or path is invalid.");
        }
        HttpURLConnection connection = null;
        OutputStream os = null;
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PUT");
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            if(headerBundle != null && !headerBundle.isEmpty()){
                // Values are read with getString, so a header stored under another type arrives as
                // null.
                for(String key: headerBundle.keySet()){
                    connection.setRequestProperty(key, headerBundle.getString(key));
                }
            }

            os = connection.getOutputStream();
            FileInputStream fis = new FileInputStream(path);
            // The whole file is loaded into memory before writing; a null result skips the write.
            byte[] bytes = CodeUtils.parseInputStream2ByteArray(fis);
            if(bytes != null) {
                os.write(bytes);
                os.flush();
            }
        } finally {
            CodeUtils.closeStream(os);
        }
        return connection;
    }

    /**
     * Only opens the GET connection; no bytes move until the caller asks for the code or the
     * stream.
     */
    private static HttpURLConnection doGetRequest(String urlStr, Bundle params) throws IOException {
        urlStr = params == null ? urlStr : (urlStr + "?" + getParamsQuery(params));
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(10000);
        conn.setDoInput(true);
        return conn;
    }

    public static String doGetRequestForString(String urlStr) {
        String response = null;
        try{
            // params is passed as null because callers such as performGetRequest build the query
            // themselves.
            HttpURLConnection connection = doGetRequest(urlStr, null);
            int responseCode = connection.getResponseCode();
            L.i("HttpUtils doGetRequestForString, Res code: " + responseCode);
            if(responseCode == 200) {
                response = CodeUtils.parseInputStream2String(connection.getInputStream(), UTF_8);
            }
        } catch (Throwable th) {
            L.e("HttpUtils doGetRequestForString", th);
        }
        return response;
    }

    /**
     * Joins entries as key=value with '&' in the Bundle's key order, URL-encoding both parts in
     * UTF-8; e.g. {q:"a b"} gives "q=a+b". A null value becomes an empty value, and an empty
     * Bundle yields "".
     */
    private static String getParamsQuery(Bundle params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (String key : params.keySet()) {
            if (isFirst) {isFirst = false;}
            else {builder.append("&");}

            builder.append(URLEncoder.encode(key, UTF_8)).append("=");
            Object value = params.get(key);
            if(value == null) {value = "";}
            builder.append(URLEncoder.encode(value.toString(), UTF_8));
        }
        return builder.toString();
    }

    /**
     * Copies params into a TreeMap so keys come out in ascending natural order. Any "sign" entry
     * is dropped so the signature never covers itself. Each entry then adds key=value|, and
     * secretKey is appended before hashing with EncoderUtils.encodeMD5; e.g. {b:"2", a:"1",
     * sign:"x"} with secret "k" hashes "a=1|b=2|k". A null value contributes an empty value.
     */
    public static String sign(Map<String, String> params, String secretKey) {
        SortedMap<String, String> sortedParams = new TreeMap<String, String>(params);
        sortedParams.remove("sign");
        StringBuilder content = new StringBuilder();
        for (String key : sortedParams.keySet()) {
            String value = sortedParams.get(key) == null ? "" : sortedParams.get(key);
            content.append(key).append("=").append(value).append("|");
        }
        content.append(secretKey);
        return EncoderUtils.encodeMD5(content.toString());
    }
}
