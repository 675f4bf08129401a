/*
 * Callback pair reporting page scroll and page selection by position.
 */
package com.qq.reader.shortvideo.view;

public interface PageEventListener {
    void onPageScrolled(int position);

    void onPageSelected(int position);
}
