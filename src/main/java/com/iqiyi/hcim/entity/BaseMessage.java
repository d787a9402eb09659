/*
 * Serializable message model shared by the command, notice and receipt classes: fields are set
 * through fluent setters that return this, and read through plain getters. Some answers are
 * derived from stored fields rather than kept as flags. Command detection compares the sender with
 * a fixed id, group detection checks for a group id, and a read-receipt request is found by
 * comparing requestType with RECEIPT_TYPE_READ. Nested enums map stored values to encryption modes
 * and message kinds. toString dumps the fields through getBody, so subclass overrides show up.
 */
package com.iqiyi.hcim.entity;

import android.text.TextUtils;

import com.iqiyi.hcim.connector.Shadow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseMessage implements Shadow, Serializable {

    /**
     * Values for pushSwitch; the constructor starts every message at PUSH_SWITCH_ON.
     */
    public static final String PUSH_SWITCH_ON = "on";
    public static final String PUSH_SWITCH_OFF = "off";

    public static final int STORE_STATUS_NORMAL = 0;
    public static final int STORE_STATUS_DELETED = 1;

    // 未确定的，初始状态
    public static final int STATUS_UNKNOW = 100;
    // 正在发送
    public static final int STATUS_SENDING = 101;
    // 已发送
    public static final int STATUS_SENT = 102;
    // 发送超时
    public static final int STATUS_TIMEOUT = 103;
    // 发送失败
    public static final int STATUS_FAILED = 104;
    // 已通过Http发送
    public static final int STATUS_HTTP_SENT = 105;

    /**
     * Values for receiptType and requestType; isRequestReadReceipt compares requestType with
     * RECEIPT_TYPE_READ.
     */
    public static final long RECEIPT_TYPE_SEND = 1;
    public static final long RECEIPT_TYPE_READ = 2;

    /**
     * Sender id that isCommand matches against from, compared as a string.
     */
    public static final String UID_COMMANDER = "1296604560";

    protected String body;
    protected String messageId;
    protected String groupId;

    protected String from;
    protected String to;

    protected long date;
    protected long queueDate;
    
    /**
     * Meant to hold one of the STATUS_ values; until a setter runs it is the int default 0, which
     * is none of them.
     */
    protected int sendStatus;
    protected int encryptType;
    /**
     * Created lazily by getAtList, so it stays null until a uid is added or the list is read.
     */
    protected List<String> atList;

    protected SessionType sessionType;
    protected Type type;
    protected PrivacyType privacyType;
    protected String hint;
    protected String pushSwitch;

    protected long storeId;
    protected int storeStatus;

    protected boolean isFromCloudStore;

    // 消息回执请求类型
    protected long requestType;

    // 消息回执类型
    protected long receiptType;

    /**
     * Only body and pushSwitch are set here; every other field keeps its Java default (null, 0 or
     * false) until a setter runs.
     */
    public BaseMessage(String body) {
        this.body = body;
        pushSwitch = BaseMessage.PUSH_SWITCH_ON;
    }

    /**
     * Goes through getAtList so the first call creates the list; a uid already present is appended
     * again.
     */
    public BaseMessage addAtUid(String uid) {
        getAtList().add(uid);
        return this;
    }

    /**
     * Never returns null: a null list, including one passed to setAtList, is replaced by a new
     * empty ArrayList on the next call.
     */
    public List<String> getAtList() {
        if (atList == null) {
            atList = new ArrayList<>();
        }
        return atList;
    }

    public String getBody() {
        return body;
    }

    public long getDate() {
        return date;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public String getFrom() {
        return from;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getHint() {
        return hint;
    }

    public String getMessageId() {
        return messageId;
    }

    public PrivacyType getPrivacyType() {
        return privacyType;
    }

    public String getPushSwitch() {
        return pushSwitch;
    }

    public long getQueueDate() {
        return queueDate;
    }


    public long getReceiptType() {
        return receiptType;
    }

    public long getRequestType() {
        return requestType;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public long getStoreId() {
        return storeId;
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public String getTo() {
        return to;
    }

    public Type getType() {
        return type;
    }

    /**
     * True only when from equals UID_COMMANDER; a null sender never matches the constant.
     */
    public boolean isCommand() {
        return TextUtils.equals(UID_COMMANDER, getFrom());
    }

    public boolean isFromCloudStore() {
        return isFromCloudStore;
    }

    /**
     * Group membership is decided from groupId alone: null or empty means not from a group,
     * whatever sessionType says.
     */
    public boolean isFromGroup() {
        return !TextUtils.isEmpty(groupId);
    }

    /**
     * Example: requestType 2 gives true, while 1 (RECEIPT_TYPE_SEND) or the default 0 gives false.
     */
    public boolean isRequestReadReceipt() {
        return requestType == RECEIPT_TYPE_READ;
    }

    /**
     * Stores the caller's list reference as given, so addAtUid later appends to that same list.
     */
    public BaseMessage setAtList(List<String> atList) {
        this.atList = atList;
        return this;
    }

    public BaseMessage setBody(String body) {
        this.body = body;
        return this;
    }

    public BaseMessage setDate(long date) {
        this.date = date;
        return this;
    }

    public BaseMessage setEncryptType(int encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    public BaseMessage setFrom(String from) {
        this.from = from;
        return this;
    }

    public BaseMessage setFromCloudStore(boolean fromCloudStore) {
        isFromCloudStore = fromCloudStore;
        return this;
    }

    public BaseMessage setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public BaseMessage setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public BaseMessage setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public BaseMessage setPrivacyType(PrivacyType privacyType) {
        this.privacyType = privacyType;
        return this;
    }

    public BaseMessage setPushSwitch(String pushSwitch) {
        this.pushSwitch = pushSwitch;
        return this;
    }

    public BaseMessage setQueueDate(long queueDate) {
        this.queueDate = queueDate;
        return this;
    }



    public BaseMessage setReceiptType(long receiptType) {
        this.receiptType = receiptType;
        return this;
    }

    public BaseMessage setRequestType(long requestType) {
        this.requestType = requestType;
        return this;
    }

    public BaseMessage setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
        return this;
    }

    public BaseMessage setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
        return this;
    }

    public BaseMessage setStoreId(long storeId) {
        this.storeId = storeId;
        return this;
    }

    public BaseMessage setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
        return this;
    }

    public BaseMessage setTo(String to) {
        this.to = to;
        return this;
    }

    public BaseMessage setType(Type type) {
        this.type = type;
        return this;
    }

    /**
     * Calls getBody rather than reading the field, so a subclass that derives its body, such as
     * ReceiptMessage, shows the derived text. atList prints as null until getAtList has run, and
     * privacyType and requestType are not included.
     */
    @Override
    public String toString() {
        return "BaseMessage{" +
                "atList=" + atList +
                ", date=" + date +
                ", body='" + getBody() + '\'' +
                ", hint='" + hint + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", messageId='" + messageId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", type='" + type + '\'' +
                ", sessionType='" + sessionType + '\'' +
                ", pushSwitch='" + pushSwitch + '\'' +
                ", queueDate=" + queueDate +
                ", storeId=" + storeId +
                ", storeStatus=" + storeStatus +
                ", sendStatus=" + sendStatus +
                ", encryptType=" + encryptType +
                ", isFromCloudStore=" + isFromCloudStore +
                ", receiptType=" + receiptType +
                '}';
    }

    /**
     * Maps the integer encryptType stored on a message to a named mode; getValue returns the
     * integer each constant was built with.
     */
    public enum EncryptType {
        NO_ENCRYPT(0),
        AES256(1),
        @Deprecated
        AES128(2),
        QIM_ENCRYPT(3);

        private int encryptValue;

        EncryptType(int value) {
            encryptValue = value;
        }

        /**
         * Any value outside 0..3 falls back to NO_ENCRYPT, so newInstance(7) and newInstance(-1)
         * both return NO_ENCRYPT rather than failing.
         */
        public static EncryptType newInstance(int value) {
            EncryptType type;
            switch (value) {
                case 0:
                    type = NO_ENCRYPT;
                    break;
                case 1:
                    type = AES256;
                    break;
                case 2:
                    type = AES128;
                    break;
                case 3:
                    type = QIM_ENCRYPT;
                    break;
                default:
                    type = NO_ENCRYPT;
            }
            return type;
        }

        public int getValue() {
            return encryptValue;
        }
    }

    /**
     * Message kinds; TEXT and IMAGE carry a short custom type string, and the rest fall back to
     * their lowercased name in getCustomType.
     */
    public enum Type {

        UNKNOWN,
        CUSTOM,
        TEXT("txt"),
        IMAGE("img"),
        AUDIO, SIGHT, VIDEO, GIF,
        // 提示类消息
        ALERT,
        // 卡片消息
        VCARD, FILE, WEBCAM,
        // 混排消息
        MIX,
        RECEIPT,
        REDBAG;

        private String customType;

        Type() {
        }

        Type(String customType) {
            this.customType = customType;
        }

        /**
         * Looks the name up exactly as written. value("TEXT") gives TEXT, while value("txt") or
         * value("text") gives CUSTOM after the stack trace is printed. A null name throws
         * NullPointerException from valueOf, which is not caught here.
         */
        public static Type value(String value) {
            Type type;
            try {
                type = Type.valueOf(value);
            } catch (IllegalArgumentException e) {
                type = CUSTOM;
                e.printStackTrace();
            }
            return type;
        }

        /**
         * Example: TEXT returns "txt", and AUDIO, which has no custom type, returns "audio". An
         * empty string set through setCustomType also falls back to the name.
         */
        public String getCustomType() {
            if (TextUtils.isEmpty(customType)) {
                return name().toLowerCase();
            }
            return customType;
        }

        /**
         * Enum constants are single shared instances, so the value set here changes what
         * getCustomType returns for every user of that constant in the process.
         */
        public Type setCustomType(String customType) {
            this.customType = customType;
            return this;
        }
    }

    public enum SessionType {
        chat,
        groupchat,
        sync,
    }

    public enum PrivacyType {
        PUBLIC, PRIVATE;
    }
}
