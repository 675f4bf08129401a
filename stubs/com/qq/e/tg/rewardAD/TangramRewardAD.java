package com.qq.e.tg.rewardAD;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.RewardvideoPortraitADActivity;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent GDT (Tangram) ad SDK (com.qq.e, not served by any public registry). No
 * network: requests are filled with plain placeholder ads built from the request, and show,
 * click, close and reward are reported to the listeners the app hands in.
 * A loaded reward video plays in {@link RewardvideoPortraitADActivity}.
 */
public class TangramRewardAD {
    public static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

    /**
     * The ad being played, read by the player activity.
     */
    public static TangramRewardAD playing;

    private final Context context;
    private final String posId;
    final TangramRewardADListener listener;
    private LoadAdParams loadAdParams;
    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    public TangramRewardAD(Context context, String appId, String posId, TangramRewardADListener listener) {
        this.context = context.getApplicationContext();
        this.posId = posId;
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams params) {
        this.loadAdParams = params;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(4001, "posId is empty"));
                return;
            }
            loaded = true;
            expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MILLIS;
            listener.onADLoad();
            listener.onADCached();
        });
    }

    public void showAD() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        playing = this;
        Intent intent = new Intent(context, RewardvideoPortraitADActivity.class);
        intent.putExtra(RewardvideoPortraitADActivity.EXTRA_POS_ID, posId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public String getECPMLevel() {
        return "";
    }

    public TangramRewardADListener getListener() {
        return listener;
    }
}
