package com.qq.reader.talmero.selection;

import android.graphics.PointF;
import android.view.View;

import com.qq.reader.module.scroll.core.ChapterRequest;

import java.util.List;
import java.util.Vector;

import app.reader.page.ReadPageInfo;

/**
 * The pages a selection runs over, as the scroll reading view hands them to its selection
 * controller: the laid-out pages, the fully visible lines, the paddings and the view the
 * selection popups hang on.
 */
public interface ResourceLoadProgressListener {
    int getContainerHeight();

    int getPageTopPadding();

    int getPageBottomPadding();

    List<ReadPageInfo> getPageBuff();

    ReadPageInfo getCurrentPage();

    Vector<ReadPageInfo> getCurrentPageList();

    ReadPageInfo findPageAtPoint(PointF point);

    ChapterRequest getFirstCompletelyVisibleLine();

    ChapterRequest getLastCompletelyVisibleLine();

    View getSelPopHolder();

    boolean isScrollMode();

    void stopAutoScroll();

    void cancelSelection();
}
