/*
 * Reuses the inherited video ad item unchanged except for its log tag, which starts with the
 * platform from the bound data, or 0 when none is bound.
 */
package app.ad.card;

import android.content.Context;

/**
 * 固底 - 竖版视频（广告类型 48）
 */
public class AdStyle48View extends HorizontalVideoAdItem {

    public AdStyle48View(Context context, int yybPolicy, int policy) {
        super(context, yybPolicy, policy);
    }

    @Override
    public String getLogTag() {
        return (null != data ? data.getPlatform() : 0) + " 固底 - 竖版视频 " + 48;
    }
}
