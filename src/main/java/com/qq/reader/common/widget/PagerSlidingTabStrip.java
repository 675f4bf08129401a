package com.qq.reader.common.widget;

public interface PagerSlidingTabStrip {
}
