/*
 * Stand-in for the OPLUS account centre SDK (com.platform.sdk.center.sdk), which no registry
 * serves: the VIP card of the account centre. Without the account centre there is no card data,
 * so the card answers each refresh with a signed-out account and shows only the icons it is given.
 */
package com.platform.sdk.center.sdk.mvvm.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.platform.sdk.center.sdk.mvvm.model.data.AcAccount;
import com.platform.sdk.center.sdk.mvvm.model.net.callback.IBaseResultCallBack;

public class GameVipCard extends LinearLayout {

    private IBaseResultCallBack callback;
    private boolean signInButtonShown = true;
    private boolean nameplateShown;

    public GameVipCard(Context context) {
        super(context);
    }

    public GameVipCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideSignInBtn() {
        signInButtonShown = false;
    }

    public void setCardDataResultCallback(IBaseResultCallBack callback) {
        this.callback = callback;
    }

    public void addVipIcon(ImageView left, ImageView right) {
        addView(left);
        addView(right);
    }

    public void setVipNameplateView(boolean show) {
        nameplateShown = show;
    }

    /** Asks for the card's data again; the answer is a signed-out account. */
    public void refresh() {
        if (callback != null) {
            callback.onAccountResult(new AcAccount());
        }
    }
}
