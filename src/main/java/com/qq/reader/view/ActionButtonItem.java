/*
 * Supplies the layout and view ids a StatusFooter needs to draw an action button item. It also
 * attaches a caller-supplied click listener to the clickable child each time text visibility is
 * applied.
 */
package com.qq.reader.view;

import android.view.View;

import app.footer.StatusFooter;

import com.qq.reader.baseui.R;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

/**
 * 操作按钮项：按钮点击通过 clickListener 回调。
 */
public class ActionButtonItem extends StatusFooter {
    public View.OnClickListener clickListener;

    @Override
    public int getLayoutRes() {
        return R.layout.item_action_button;
    }

    @Override
    public int getTextId() {
        return R.id.action_button;
    }

    @Override
    public int getContentId() {
        return R.id.action_button_root;
    }

    @Override
    public int getContainerId() {
        return R.id.action_button_container;
    }

    /**
     * 设置按钮点击监听。
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void applyTextVisibility(BaseViewHolder holder, boolean gone) {
        // The listener is attached during each visibility update, so setClickListener takes effect
        // only on the next applyTextVisibility call. A null listener, or a layout without the
        // clickable view, leaves any earlier listener in place.
        holder.setGone(R.id.action_button_hint, gone);
        View button = holder.itemView.findViewById(R.id.action_button_click);
        if (button != null && clickListener != null) {
            button.setOnClickListener(clickListener);
        }
    }
}
