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
}
