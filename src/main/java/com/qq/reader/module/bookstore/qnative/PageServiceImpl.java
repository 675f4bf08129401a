/*
 * Turns a bundle's "KEY_JUMP_PAGENAME" into a new native page built from that same bundle, gives
 * it the caller's card event listener and returns it. A null bundle yields null. Any name that no
 * branch matches falls through to the dispatch list page, so every non-null bundle gets a page.
 * isInstanceOf checks a page by comparing its simple class name with a given string.
 */
package com.qq.reader.module.bookstore.qnative;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.impl.BookDetailPage;
import com.qq.reader.module.bookstore.qnative.page.impl.BookListPage;
import com.qq.reader.module.bookstore.qnative.page.impl.BookStoreSelectedCommentPage;
import com.qq.reader.module.bookstore.qnative.page.impl.ClassifyStackPage;
import com.qq.reader.module.bookstore.qnative.page.impl.CommentDetailPage;
import com.qq.reader.module.bookstore.qnative.page.impl.CommentIndexPage;
import com.qq.reader.module.bookstore.qnative.page.impl.DispatchListPage;
import com.qq.reader.module.bookstore.qnative.page.impl.ExclusiveRecommendPage;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeSearchResultPage;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeServerPageOfClassify;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeServerTopicVotePage;

import card.CardEventListener;

/**
 * Makes the native page a bundle names ("KEY_JUMP_PAGENAME"): the category tabs' pages, a book's
 * detail (the store's, and the reader's head page), a category's books, a book list, the exclusive recommendations, a comment area or a book's
 * comments, a comment with its replies, a vote topic with its replies, the selected comments, and the server-dispatched lists for
 * any other name.
 */
@Route(path = "/bookStoreV2/PageService")
public class PageServiceImpl implements PageService {

    @Override
    public NativeBasePage getPage(Bundle bundle, CardEventListener event) {
        if (bundle == null) {
            return null;
        }
        // The "" default keeps the checks below from seeing null when the key is absent; an empty
        // name ends in DispatchListPage.
        String name = bundle.getString("KEY_JUMP_PAGENAME", "");
        NativeBasePage page;
        // Both ends must match: "BookLibCategory_7_V2" gets a ClassifyStackPage, while
        // "BookLibCategory_7" falls through to the dispatch list.
        if (name.startsWith("BookLibCategory_") && name.endsWith("_V2")) {
            page = new ClassifyStackPage(bundle);
        } else if ("DetailPage".equals(name) || "ReaderDetailPage".equals(name)) {
            BookDetailPage detail = new BookDetailPage(bundle, name);
            // Bundle.getLong returns 0 when the key is missing, so such a detail page gets 0 as
            // its id.
            detail.setBuildPereBookId(bundle.getLong("URL_BUILD_PERE_BOOK_ID"));
            page = detail;
        } else if ("classify".equals(name)) {
            page = new NativeServerPageOfClassify(bundle);
        } else if ("search".equals(name)) {
            page = new NativeSearchResultPage(bundle);
        } else if ("booklist".equals(name)) {
            page = new BookListPage(bundle);
        } else if ("exclusiverecommend".equals(name)) {
            page = new ExclusiveRecommendPage(bundle);
        } else if ("bookclubarea".equals(name) || "bookclubmain".equals(name)) {
            page = new CommentIndexPage(bundle);
        } else if ("bookclubreply".equals(name)) {
            page = new CommentDetailPage(bundle);
        } else if ("topicvote".equals(name) || "topicvotecomments".equals(name)) {
            page = new NativeServerTopicVotePage(bundle);
        } else if ("selectedcomment".equals(name)) {
            page = new BookStoreSelectedCommentPage(bundle);
        } else {
            page = new DispatchListPage(bundle);
        }
        // Every branch reaches this line; event may be null, as the two-level screen passes it
        // when it only needs the page to pick a fragment class.
        page.setEventListener(event);
        return page;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isInstanceOf(NativeBasePage page, String name) {
        // This is an exact simple-name match with no subclass check, so a subclass of
        // BookDetailPage does not match "BookDetailPage"; a null page gives false.
        return page != null && page.getClass().getSimpleName().equals(name);
    }
}
