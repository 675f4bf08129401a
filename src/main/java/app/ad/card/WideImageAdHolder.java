/*
 * Reuses the fixed-bottom binding, animations and night-mode handling unchanged, overriding only
 * the layout and the log tag, which names type 49 and a minimum pixel size.
 */
package app.ad.card;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.R;

/**
 * 固底 - 宽图
 */
public class WideImageAdHolder extends FixedBottomAdHolder {

    public WideImageAdHolder(Context context, int yybPolicy, int policy) {
        super(context, yybPolicy, policy);
    }

    @Override
    public int getAdType() {
        return R.layout.J;
    }

    @Override
    public String getLogTag() {
        return (null != data ? data.getPlatform() : 0) + " 固底 - 宽图" + 49 + "  最低尺寸w1200px * h628px ";
    }
}
