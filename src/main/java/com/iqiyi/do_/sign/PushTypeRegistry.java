/*
 * Static registry of the push channels the client supports, plus helpers built on them. A static
 * block fills the shared list once with QIYI_PUSH, TIGASE_PUSH and MI_PUSH, each given a priority
 * that doubles as a bit index. toFlags and getTypesFromFlags convert between channel lists and
 * that bit mask. parseMessage routes a raw message to the matching channel's factory. startWork
 * and initPush start or stop the underlying push services.
 */
package com.iqiyi.do_.sign;

import android.content.Context;

import com.iqiyi.push.common.model.MessageType2;
import com.iqiyi.push.common.model.PushChannel;
import com.iqiyi.do_.factory.MessageFactory;
import com.iqiyi.push.prefs.QiyiPrefUtils;
import com.iqiyi.do_.log.PushLog;
import com.iqiyi.do_.message.PushMessageEntity;
import com.iqiyi.do_.message.PushType;
import com.iqiyi.impushservice.manager.QiyiPushManager;
import com.iqiyi.impushservice.message.MessageParser;
import com.iqiyi.mipush.manager.MiPushServiceManager;

import java.util.ArrayList;
import java.util.List;

public class PushTypeRegistry {
    private static List<PushType> types = new ArrayList<PushType>();
    /**
     * A single MessageParser instance serves as both the pass-through and the notification handler
     * for every registered channel.
     */
    private static MessageFactory messageFactory = new MessageParser();
    static {
        types.clear();
        // The third argument is the bit position: QIYI_PUSH 0, MI_PUSH 1, TIGASE_PUSH 5.
        types.add(new PushType(PushChannel.QIYI_PUSH, 1, 0, messageFactory, messageFactory));
        types.add(new PushType(PushChannel.TIGASE_PUSH, 2, 5, messageFactory, messageFactory));
        types.add(new PushType(PushChannel.MI_PUSH, 3, 1, messageFactory, messageFactory));
    }

    /**
     * Example: [QIYI_PUSH, MI_PUSH] sets bits 0 and 1, giving 3. Adding TIGASE_PUSH ORs in 1 << 5
     * = 32, for a total of 35. Duplicates set an already set bit, and unregistered channels are
     * skipped.
     */
    public static int toFlags(List<PushChannel> typeList) {
        int flags = 0;
        if (typeList == null || typeList.size() == 0) {
            return flags;
        }
        for (PushChannel item : typeList) {
            PushType type = findType(item);
            if (type != null) {
                flags |= (1 << type.getPriority());
            }
        }
        return flags;
    }

    /**
     * An unregistered channel, or a message type other than pass-through or notification, falls
     * through to an empty entity rather than null.
     */
    public static PushMessageEntity parseMessage(String message, PushChannel type, MessageType2 messageType) {
        PushType pushType = findType(type);

        if (pushType != null) {
            if (messageType == MessageType2.MESSAGE_TYPE_PASS_THROUGH) {
                return pushType.getPassThroughHandler().createEntity(message);

            } else if (messageType == MessageType2.MESSAGE_TYPE_NOTIFICATION) {
                return pushType.getNotificationHandler().createEntity(message);
            }
        }
        return new PushMessageEntity("");
    }

    /**
     * Returns the first registered entry whose channel matches, or null when there is none.
     */
    private static PushType findType(PushChannel type) {
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getType() == type) {
                return types.get(i);
            }
        }
        return null;
    }

    /**
     * With the channels registered above, this returns [MI_PUSH].
     */
    public static List<PushChannel> getExtraTypes() {
        List<PushChannel> extraList = new ArrayList<PushChannel>();
        for (int i = 0; i < types.size(); i++) {
            PushChannel item = types.get(i).getType();
            if (item != PushChannel.QIYI_PUSH && item != PushChannel.TIGASE_PUSH) {
                extraList.add(item);
            }
        }
        return extraList;
    }

    /**
     * Casting to byte drops every bit above the low eight. Each set entry i is matched against a
     * registered priority through findTypeById, so only entries 0, 1 and 5 can yield a channel.
     * The result follows index order, not the order the flags were built from.
     */
    public static List<PushChannel> getTypesFromFlags(int flags) {
        List<PushChannel> channels = new ArrayList<PushChannel>();
        // one entry per bit of the low byte
        byte[] switches = BitUtils.toBits((byte)flags);

        for (int i = 0; i < 8; i++) {
            if (switches[i] == 1) {
                PushType item = findTypeById(i);
                if (item != null) {
                    channels.add(item.getType());
                }
            }
        }
        return channels;
    }

    /**
     * Stops the push manager and Xiaomi push.
     */
    public static void initPush(Context context) {
        QiyiPushManager.stopWork();
        MiPushServiceManager.stopWork(context);
    }

    /**
     * A null or empty list only logs. Otherwise the flag passed to QiyiPrefUtils is first set
     * false and then set true again for QIYI_PUSH or TIGASE_PUSH, so it ends true only when one of
     * those two is requested. A list holding both calls QiyiPushManager.startWork once for each.
     */
    public static void startWork(Context context, List<PushChannel> list) {
        if (list == null || list.size() == 0) {
            PushLog.logDebugTagged("PushTypeUtils", "gStartWork error type empty");
            return;
        }
        QiyiPrefUtils.setEnabled(context, false);
        for (PushChannel type : list) {
            if (type == PushChannel.QIYI_PUSH || type == PushChannel.TIGASE_PUSH) {
                QiyiPrefUtils.setEnabled(context, true);
                QiyiPushManager.startWork();
            } else if (type == PushChannel.MI_PUSH) {
                MiPushServiceManager.startWork(context);
            }else {
                PushLog.logDebugTagged("PushTypeUtils", "gStartWork error type = "+type);
            }
        }
    }

    /**
     * Matches on priority, not on the id field, so the number given here is a bit position.
     */
    private static PushType findTypeById(int id) {
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getPriority() == id) {
                return types.get(i);
            }
        }
        return null;
    }
}
