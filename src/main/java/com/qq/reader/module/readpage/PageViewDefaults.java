/*
 * One static page-changed notification taking the scroll content view; it keeps no state.
 */
package com.qq.reader.module.readpage;

import com.qq.reader.module.scroll.ReaderPageScrollContentView;

public class PageViewDefaults {
    public static void notifyPageChanged(ReaderPageScrollContentView readerPageScrollContentView) {}
}
