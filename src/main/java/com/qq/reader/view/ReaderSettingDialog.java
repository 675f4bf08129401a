package com.qq.reader.view;

import com.qq.reader.talmero.fileparse.BookFileSource;

public interface ReaderSettingDialog {
    void setFileSource(BookFileSource bookFileSource);
    void setSettingListener(com.qq.reader.view.ReaderSettingDialog.SettingListener settingListener);
    void showDialog();
    public interface OnSettingChangeListener {
    }
    public interface SettingListener {
        /** A setting of the given type changed in the panel. */
        void onSettingChanged(int type);

        /** The panel of the given type was closed. */
        void onPanelClosed(int type);
    }
}
