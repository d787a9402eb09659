/*
 * Turns JSON records of stored chat history into HistoryMessage objects, one per array element.
 * The protocol string chosen by the caller decides how the content field is handled. For "qim" it
 * is decoded by CloudProtoMessageParser into a BaseMessage; for anything else it is kept as raw
 * text in content. Every other field is copied only when its key is present and not JSON null, so
 * absent fields stay 0 or null. fillList applies fill to each element with one protocol,
 * defaulting to "xmpp".
 */
package com.iqiyi.hcim.entity;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.iqiyi.hcim.connector.CloudProtoMessageParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryMessage {

    /**
     * Only this exact, case-sensitive value routes content to the protobuf parser in fill.
     */
    private static final String PROTOCOL_QIM = "qim";

    private long userId;
    /**
     * fill sets this only for the qim protocol and sets content only for other protocols, so at
     * most one of the two is filled from a record.
     */
    private BaseMessage baseMessage;
    private String content;
    private String type;
    private long date;
    private long storeId;
    private long status;
    private String messageId;
    private long total;
    private long sendTotal;
    private long readTotal;

    /**
     * xmpp/qim
     */
    private String protocol;

    /**
     * Protocol is stored first, so it is kept even when content is absent. Example: with "qim" and
     * content present, baseMessage gets the parsed message and content stays null. With "xmpp", or
     * with a null protocol, the same string lands in content and baseMessage stays null.
     */
    public static HistoryMessage fill(final JSONObject object, String protocol) {
        HistoryMessage message = new HistoryMessage();
        message.setProtocol(protocol);
        // isNull is true both for a missing key and for a JSON null, so either case leaves the
        // field unset.
        if (!object.isNull("content")) {
            String content = object.optString("content");
            if (PROTOCOL_QIM.equals(protocol)) {
                message.setBaseMessage(parseContent(content));
            } else {
                message.setContent(content);
            }
        }
        if (!object.isNull("uid")) {
            message.setUserId(object.optLong("uid"));
        }
        if (!object.isNull("type")) {
            message.setType(object.optString("type"));
        }
        if (!object.isNull("date")) {
            message.setDate(object.optLong("date"));
        }
        if (!object.isNull("storeId")) {
            message.setStoreId(object.optLong("storeId"));
        }
        if (!object.isNull("status")) {
            message.setStatus(object.optLong("status"));
        }
        if (!object.isNull("messageId")) {
            message.setMessageId(object.optString("messageId"));
        }
        if (!object.isNull("total")) {
            message.setTotal(object.optLong("total"));
        }
        if (!object.isNull("sendTotal")) {
            message.setSendTotal(object.optLong("sendTotal"));
        }
        if (!object.isNull("readTotal")) {
            message.setReadTotal(object.optLong("readTotal"));
        }
        return message;
    }

    public static List<HistoryMessage> fillList(JSONArray array) {
        return fillList(array, "xmpp");
    }

    public static List<HistoryMessage> fillList(JSONArray array, final String protocol) {
        List<HistoryMessage> list = null;
        // Returns null, not an empty list, when the array is null or has no elements, so callers
        // must check for null.
        if (null != array && array.length() != 0) {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(HistoryMessage.fill(array.optJSONObject(i), protocol));
            }
        }
        return list;
    }

    /**
     * A decoding failure is caught and printed, leaving the result null, so fill stores a null
     * baseMessage without failing.
     */
    private static BaseMessage parseContent(final String content) {
        BaseMessage message = null;
        try {
            message = CloudProtoMessageParser.parse(content);
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
        return message;
    }

    public BaseMessage getBaseMessage() {
        return baseMessage;
    }

    public void setBaseMessage(BaseMessage baseMessage) {
        this.baseMessage = baseMessage;
    }

    public String getContent() {
        return content;
    }

    public HistoryMessage setContent(String content) {
        this.content = content;
        return this;
    }

    public long getDate() {
        return date;
    }

    public HistoryMessage setDate(long date) {
        this.date = date;
        return this;
    }

    public String getMessageId() {
        return messageId;
    }

    public HistoryMessage setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public long getReadTotal() {
        return readTotal;
    }

    public HistoryMessage setReadTotal(long readTotal) {
        this.readTotal = readTotal;
        return this;
    }

    public long getSendTotal() {
        return sendTotal;
    }

    public HistoryMessage setSendTotal(long sendTotal) {
        this.sendTotal = sendTotal;
        return this;
    }

    public long getStatus() {
        return status;
    }

    public HistoryMessage setStatus(long status) {
        this.status = status;
        return this;
    }

    public long getStoreId() {
        return storeId;
    }

    public HistoryMessage setStoreId(long storeId) {
        this.storeId = storeId;
        return this;
    }

    public long getTotal() {
        return total;
    }

    public HistoryMessage setTotal(long total) {
        this.total = total;
        return this;
    }

    @Deprecated
    public String getType() {
        return type;
    }

    public HistoryMessage setType(String type) {
        this.type = type;
        return this;
    }

    public long getUserId() {
        return userId;
    }

    public HistoryMessage setUserId(long userId) {
        this.userId = userId;
        return this;
    }
}
