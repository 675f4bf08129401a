/*
 * Runs the free book search screen on the shared base search activity. Its result state and its
 * empty state both offer an action that reads searchKey from shownPage at click time and jumps to
 * the general search through ReaderJumpUtil. Much of that UI is skipped when
 * ChannelChecker.isHonorOrHuawei() is true. The other overrides pick the free search history
 * storage and a tab info file, and give the search box focus and the keyboard on resume.
 */
package com.qq.reader.activity;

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

@Route(path = "/search/freeSearch")
public class NativeBookStoreFreeBookSearchActivity extends NativeBookStoreBaseSearchActivity {
    @Override
    public void onSearchResultLoaded(NativeSearchResultPage page) {
        // When the check is true, the method returns before touching any view, so the result bar,
        // page text and action stay as the base left them.
        if (ChannelChecker.isHonorOrHuawei()) {
            return;
        }
        this.resultBar.setVisibility(View.VISIBLE);
        this.resultBarHider.reset();
        // Unlike the common search, currentPageNo becomes 1 on every load here, not only for a
        // non-empty first page.
        this.currentPageNo = 1;
        // shownPage must hold a NativeSearchResultPage. With searchedWordNum 12 the text is "1 /
        // 12".
        this.pageIndicator.setText("1 / " + ((NativeSearchResultPage) this.shownPage).searchedWordNum);
        this.separatorView.setVisibility(View.VISIBLE);
        this.tipsView.setVisibility(View.GONE);
        this.resultActionText.setVisibility(View.VISIBLE);
        this.resultActionText.setTextColor(getResources().getColor(R.color.free_search_action_color));
        this.resultActionText.setText(getResources().getString(R.string.free_search_action));
        // The hider is reset first, and then its target height is set to 50 dp converted to pixels
        // for the bar.
        this.resultBarHider.updateTargetHeight(CommonUtility.dip2px(50.0f));
        // The suggestion drop-down is closed only when it is open and the activity is not
        // finishing.
        if (this.searchBox.isDropDownShowing() && !isFinishing()) {
            this.searchBox.hideDropDown();
        }
        this.resultActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // searchKey is read when the button is clicked, not when the listener is set, so
                // it follows whatever page shownPage holds then; null becomes an empty string for
                // the jump.
                String str = ((NativeSearchResultPage) NativeBookStoreFreeBookSearchActivity.getResultPage(NativeBookStoreFreeBookSearchActivity.this)).searchKey;
                if (str == null) {
                    str = "";
                }
                ReaderJumpUtil.jumpToSearch(NativeBookStoreFreeBookSearchActivity.this, str);
            }
        });
    }

    @Override
    public void showEmptyState() {
        this.emptyStateView.setVisibility(View.VISIBLE);
        // Display mode 4 is used here, where the common and listen screens use 1.
        this.emptyStateView.setDisplayMode(4);
        // The empty text, button text and emptyActionButton jump are set only outside Honor and Huawei
        // channels. The rest of the empty state applies everywhere.
        if (!ChannelChecker.isHonorOrHuawei()) {
            this.emptyStateView.setSubtitle(getResources().getString(R.string.free_search_empty));
            this.emptyStateView.setActionText(getResources().getString(R.string.free_search_action));
            this.emptyActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String str = ((NativeSearchResultPage) NativeBookStoreFreeBookSearchActivity.getEmptyResultPage(NativeBookStoreFreeBookSearchActivity.this)).searchKey;
                    if (str == null) {
                        str = "";
                    }
                    ReaderJumpUtil.jumpToSearch(NativeBookStoreFreeBookSearchActivity.this, str);
                }
            });
        }
        this.resultListView.setVisibility(View.GONE);
        this.retryView.setVisibility(View.GONE);
        if (this.searchBox.isDropDownShowing() && !isFinishing()) {
            this.searchBox.hideDropDown();
        }
    }

    @Override
    public void onLoadFailed() {
        super.onLoadFailed();
        // retryView is shown again after the base failure handling, since showEmptyState may have
        // hidden it.
        this.retryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the view takes focus and the keyboard is requested, but only when
        // searchBox exists.
        View rootView = this.searchBox;
        if (rootView != null) {
            rootView.requestFocus();
            UiHelper.KeyboardUtils.showKeyboard(this.searchBox, this);
        }
    }

    @Override
    public void onResetState() {
        super.onResetState();
        // nextPageNo returns to 0 only outside Honor and Huawei channels. searchTopView is
        // refreshed first and then reset.
        if (!ChannelChecker.isHonorOrHuawei()) {
            this.nextPageNo = 0;
        }
        this.searchTopView.refreshView();
        this.searchTopView.resetView();
    }

    /**
     * Both accessors return shownPage, so the result and empty handlers read the key from the
     * same page.
     */
    public static NativeBasePage getResultPage(NativeBookStoreFreeBookSearchActivity activity) {
        return activity.shownPage;
    }

    public static NativeBasePage getEmptyResultPage(NativeBookStoreFreeBookSearchActivity activity) {
        return activity.shownPage;
    }

    @Override
    public String getHotWordJsonPath() {
        return "search/common_search_hot_word_json.json";
    }

    @Override
    public String getDefaultActionJson() {
        // Differs from the common and listen default action string in a single actionTag field.
        return "{\"actionTag\":\",-1,0,-1,-1,0\",\"actionId\":\"\"}";
    }

    @Override
    public String getTabInfoPath() {
        // The only tab info file here with a .txt name; the common and listen screens read
        // default_search_tab_info.json.
        return "search/free_search_tab_info.txt";
    }

    @Override
    public String getHotWordKey() {
        return StringConstants.COMMON_HOT_WORD_KEY;
    }

    @Override
    public String getHotWordTag() {
        return "COMMON_SEARCH_HOT_WORD";
    }

    /**
     * History is kept under FREE_HISTORY_KEY, apart from common search, while the hot words share
     * the common key and tag.
     */
    @Override
    public String getHistoryKey() {
        return StringConstants.FREE_HISTORY_KEY;
    }

    @Override
    public String getHistoryTag() {
        return "freebooksearchhistory";
    }
}
