/*
 * Placeholder card in a topic PK list. It shows the no-comment tip in the title row of
 * card_topic_vote_layout and turns its divider on, and it parses no data.
 */
package com.qq.reader.module.discovery.card;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ViewUtils;

import org.json.JSONObject;

/**
 * 话题PK 无评论信息
 */
public class TopicVoteNoCommentCard extends TopicVotePkBaseCard {
    /**
     * Copy of the card type that is also passed to the base class.
     */
    private String mType;

    public TopicVoteNoCommentCard(String cardType) {
        super(cardType);
        this.mType=cardType;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.card_topic_vote_layout;
    }

    @Override
    public boolean parseData(JSONObject jsonObject) throws Exception {
        return true;
    }

    @Override
    public void attachView() {
        View divider = ViewUtils.findViewCached(getRootView(), R.id.divider_line);
        ConstraintLayout titleLayout = (ConstraintLayout) ViewUtils.findViewCached(getRootView(), R.id.item_topic_vote_title);
        ConstraintLayout contentLayout = (ConstraintLayout) ViewUtils.findViewCached(getRootView(),R.id.item_topic_vote_content) ;
        TextView textView = (TextView)titleLayout.findViewById(R.id.tv_upline_content) ;
        textView.setText(getResourceString(R.string.i_no_comment_tips_tv));
        // The divider is looked up from the cached root and shown only if the layout contains it.
        if(divider != null){
            divider.setVisibility(View.VISIBLE);
        }
    }
}
