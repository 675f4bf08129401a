/*
 * List page for the dispatch endpoint, fetched eight items per page. It keeps the page name passed
 * in under KEY_JUMP_PAGENAME, which is null if absent.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import url.UrlBuilder;

public class DispatchListPage extends NativeListPage {
    public String jumpPageName = "";

    public DispatchListPage(Bundle params) {
        super(params);
        this.jumpPageName = params.getString("KEY_JUMP_PAGENAME");
    }

    @Override
    public String buildRequestUrl(Bundle mInitParams) {
        return new UrlBuilder(mInitParams).buildUrl("listDispatch?pagesize=8");
    }
}
