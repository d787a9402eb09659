/*
 * Notice built from a JSON payload: OnlineDevice.fill parses the device from the object, and the
 * full JSON text becomes the notice body, which BaseNotice then keeps fixed.
 */
package com.iqiyi.hcim.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class OfflineNotice extends BaseNotice implements Serializable {

	private OnlineDevice device;

	public OfflineNotice(String body, OnlineDevice device) {
		super(body);
		this.device = device;
	}

	public static OfflineNotice fill(JSONObject object) {
		OnlineDevice device = OnlineDevice.fill(object);
		OfflineNotice notice = new OfflineNotice(object.toString(), device);
		return notice;
	}

	public OnlineDevice getDevice() {
		return device;
	}

	public OfflineNotice setDevice(OnlineDevice device) {
		this.device = device;
		return this;
	}

}
