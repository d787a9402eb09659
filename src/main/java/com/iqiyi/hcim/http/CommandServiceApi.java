/*
 * Declares the HTTP command calls: kicking another device off an account, listing online devices,
 * and revoking a message. Each call returns an HttpResult, and BASE_URL is the common prefix that
 * the implementation joins with each endpoint path.
 */
package com.iqiyi.hcim.http;

import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.OnlineDevice;

import java.util.List;

public interface CommandServiceApi {
    String BASE_URL = "https://api.im.example/apis/msg/";

    HttpResult kickOff(final String atoken, final String userId, final int atype,
                                    final String ver, final String domain, final String devId, final String toDevId);
    HttpResult<List<OnlineDevice>> onlineList(final String atoken, final String userId, final int atype,
                                    final String ver, final String domain);

    /**
     * The result body is the server store id of the revoked message, or -1 when the response has
     * none.
     */
    HttpResult<Long> revokeMessage(final String from, final String to, final String chatType,
                                    final String msgId, final String content,
                                    final String atoken, final String atype,
                                    final String ver, final String privacy, final String domain);
}
