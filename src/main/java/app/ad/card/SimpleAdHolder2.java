/*
 * Supplies the card for its layout with no bound content: checkAdAvailable only confirms that the
 * holder, bean and context exist, while binding and recycling do nothing.
 */
package app.ad.card;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;

import app.ad.StyledAdItem;

public class SimpleAdHolder2 extends StyledAdItem<AdvBean> {

    public SimpleAdHolder2(Context context, int i, int i2) {
        super(context, i, i2);
    }

    @Override
    public int getAdType() {
        return R.layout.T;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }
        return true;
    }

    @Override
    public void onBindData() {
    }

    @Override
    public void onRecycle() {
    }

}
