/*
 * Wraps a JSON reply carrying code, msg and data fields, and can turn data into a typed body
 * through a ResponseParser. fill copies each present field, and the parser runs on the data string
 * only when data is present and a parser is given. isSuccess compares code either with "A00000" or
 * with a success code the caller sets afterwards. toString rebuilds a JSON object from the three
 * raw fields.
 */
package com.iqiyi.hcim.entity;

import android.text.TextUtils;

import com.iqiyi.hcim.http.ResponseParser;
import com.iqiyi.hcim.utils.json.HCJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult<T> {

    public enum ResultCode {
        A00000, ZERO
    }

    private String code;
    private String msg;
    /**
     * Kept as a string even when the reply holds an object or array here, since fill reads it with
     * optString, which yields its JSON text.
     */
    private String data;
    /**
     * Never set by fill; it stays null, so isSuccess requires "A00000" until setSuccessCode is
     * called.
     */
    private String successCode;
    private T body;

    public static HttpResult fill(final JSONObject object) {
        // Returns a raw-typed result with no parser, so body stays null and only the string fields
        // are filled.
        return fill(object, null);
    }

    public static <Parsed> HttpResult<Parsed> fill(final JSONObject object, ResponseParser<Parsed> parser) {
        HttpResult<Parsed> result = new HttpResult<>();
        if (!object.isNull("code")) {
            result.setCode(object.optString("code"));
        }
        if (!object.isNull("msg")) {
            result.setMsg(object.optString("msg"));
        }
        if (!object.isNull("data")) {
            result.setData(object.optString("data"));
            if (parser != null) {
                // The parser receives the string form of data, never the JSON value itself.
                Parsed body = parser.parse(result.getData());
                result.setBody(body);
            }
        }
        return result;
    }

    public T getBody() {
        return body;
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getSuccessCode() {
        return successCode;
    }

    /**
     * Without a success code, only "A00000" counts as success. With one, a non-empty code must
     * match its tail: success code "A00000" accepts "A00000" or "0".
     */
    public boolean isSuccess() {
        return TextUtils.isEmpty(successCode) ? ResultCode.A00000.name().equals(code)
                : !TextUtils.isEmpty(code) && successCode.endsWith(code);
    }

    public HttpResult<T> setBody(T body) {
        this.body = body;
        return this;
    }

    public HttpResult<T> setCode(String code) {
        this.code = code;
        return this;
    }

    public HttpResult<T> setData(String data) {
        this.data = data;
        return this;
    }

    public HttpResult<T> setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public HttpResult<T> setSuccessCode(String successCode) {
        this.successCode = successCode;
        return this;
    }

    @Override
    public String toString() {
        // Writes the three raw fields only, leaving out body and successCode; on a JSONException
        // the trace is printed and the object built so far is still returned.
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
            object.put("data", HCJsonUtils.parseJson(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
