/*
 * Builds a command from a JSON payload that describes an online device, keeping the whole payload
 * text as the body.
 */
package com.iqiyi.hcim.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class KickoffCommand extends BaseCommand implements Serializable {

	private OnlineDevice kicker;

	public KickoffCommand(String body, OnlineDevice kicker) {
		super(body);
		this.kicker = kicker;
	}

	/**
	 * Returns null unless OnlineDevice.fill yields a non-empty device id; any exception during
	 * parsing is printed and also gives null.
	 */
	public static KickoffCommand fill(final JSONObject object) {
		KickoffCommand command = null;
		try {
			OnlineDevice kicker = OnlineDevice.fill(object);
			if (!TextUtils.isEmpty(kicker.getDeviceId())) {
				command = new KickoffCommand(object.toString(), kicker);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return command;
	}

	public OnlineDevice getKicker() {
		return kicker;
	}

	public KickoffCommand setKicker(OnlineDevice kicker) {
		this.kicker = kicker;
		return this;
	}
}
