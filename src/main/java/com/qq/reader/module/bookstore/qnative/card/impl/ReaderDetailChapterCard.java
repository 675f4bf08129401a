/*
 * Reader-mode variant of DetailChapterCard. The constructor sets mIsReader. attachView lets the
 * parent bind and then adapts the whole root view to the screen mode, and large-screen
 * configuration changes repeat that adaptation. A catalog click is reported as a
 * "catalog"/"catalogue" click event on the "DetailpageConcise" page, and the card inflates
 * R.layout.y6.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.content.res.Configuration;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ScreenModeUtils;

public class ReaderDetailChapterCard extends DetailChapterCard {
    public ReaderDetailChapterCard(String id) {
        super(id);
        mIsReader = true;
    }

    private void suitLayoutForScreenStyle() {
        ScreenModeUtils.adaptViews(getRootView());
    }

    @Override
    public void attachView() {
        super.attachView();
        suitLayoutForScreenStyle();
    }

    @Override
    public void onConfigurationChange(Configuration newConfig) {
        super.onConfigurationChange(newConfig);
        if (ScreenModeUtils.isLargeScreenMode() && getRootView() != null) {
            suitLayoutForScreenStyle();
        }
    }

    @Override
    public void reportClick() {
        new StatEvent2.StatEventBuilder("DetailpageConcise")
                .setColumn("catalog")
                .setDataId("catalogue")
                .buildClick()
                .report();
    }

    @Override
    public int getResLayoutId() {
        return R.layout.y6;
    }
}
