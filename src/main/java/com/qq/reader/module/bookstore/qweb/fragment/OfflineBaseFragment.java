/*
 * Abstract fragment base that caches a context and a handler in onCreate and lets subclasses
 * supply the content view. onCreateView builds the subclass view first, then runs the superclass
 * version and discards its return value, returning the subclass view.
 */
package com.qq.reader.module.bookstore.qweb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public abstract class OfflineBaseFragment extends BaseFragment {

    public Context context;
    public int index = 0;
    /**
     * Volatile, so a handler assigned in onCreate is visible to other threads that read the field.
     */
    public volatile Handler handler;

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getFallbackContext();
        handler = getHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = createContentView(inflater, container, savedInstanceState);
        super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Starts as an empty, mutable map per instance; nothing in this class fills or reads it.
     */
    public Map<String, String> extras = new HashMap<>();
}
