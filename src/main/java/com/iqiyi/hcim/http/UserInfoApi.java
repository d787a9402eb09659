package com.iqiyi.hcim.http;

import com.iqiyi.hcim.entity.BaseUser;
import com.iqiyi.hcim.entity.HttpResult;

/**
 * Reads and updates a user's profile under BASE_URL.
 */
public interface UserInfoApi {
    String BASE_URL = "https://api.im.example/apis/userinfo/";

    HttpResult<BaseUser> get(String token, String app_id, int uid_type, String identity, String id_domain);

    HttpResult update(String token, String app_id, int uid_type, String identity, String id_type, BaseUser user);
}
