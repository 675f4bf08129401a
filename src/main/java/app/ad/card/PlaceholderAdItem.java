/*
 * A bare ad card: it inflates its own layout and reports itself available when the holder, data
 * and context are present. Binding and recycling do nothing.
 */
package app.ad.card;

import android.content.Context;

import app.ad.StyledAdItem;

import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;

public class PlaceholderAdItem extends StyledAdItem<AdvBean> {

    public PlaceholderAdItem(Context context, int sdkType, int styleType) {
        super(context, sdkType, styleType);
    }

    @Override
    public void onBindData() {

    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Only the presence of these objects is checked; the material is never inspected.
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }
        return true;
    }

    @Override
    public int getAdType() {
        return R.layout.D;
    }

    @Override
    public void onRecycle() {

    }
}
