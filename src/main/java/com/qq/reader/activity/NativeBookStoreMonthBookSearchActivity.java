/*
 * Customizes the shared search screen for month-book search. It supplies the fixed asset paths,
 * preference key, URLs and history tag that the base class asks for. It also reworks what the base
 * shows after a search: on channels other than Honor and Huawei, the result bar and the empty
 * state get an action that opens the shown page's jumpUrl through ReaderJumpUtil. Honor and Huawei
 * skip that extra UI. onResume puts focus and the soft keyboard on the search box, and
 * onResetState clears paging and redraws the top view.
 */
package com.qq.reader.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.common.utils.UiHelper;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeSearchResultPage;
import com.qq.reader.search.R;

import app.ad.route.ReaderJumpUtil;

@Route(path = "/search/monthSearch")
public class NativeBookStoreMonthBookSearchActivity extends NativeBookStoreBaseSearchActivity {
    @Override
    public void onSearchResultLoaded(NativeSearchResultPage searchResultPage) {
        // On Honor and Huawei the whole method does nothing, so the result bar stays as the base
        // left it.
        if (!ChannelChecker.isHonorOrHuawei()) {
            resultBar.setVisibility(View.VISIBLE);
            resultBarHider.reset();
            currentPageNo = 1;
            // Paging restarts at page 1. The total comes from shownPage, which must be a
            // NativeSearchResultPage for the cast to work; for example, a searchedWordNum of 12
            // shows "1 / 12".
            pageIndicator.setText("1 / " + ((NativeSearchResultPage) shownPage).searchedWordNum);
            separatorView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
            resultActionText.setVisibility(View.VISIBLE);
            resultActionText.setTextColor(getResources().getColor(R.color.search_empty_action_text));
            resultActionText.setText(getResources().getString(R.string.search_month_empty_action));
            // Gives the hider the bar's height of 50dp, converted to pixels for the current screen
            // density.
            resultBarHider.updateTargetHeight(CommonUtility.dp2px(50.0f));
            // The drop-down is hidden only when it is showing and the activity is not finishing,
            // so a closing screen's popup is left alone.
            if (searchBox.isDropDownShowing() && !isFinishing()) {
                searchBox.hideDropDown();
            }
            resultActionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url;
                    // jumpUrl is read when the user taps, not when results load, so it comes from
                    // whatever page is shown at that moment. A null url becomes an empty string
                    // before it reaches jumpByUrl.
                    String jumpUrl = ((NativeSearchResultPage) NativeBookStoreMonthBookSearchActivity.this.shownPage).jumpUrl;
                    if (jumpUrl == null) {
                        url = "";
                    } else {
                        url = jumpUrl;
                    }
                    ReaderJumpUtil.jumpByUrl(NativeBookStoreMonthBookSearchActivity.this, url);
                }
            });
        }
    }

    @Override
    public void showEmptyState() {
        emptyStateView.setVisibility(View.VISIBLE);
        emptyStateView.setDisplayMode(5);
        if (!ChannelChecker.isHonorOrHuawei()) {
            emptyStateView.setTitle(getResources().getString(R.string.search_month_empty_title));
            emptyStateView.setActionText(getResources().getString(R.string.search_month_empty_action));
            // The click listener goes on emptyActionButton, while the title and action text are
            // set on emptyStateView. The url is handled the same way as in the result bar.
            emptyActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url;
                    String jumpUrl = ((NativeSearchResultPage) NativeBookStoreMonthBookSearchActivity.this.shownPage).jumpUrl;
                    if (jumpUrl == null) {
                        url = "";
                    } else {
                        url = jumpUrl;
                    }
                    ReaderJumpUtil.jumpByUrl(NativeBookStoreMonthBookSearchActivity.this, url);
                }
            });
        }
        // The list and the retry view are hidden on every channel, even when the branch above is
        // skipped.
        resultListView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        if (searchBox.isDropDownShowing() && !isFinishing()) {
            searchBox.hideDropDown();
        }
    }

    @Override
    public void initViews() {
        // super runs first, so making retryView visible here overrides whatever the base setup
        // chose.
        super.initViews();
        retryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = this.searchBox;
        if (view != null) {
            view.requestFocus();
            // Focus is requested before the keyboard is shown, so the keyboard attaches to the
            // search box.
            UiHelper.KeyboardUtils.showKeyboard(this.searchBox, this);
        }
    }

    @Override
    public void onResetState() {
        super.onResetState();
        // nextPageNo is reset only off Honor and Huawei. searchTopView is reset and then
        // refreshed on every search start.
        if (!ChannelChecker.isHonorOrHuawei()) {
            nextPageNo = 0;
        }
        searchTopView.resetView();
        searchTopView.refreshView();
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
    }

    /**
     * These overrides give the base class fixed values. Hot words use a common asset, key and URL,
     * while the tab info and the history tag are specific to month search.
     */
    @Override
    public String getHotWordJsonPath() {
        return "search/common_search_hot_word_json.json";
    }

    @Override
    public String getDefaultActionJson() {
        return "{\"actionTag\":\",-1,1,-1,-1,0\",\"actionId\":\"\"}";
    }

    @Override
    public String getTabInfoPath() {
        return "search/month_search_tab_info.txt";
    }

    @Override
    public String getHotWordBaseUrl() {
        return StringConstants.HOT_WORD_BASE_URL;
    }

    @Override
    public String getHotWordKey() {
        return "COMMON_SEARCH_HOT_WORD";
    }

    @Override
    public String getSearchHistoryUrl() {
        return StringConstants.SEARCH_HISTORY_URL;
    }

    @Override
    public String getHistoryTag() {
        return "monthbooksearchhistory";
    }

    /**
     * Both static accessors return shownPage unchanged, with no cast and no null check.
     */
    public static NativeBasePage getPageForClick(NativeBookStoreMonthBookSearchActivity nativeBookStoreMonthBookSearchActivity) {
        return nativeBookStoreMonthBookSearchActivity.shownPage;
    }

    public static NativeBasePage getPageForEmptyClick(NativeBookStoreMonthBookSearchActivity nativeBookStoreMonthBookSearchActivity) {
        return nativeBookStoreMonthBookSearchActivity.shownPage;
    }
}
