package com.qq.e.tg.banner2;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Tencent GDT (Tangram) ad SDK (com.qq.e, not served by any public registry). No
 * network: requests are filled with plain placeholder ads built from the request, and show,
 * click, close and reward are reported to the listeners the app hands in.
 */
public class UnifiedBannerView extends FrameLayout {
    public UnifiedBannerView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
