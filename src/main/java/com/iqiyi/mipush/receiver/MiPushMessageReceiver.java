package com.iqiyi.mipush.receiver;

import android.content.Context;

import com.iqiyi.mipush.model.PushMessageInfo;
import com.iqiyi.mipush.store.RegIdStore;
import com.iqiyi.mipush.util.MessageConverter;
import com.iqiyi.pushcore.context.MessageDeduplicator;
import com.iqiyi.pushcore.context.PushContext;
import com.iqiyi.pushcore.log.PushLog;
import com.iqiyi.pushcore.register.RegisterReporter;
import com.iqiyi.pushcore.stat.PushStatistics;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * Base receiver for Mi Push callbacks: logs each callback, reports arrivals, and passes only first
 * deliveries on to the subclass hooks.
 */
public abstract class MiPushMessageReceiver extends PushMessageReceiver {

	private void reportReceivedMessage(Context context, PushMessageInfo processedMiPushMessage) {
		PushContext.setContext(context);
		PushStatistics.reportReceived(processedMiPushMessage, com.iqiyi.pushcore.base.PushTypes.PushType.MI_PUSH, 0, 0L);
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
		PushLog.log("MiPushMessageReceiver",
				"onCommandResult : " + commandMessage.toString());
	}

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		PushLog.log("MiPushMessageReceiver",
				"onReceivePassThroughMessage : " + message.toString());
		if (message != null) {
			PushMessageInfo processedMiPushMessage = MessageConverter.convert(message);
			// Reporting comes before the duplicate check, so a repeated message is still counted
			// as received while the hook runs only once.
			reportReceivedMessage(context, processedMiPushMessage);
			if (!MessageDeduplicator.getInstance().isDuplicate(processedMiPushMessage.getMessageId())) {// 不重复
				handlePassThroughMessage(context, message);
			}
		}
	};

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandMessage) {
		PushLog.log("MiPushMessageReceiver",
				"onReceiveRegisterResult : " + commandMessage.toString());
		String command = commandMessage.getCommand();
		List<String> arguments = commandMessage.getCommandArguments();
		// The first command argument is taken as the regId. It is null when the list is null or
		// empty.
		String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		if ("register".equals(command)) {
			long resultCode = commandMessage.getResultCode();
			// Only result code 0 counts as success. Any other code just logs and stores nothing.
			if (resultCode == 0L) {
				final Context finalContext = context;
				PushContext.setContext(finalContext);
				// Store before starting the thread, because the thread reads the regId back from
				// RegIdStore.
				RegIdStore.setRegId(cmdArg);
				PushLog.log("MiPushMessageReceiver",
						"onReceiveRegisterResult success regId : " + cmdArg);
				// The report runs on its own thread, so this callback returns without waiting for
				// it.
				new Thread() {
					@Override
					public void run() {
						// 报register消息到服务器
						RegisterReporter.report(context,
								PushContext.getAppId(),
								2, RegIdStore
										.getRegId(), PushContext.getDeviceId());
					}
				}.start();
			} else {
				PushLog.log("MiPushMessageReceiver",
						"onReceiveRegisterResult failure");
			}
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		PushLog.log("MiPushMessageReceiver",
				"onNotificationMessageClicked : " + message.toString());
		// Clicks skip reporting and deduplication and go straight to the subclass.
		handleNotificationClicked(context, message);
	};

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		PushLog.log("MiPushMessageReceiver",
				"onNotificationMessageArrived : " + message.toString());
		if (message != null) {
			PushMessageInfo processedMiPushMessage = MessageConverter.convert(message);
			reportReceivedMessage(context, processedMiPushMessage);
			if (!MessageDeduplicator.getInstance().isDuplicate(processedMiPushMessage.getMessageId())) {// 不重复
				handleNotificationReceived(context, message);
			}
		}
	};

	/**
	 * Called only with a non-null message whose id MessageDeduplicator did not flag as a
	 * duplicate.
	 */
	public abstract void handlePassThroughMessage(Context context, MiPushMessage miPushMessage);

	public abstract void handleNotificationClicked(Context context, MiPushMessage miPushMessage);

	public abstract void handleNotificationReceived(Context context, MiPushMessage miPushMessage);


}
