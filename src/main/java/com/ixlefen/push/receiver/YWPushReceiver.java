/*
 * Routes broadcasts from the push service by action. A registration result stores the token and
 * notifies the register callback. Custom messages, notification arrivals and notification opens
 * are each turned into a YWPushMessage through parseMessage and passed to the message listener,
 * along with ARRIVE, SHOW or CLICK event reports. parseMessage returns a new default message
 * whatever the bundle holds.
 */
package com.ixlefen.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlefen.push.DeviceIdProvider;
import com.ixlefen.push.event.YWPushEventType;
import com.ixlefen.push.message.YWPushMessage;

import mp.PushListenerManager;

import np.PushEventTracker;

import push.api.PushCallDispatcher;

import wp.PushLogger;

/**
 * YWPushReceiver 消息推送 接收类.
 *
 * <p>
 * 接受消息推送 注册回调到注册接口 接受push提供商发送来的消息
 */
public class YWPushReceiver extends BroadcastReceiver {
	/**
	 * A receiver declared in the manifest needs a public no-argument constructor so the system can
	 * create it.
	 */
	public YWPushReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// context 或 intent 为空时，通过注册回调通知失败
		if (context == null || intent == null) {
			if (PushListenerManager.getInstance().getRegisterCallback() != null) {
				// Failure is reported with code -1 only if a register callback is set; otherwise
				// the broadcast is ignored.
				PushListenerManager.getInstance().getRegisterCallback().onFailure(-1, "push connect fail");
			}
			return;
		}
		if ("cn.ixlefen.push.android.intent.REGISTRATION".equals(intent.getAction())) {
			// 注册成功
			BaseBundle bundle = intent.getExtras();
			if (bundle != null) {
				// getInt gives 0 when rom_type is missing, which takes the non-5 branch.
				int romType = bundle.getInt("rom_type");
				String deviceToken = bundle.getString("channel_token");
				if (!TextUtils.isEmpty(deviceToken)) {
					// rom_type 为 5 时单独保存 token 并上报，其余通道另行保存
					if (romType == 5) {
						DeviceIdProvider.saveRegistrationId(deviceToken);

						// Only a rom_type 5 token is saved as the registration id and triggers a
						// scheduled device token report.
						PushCallDispatcher.scheduleDeviceTokenReport();
					} else {
						DeviceIdProvider.saveChannelToken(deviceToken);
					}
					// Success fires only for a non-empty token; an empty token still reaches the
					// log line below but notifies no one.
					if (PushListenerManager.getInstance().getRegisterCallback() != null) {
						PushListenerManager.getInstance().getRegisterCallback().onSuccess(deviceToken);
					}
				}
				PushLogger.log("渠道: " + romType +  " token: " + deviceToken + " 注册成功");
			}
		} else if ("cn.ixlefen.push.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			// 消息推送
			PushLogger.log("接受到推送下来的自定义消息");
			Bundle messageBundle = intent.getExtras();
			// true marks a custom pass-through message, while the notification actions pass false.
			YWPushMessage message = parseMessage(messageBundle, true);
			if (PushListenerManager.getInstance().getMessageListener() != null) {
				//透传消息处理
				PushListenerManager.getInstance().getMessageListener().onPassThroughMessage(context, message);
				//抛出事件
				PushEventTracker.report(message, YWPushEventType.ARRIVE);
			}
		} else if ("cn.ixlefen.push.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			//消息推送
			PushLogger.log("接受到推送下来的通知");
			Bundle messageBundle = intent.getExtras();
			YWPushMessage message = parseMessage(messageBundle, false);
			if (PushListenerManager.getInstance().getMessageListener() != null) {
				// One arrival is reported as two events, ARRIVE then SHOW, and as in the other
				// branches they are sent only when a listener is registered.
				PushListenerManager.getInstance().getMessageListener().onNotificationArrived(context, message);
				//抛出事件
				PushEventTracker.report(message, YWPushEventType.ARRIVE);
				PushEventTracker.report(message, YWPushEventType.SHOW);
			}
		} else if ("cn.ixlefen.push.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			PushLogger.log("用户点击打开了通知");
			Bundle messageBundle = intent.getExtras();
			YWPushMessage message = parseMessage(messageBundle, false);
			// 通知栏点击事件
			if (PushListenerManager.getInstance().getMessageListener() != null) {
				//抛出点击事件
				PushListenerManager.getInstance().getMessageListener().onNotificationClicked(context, message);
				// The click is reported only after the listener has handled it without throwing.
				PushEventTracker.report(message, YWPushEventType.CLICK);
			}
		} else {
			// Unhandled intent
			PushLogger.log("Unhandled intent - " + intent.getAction());
		}
	}
	/**
	 * Both arguments are ignored, so every listener call in onReceive gets a freshly constructed
	 * message.
	 */
	public final YWPushMessage parseMessage(Bundle bundle, boolean isCustomMessage) {
		return new YWPushMessage();
	}
}
