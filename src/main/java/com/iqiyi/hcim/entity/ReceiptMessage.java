/*
 * Receipt message whose body is not stored but rebuilt as JSON from the receipt fields each time
 * getBody is called. The constructor types it RECEIPT and sets the receipt kind, target message id
 * and store id, and a group id can be added. The three counters travel alongside the message but
 * are not part of the JSON.
 */
package com.iqiyi.hcim.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptMessage extends BaseMessage {

	private String receiptMessageId;
	private long receiptStoreId;
	private String receiptGroupId;

	private long total;
	private long sendTotal;
	private long readTotal;

	public ReceiptMessage(long receiptType, String receiptMessageId, long receiptStoreId) {
		// Passes a null body because getBody never reads the stored field.
		super(null);
		type = Type.RECEIPT;
		this.receiptType = receiptType;
		this.receiptMessageId = receiptMessageId;
		this.receiptStoreId = receiptStoreId;
	}

	@Override
	public String getBody() {
		return toJson();
	}

	public long getReadTotal() {
		return readTotal;
	}

	public String getReceiptGroupId() {
		return receiptGroupId;
	}

	public String getReceiptMessageId() {
		return receiptMessageId;
	}

	public long getReceiptStoreId() {
		return receiptStoreId;
	}

	public long getSendTotal() {
		return sendTotal;
	}

	public long getTotal() {
		return total;
	}

	@Override
	public ReceiptMessage setBody(String body) {
		return null;
	}

	public ReceiptMessage setReadTotal(long readTotal) {
		this.readTotal = readTotal;
		return this;
	}

	public ReceiptMessage setReceiptGroupId(String receiptGroupId) {
		this.receiptGroupId = receiptGroupId;
		return this;
	}

	public ReceiptMessage setSendTotal(long sendTotal) {
		this.sendTotal = sendTotal;
		return this;
	}

	public ReceiptMessage setTotal(long total) {
		this.total = total;
		return this;
	}

	/**
	 * 转换为Json格式
	 */
	public String toJson() {
		// JSONObject.put with a null value removes the key, so a null group id leaves out gid.
		// Example: type 2, id "m1" and store id 42 give messageId "m1", storeId 42 and
		// messageStatus 2.
		JSONObject json = new JSONObject();
		try {
			json.put("messageId", receiptMessageId);
			json.put("storeId", receiptStoreId);
			json.put("messageStatus", receiptType);
			json.put("gid", receiptGroupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
