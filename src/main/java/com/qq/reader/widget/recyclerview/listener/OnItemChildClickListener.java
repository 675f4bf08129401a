package com.qq.reader.widget.recyclerview.listener;

import android.view.View;

import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;

/**
 * Click on a child view of a row, for the ids given to {@link BaseQuickAdapter#addChildClickViewIds}.
 */
public interface OnItemChildClickListener {
    void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
