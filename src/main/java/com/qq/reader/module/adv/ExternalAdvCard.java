/*
 * Card that shows an ad view supplied from outside instead of parsed data: parseData ignores its
 * JSON and reports success, and isAddAble always returns true. setAdLayout stores the view, and
 * each attachView call empties the card's root and re-adds that view, so the ad appears only if
 * setAdLayout ran before attachView.
 */
package com.qq.reader.module.adv;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.qq.reader.appcommon.R;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;

import org.json.JSONObject;

public class ExternalAdvCard extends BaseCard {
    public static final int EXTERNAL_AD_INDEX = 3;// 广告出现的index
    private View adLayout;

    public ExternalAdvCard(String str) {
        super(str);
    }

    @Override
    public boolean isAddAble() {
        return true;
    }

    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        return true;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.b;
    }

    @Override
    public void attachView() {
        // The card attaches only while its root view is set and is a ViewGroup.
        if (getRootView() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) getRootView();
            if (viewGroup.getChildCount() > 0) {
                viewGroup.removeAllViews();
            }
            if (this.adLayout != null) {
                // The ad always takes the root's full width and its own content height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                this.adLayout.setLayoutParams(layoutParams);
                ViewParent parent = this.adLayout.getParent();
                // A view can have only one parent and addView throws if it still has one, so the
                // ad is first detached from any earlier host, such as the root of a previous
                // attach.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(this.adLayout);
                }
                viewGroup.addView(this.adLayout);
            }
        }
    }

    public void setAdLayout(View view) {
        this.adLayout = view;
        this.mDataState = 1001;
    }
}
