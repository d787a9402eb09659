package com.iqiyi.nexus.filter;

import com.iqiyi.hcim.proto.nano.ProtoPackets;

/**
 * Accepts messages whose element carries the given mId: a response echoes its request's mId.
 */
public class IdFilter implements PacketFilter {

    private final String id;

    public IdFilter(String id) {
        this.id = id;
    }

    @Override
    public boolean accept(ProtoPackets.QYOneMessage message) {
        return id != null && id.equals(elementId(message));
    }

    private static String elementId(ProtoPackets.QYOneMessage message) {
        switch (message.getElementCase()) {
            case 2: return message.getMsg().mId;
            case 3: return message.getMsgrsp().mId;
            case 4: return message.getAuth().mId;
            case 5: return message.getAuthrsp().mId;
            case 6: return message.getPing().mId;
            case 7: return message.getPong().mId;
            case 8: return message.getCmd().mId;
            case 9: return message.getCmdrsp().mId;
            case 10: return message.getError().mId;
            case 11: return message.getLogout().mId;
            case 12: return message.getLogoutrsp().mId;
            case 13: return message.getNotice().mId;
            case 14: return message.getNoticersp().mId;
            case 15: return message.getNeg().mId;
            case 16: return message.getNegrsp().mId;
            default: return null;
        }
    }
}
