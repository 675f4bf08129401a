package com.qq.reader.widget;

import android.view.View;

/**
 * What a {@link ReaderActionBar} does by default where its implementation adds nothing.
 */
public final class ActionBarDefaults {

    private ActionBarDefaults() {
    }

    /** Without home-as-up the back arrow goes away. */
    public static void setHomeAsUpEnabled(ReaderActionBar actionBar, boolean enabled) {
        if (!enabled) {
            actionBar.hideBackButton();
        }
    }

    /** A bar without a custom view. */
    public static View getCustomView(ReaderActionBar actionBar) {
        return null;
    }

    public static void setBackgroundColor(ReaderActionBar actionBar, int color) {
        if (actionBar instanceof ReaderActionBar2 && ((ReaderActionBar2) actionBar).actionBarView != null) {
            ((ReaderActionBar2) actionBar).actionBarView.setBackgroundColor(color);
        }
    }
}
