/*
 * Holds the four margins used to size and place an ad. The constructor sets left and right, while
 * top and bottom stay 0 until their setters are called.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.io.Serializable;

public class AdSizeWrapper extends BaseGsonBean implements Serializable
{
    /**
     * 广告左右margin
     */
    private int marginLeft;
    private int marginRgiht;
    private int marginTop;
    private int marginBottom;

    public AdSizeWrapper(int marginLeft, int marginRgiht)
    {
        this.marginLeft = marginLeft;
        this.marginRgiht = marginRgiht;
    }

    public int getMarginBottom()
    {
        return marginBottom;
    }

    /**
     * The return type is float while the field is int, so callers get the stored value widened to
     * float.
     */
    public float getMarginLeft()
    {
        return marginLeft;
    }

    public int getMarginRgiht()
    {
        return marginRgiht;
    }

    public int getMarginTop()
    {
        return marginTop;
    }

    public void setMarginBottom(int marginBottom)
    {
        this.marginBottom = marginBottom;
    }

    public void setMarginLeft(int marginLeft)
    {
        this.marginLeft = marginLeft;
    }

    public void setMarginRgiht(int marginRgiht)
    {
        this.marginRgiht = marginRgiht;
    }

    public void setMarginTop(int marginTop)
    {
        this.marginTop = marginTop;
    }
}
