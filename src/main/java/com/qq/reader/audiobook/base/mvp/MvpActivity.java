/*
 * Base activity typed by its presenter class; each subclass supplies createPresenter, and onCreate
 * calls it first, before the superclass setup runs.
 */
package com.qq.reader.audiobook.base.mvp;

import android.os.Bundle;

import com.qq.reader.activity.ReaderBaseActivity;

import mvp.MvpPresenter;

public abstract class MvpActivity<P extends MvpPresenter> extends ReaderBaseActivity {

    /**
     * 创建当前要使用的 Presenter
     */
    public abstract P createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        createPresenter();
        super.onCreate(savedInstanceState);
        throw null;
    }
}
