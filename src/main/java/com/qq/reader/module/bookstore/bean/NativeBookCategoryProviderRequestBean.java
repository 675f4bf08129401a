package com.qq.reader.module.bookstore.bean;

import android.os.Bundle;

import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderRequestBean;

/**
 * Request of the category providers, filled from the bundle a category tab is opened with.
 */
public class NativeBookCategoryProviderRequestBean extends BaseProviderRequestBean {
    /** "KEY_JUMP_PAGENAME" of the tab, e.g. "BookLibCategory_boy". */
    public String pageName;
    /** "URL_BUILD_PERE_CATEGORY": the first-level category group (1 boy, 2 girl, 3 publish, 4 audio). */
    public String urlBuildPereCategory;
    public boolean isFromFreeBookStore;
    /** Page name the category items report their stat events under. */
    public String pageNameForStatEvent;
    public Bundle bundle;
}
