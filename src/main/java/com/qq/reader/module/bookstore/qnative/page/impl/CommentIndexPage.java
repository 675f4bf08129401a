package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import url.UrlBuilder;

public class CommentIndexPage extends CommentBasePage {
    public CommentIndexPage(Bundle bundle) {
        super(bundle);
        // The URL is built once, from the initialized bundle, when the page is created and kept in
        // url.
        this.url = buildRequestUrl(this.initialized);
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        int i = bundle.getInt("CTYPE");
        UrlBuilder urlBuilder = new UrlBuilder(bundle);
        return urlBuilder.buildCommentIndexUrl("nativepage/comment/index?ctype=" + i);
    }
}
