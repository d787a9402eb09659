/*
 * Read-only holder for a receipt's fields. The message the receipt is for is named twice: by
 * receiptId and by receiptTarget, its store id. Because nothing assigns the fields, the numeric
 * ones read as 0 and the string ones as null unless they are set outside this class.
 */
package com.iqiyi.nexus.packet;

/**
 * The receipt extension of a message stanza: which message (id and store id) was delivered or
 * read, and the counts.
 */
public class ReceiptExtension {

    private String receiptId;
    private long receiptType;
    private long receiptTarget;
    private long total;
    private long sendTotal;
    private long readTotal;
    private String receiptGroupId;

    public String getReceiptId() {
        return receiptId;
    }

    public long getReceiptType() {
        return receiptType;
    }

    /** The store id of the message the receipt is for. */
    public long getReceiptTarget() {
        return receiptTarget;
    }

    public long getTotal() {
        return total;
    }

    public long getSendTotal() {
        return sendTotal;
    }

    public long getReadTotal() {
        return readTotal;
    }

    public String getReceiptGroupId() {
        return receiptGroupId;
    }
}
