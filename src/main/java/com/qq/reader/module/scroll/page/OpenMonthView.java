/*
 * Shows a VipCardView as a scroll page, inset 16dp on each side, and refreshes the card each time
 * page info is bound.
 */
package com.qq.reader.module.scroll.page;

import android.content.Context;
import android.widget.RelativeLayout;

import app.reader.page.ReadPageInfo;

import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.module.melsaza.view.VipCardView;

public class OpenMonthView extends ReaderBasePageView {
    public VipCardView vipCardView;

    public OpenMonthView(Context context, int viewHeight) {
        super(context, viewHeight);
        vipCardView = new VipCardView(context);
    }

    @Override
    public void buildContent() {
        // -1, -1 is MATCH_PARENT for both sides, and the margins then take 32dp off the width in
        // total.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-1, -1);
        param.leftMargin = DisplayUtils.dpToPx(getContext(), 16);
        param.rightMargin = DisplayUtils.dpToPx(getContext(), 16);
        addView(vipCardView, param);
    }

    @Override
    public void releaseContent() {
    }

    @Override
    public void bindPageInfo(ReadPageInfo readPageInfo) {
        // The base call ignores a null info, but the card below is refreshed even then.
        super.bindPageInfo(readPageInfo);
        if (vipCardView != null) {
            vipCardView.refresh();
        }
    }
}
