package com.qq.reader.module.bookstore.dataprovider.fragment;

import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentforOther;

import org.json.JSONObject;

/**
 * A category (classify) page shown as a native page: its subclasses name the tab selected first
 * and the category the page's data stands for.
 */
public abstract class NativePageFragmentforClassify extends NativePageFragmentforOther {

    /** The index of the tab selected when the page opens. */
    public abstract int getDefaultTabIndex();

    /** The category id of the page's data (the page's JSON root). */
    public abstract int getCategoryId(JSONObject root);
}
