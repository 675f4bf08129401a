/*
 * Fragment that inflates the chapter list layout in onCreateView and keeps the root view in
 * rootView for later access.
 */
package com.qq.reader.audiobook.detailpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.audiobook.R;
import com.qq.reader.fragment.BaseFragment;

public class AudioBookDetailchapterListFragment extends BaseFragment {

    public View rootView;

    public void initData() {

    }

    public void onVisible() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment manager attaches the view and the layout's
        // root layout attributes are not resolved against a container.
        rootView = inflater.inflate(R.layout.fragment_audio_book_detail_chapter_list, null);

        return rootView;
    }

    public void initViews() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
