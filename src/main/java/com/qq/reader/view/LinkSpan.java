/*
 * Clickable span whose look depends on highlighted: one text color plus a background color when
 * true, another text color and no background (0) when false; underlining is always off. Subclasses
 * supply onClick.
 */
package com.qq.reader.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.qq.reader.appcommon.R;
import com.qq.reader.common.utils.CommonUtility;

public abstract class LinkSpan extends ClickableSpan {
    public boolean highlighted = false;
    public String url = null;

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor((highlighted) ? CommonUtility.getColor(R.color.k) :
                CommonUtility.getColor(R.color.j));
        ds.bgColor =
                (highlighted) ? CommonUtility.getColor(R.color.g) : 0;
        ds.setUnderlineText(false);
    }
}
