package com.iqiyi.news.plugin.push.qiyimipush;

import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.HistoryMessage;
import com.iqiyi.hcim.entity.HistoryParam;
import com.iqiyi.hcim.entity.HistorySession;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.http.HistoryServiceImple;
import com.iqiyi.news.plugin.bean.BaseMessageEntity;
import com.iqiyi.news.plugin.push.PushPluginHelper;
import com.iqiyi.news.plugin.service.NewsAppServiceForPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import log.Log;

/**
 * Tracks the current store id per message type, and forwards at most one history message per
 * session. All state is static and shared by every instance.
 */
public class HistoryMessageLoader {
    public static String logTag = "plugin.HistoryMessageLoader";
    public static long typeIdFirst = 1066000071;
    public static long typeIdSecond = 1066000072;
    public static long typeIdThird = 1066000073;


    /**
     * A value of -1 means there is no id pending to be reported as viewed.
     */
    private static long lastIdFirst = -1;
    private static long lastIdSecond = -1;
    private static long lastIdThird = -1;
    /**
     * Fetch and save both take this lock, so a save cannot run halfway through a fetch's updates.
     */
    private static Object lock = new Object();
    /**
     * Requests a single message starting one below the store id. For example, storeId 50 gives
     * start 49 and num 1. A store id of 0 or below is used unchanged.
     */
    private HistoryParam buildHistoryParam(long typeId, long storeId) {
        HistoryParam param = new HistoryParam();
        param.setUid(typeId);
        param.setNum(1L);
        param.setStart(storeId > 0 ? storeId - 1 : storeId);
        return param;
    }

    public static void saveViewedIds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    String authcookie = PushPluginHelper.getAuthcookie();
                    Map<Long, Long> viewedMap = new HashMap<>();
                    // Only the second and third types are reported as viewed. The first type never
                    // is.
                    if (lastIdSecond != -1) {
                        viewedMap.put(typeIdSecond, lastIdSecond);
                    }
                    if (lastIdThird != -1) {
                        viewedMap.put(typeIdThird, lastIdThird);
                    }
                    if (viewedMap.isEmpty()) {
                        if (Log.isDebug()) {
                            Log.d(logTag, "no new message,no need save");
                        }
                    } else {
                        // Called on a worker thread, not the caller's.
                        HttpResult result = HistoryServiceImple.getInstance().setPrivateViewed(authcookie, viewedMap);
                        if (result.isSuccess()) {
                            if (Log.isDebug()) {
                                Log.d(logTag, "store ids save success");
                            }
                            // The ids are cleared only on success. After a failure they are kept,
                            // so the next save sends them again.
                            lastIdSecond = -1;
                            lastIdThird = -1;
                        } else {
                            if (Log.isDebug()) {
                                Log.e(logTag, "store storeId error " + viewedMap + "  " + result);
                            }
                        }
                    }
                }
            }
        }).start();
    }

    private void sendHistoryMessage(int versionCode, BaseMessage baseMessage) {
        NewsAppServiceForPlugin.startActionLoadHistoryMessage(versionCode, toMessageEntity(baseMessage));
    }

    public static void recordStoreId(BaseMessage baseMessage) {
        // The sender is matched against the type id written as a decimal string. The lock keeps a
        // save in flight from clearing an id recorded meanwhile.
        synchronized (lock) {
            if (String.valueOf(typeIdSecond).equals(baseMessage.getFrom())) {
                lastIdSecond = baseMessage.getStoreId();
            } else if (String.valueOf(typeIdThird).equals(baseMessage.getFrom())) {
                lastIdThird = baseMessage.getStoreId();
            }
        }
    }

    private BaseMessageEntity toMessageEntity(BaseMessage baseMessage) {
        return new BaseMessageEntity(baseMessage.getBody());
    }

    private void fetchHistoryMessages(int versionCode) {

        synchronized (lock) {
            try {
                String authcookie = PushPluginHelper.getAuthcookie();
                List<Long> typelist = new ArrayList<>();
                typelist.add(typeIdFirst);
                typelist.add(typeIdSecond);
                typelist.add(typeIdThird);
                HttpResult<Map<String, Long>> result = HistoryServiceImple.getInstance().getPrivateCurrent(authcookie, typelist);
                Map<String, Long> storeIdMap = result.getBody();
                if (storeIdMap == null) {
                    return;
                }
                // These overwrite any recorded ids with the server's current ones, so a later
                // saveViewedIds reports them as viewed. A type the server has no id for gets -1.
                lastIdFirst = storeIdMap.getOrDefault(String.valueOf(typeIdFirst), -1L);
                lastIdSecond = storeIdMap.getOrDefault(String.valueOf(typeIdSecond), -1L);
                lastIdThird = storeIdMap.getOrDefault(String.valueOf(typeIdThird), -1L);
                Set<HistoryParam> historyParamSet = new HashSet<>();
                HttpResult<Map<String, Long>> viewedResult = HistoryServiceImple.getInstance().getPrivateViewed(authcookie);
                // If the viewed lookup fails, no type is selected and the message request below
                // goes out with an empty set.
                if (viewedResult.isSuccess() && viewedResult.getBody() != null) {
                    Map<String, Long> viewedIds = viewedResult.getBody();
                    Long viewedSecond = viewedIds.get(String.valueOf(typeIdSecond));
                    Long viewedThird = viewedIds.get(String.valueOf(typeIdThird));
                    Long viewedFirst = viewedIds.get(String.valueOf(typeIdFirst));
                    // A type is requested only if it was never viewed or its viewed id is below
                    // the current store id. Equal ids mean it is up to date.
                    if (viewedSecond == null || viewedSecond < lastIdSecond) {
                        historyParamSet.add(buildHistoryParam(typeIdSecond, lastIdSecond));
                    }
                    if (viewedFirst == null || viewedFirst < lastIdFirst) {
                        historyParamSet.add(buildHistoryParam(typeIdFirst, lastIdFirst));
                    }
                    if (viewedThird == null || viewedThird < lastIdThird) {
                        historyParamSet.add(buildHistoryParam(typeIdThird, lastIdThird));
                    }
                }

                HttpResult<List<HistorySession>> resultHistory = HistoryServiceImple.getInstance().getPrivateMessage(authcookie, historyParamSet);
                List<HistorySession> sessionList = resultHistory.getBody();
                if (sessionList == null) {
                    Log.e(logTag, "sessionList is null");
                    return;
                }
                // Only the first message of each session is forwarded.
                for (HistorySession session : sessionList) {
                    List<HistoryMessage> messageList = session.getHistoryMessageList();
                    if (messageList != null) {
                        for (HistoryMessage historyMessage : messageList) {
                            sendHistoryMessage(versionCode, historyMessage.getBaseMessage());
                            //send only one
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadHistoryMessage(final int versionCode) {
        // The fetch runs off the caller's thread. Concurrent loads run one after another on the
        // shared lock.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchHistoryMessages(versionCode);
            }
        }, "loadHistoryMessageSync").start();
    }
}
