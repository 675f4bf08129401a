/*
 * Abstract base for the pay request models; it holds only a web show type that defaults to 1 and
 * leaves the PayRequestOptions methods to subclasses.
 */
package com.vivo.wallet.pay.plugin.model;

public abstract class BasePayRequest implements PayRequestOptions{
    protected int mWebScreenType = 1;

    public int getWebShowType() {
        return mWebScreenType;
    }

    public void setWebShowType(int showType){
        mWebScreenType = showType;
    }
}
