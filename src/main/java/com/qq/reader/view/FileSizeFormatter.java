package com.qq.reader.view;

import android.app.Activity;

import com.qq.reader.module.readpage.ReaderPageSwitcher;

/**
 * The reader page's bookmark panel (getTopMenu): bound to the page switcher present when it was
 * made; refresh redraws the pages behind it.
 */
public class FileSizeFormatter {
    public final Activity activity;
    public final ReaderPageSwitcher switcher;
    public boolean showing;

    public FileSizeFormatter(Activity activity, ReaderPageSwitcher switcher) {
        this.activity = activity;
        this.switcher = switcher;
    }

    public void refresh() {
        if (switcher != null) {
            switcher.refreshPages();
        }
    }

    public void dismiss() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
