package com.qq.reader.module.bookstore.qnative.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.module.bookstore.qnative.page.impl.PageData;

import card.CardEventListener;

/**
 * Base of the store's own native screens (search, book detail): hosts the cards of their pages
 * (a card's bundle naming a page opens it) and the page-state hooks the screens override
 * (loading, empty, error). init() builds a screen's views once its layout is set.
 */
public class NativeBookStoreConfigBaseActivity extends ReaderBaseActivity implements CardEventListener {

    /** Results the screen collected page by page (search screens). */
    public PageData resultPage = new PageData();

    /** Where a result page's no-result view starts: under the 44dp filter bar of the results. */
    public int lastState = CommonUtility.dip2px(44f);

    /** Builds the screen's views; called once its layout is set. */
    public void init() {
    }

    /**
     * Searches the keyword on a search screen (tag: the filter json, null for the screen's
     * default). Screens without a search have nothing to search.
     */
    public void doSearch(String keyword, String tag, boolean isCorrecting) {
    }

    public void showLoadingView() {
    }

    public void hideLoadingView() {
    }

    public void showEmptyView() {
    }

    public void showErrorView() {
    }

    /**
     * A card's request: the bundle names a store page ("KEY_JUMP_PAGENAME"), which is opened.
     */
    @Override
    public void doFunction(Bundle bundle) {
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("KEY_JUMP_PAGENAME"))) {
            Intent intent = new Intent(this, NativeBookStoreTwoLevelActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public Activity getFromActivity() {
        return this;
    }
}
