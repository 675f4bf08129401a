/*
 * A placeholder ad card: it inflates its own layout, reports itself available without looking at
 * any data, and does nothing on bind or recycle.
 */
package app.ad.card;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;

import app.ad.StyledAdItem;

public class EmptyAdItem extends StyledAdItem<AdvBean> {

    public EmptyAdItem(Context context, int styleId, int adPositionId) {
        super(context, styleId, adPositionId);
    }

    @Override
    public int getAdType() {
        return R.layout.Q;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        return true;
    }

    @Override
    public void onBindData() {

    }

    @Override
    public void onRecycle() {
    }
}
