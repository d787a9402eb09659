/*
 * Declares the token call for open apps: a uid, an expiry, an app id and an app key yield a token
 * string.
 */
package com.iqiyi.hcim.http;

import com.iqiyi.hcim.entity.HttpResult;

/**
 * Token service for open apps. "@path(domain)" is replaced by the service name.
 */
public interface OpenAuthApi {
    String BASE_URL = "https://open-at.im.example/apis/@path(domain)/";

    HttpResult<String> token(String uid, long expire, String appid, String appkey);
}
