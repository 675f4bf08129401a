package com.qq.reader.talmero.view.menu;

// P3SKEL
public class MenuContainer {
    public Object build;
    public Object close;
    public Object destroy;
    public Object dismiss;
    public Object contentView;
    public Object dialog;
    public Object hide;
    public Object hideMenu;
    public boolean dialogShowing;
    public boolean showing;
    public int refreshDownloadStatus;
    public Object refreshItems;
    public boolean refreshLoginState;
    public Object refreshMenu;
    public Object refreshTheme;
    public int bookType;
    public boolean listenEnabled;
    public  menuCallback;
    public  onCancelListener;
    public  onKeyListener;
    public boolean pageTurnHintEnabled;
    public  shelfDialogCallback;
    public boolean speechEnabled;
    public Object build() {
        return build;
    }
    public Object close() {
        return close;
    }
    public Object destroy() {
        return destroy;
    }
    public Object dismiss() {
        return dismiss;
    }
    public Object getContentView() {
        return contentView;
    }
    public Object getDialog() {
        return dialog;
    }
    public Object hide() {
        return hide;
    }
    public Object hideMenu() {
        return hideMenu;
    }
    public boolean isDialogShowing() {
        return dialogShowing;
    }
    public boolean isShowing() {
        return showing;
    }
    public int refreshDownloadStatus() {
        return refreshDownloadStatus;
    }
    public Object refreshItems() {
        return refreshItems;
    }
    public boolean refreshLoginState() {
        return refreshLoginState;
    }
    public Object refreshMenu() {
        return refreshMenu;
    }
    public Object refreshMenu(boolean value) {
        return refreshMenu;
    }
    public Object refreshTheme() {
        return refreshTheme;
    }
    public void setBookType(int value) {
        this.bookType = value;
    }
    public void setListenEnabled(boolean value) {
        this.listenEnabled = value;
    }
    public void setMenuCallback( ) {
        this.menuCallback = ;
    }
    public void setOnCancelListener( ) {
        this.onCancelListener = ;
    }
    public void setOnKeyListener( ) {
        this.onKeyListener = ;
    }
    public void setPageTurnHintEnabled(boolean value) {
        this.pageTurnHintEnabled = value;
    }
    public void setShelfDialogCallback( ) {
        this.shelfDialogCallback = ;
    }
    public void setSpeechEnabled(boolean value) {
        this.speechEnabled = value;
    }
}
