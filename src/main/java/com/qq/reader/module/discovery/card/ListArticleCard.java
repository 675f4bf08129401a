/*
 * Shows one article row of a secondary article list. parseData maps the JSON to a
 * PremiumContentBean, and attachView fills the title, intro, publish time and image from it and
 * makes the row open the article's web page. Under the grouped card style flag, the count from
 * setCount together with the card's position picks a top, middle or bottom background, so that
 * consecutive rows read as one group. Exposure is reported on each attach and a click is reported
 * before navigating, both under page_second_4 with the column timestamp set at the start of
 * attachView.
 */
package com.qq.reader.module.discovery.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.discovery.premiumcontent.PremiumContentBean;

import app.ad.route.ReaderJumpUtil;
import json.JsonParser;
import config.AppFlags;

import org.json.JSONObject;

public class ListArticleCard extends BaseCard {

    private PremiumContentBean mBean ;

    /**
     * Number of rows in the group. It must be set through setCount before attachView for the
     * grouped backgrounds to be right, and it stays 0 otherwise.
     */
    private int mCount = 0;

    public ListArticleCard(String s) {
        super(s);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.card_second_list_article;
    }

    @Override
    public boolean parseData(JSONObject jsonObject) throws Exception {
        if(jsonObject == null){
            return false;
        }
        // attachView reads mBean without a null check, so it relies on parseData having returned
        // true.
        mBean = JsonParser.fromJson(jsonObject.toString(), PremiumContentBean.class);
        if(mBean == null){
            return false;
        }
        return true;
    }

    @Override
    public void attachView() {
        setColumnDis(System.currentTimeMillis());
        int pos = getPosition() ;
        ConstraintLayout root = (ConstraintLayout) ViewUtils.findViewCached(getRootView(), R.id.bookshelf_upline_root);
        TextView title = (TextView) ViewUtils.findViewCached(getRootView(), R.id.bookshelf_upline_title_tv);
        // Lifts any line limit so the full title and intro are shown.
        title.setMaxLines(Integer.MAX_VALUE);
        TextView intro = (TextView) ViewUtils.findViewCached(getRootView(), R.id.bookshelf_card_tv);
        intro.setMaxLines(Integer.MAX_VALUE);
        View divider = (View) ViewUtils.findViewCached(getRootView(), R.id.divider);
        // For example, with a count of 3: position 0 gets the top background, 1 the full one, and
        // 2 the bottom one with its divider hidden. A single row gets the full background with its
        // divider.
        if(AppFlags.Feature.groupedCardStyle){
            if(getCount() == 1){
                root.setBackgroundResource(R.drawable.discovery_card_bg_full);
                divider.setVisibility(View.VISIBLE);
            }else if(pos == 0){
                root.setBackgroundResource(R.drawable.discovery_card_bg_top);
                divider.setVisibility(View.VISIBLE);
            }else if(pos == getCount() - 1){
                root.setBackgroundResource(R.drawable.discovery_card_bg_bottom);
                // INVISIBLE hides the divider on the last row but keeps its space in the layout.
                divider.setVisibility(View.INVISIBLE);
            }else{
                root.setBackgroundResource(R.drawable.discovery_card_bg_full);
                divider.setVisibility(View.VISIBLE);
            }
        }

        title.setText(mBean.getTitle());
        intro.setText(mBean.getIntro());
        ((TextView) ViewUtils.findViewCached(getRootView(), R.id.exposure_tv))
                .setText(String.format(getResourceString(R.string.i_find_create_time_sw),
                        DateUtil.formatTime(mBean.getPublishTime())));
        ImageView iv = (ImageView) ViewUtils.findViewCached(getRootView(), R.id.bookshelf_upline_img_iv);
        ImageLoader2.loadImage(iv, mBean.getIntroImg());
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded before the jump.
                statClick(mBean.getArticleOuterId());
                ReaderJumpUtil.jumpToWebPage(getEvnetListener().getFromActivity(),
                        mBean.getUrl() ,null);
            }
        });
        statExposure(mBean.getArticleOuterId());
    }

    /**
     * 曝光
     */
    private void statExposure(String articleid) {
        new ExposureStatEvent.StatEventBuilder("page_second_4")
                .setId(articleid)
                .setDataType("articleid")
                .setColDis(getColumnDis())
                .build()
                .commit();
    }


    /**
     * 点击
     */
    private void statClick(String articleid) {
        new StatEvent2.StatEventBuilder("page_second_4")
                .setId(articleid)
                .setDataType("articleid")
                .setColDis(getColumnDis())
                .build()
                .commit();
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }
}
