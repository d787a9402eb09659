/*
 * Pairs a response with its request by comparing mIds. It finds the element the QYOneMessage
 * carries, reads that element's own mId field, and compares it with the id given at construction.
 */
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
        // A null id matches nothing. A message whose element falls outside the switch also matches
        // nothing, because elementId then gives null and equals(null) is false.
        return id != null && id.equals(elementId(message));
    }

    private static String elementId(ProtoPackets.QYOneMessage message) {
        // getElementCase gives the field number of the element that is set, which is why the cases
        // are the *_FIELD_NUMBER constants. Each element type keeps its mId in a separate field,
        // so it needs its own case.
        switch (message.getElementCase()) {
            case ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER: return message.getMsg().mId;
            case ProtoPackets.QYOneMessage.MSGRSP_FIELD_NUMBER: return message.getMsgrsp().mId;
            case ProtoPackets.QYOneMessage.AUTH_FIELD_NUMBER: return message.getAuth().mId;
            case ProtoPackets.QYOneMessage.AUTHRSP_FIELD_NUMBER: return message.getAuthrsp().mId;
            case ProtoPackets.QYOneMessage.PING_FIELD_NUMBER: return message.getPing().mId;
            case ProtoPackets.QYOneMessage.PONG_FIELD_NUMBER: return message.getPong().mId;
            case ProtoPackets.QYOneMessage.CMD_FIELD_NUMBER: return message.getCmd().mId;
            case ProtoPackets.QYOneMessage.CMDRSP_FIELD_NUMBER: return message.getCmdrsp().mId;
            case ProtoPackets.QYOneMessage.ERROR_FIELD_NUMBER: return message.getError().mId;
            case ProtoPackets.QYOneMessage.LOGOUT_FIELD_NUMBER: return message.getLogout().mId;
            case ProtoPackets.QYOneMessage.LOGOUTRSP_FIELD_NUMBER: return message.getLogoutrsp().mId;
            case ProtoPackets.QYOneMessage.NOTICE_FIELD_NUMBER: return message.getNotice().mId;
            case ProtoPackets.QYOneMessage.NOTICERSP_FIELD_NUMBER: return message.getNoticersp().mId;
            case ProtoPackets.QYOneMessage.NEG_FIELD_NUMBER: return message.getNeg().mId;
            case ProtoPackets.QYOneMessage.NEGRSP_FIELD_NUMBER: return message.getNegrsp().mId;
            // Every other case, including a message with no element set, yields null.
            default: return null;
        }
    }
}
