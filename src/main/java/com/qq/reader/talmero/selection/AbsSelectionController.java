package com.qq.reader.talmero.selection;

import android.content.Context;
import app.model3.BookRecord;
import app.reader.page.ReadPageInfo;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;
import java.util.List;
import java.util.Vector;
import reader.selection.SelectionBridge;
import touch.TouchEvent;

public class AbsSelectionController {
    public Context context;
    public ReaderPageScrollContentView readerPageScrollContentView;
    public com.qq.reader.talmero.selection.SelectionLayout.PageSelection selectionInfo;
    public boolean reachedSelectionLimit;
    public boolean limitPage;
    public boolean selectionShowing;
    public void cancelSelection() {}
    public SelectionBridge createSelectionBridge() { return null; }
    public SelectionModel.Highlight getHighlight(ReadPageInfo arg0) { return null; }
    public boolean handSingleTap(TouchEvent arg0, ReadPageInfo arg1, Vector arg2) { return false; }
    public void init(SelectionBridge arg0, ResourceLoadProgressListener arg1, SelectionContext arg2, SelectionDrawer arg3) {}
    public boolean onCancel(TouchEvent arg0, TouchEvent arg1, ReadPageInfo arg2) { return false; }
    public boolean onDoubleTap(TouchEvent arg0, ReadPageInfo arg1) { return false; }
    public boolean onDown(TouchEvent arg0, ReadPageInfo arg1) { return false; }
    public boolean onFling(TouchEvent arg0, TouchEvent arg1, float arg2, float arg3, ReadPageInfo arg4) { return false; }
    public void onInputResult(String arg0, String arg1) {}
    public boolean onLongPress(TouchEvent arg0, ReadPageInfo arg1) { return false; }
    public boolean onLongPressUp(TouchEvent arg0, ReadPageInfo arg1) { return false; }
    public boolean onScroll(TouchEvent arg0, TouchEvent arg1, float arg2, float arg3, ReadPageInfo arg4) { return false; }
    public boolean onScrollUpWithoutFling(TouchEvent arg0, TouchEvent arg1, ReadPageInfo arg2) { return false; }
    public boolean onShowPress(TouchEvent arg0, ReadPageInfo arg1) { return false; }
    public boolean onSingleTapUp(TouchEvent arg0, ReadPageInfo arg1) { return false; }
    public void onTouchUp(ReadPageInfo arg0) {}
    public void refreshSelection(boolean arg0) {}
    public Object activeSelection;
    public Object chapterCache;
    public Object endPoint;
    public List highlights;
    public boolean markPopShowing;
    public Object pageManager;
    public Object pageTurner;
    public ReaderPageScrollContentView readerView;
    public SelectionBridge selectionBridge;
    public List selectionInfos;
    public Object selectionRenderer;
    public com.qq.reader.talmero.selection.SelectionModel.SelectionPoint startPoint;
    public static int touchPadding;
    public AbsSelectionController(Context context, ReaderPageScrollContentView readerPageScrollContentView) {
        this.context = context;
        this.readerPageScrollContentView = readerPageScrollContentView;
    }
    public void addNote(BookRecord bookRecord) {}
    public void clearSelectionState() {}
    public void computeSelection() {}
    public void dismissSelectionPop() {}
    public SelectionLayout.PageSelection getSelectionInfo(ReadPageInfo readPageInfo) {
        return selectionInfo;
    }
    public boolean hasReachedSelectionLimit() {
        return reachedSelectionLimit;
    }
    public boolean isLimitPage(ReadPageInfo readPageInfo) {
        return limitPage;
    }
    public boolean isSelectionShowing() {
        return selectionShowing;
    }
    public void removeHighlight() {}
    public void showMarkMenu(List list, int value1) {}
}
