/*
 * Supplies the request URL for a comment list with sort=1 and subtype=1 on the comment server,
 * leaving all other behaviour to CommentBasePage.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.common.utils.StringConstants;

import url.UrlBuilder;

public class CommentHotPage extends CommentBasePage {
    public CommentHotPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        // Bundle.getInt returns 0 when CTYPE is absent, so the query then ends with ctype=0.
        int i = bundle.getInt("CTYPE");
        UrlBuilder urlBuilder = new UrlBuilder(bundle);
        return urlBuilder.buildUrl(StringConstants.COMMENT_SERVER_URL, "nativepage/comment/list?sort=1&subtype=1&ctype=" + i);
    }
}
