package com.qq.reader.view;

import android.app.Activity;

import com.qq.reader.talmero.fileparse.BookFileSource;

import router.Router;

/**
 * The reader's full settings, opened from the menu: the settings screen of the book being read.
 */
public class ReaderSettingDialog {
    public final Activity activity;
    public BookFileSource fileSource;
    public SettingListener settingListener;

    public ReaderSettingDialog(Activity activity) {
        this.activity = activity;
    }

    public void setFileSource(BookFileSource bookFileSource) {
        this.fileSource = bookFileSource;
    }

    public void setSettingListener(SettingListener settingListener) {
        this.settingListener = settingListener;
    }

    public void showDialog() {
        Router.getInstance().build("/readerengine/reader/settings").navigation(activity);
    }

    public interface SettingListener {
        /** A setting of the given type changed in the panel. */
        void onSettingChanged(int type);

        /** The panel of the given type was closed. */
        void onPanelClosed(int type);
    }
}
