/*
 * Notice built from a JSON payload: the same object feeds OnlineDevice.fill for the device and
 * supplies its full text as the body, which BaseNotice keeps fixed afterwards.
 */
package com.iqiyi.hcim.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineNotice extends BaseNotice implements Serializable {

	private OnlineDevice device;

	public OnlineNotice(String body, OnlineDevice device) {
		super(body);
		this.device = device;
	}

	public static OnlineNotice fill(JSONObject object) {
		OnlineDevice device = OnlineDevice.fill(object);
		OnlineNotice notice = new OnlineNotice(object.toString(), device);
		return notice;
	}

	public OnlineDevice getDevice() {
		return device;
	}

	public OnlineNotice setDevice(OnlineDevice device) {
		this.device = device;
		return this;
	}
}
