/*
 * Renders a feed card with a title, a subtitle and three book covers, filled from one of two kinds
 * of feed item, and remembers which statistics values to report when the card is exposed.
 * refreshUI picks a branch from the item's type. Type 1 treats the item as a column, with a fixed
 * title and the per-book info hidden. Type 2 treats it as a ranking, with its own title and the
 * info shown. Each branch stores statKey, statValue and statType, which expose later reads, so
 * refreshUI must run before expose for the report to match the shown item.
 */
package com.qq.reader.module.feed.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.feed.data.impl.FeedCardBinder;
import com.qq.reader.module.feed.model.FeedColumnModel;
import com.qq.reader.module.feed.model.FeedItem;
import com.qq.reader.module.feed.model.FeedOperationModelStyle2;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

public class FeedColumnThreeBooksOneHalfCoverOneView extends LinearLayout implements FeedCardBinder {
    public int type;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView coverImageView1, coverImageView2,coverImageView3;
    public TextView infoView1, infoView2,infoView3;

    public ArrayList<String> coverIds;

    public FeedColumnThreeBooksOneHalfCoverOneView(Context context) {
        super(context);
        // Both constructors inflate with attachToRoot true, so the layout's children become
        // children of this view; initViews then finds them by id.
        LayoutInflater.from(context).inflate(R.layout.feed_card_three_book_one_halfcover_left, this, true);
        initViews();
    }

    public FeedColumnThreeBooksOneHalfCoverOneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.feed_card_three_book_one_halfcover_left, this, true);
        initViews();
    }

    /**
     * Must run after inflation, because findViewById returns null for ids that are not yet in this
     * view's hierarchy.
     */
    public final void initViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        coverImageView1 = (ImageView) findViewById(R.id.cover1);
        coverImageView2 = (ImageView) findViewById(R.id.cover2);
        coverImageView3 = (ImageView) findViewById(R.id.cover3);
        infoView1 = (TextView) findViewById(R.id.book1_info);
        infoView2 = (TextView) findViewById(R.id.book2_info);
        infoView3 = (TextView) findViewById(R.id.book3_info);
    }

    public void showInfoViews() {
        infoView1.setVisibility(View.VISIBLE);
        infoView2.setVisibility(View.VISIBLE);
        infoView3.setVisibility(View.VISIBLE);
    }

    public void hideInfoViews() {
        infoView1.setVisibility(View.GONE);
        infoView2.setVisibility(View.GONE);
        infoView3.setVisibility(View.GONE);
    }

    /**
     * These stay null, null and 0 until refreshUI binds a type 1 or type 2 item. A later bind of
     * any other type, or of null, keeps the previous values.
     */
    public String statValue;
    public String statKey;
    public int statType;

    @Override
    public void refreshUI(FeedItem feedItem) {
        Log.d("devSelect", "refreshUI");
        // A null item changes nothing, so the views and stat fields keep whatever the last bind
        // left.
        if (feedItem == null) {
            return;
        }
        type = feedItem.type;
        // The type field decides the cast, so a type 1 item must be a FeedColumnModel and a type 2
        // item a FeedOperationModelStyle2, or a ClassCastException follows. Any other type only
        // updates the type field.
        if (this.type == 1) {
            FeedColumnModel column = (FeedColumnModel) feedItem;
            statKey = "column";
            statValue = feedItem.statValue;
            statType = 1;

            titleView.setText(R.string.feed_column_title);
            hideInfoViews();
            String subTitle = column.getSubTitle();
            // An empty or null subtitle skips setText, so a reused view keeps the previous
            // subtitle.
            if (!TextUtils.isEmpty(subTitle)) {
                subtitleView.setText(subTitle);
            }
            coverIds = column.getCoverIds();
            // With fewer than three ids no cover is loaded and the images keep what they showed
            // before; ids after the third are ignored. Each id is parsed with Long.parseLong, so a
            // non-numeric id such as "abc" throws NumberFormatException.
            if (coverIds.size() >= 3) {
                ImageLoader2.loadImage(getContext(), CommonUtility.getCoverUrlByBookId(Long.parseLong(coverIds.get(0))), coverImageView1, ImageLoader2.getDefaultOptions());
                ImageLoader2.loadImage(getContext(), CommonUtility.getCoverUrlByBookId(Long.parseLong(coverIds.get(1))), coverImageView2, ImageLoader2.getDefaultOptions());
                ImageLoader2.loadImage(getContext(), CommonUtility.getCoverUrlByBookId(Long.parseLong(coverIds.get(2))), coverImageView3, ImageLoader2.getDefaultOptions());
            }
        } else if (this.type == 2) {
            FeedOperationModelStyle2 leaderboard = (FeedOperationModelStyle2) feedItem;

            statKey = "rankId";
            // The rank id is turned into a string because statExposure takes the value as text.
            statValue = String.valueOf(leaderboard.getRankId());
            statType = 2;

            titleView.setText(leaderboard.getTitle());
            showInfoViews();
            String subTitle = leaderboard.getSubTitle();
            if (!TextUtils.isEmpty(subTitle)) {
                subtitleView.setText(subTitle);
            }
            coverIds = leaderboard.getCoverIds();
            if (coverIds.size() >= 3) {
                ImageLoader2.loadImage(getContext(), CommonUtility.getCoverUrlByBookId(Long.parseLong(coverIds.get(0))), coverImageView1, ImageLoader2.getDefaultOptions());
                ImageLoader2.loadImage(getContext(), CommonUtility.getCoverUrlByBookId(Long.parseLong(coverIds.get(1))), coverImageView2, ImageLoader2.getDefaultOptions());
                ImageLoader2.loadImage(getContext(), CommonUtility.getCoverUrlByBookId(Long.parseLong(coverIds.get(2))), coverImageView3, ImageLoader2.getDefaultOptions());
            }
        }
    }

    @Override
    public void expose(BaseCard baseCard) {
        // Reports whatever refreshUI stored last, so an unbound view reports a null key and value
        // with type 0.
        baseCard.statExposure(statKey, statValue, statType);
    }
}
