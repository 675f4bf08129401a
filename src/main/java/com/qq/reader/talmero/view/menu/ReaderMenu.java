package com.qq.reader.talmero.view.menu;

// P3SKEL
public interface ReaderMenu {
    Object dismiss();
    boolean isShowing();
    Object show();
    int updateInkScreenMode();
    public interface ItemBoundsProvider {
    }
    public interface OnMenuItemClickListener {
        boolean onItemClick(int arg0);
    }
}
