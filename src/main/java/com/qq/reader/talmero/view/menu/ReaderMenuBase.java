package com.qq.reader.talmero.view.menu;

public class ReaderMenuBase {
    public Object activity;
    public Object context;
    public int pageIndex;
    public void hide() {}
    public void onMenuShown() {}
    public boolean host;
    public Object menuContainer;
    public ReaderMenuBase(MenuContainer menuContainer) {
        this.menuContainer = menuContainer;
    }
    public Object getActivity() {
        return activity;
    }
    public Object getContext() {
        return context;
    }
    public int getPageIndex() {
        return pageIndex;
    }
    public void showToast(String string0) {}
}
