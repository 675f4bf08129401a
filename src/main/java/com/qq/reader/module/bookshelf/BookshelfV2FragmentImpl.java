package com.qq.reader.module.bookshelf;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.qq.reader.view.BookshelfV2Fragment;

public class BookshelfV2FragmentImpl extends BookshelfV2Fragment {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The presenter is assigned before super.onViewCreated, so the base fragment's setup can
        // use it.
        this.presenter = new BookshelfV2PresenterImpl(getActivity(), this);
        super.onViewCreated(view, savedInstanceState);
    }

    /** Whether the floating tip was slid away for the continue-reading bar. */
    private boolean tipHiddenForGuideBar;

    /** The continue-reading bar covers the shelf's lower edge: the floating tip slides away. */
    public void onGuideBarShown() {
        if (floatingTip != null && floatingTip.isPopupShowing()) {
            floatingTip.hide();
            tipHiddenForGuideBar = true;
        }
    }

    /** The bar is gone: a tip slid away for it comes back. */
    public void onGuideBarDismissed() {
        if (tipHiddenForGuideBar && floatingTip != null && !isHidden()) {
            floatingTip.slideIn();
        }
        tipHiddenForGuideBar = false;
    }
}
