/*
 * Runs as an Android Service that shows a player notification for audio playback and takes
 * commands over the ITtsPlayerService binder. A client first sets the play info. Each
 * onStateChanged then stores the state and redraws the notification, which appears only once
 * playInfo is set and the state is not 3. The first notification built puts the service in the
 * foreground under id 123, and later calls only update it. Local exit broadcasts cancel the
 * notification and stop the service, while connectivity broadcasts redraw it with a type chosen
 * from the network and the download mode.
 */
package com.qq.reader.audiobook.tts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import action.ActionDispatcher;
import audiobook.playback.PlayContentManager;
import app.audio.prefs.AudioPrefs;
import com.qq.reader.bookhandle.download.audio.ClassifyStatistics;
import com.qq.reader.bookhandle.download.audio.AudioDownloadConfig;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.core.utils.AudioNotificationHelper;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Objects;

public class TtsPlayerService extends Service {
	public NotificationManager notificationManager;

	/**
	 * Passed unchanged to AudioNotificationHelper both when the notification is built and when it
	 * is updated.
	 */
	public static int notificationIcon = 12;
	/**
	 * Updated by every onStartCommand, including throttled ones. stopSelf(int) stops the service
	 * only if this is still the most recent start id.
	 */
	public int lastStartId = -1;
	public PlayInfo playInfo;

	public void cancelAndStop() {
		// Uses id 123, the same id passed to startForeground, so the foreground notification
		// itself is removed.
		notificationManager.cancel(123);
		stopSelf(lastStartId);
	}

	/**
	 * 通知点击上报
	 *
	 * @param pushId
	 * @param url
	 * @param audioName
	 */
	public static void reportPushClick(String pushId, String url, String audioName) {
		HashMap<String, String> mp = new HashMap<>();
		mp.put("push_id", pushId);
		new StatEvent.StatEventBuilder("push").setUrl(url).setItemId(audioName).
				setColumn("inside").setPosition("0").setExtras(mp).build().report();
	}

	/**
	 * 锁屏界面按钮点击上报
	 *
	 * @param buttonId
	 * @param audioName
	 * @param onlineOrLocal
	 */
	public static void reportButtonClick(String buttonId, String audioName, String onlineOrLocal) {
		HashMap<String, String> mp = new HashMap<>();
		mp.put("audio_type", onlineOrLocal);
		new StatEvent2.StatEventBuilder("BookOutside").setItemId(audioName).setPageName("lockscreen").
				setColumn("button").setPosition(buttonId).setExtras(mp).build().report();
	}

	public final ITtsPlayerService.Stub binder = new ITtsPlayerService.Stub() {
		@Override
		public void setPlayingInfo(PlayInfo playInfo1) {
			// Until this is set, showNotification and handlePlayType return early.
			playInfo = playInfo1;
		}

		@Override
		public void onStateChanged(int state) {
			// onStateChanged always redraws with notify type 0; state 0 counts as playing.
			playerState = state;
			boolean isPlaying = isPlayingState();
			showNotification(isPlaying, 0);
		}

		@Override
		public void dismissNotification() {
			cancelNotification();
		}

		@Override
		public void exit() {
			cancelAndStop();
		}
	};

