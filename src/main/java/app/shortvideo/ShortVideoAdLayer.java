/*
 * Places a prepared ad container into an on-screen frame sized to the full real screen, and
 * forwards ad requests to a ShortVideoAdManager. setAdManager must be called first; until then
 * loadAd does nothing. The layer is also the callback of its own WeakHandler, which consumes
 * message codes 202 to 204 without further action.
 */
package app.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.qq.reader.common.utils.ScreenUtils;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.shortplay.R;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.view.AdConstraintLayout;

/**
 * 广告显示层
 */
public class ShortVideoAdLayer implements Handler.Callback {
    public final Context context;
    public String bookId;

    public final WeakHandler uiHandler;
    public ShortVideoAdManager adManager;

    public ShortVideoAdLayer(Context context, String bookId) {
        uiHandler = new WeakHandler(this);
        this.context = context;
        this.bookId = bookId;
    }

    public void drawAdLayer(ViewGroup adFrameLayout, LinearLayout adLayout) {
        if (adLayout == null || adFrameLayout == null) {
            Log.i("ShortVideoLayerAdv", "drawAdLayer----> adLayout is null");
            return;
        }
        // A container still attached elsewhere is refused rather than moved;
        // ShortVideoAdManager.resetContainer is what detaches it.
        if (adLayout.getParent() != null) {
            Log.i("ShortVideoLayerAdv", "drawAdLayer----> getParent not null !!!");
            return;
        }
        // Any previous ad in the frame is dropped so only one is shown.
        if (adFrameLayout.getChildCount() > 0) {
            adFrameLayout.removeAllViews();
        }

        // 屏幕高度
        int screenHeight = ScreenUtils.getRealHeight(ActivityUtils2.getActivity(context));
        // 屏幕宽度
        int screenWidth = ScreenUtils.getRealWidth(ActivityUtils2.getActivity(context));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                screenHeight);
        adFrameLayout.addView(adLayout, layoutParams);

        AdConstraintLayout adChainLayout = adLayout.findViewById(R.id.ad_constraint_layout);
        if (adChainLayout != null && adChainLayout.getLayoutParams() != null) {
            int viewId = adChainLayout.getStyleId();
            if (viewId == 57 || viewId == 58) {
                // For styles 57 and 58 the inner layout is resized to leave room for the
                // navigation bar, e.g. a 2400 px screen with a 130 px bar gives 2270 px; its
                // parent must supply FrameLayout params or this cast fails.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adChainLayout.getLayoutParams();
                lp.width = screenWidth;

                int navigation;
                if (SysDeviceUtils.hasNavigationBar(context)) {
                    navigation = SysDeviceUtils.getNavigationBarHeight(context);
                } else {
                    navigation = 0;
                }
                Log.d("AdTrace", "drawAdLayer navigationBarHeight " + navigation);
                lp.height = screenHeight - navigation;
                adChainLayout.setLayoutParams(lp);
            }
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Codes 202, 203 and 204 are reported as handled; all others return false to the handler.
        switch (msg.what) {
            case 202:
            case 203:
            case 204:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 加载广告数据
     *
     * @param clickTag 广告来源标记
     */
    public void loadAd(String clickTag, long positionId, ShortVideoAdManager.AdEventListener adEventListener) {
        if (adManager != null) {
            // Always a normal load (preload false); ShortVideoAdManager.loadAd decides whether a
            // request is actually sent.
            adManager.loadAd(clickTag, positionId, false, adEventListener);
        }
    }

    /**
     * 设置广告管理器
     */
    public void setAdManager(ShortVideoAdManager adManager) {
        this.adManager = adManager;
    }
}
