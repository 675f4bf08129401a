package com.qq.reader.view;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.talmero.fileparse.BookFileSource;

// P3SKEL
public interface ReaderSettingDialog {
    public ReaderPageActivity readerPageActivity;
    public ReaderSettingDialog(ReaderPageActivity readerPageActivity) {
        this.readerPageActivity = readerPageActivity;
    }
    void setFileSource(BookFileSource bookFileSource);
    Object showDialog();
    public interface OnSettingChangeListener {
    }
    public interface SettingListener {
    }
}
