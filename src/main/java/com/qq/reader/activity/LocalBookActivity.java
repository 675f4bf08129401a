/*
 * Route target for local book import. When the base class reports the current bookmark loaded, it
 * puts the bookmark in an intent extra, sets the open-book page transition, and opens the book
 * through the located OpenBookService.
 */
package com.qq.reader.activity;

import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.OpenBookService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.localbook.R;
import com.qq.reader.ServiceLocator;

@Route(path = "/localbook/localImport")
public class LocalBookActivity extends BaseLocalBookActivity2 {

    @Override
    public void onBookmarkLoaded(Mark curBookmark) {
        Intent intent = new Intent();
        intent.putExtra("com.qq.reader.mark", curBookmark);
        com.qq.reader.common.utils.PageTransition.setTransition(R.anim.open_book_enter, R.anim.open_book_exit);
        ServiceLocator.getService(OpenBookService.class).openBook(intent, mContext);
    }
}
