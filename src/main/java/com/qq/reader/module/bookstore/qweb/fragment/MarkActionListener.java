/*
 * Lets a mark list pass a tap or a long press on a mark to its screen.
 */
package com.qq.reader.module.bookstore.qweb.fragment;

import com.qq.reader.common.mark.Mark;

public interface MarkActionListener {
    Object onMarkClick(Mark mark);
    void onMarkLongClick(Mark mark);
}
