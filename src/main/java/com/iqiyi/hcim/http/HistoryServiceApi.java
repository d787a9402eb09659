/*
 * Declares the calls of a message-history service. They read the latest and last-viewed store ids
 * for groups and private chats, fetch message history, read receipts and offline messages, and
 * mark store ids as viewed. Every call takes an auth token. Reads return an HttpResult typed by
 * their payload, and the two setters return a raw HttpResult.
 */
package com.iqiyi.hcim.http;

import com.iqiyi.hcim.entity.HistoryParam;
import com.iqiyi.hcim.entity.HistoryReceipt;
import com.iqiyi.hcim.entity.HistorySession;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.OfflineMessage;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface HistoryServiceApi {
    /**
     * The business segment stays as a placeholder here. HistoryServiceImple hides this constant
     * with its own template, which also carries a host placeholder.
     */
    String BASE_URL = "https://im-hist.example/apis/@path(business)/";

    HttpResult<Map<String, Long>> getGroupCurrent(String authToken, Collection<Long> gids);

    HttpResult<List<HistorySession>> getGroupMessage(String authToken, Collection<HistoryParam> historyParams);

    HttpResult<HistoryReceipt> getGroupReceipt(String authToken, long gid, Collection<Long> storeIds);

    HttpResult<HistoryReceipt> getGroupReceiptMembers(String authToken, long gid, long storeId);

    HttpResult<Map<String, Long>> getGroupViewed(String authToken);

    HttpResult<OfflineMessage> getOfflineMessage(String authToken);

    HttpResult<Map<String, Long>> getPrivateCurrent(String authToken, Collection<Long> uids);

    HttpResult<List<HistorySession>> getPrivateMessage(String authToken, Collection<HistoryParam> historyParams);

    HttpResult<HistoryReceipt> getPrivateReceipt(String authToken, long toUid, Collection<Long> storeIds);

    HttpResult<Map<String, Long>> getPrivateViewed(String authToken);

    HttpResult setGroupViewed(String authToken, Map<Long, Long> storeIds);

    HttpResult setPrivateViewed(String authToken, Map<Long, Long> storeIds);
}
