package com.qq.reader.module.bookstore.qnative.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * The classic screen's hall of fame tab: the page its arguments name ("KEY_JUMP_PAGENAME",
 * HallOfFamePage), as a list of cards.
 */
public class HallOfFameFragment extends NativePageFragmentforOther {

    @Override
    public void initViews(View root) {
        super.initViews(root);
        // The tab's arguments carry the page name itself, not a page bundle.
        if (pageArgs == null && getHashArguments() != null) {
            pageArgs = new Bundle();
            pageArgs.putString("KEY_JUMP_PAGENAME", (String) getHashArguments().get("KEY_JUMP_PAGENAME"));
        }
    }
}