	public final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				// The action match ignores case; any exception from the receiver is only printed.
				if (ClassifyStatistics.ACTION_EXIT.equalsIgnoreCase(action)){
					cancelAndStop();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

    /**
     * The last type passed to showNotification; networkReceiver skips redraws while it is 0 or 3.
     */
    public int notifyType = 0;
    /**
     * Starts at 3, the closed state, so no notification shows before the first state change.
     */
    public int playerState = 3;
	public long lastStartTime = 0L;

    public final void showNotification(boolean isPlaying, int notifyType) {
		if (playInfo == null) {
			Log.e("TTSPlayerService", "showNotification failed, playInfo is null");
			return;
		}
        Log.d("TTSPlayerService", "showNotification isPlaying " + isPlaying + " type " + notifyType);
        // When the local push switch is 0, notification 123 is cancelled first, but execution
        // continues, so the update below can post it again.
        if (AudioPrefs.getLocalPushAudioSwitch() == 0) {
            try {
                notificationManager.cancel(123);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Stored before the closed-state return, so networkReceiver sees the latest type even when
        // nothing is drawn.
        this.notifyType = notifyType;
        try {
            if (playerState == 3) {
                Log.e("QQPlayerService", "showNotification 播放器已关闭 ");
                return;
            }
            boolean isOnline = PlayContentManager.getInstance().isAudioBook();
            String onlineOrLocal = (isOnline) ? "tingshu" : "tts";

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            ComponentName cn = new ComponentName(this, TtsPlayerService.class);
            // The notification is built only once per service lifetime. The bar exposure report
            // and startForeground happen only on that first build; later calls just update the
            // content.
            if (notification == null) {
				notification = AudioNotificationHelper.makePlayerNotification(this, notificationManager, cn, ClassifyStatistics.ACTION_PREVIOUS, ClassifyStatistics.ACTION_PLAY_PAUSE, ClassifyStatistics.ACTION_NEXT, notificationIcon, playInfo, isPlaying, notifyType, onlineOrLocal);

				// Uses the online book id when it is non-zero, and otherwise the local id or path;
				// for example, online id 0 with path "/b.txt" gives "/b.txt".
				String audioName = (playInfo.getOnlineBookId() == 0) ? playInfo.getBookIdOrPath() : String.valueOf(playInfo.getOnlineBookId());
				HashMap<String, String> mp = new HashMap<>();
				mp.put("audio_type", onlineOrLocal);
				new StatEvent.StatEventBuilder("BookOutside").setItemId(audioName).setPageName("lockscreen").
						setColumn("bar").setExtras(mp).build().report();
				startForeground(123, notification);
            }
			AudioNotificationHelper.updateNotificationContent(this, notificationManager, notification, playInfo, isPlaying, notifyType, notificationIcon, onlineOrLocal);
        } catch (Throwable throwable) {
            Log.printErrStackTrace(throwable, null, null);
        }
		// Reached only when no early return happened; each redraw in the playing state reports a
		// push event with id 104 and the book name.
		if (isPlaying) {
			reportPushClick(String.valueOf(104), "", String.valueOf(playInfo.getBookName()));
		}
    }

    public final void cancelNotification() {
        notificationManager.cancel(123);
    }

    public final boolean isPlayingState(){
		return this.playerState == 0;
	}

	public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null){
				return;
			}
			try {
				String action = intent.getAction();
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
					// Types 0 and 3 keep the current notification on connectivity changes.
					if (notifyType == 0) {
						return;
					}
					if (notifyType == 3) {
						return;
					}

					// Mobile redraws with the real playing state and type 0. Wi-Fi with
					// downloadMode 1 does the same, other Wi-Fi shows not playing with type 2, and
					// no known network shows not playing with type 1.
					if (NetworkInterceptUtils.isMobileNetwork()) {
						showNotification(isPlayingState(), 0);
					} else if (NetworkInterceptUtils.isWifiNetwork()) {
						if(
								AudioDownloadConfig.downloadMode == 1){
							showNotification(isPlayingState(), 0);
						}else{
							showNotification(false, 2);
						}
					} else {
						showNotification(false, 1);
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

    public Notification notification = null;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true asks the system to call onRebind when a client binds again.
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ClassifyStatistics.ACTION_EXIT);
		// Both receivers are registered with LocalBroadcastManager, so only broadcasts sent
		// through it in this process reach them.
		LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, intentFilter);

		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, intentFilter2);

		// Must run before any binder call, because cancelAndStop and cancelNotification use this
		// field without a null check.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
		// Clearing this means a later showNotification would build again and call startForeground
		// again.
		notification = null;
	}

	private void handlePlayType(Intent intent) {
		if (playInfo == null) {
			return;
		}
		String playtype = intent.getStringExtra("playType");
		String myPlayType = intent.getStringExtra("playType");
		// The toggle is reported as "3" when currently playing and "2" otherwise; any other
		// playType is reported unchanged.
		if (Objects.equals(myPlayType, "playPause")) {
			playtype = isPlayingState() ? "3" : "2";
		}
		boolean isOnline = PlayContentManager.getInstance().isAudioBook();
		String onlineOrLocal = (isOnline) ? "tingshu" : "tts";
		String bookId = (playInfo.getOnlineBookId() == 0L) ? playInfo.getBookIdOrPath() : String.valueOf(playInfo.getOnlineBookId());
		reportButtonClick(playtype, bookId, onlineOrLocal);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Ignore start requests arriving within 500 ms of the previous one
		long currentTime = System.currentTimeMillis();
		// Recorded before the throttle check, so a throttled start still sets the id that stopSelf
		// uses.
		this.lastStartId = startId;
		// Ignored starts are not dispatched.
		if ((currentTime - lastStartTime) < 500) {
			Log.d("TTSPlayerService","onStartCommand too frequent call, return directly");
			return START_REDELIVER_INTENT;
		}
		// The timestamp moves only on accepted starts; with starts at 0, 400 and 800 ms, the one
		// at 400 is ignored and the one at 800 is accepted.
		lastStartTime = currentTime;

		if (intent != null) {
			ActionDispatcher.dispatch(intent.getAction(), null);
			// A missing fromService extra counts as true, so only an explicit false suppresses the
			// click report.
			if ((intent.getBooleanExtra("fromService", true) && intent.getStringExtra("playType") != null)) {
				// The Handler is bound to the looper of the calling thread, and the 300 ms delay
				// means isPlayingState reads any state change that arrives in between.
				new Handler().postDelayed(() -> handlePlayType(intent), 300);
			}
		}
		return START_REDELIVER_INTENT;
	}
}
