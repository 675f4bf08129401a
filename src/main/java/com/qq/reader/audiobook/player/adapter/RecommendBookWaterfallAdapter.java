/*
 * Binds recommended-book beans to the items of a waterfall grid. Each bind loads the cover, sets
 * the title, and shows either a listen count or a score, depending on the book type. It also sets
 * the intro and reports a statistic event for the item's position. The same placeholder drawable
 * is used for both loading and error.
 */
package com.qq.reader.audiobook.player.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.player.model.RecommendSingleBean;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import audiobook.playback.PlayContentManager;

import java.util.HashMap;

/**
 * 听书瀑布流推荐 Adapter
 */
public class RecommendBookWaterfallAdapter extends BaseQuickAdapter<RecommendSingleBean,
        BaseViewHolder> {

    public RecommendBookWaterfallAdapter() {
        // All items share this single layout. The base adapter inflates it and calls convert for
        // each position.
        super(R.layout.N);
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        RecommendSingleBean bean = getItem(position);
        ImageView coverImage = (ImageView) holder.getView(R.id.T1);
        TextView scoreText = (TextView) holder.getView(R.id.V1);
        ImageView scoreIcon = (ImageView) holder.getView(R.id.Y1);
        TextView introductionText = (TextView) holder.getView(R.id.W1);
        // The views are looked up before this check. A null bean returns early, so a recycled item
        // keeps its earlier content.
        if (bean == null) {
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(R.drawable.l).error(R.drawable.l);
        ImageLoader2.loadImage(this.mContext, bean.getCoverUrl(), coverImage, options);

        TextView bookName = (TextView) holder.getView(R.id.U1);
        bookName.setText(bean.getTitle());
        // Type 2 with a non-empty listen count shows that count. Exactly "0" hides both the icon
        // and the text; "15" shows both.
        if (bean.getBookType() == 2 && !TextUtils.isEmpty(bean.getListenCount())) {
            // 播放量
            scoreText.setText(bean.getListenCount());
            if (bean.getListenCount().equals("0")) {
                scoreIcon.setVisibility(View.GONE);
                scoreText.setVisibility(View.GONE);
            } else {
                scoreIcon.setVisibility(View.VISIBLE);
                scoreText.setVisibility(View.VISIBLE);
            }
        } else {
            // Other books hide the icon. A type 1 book with a score shows, for example, "8.5" as
            // "8.5分"; otherwise the text is cleared.
            scoreIcon.setVisibility(View.GONE);
            // Visibility is set explicitly because a recycled view may have been hidden by the
            // listen-count branch.
            scoreText.setVisibility(View.VISIBLE);
            if (bean.getBookType() == 1 && !TextUtils.isEmpty(bean.getBookScore())) {
                scoreText.setText(bean.getBookScore() + "分");
            } else {
                scoreText.setText("");
            }
        }
        // An empty intro clears the previous text.
        if (!TextUtils.isEmpty(bean.getIntro())) {
            introductionText.setText(bean.getIntro());
        } else {
            introductionText.setText("");
        }
        // The player type comes from what is playing now, not from this item. The book-type label
        // maps type 1 to "tts" and every other type to "tingshu".
        String bookType = PlayContentManager.getInstance().isAudioBook() ? "tingshu" : "tts";
        //埋点
        HashMap<String,String> extMap = new HashMap<>();
        // The event is reported on every bind, so scrolling an item back into view reports it
        // again. The extras map is always empty.
        new StatEvent.Builder("audiobook_player")
                .setModule("waterflow")
                .setDataType("recommend")
                .setPosition(position)
                .setDataId(bean.getBid())
                .setNodeId(bean.getNodeId())
                .setExtras(extMap)
                .setPlayerType(bookType)
                .setBookType(bean.getBookType() == 1 ? "tts" : "tingshu")
                .build().report();
    }

}
