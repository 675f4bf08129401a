/*
 * Adds only a log tag to FixedBottomAdHolder: the platform, or "0" without data, then a fixed
 * label and 50.
 */
package app.ad.card;

import android.content.Context;

public class AdvFixedBottomPlaceholder extends FixedBottomAdHolder {

    public AdvFixedBottomPlaceholder(Context context, int pageType, int style) {
        super(context, pageType, style);
    }


    @Override
    public String getLogTag() {
        return  (data != null ? data.getPlatform() : "0") +" 固底 - 20:3广点通专有 "+50;

    }
}
