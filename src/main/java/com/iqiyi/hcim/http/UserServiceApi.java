/*
 * Declares the user and roster calls, each taking the passport cookie first. They follow and
 * unfollow users, read, add and remove recent rosters, page through the roster, list all users,
 * and read or update profile fields.
 */
package com.iqiyi.hcim.http;

import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.RecentRoster;

import java.util.List;

/**
 * Calls to the user and roster endpoints, authenticated by the passport cookie.
 */
public interface UserServiceApi {

    HttpResult addRecentRosters(String authCookie, List<RecentRoster> recentRosters);

    HttpResult allUsers(String authCookie);

    HttpResult follow(String authCookie, List<String> uidList, List<String> nameList);

    HttpResult getRecentRosters(String authCookie);

    HttpResult info(String authCookie, String uid);

    HttpResult removeRecentRosters(String authCookie, List<RecentRoster> recentRosters);

    /**
     * Integer rather than int, so size and page accept null.
     */
    HttpResult roster(String authCookie, Integer size, Integer page);

    HttpResult unfollow(String authCookie, List<String> uidList);

    /**
     * locality is an Integer, so null can be passed for it.
     */
    HttpResult update(String authCookie, String gender, Integer locality, String description,
                      String phone, String photoUrl);
}
