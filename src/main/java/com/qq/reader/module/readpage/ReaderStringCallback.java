package com.qq.reader.module.readpage;
import app.reader.page.ReadPageInfo;
import com.qq.reader.talmero.selection.ResourceLoadProgressListener;
import com.qq.reader.talmero.selection.SelectionContext;
import com.qq.reader.talmero.selection.SelectionDrawer;
import com.qq.reader.talmero.selection.SelectionModel;
import java.util.Vector;
import reader.selection.SelectionBridge;
import touch.TouchEvent;

/**
 * Receives text events, either a bare event name or a key with a value.
 */
public interface ReaderStringCallback {
    void onTextEvent(String event);
    void onTextEventWithValue(String key, String value);
    void cancelSelection();
    SelectionBridge createSelectionBridge();
    SelectionModel.Highlight getHighlight(ReadPageInfo arg0);
    boolean handSingleTap(TouchEvent arg0, ReadPageInfo arg1, Vector arg2);
    void init(SelectionBridge arg0, ResourceLoadProgressListener arg1, SelectionContext arg2, SelectionDrawer arg3);
    boolean onCancel(TouchEvent arg0, TouchEvent arg1, ReadPageInfo arg2);
    boolean onDoubleTap(TouchEvent arg0, ReadPageInfo arg1);
    boolean onDown(TouchEvent arg0, ReadPageInfo arg1);
    boolean onFling(TouchEvent arg0, TouchEvent arg1, float arg2, float arg3, ReadPageInfo arg4);
    void onInputResult(String arg0, String arg1);
    boolean onLongPress(TouchEvent arg0, ReadPageInfo arg1);
    boolean onLongPressUp(TouchEvent arg0, ReadPageInfo arg1);
    boolean onScroll(TouchEvent arg0, TouchEvent arg1, float arg2, float arg3, ReadPageInfo arg4);
    boolean onScrollUpWithoutFling(TouchEvent arg0, TouchEvent arg1, ReadPageInfo arg2);
    boolean onShowPress(TouchEvent arg0, ReadPageInfo arg1);
    boolean onSingleTapUp(TouchEvent arg0, ReadPageInfo arg1);
    void onTouchUp(ReadPageInfo arg0);
    void refreshSelection(boolean arg0);
    void onResult(String string0, String string1);
}
