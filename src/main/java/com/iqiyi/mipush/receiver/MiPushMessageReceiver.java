/*
 * Receives MiPush SDK callbacks and turns them into logging, statistics, stored registration state
 * and calls to three abstract hooks that subclasses implement. Each non-null pass-through or
 * arrived-notification message is converted by MessageFactory and reported to PushStats under the
 * MI_PUSH channel. It then goes to its hook only when MessageFilterManager does not flag its id. A
 * successful register command stores the returned id in preferences and reports it from a new
 * thread. Clicks go to their hook with no conversion, reporting or filtering.
 */
package com.iqiyi.mipush.receiver;

import android.content.Context;

import com.iqiyi.do_.log.PushLog;
import com.iqiyi.do_.push.GlobalManager;
import com.iqiyi.do_.push.MessageFilterManager;
import com.iqiyi.mipush.entity.PushMessage;
import com.iqiyi.mipush.factory.MessageFactory;
import com.iqiyi.push.common.model.PushChannel;
import com.iqiyi.push.prefs.QiyiPrefUtils;
import com.iqiyi.push.stat.PushStats;
import com.iqiyi.pushcore.register.RegisterReporter;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public abstract class MiPushMessageReceiver extends PushMessageReceiver {

	/**
	 * Runs before the duplicate check, so every converted message is reported, including ones the
	 * filter then drops; the last two arguments are always 0 and 0L.
	 */
	private void reportReceivedMessage(Context context, PushMessage processedMiPushMessage) {
		GlobalManager.setContextIfNull(context);
		PushStats.reportMessage(processedMiPushMessage, PushChannel.MI_PUSH, 0, 0L);
	}

	/**
	 * Other command results are only logged; nothing is stored or forwarded.
	 */
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
		PushLog.logDebugTagged("MiPushMessageReceiver",
				"onCommandResult : " + commandMessage.toString());
	}

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		PushLog.logDebugTagged("MiPushMessageReceiver",
				"onReceivePassThroughMessage : " + message);
		if (message != null) {
			PushMessage processedMiPushMessage = MessageFactory.create(message);
			reportReceivedMessage(context, processedMiPushMessage);
			// The hook runs only when filterMessage returns false for the converted id, and it
			// receives the raw MiPushMessage, not the converted one.
			if (!MessageFilterManager.getInstance().filterMessage(processedMiPushMessage.getMessageId())) {// 不重复
				handlePassThroughMessage(context, message);
			}
		}
	};

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandMessage) {
		PushLog.logDebugTagged("MiPushMessageReceiver",
				"onReceiveRegisterResult : " + commandMessage.toString());
		String command = commandMessage.getCommand();
		List<String> arguments = commandMessage.getCommandArguments();
		// First argument or null when the list is null or empty; arguments ["abc"] give "abc",
		// which is the id stored on success.
		String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		// Only register commands are acted on; any other command stops after the log line.
		if ("register".equals(command)) {
			long resultCode = commandMessage.getResultCode();
			// A result code of 0 counts as success; any other code only logs a failure and stores
			// nothing.
			if (resultCode == 0L) {
				GlobalManager.setContextIfNull(context);
				QiyiPrefUtils.setMiPushRegId(context, cmdArg);
				PushLog.logDebugTagged("MiPushMessageReceiver",
						"onReceiveRegisterResult success regId : " + cmdArg);
				// The report runs on a new thread so this callback returns without waiting; it
				// reads the id back from preferences, so it sends the value just stored.
				new Thread() {
					@Override
					public void run() {
						// 报register消息到服务器
						RegisterReporter.report(context,
								GlobalManager.getAppType(),
								2, QiyiPrefUtils
										.getMiPushRegId(context), GlobalManager.getSessionKey());
					}
				}.start();
			} else {
				PushLog.logDebugTagged("MiPushMessageReceiver",
						"onReceiveRegisterResult failure");
			}
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		PushLog.logDebugTagged("MiPushMessageReceiver",
				"onNotificationMessageClicked : " + message);
		// Clicks are not converted, reported or filtered; the message, null included, goes
		// straight to the hook.
		handleNotificationClicked(context, message);
	};

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		PushLog.logDebugTagged("MiPushMessageReceiver",
				"onNotificationMessageArrived : " + message);
		if (message != null) {
			// Same conversion, report and duplicate filter as pass-through messages, ending in
			// handleNotificationReceived instead.
			PushMessage processedMiPushMessage = MessageFactory.create(message);
			reportReceivedMessage(context, processedMiPushMessage);
			if (!MessageFilterManager.getInstance().filterMessage(processedMiPushMessage.getMessageId())) {// 不重复
				handleNotificationReceived(context, message);
			}
		}
	};

	/**
	 * From onReceivePassThroughMessage it only gets non-null messages whose id passed the
	 * duplicate filter.
	 */
	public abstract void handlePassThroughMessage(Context context, MiPushMessage miPushMessage);

	public abstract void handleNotificationClicked(Context context, MiPushMessage miPushMessage);

	public abstract void handleNotificationReceived(Context context, MiPushMessage miPushMessage);


}
