/*
 * Holds a parsed message stanza as read-only fields: sender, recipient, body and time, plus the
 * optional error, request-type, receipt and sync-sent extensions the receiver inspects. Any field
 * never assigned reads as null, or 0 for primitives. The nested SyncSent describes a copy of a
 * message this user sent from another device, and its Sent part carries that copy's own body and
 * encryption type.
 */
package com.iqiyi.nexus.packet;

import java.util.List;

/**
 * A message stanza of the XMPP business, with the extensions the receiver reads.
 */
public class Message {

    public enum Type {
        chat,
        groupchat,
        synchat,
        receipt,
        ack,
        error
    }

    private Type type;
    private String messageId;
    private String from;
    private String to;
    private String senderJid;
    private String body;
    /**
     * Boxed so that a stanza without a time reads as null, where a primitive long would read as 0.
     */
    private Long timestamp;
    private int encryptType;
    /**
     * No empty list is put in its place, so this is null when the stanza named no one.
     */
    private List<String> atList;
    /**
     * The number a ReceiptExtension's receiptTarget uses to point at this message.
     */
    private long storeId;
    private String hint;
    private String pushSwitch;
    private ConnectionError error;
    private RequestTypeElement requestTypeElement;
    private ReceiptExtension receiptExtension;
    private SyncSent syncSent;

    public Type getType() {
        return type;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** In a group chat, the member who sent it. */
    public String getSenderJid() {
        return senderJid;
    }

    public String getBody() {
        return body;
    }

    /** null when the stanza has no time. */
    public Long getTimestamp() {
        return timestamp;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public List<String> getAtList() {
        return atList;
    }

    public long getStoreId() {
        return storeId;
    }

    public String getHint() {
        return hint;
    }

    public String getPushSwitch() {
        return pushSwitch;
    }

    public ConnectionError getError() {
        return error;
    }

    public RequestTypeElement getRequestTypeElement() {
        return requestTypeElement;
    }

    public ReceiptExtension getReceiptExtension() {
        return receiptExtension;
    }

    public SyncSent getSyncSent() {
        return syncSent;
    }

    /** A copy of a message this user sent from another device. */
    public static class SyncSent {

        private String from;
        private String to;
        /**
         * The inner payload. Its body and encryptType describe what was sent and are separate from
         * the outer Message's body and encryptType.
         */
        private Sent sent;

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public Sent getSent() {
            return sent;
        }
    }

    public static class Sent {

        private String body;
        private int encryptType;

        public String getBody() {
            return body;
        }

        public int getEncryptType() {
            return encryptType;
        }
    }
}
