/*
 * Requests a comment list with sort=2 and subtype=0 through the generic list URL builder, leaving
 * all other behaviour to CommentBasePage.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import url.UrlBuilder;

public class CommentLatestPage extends CommentBasePage {
    public CommentLatestPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        // An absent CTYPE reads as 0 and yields ctype=0 in the query.
        int i = bundle.getInt("CTYPE");
        UrlBuilder urlBuilder = new UrlBuilder(bundle);
        return urlBuilder.buildListUrl("nativepage/comment/list?sort=2&subtype=0&ctype=" + i);
    }
}
