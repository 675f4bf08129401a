/*
 * ErrorFooter that supplies its own layout and view ids and whose setMessage only stores the text
 * in the inherited field. When text visibility is applied, it also passes the same flag to setGone
 * for the R.id.Q0 view.
 */
package com.qq.reader.view;

import app.footer.ErrorFooter;

import com.qq.reader.baseui.R;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

public class FooterItemProvider extends ErrorFooter {

    @Override
    public void setMessage(String content) {
        this.text = content;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.h;
    }

    @Override
    public int getTextId() {
        return R.id.P0;
    }

    @Override
    public int getContentId() {
        return R.id.S0;
    }

    @Override
    public int getContainerId() {
        return R.id.P;
    }

    @Override
    public void applyTextVisibility(BaseViewHolder helper, boolean isVisible) {
        super.applyTextVisibility(helper, isVisible);
        helper.setGone(R.id.Q0, isVisible);
    }
}
