package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

/**
 * A page of a book's comments (index, hot, latest), listed and paged like any list page; the
 * comment type travels in the bundle as "CTYPE".
 */
public class CommentBasePage extends NativeListPage {

    public CommentBasePage(Bundle bundle) {
        super(bundle);
    }
}
