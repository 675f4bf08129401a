/*
 * Shows selected book reviews for a topic and offers a share action in the action bar. The menu is
 * inflated into the custom action bar, whose click listener builds share parameters from the
 * current BookStoreSelectedCommentPage and opens the share dialog. The share item's visibility
 * follows shareEnabled each time the options menu is prepared.
 */
package com.qq.reader.module.bookstore.qnative.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.share.export.ShareService;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.module.bookstore.qnative.page.impl.BookStoreSelectedCommentPage;
import com.qq.reader.widget.ReaderActionBar;

import share.ShareDialogParams;

/**
 * 精选书评
 */
@Route(path = "/bookStoreV2/nativeSelectedComment")
public class NativeBookStoreSelectedCommentActivity extends NativeBookStoreTwoLevelActivity {

    /**
     * Starts false, so the share item stays hidden until this is set and the menu is prepared
     * again.
     */
    public boolean shareEnabled = false;

    /**
     * actionBar分享点击
     * @param menuItem actionBar Item
     * @return 是否处理
     */
    private boolean onShareItemClicked(ReaderActionBar.ActionBarMenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_item_share) {
            // The current page must be a BookStoreSelectedCommentPage, or this cast fails.
            BookStoreSelectedCommentPage page = (BookStoreSelectedCommentPage) this.currentPage;
            // For topic 42 this builds baseUrl + "/topicV2.html?tf=1&tid=42&share=1".
            String sb = StringConstants.baseUrl + "/topicV2.html?tf=1&tid=" +
                    page.topicId + "&share=" + 1;
            String shareListIimgUrl = CommonUtility.getCoverUrl(page.bookId);
            String shareTitle = page.topicTitle;
            String shareDesc = page.topicDesc;
            ShareDialogParams shareInfo = new ShareDialogParams.ShareInfoBuilder()
                .setUrl(sb)
                .setImageUrl(shareListIimgUrl)
                .setTitle(shareTitle)
                .setSummary(shareDesc)
                .setTopicId(page.topicId)
                .setShareType(11)
                .build();
            ServiceLocator.getService(ShareService.class).showShareDialog(this, shareInfo);
            return true;
        }
        // Any other item is reported as not handled.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getReaderActionBar().inflateMenu(R.menu.bookstore_share_menu, menu);
        getReaderActionBar().setOnMenuItemClickListener(item -> onShareItemClicked(item));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items go to the custom action bar first, and the base activity sees only those it does
        // not handle.
        if (getReaderActionBar().onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            ReaderActionBar.ActionBarMenuItem shareMenuItem = getReaderActionBar().findItem(R.id.action_item_share);
            // The icon and visibility are set again on each prepare, so a change to shareEnabled
            // shows once the menu is prepared again.
            shareMenuItem.setIcon(R.drawable.bookstore_top_icon_share_selector);
            shareMenuItem.setVisible(shareEnabled);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
