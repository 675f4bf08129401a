/*
 * Grid ad card that shows up to four image ads as two rows of two in AdvInfo4Pic views, under a
 * title bar with an optional "more" link. The constructor fixes the picture height once from the
 * screen width, attachView fills the rows, and parseData only resets the list before the base
 * parse.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.module.bookstore.qnative.card.BaseAdvCard;
import com.qq.reader.module.bookstore.qnative.item.AdvItem;
import com.qq.reader.module.feed.card.view.CardMoreView;

import org.json.JSONObject;

public class AdvCard_Grid extends BaseAdvCard {

    private int showPicHeight;

    public AdvCard_Grid(String statId) {
        super(statId);
        int marginWidth = BaseApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.A);
        // Half the usable width scaled by 235/490, in integer steps. With a 1080px screen and a
        // 40px margin: (1040)/2 = 520, 520*235 = 122200, 122200/490 = 249px.
        this.showPicHeight = (AppConstant.screenWidth - marginWidth) / 2 * 235 / 490;
    }

    @Override
    public void attachView() {
        CardTitle cardTitle = (CardTitle) ViewUtils.findViewCached(getRootView(), R.id.wc);
        cardTitle.setCardTitle(mIconIndex, mShowTitle, mPromotionName, null);

        CardMoreView moreView = (CardMoreView) ViewUtils.findViewCached(getRootView(), R.id.Lc);
        // Without a more action, the more link is hidden; the title shows either way.
        if (mMoreAction == null) {
            cardTitle.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);
        } else {
            cardTitle.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMoreAction.doAction(getEvnetListener());
                }
            });
            moreView.setText(mMoreAction.title);
        }

        AdvInfo4Pic adv1 = (AdvInfo4Pic) ViewUtils.findViewCached(getRootView(), R.id.jc);
        // The first row needs at least two ads; with fewer it is left untouched.
        if (getItemList().size() >= 2) {
            adv1.setAdv((AdvItem) getItemList().get(0), (AdvItem) getItemList().get(1), showPicHeight, getEvnetListener());
        }

        AdvInfo4Pic adv2 = (AdvInfo4Pic) ViewUtils.findViewCached(getRootView(), R.id.pc);
        // The second row appears only with four or more ads and when mDispaly is above 2;
        // otherwise it is hidden.
        if(getItemList().size() >= 4 && mDispaly > 2){
            adv2.setVisibility(View.VISIBLE);
            adv2.setAdv((AdvItem) getItemList().get(2), (AdvItem) getItemList().get(3), showPicHeight, getEvnetListener());
        }else{
            adv2.setVisibility(View.GONE);
        }

    }

    @Override
    public int getResLayoutId() {
        return R.layout.k4;
    }

    @Override
    public boolean parseData(JSONObject jsonInstance) throws Exception {
        // Cleared first so that a reparse replaces the ads rather than adding to them.
        getItemList().clear();
        return super.parseData(jsonInstance);
    }
}
