package com.qq.e.tg.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent GDT (Tangram) ad SDK (com.qq.e, not served by any public registry). No
 * network: requests are filled with plain placeholder ads built from the request, and show,
 * click, close and reward are reported to the listeners the app hands in.
 * The splash is a grey block with its position id and a skip button; it counts down
 * {@link #SPLASH_MILLIS} once shown, then reports dismissal.
 */
public class TGSplashAD {
    public static final long SPLASH_MILLIS = 5000L;

    private final Context context;
    private final String posId;
    private final TGSplashAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoadAdParams loadAdParams;
    private boolean fetched;
    private boolean dismissed;

    public TGSplashAD(Context context, String appId, String posId, TGSplashAdListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams params) {
        this.loadAdParams = params;
    }

    public void fetchAdOnly() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "posId is empty"));
                return;
            }
            fetched = true;
            listener.onADFetch();
        });
    }

    public void showAd(ViewGroup container) {
        if (!fetched || container == null || listener == null) {
            return;
        }
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xFFE0E0E0);
        TextView title = new TextView(context);
        title.setText("开屏广告 " + posId);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Button skip = new Button(context);
        skip.setText("跳过");
        root.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        title.setOnClickListener(v -> listener.onADClicked());
        skip.setOnClickListener(v -> {
            listener.onADSkip();
            dismiss();
        });
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        listener.onADTick(SPLASH_MILLIS);
        handler.postDelayed(this::dismiss, SPLASH_MILLIS);
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        listener.onADDismissed();
    }
}
