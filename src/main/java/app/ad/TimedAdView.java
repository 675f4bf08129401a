/*
 * Base for ad cards that show a countdown, driving a once-per-second callback through one handler
 * shared by all instances. The static pendingTick holds only the most recently started task, so
 * the static cancelCountdown stops that one alone, while each instance's ownTick lets a restart
 * remove its own previous task.
 */
package app.ad;

import android.content.Context;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.tencent.util.WeakReferenceHandler;

import ads.CountDownCallback;

/**
 * 带倒计时功能的广告视图基类
 * 倒计时任务保存在静态字段中，只记录最近一次启动的任务
 */
public abstract class TimedAdView<T extends BaseGsonBean> extends StyledAdItem<T> {

	public static final WeakReferenceHandler handler = new WeakReferenceHandler(null);
	public static Runnable pendingTick = null;
	public long remainingMillis = 0;
	private Runnable ownTick = null;

	public TimedAdView(Context context, int platform, int adType) {
		super(context, platform, adType);
	}

	/**
	 * 取消最近一次启动的倒计时任务。
	 */
	public static void cancelCountdown() {
		if (handler != null && pendingTick != null) {
			handler.removeCallbacks(pendingTick);
		}
	}

	/**
	 * 启动倒计时，每秒回调一次剩余时间。
	 */
	public void startCountdown(final CountDownCallback callback, long timeMillis) {
		if (callback == null) {
			return;
		}
		if (ownTick != null) {
			handler.removeCallbacks(ownTick);
		}
		remainingMillis = timeMillis;
		callback.onStart(timeMillis);
		pendingTick = new Runnable() {
			@Override
			public void run() {
				callback.onTick(remainingMillis);
				// For 3000 ms, onTick gets 3000, 2000 and 1000, then onFinish is called, then a
				// last onTick(0) arrives and no further tick is posted.
				if (remainingMillis > 0) {
					handler.postDelayed(this, 1000);
					remainingMillis -= 1000;
					if (remainingMillis <= 0) {
						// 倒计时结束
						callback.onFinish();
					}
				}
			}
		};
		ownTick = pendingTick;
		handler.post(pendingTick);
	}
}
