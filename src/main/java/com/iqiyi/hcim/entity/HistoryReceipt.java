/*
 * Reads a message's store id and its sent and read totals from a JSON answer.
 */
package com.iqiyi.hcim.entity;

import org.json.JSONObject;

/**
 * Delivery and read counts of a message, as a history receipt answer gives them.
 */
public class HistoryReceipt {

    private long storeId;
    private long sendTotal;
    private long readTotal;

    public static HistoryReceipt fill(JSONObject object) {
        HistoryReceipt receipt = new HistoryReceipt();
        // optLong gives 0 for a missing or non-numeric key.
        receipt.storeId = object.optLong("storeId");
        receipt.sendTotal = object.optLong("sendTotal");
        receipt.readTotal = object.optLong("readTotal");
        return receipt;
    }
}
