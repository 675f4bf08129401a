/*
 * Drives one tab in a hall-of-fame tab strip, made of a title, a background layout and an
 * indicator. All three views are found inside a parent view that the caller passes in. applyTheme
 * and refreshTheme each apply a colour scheme, one per device channel family: Oppo or Vivo, and
 * Honor or Huawei. On any other channel both methods change nothing. index is stored for the
 * caller to read back.
 */
package com.qq.reader.module.feed.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.FontUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qnative.item.TabItemData;

public class HallOfFameTabItemView extends LinearLayout {

    public TextView titleText;

    public LinearLayout tabLayout;

    public View indicatorView;

    /**
     * Holds a position set by the caller through setIndex; nothing in this class reads it.
     */
    public int index;

    public HallOfFameTabItemView(Context context, AttributeSet attrs, View parent) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.hall_of_fame_tab_item_layout, null, false);
        initViews(parent);
    }

    /**
     * The lookups search the passed parent, not this view, so the parent must already contain the
     * indicator, title and tab_layout ids, or these fields stay null.
     */
    public final void initViews(View parent) {
        indicatorView = parent.findViewById(R.id.indicator);
        titleText = (TextView)parent.findViewById(R.id.title);
        tabLayout = (LinearLayout) parent.findViewById(R.id.tab_layout);
    }

    /**
     * On Oppo and Vivo it sets the binding-phone background and c201 text and hides the indicator.
     * On Honor and Huawei it sets the card foreground, the huawei_tab colour and the medium
     * Chinese typeface.
     */
    public void applyTheme(Context context){
        if (ChannelChecker.isOppo() || ChannelChecker.isVivo()) {
            tabLayout.setBackgroundColor(context.getResources().getColor(R.color.tabstyle_binding_phone_bg));
            titleText.setTextColor(context.getResources().getColor(R.color.text_color_c201));
            indicatorView.setVisibility(View.GONE);
        } else if (ChannelChecker.isHonorOrHuawei()) {
            tabLayout.setBackgroundResource(R.color.Huawei_card_fg);
            titleText.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.huawei_tab));
            titleText.setTypeface(FontUtils.hwChineseMediumTypeface);
        }
    }

    /**
     * On Honor and Huawei it applies the card background, the huawei_card_tab colour and a
     * sans-serif typeface, in place of the values applyTheme set.
     */
    public void refreshTheme(){
        if (ChannelChecker.isOppo() || ChannelChecker.isVivo()) {
            tabLayout.setBackgroundResource(R.color.tabstyle_default_night_bg);
            titleText.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.text_color_c302));
            indicatorView.setVisibility(View.VISIBLE);
            indicatorView.setVisibility(View.GONE);
        } else if (ChannelChecker.isHonorOrHuawei()) {
            tabLayout.setBackgroundResource(R.color.Huawei_card_bg);
            titleText.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.huawei_card_tab));
            titleText.setTypeface(FontUtils.sansSerifTypeface);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Shows the tab's title and nothing else from TabItemData.
     */
    public void setTabItemData(TabItemData tab){
        titleText.setText(tab.getTitle());
    }

    public void setTabTitle(String title) {
        titleText.setText(title);
    }
}
