/*
 * Reader-mode variant of DetailCommentCard. The constructor sets mIsReader. attachView lets the
 * parent bind, adapts the root view to the screen mode and, in teenager mode, hides the view with
 * id r4. Large-screen configuration changes redo the adaptation. Every comment click, whatever the
 * view or review item, sends the same "entry"/"comment" click event for the "DetailpageConcise"
 * page.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import app.settings.SettingsStore;

import android.content.res.Configuration;
import android.view.View;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.module.bookstore.qnative.model.BookCommentItem;

public class ReaderDetailCommentCard extends DetailCommentCard {
    public ReaderDetailCommentCard(String id) {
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
        if (SettingsStore.getTeenagerMode() == 1) {
            getRootView().findViewById(R.id.r4).setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChange(Configuration newConfig) {
        super.onConfigurationChange(newConfig);
        if (ScreenModeUtils.isLargeScreenMode() && getRootView() != null) {
            suitLayoutForScreenStyle();
        }
    }

    @Override
    public void reportClick(View view, BookCommentItem bookReview) {
        new StatEvent2.StatEventBuilder("DetailpageConcise")
                .setColumn("entry")
                .setDataId("comment")
                .buildClick()
                .report();
    }

    @Override
    public int getResLayoutId() {
        return R.layout.z6;
    }
}
