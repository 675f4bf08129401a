package com.qq.reader.talmero.view.menu;

import android.content.DialogInterface;
import app.reading.shelf.AddShelfDialog;
import callback.TwoButtonCallback;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.view.ReaderMenuCallbacks;
import readmenu.ReaderMenuListener;

public class MenuContainer {
    public ReaderPageActivity readerPageActivity;
    public int value1;
    public Mark mark;
    public boolean value3;
    public ReaderMenuListener readerMenuListener;
    public Object contentView;
    public Object dialog;
    public boolean dialogShowing;
    public boolean showing;
    public int bookType;
    public boolean listenEnabled;
    public ReaderMenuCallbacks.MenuActionListener menuActionListener;
    public TwoButtonCallback menuCallback;
    public Object menuConfig;
    public DialogInterface.OnCancelListener onCancelListener;
    public DialogInterface.OnKeyListener onKeyListener;
    public ReaderMenuCallbacks.PageStyleListener pageStyleListener;
    public boolean pageTurnHintEnabled;
    public AddShelfDialog.ShelfDialogCallback shelfDialogCallback;
    public boolean speechEnabled;
    public ReaderMenuCallbacks.TextSizeListener textSizeListener;
    public MenuContainer(ReaderPageActivity readerPageActivity, int value1, Mark mark, boolean value3, ReaderMenuListener readerMenuListener) {
        this.readerPageActivity = readerPageActivity;
        this.value1 = value1;
        this.mark = mark;
        this.value3 = value3;
        this.readerMenuListener = readerMenuListener;
    }
    public MenuContainer(ReaderPageActivity readerPageActivity, int value1, Mark mark) {
        this.readerPageActivity = readerPageActivity;
        this.value1 = value1;
        this.mark = mark;
    }
    public void build() {}
    public void close() {}
    public void destroy() {}
    public void dismiss() {}
    public Object getContentView() {
        return contentView;
    }
    public Object getDialog() {
        return dialog;
    }
    public void hide() {}
    public void hideMenu() {}
    public boolean isDialogShowing() {
        return dialogShowing;
    }
    public boolean isShowing() {
        return showing;
    }
    public void refreshDownloadStatus() {}
    public void refreshItems() {}
    public void refreshLoginState() {}
    public void refreshMenu() {}
    public void refreshMenu(boolean value) {}
    public void refreshTheme() {}
    public void setBookType(int value) {
        this.bookType = value;
    }
    public void setListenEnabled(boolean value) {
        this.listenEnabled = value;
    }
    public void setMenuActionListener(ReaderMenuCallbacks.MenuActionListener menuActionListener) {
        this.menuActionListener = menuActionListener;
    }
    public void setMenuCallback(TwoButtonCallback twoButtonCallback) {
        this.menuCallback = twoButtonCallback;
    }
    public void setMenuConfig(Object object0) {
        this.menuConfig = object0;
    }
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }
    public void setPageStyleListener(ReaderMenuCallbacks.PageStyleListener pageStyleListener) {
        this.pageStyleListener = pageStyleListener;
    }
    public void setPageTurnHintEnabled(boolean value) {
        this.pageTurnHintEnabled = value;
    }
    public void setShelfDialogCallback(AddShelfDialog.ShelfDialogCallback shelfDialogCallback) {
        this.shelfDialogCallback = shelfDialogCallback;
    }
    public void setSpeechEnabled(boolean value) {
        this.speechEnabled = value;
    }
    public void setTextSizeListener(ReaderMenuCallbacks.TextSizeListener textSizeListener) {
        this.textSizeListener = textSizeListener;
    }
}
