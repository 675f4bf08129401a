/*
 * Base fragment that implements the card event listener with empty hooks. getFromActivity returns
 * the fragment's current activity, which is null while the fragment is detached.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.qq.reader.fragment.BaseFragment;

import card.CardEventListener;

/**
 * 基类
 */
public class ReaderBaseProviderFragment extends BaseFragment implements CardEventListener {

    public ReaderBaseProviderFragment() {
    }


    @Override
    public void doFunction(Bundle savedInstanceState) {

    }

    @Override
    public Activity getFromActivity() {
        return getActivity();
    }

    public void onReaderDestroy() {

    }

    public void onReaderPause() {

    }

    public void onReaderResume() {

    }

}
