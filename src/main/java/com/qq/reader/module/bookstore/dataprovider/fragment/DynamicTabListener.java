/*
 * Tab text update listener that only keeps the ReaderDynamicTabFragment passed to its constructor
 * in a final public field.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import com.qq.reader.widget.ReaderTabLayout;

public final class DynamicTabListener implements ReaderTabLayout.TabTextUpdateListener {
    public final ReaderDynamicTabFragment tabFragment;

    public DynamicTabListener(ReaderDynamicTabFragment tabFragment) {
        this.tabFragment = tabFragment;
    }
}
