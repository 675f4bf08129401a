package com.qq.reader.module.readpage;

import com.qq.reader.module.scroll.ReaderPageScrollContentView;

// P3SKEL
public class PageViewDefaults {
    public static void notifyPageChanged(ReaderPageScrollContentView readerPageScrollContentView) {}
}
