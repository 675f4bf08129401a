/*
 * Extends DialogView with position setting, plus callbacks for an attached item's ActionCallback
 * and for loaded string key-value data.
 */
package com.qq.reader.view;

import app.dradelio.DialogView;

import java.util.Map;

/**
 * 阅读器回调接口。
 */
public interface ReaderCallback extends DialogView {
    @Override
    void setPosition(int position);

    void onItemAttached(ActionCallback callback);

    void onDataLoaded(Map<String, String> data);
}
