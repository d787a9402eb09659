/*
 * Declares fetching a user's profile as a BaseUser and updating it from one. Both calls are scoped
 * by token, account type, version and domain.
 */
package com.iqiyi.hcim.http;

import com.iqiyi.hcim.entity.BaseUser;
import com.iqiyi.hcim.entity.HttpResult;

/**
 * Reads and updates a user's profile under BASE_URL.
 */
public interface UserInfoApi {
    String BASE_URL = "https://api.im.example/apis/userinfo/";

    HttpResult<BaseUser> get(String token, String userId, int atype, String ver, String domain);

    HttpResult update(String token, String userId, int atype, String ver, String domain, BaseUser user);
}
