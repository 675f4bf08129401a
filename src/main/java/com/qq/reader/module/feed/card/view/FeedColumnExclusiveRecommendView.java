/*
 * A column feed card that renders one of two styles from a FeedItem. Type 3 fills a new-user
 * panel; type 4 fills an old-user panel with book covers and a month/day badge. refreshUI chooses
 * the style, records the item's type and source, and sets statLabel. expose later reads
 * columnSource and statLabel to report an exposure event, so the report reflects the most recent
 * refreshUI. In simple style, only three covers are expected, and the new-user style swaps an
 * image instead of filling its panel.
 */
package com.qq.reader.module.feed.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.feed.data.impl.FeedCardBinder;
import com.qq.reader.module.feed.model.FeedItem;
import com.qq.reader.module.feed.model.NewUserItem;
import com.qq.reader.module.feed.model.OldUserItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FeedColumnExclusiveRecommendView extends RelativeLayout implements FeedCardBinder {
    public TextView titleText;
    public TextView summaryText;
    public ImageView image1, image2, image3, image4;

    public TextView monthText;
    public TextView dayText;

    public ImageView badgeImage;

    /**
     * Indexed by month minus one, so month 1 maps to "Jan" and month 12 to "Dec".
     */
    public static final String[] MONTH_ABBREVIATIONS = new String[]{
            "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    public int feedType;
    public String columnSource;

    /**
     * Stays null until refreshUI sees type 3 or 4; expose leaves out the label while it is empty.
     */
    public String statLabel = null;

    public View oldUserContainer;//老用户容器
    public View newUserContainer;//新用户容器
    public TextView newUserTitle, newUserSubtitle;
    public ImageView newUserIcon;
    /**
     * The minimum number of book ids an old-user item needs before any cover is loaded; initViews
     * lowers it to 3 in simple style.
     */
    public int maxImageCount = 4;

    public FeedColumnExclusiveRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.Q2, this, true);
        initViews();
    }

    public final void initViews() {
        //老用户样式
        if (ChannelChecker.isSimpleStyle()) {//图片只展示三张
            maxImageCount = 3;
        }
        oldUserContainer = findViewById(R.id.h4);
        titleText = (TextView) findViewById(R.id.f4);
        summaryText = (TextView) findViewById(R.id.U3);
        badgeImage = (ImageView) findViewById(R.id.a4);

        oldUserPanel = findViewById(R.id.X0);
        image1 = (ImageView) findViewById(R.id.P3);
        image2 = (ImageView) findViewById(R.id.S3);
        image3 = (ImageView) findViewById(R.id.R3);
        image4 = (ImageView) findViewById(R.id.N3);

        monthText = (TextView) findViewById(R.id.e4);
        dayText = (TextView) findViewById(R.id.T3);

        //新用户样式
        newUserContainer = findViewById(R.id.g4);
        newUserTitle = (TextView) newUserContainer.findViewById(R.id.al);
        newUserSubtitle = (TextView) newUserContainer.findViewById(R.id.Ek);
        newUserIcon = (ImageView) newUserContainer.findViewById(R.id.za);
        newUserPanel = findViewById(R.id.g2);

    }

    public View oldUserPanel;
    public View newUserPanel;

    @Override
    public void refreshUI(FeedItem feedItem) {
        if (feedItem == null) return;
        // Type and source are stored for every non-null item. Only types 3 and 4 change the
        // display and statLabel, so any other type leaves the previous style and label in place.
        feedType = feedItem.type;
        columnSource = feedItem.source;
        if (feedType == 3) {
            //新用户样式
            showNewUser((NewUserItem) feedItem);
            statLabel = "newuser";
        }
        if (feedType == 4) {
            //老用户样式
            showOldUser((OldUserItem) feedItem);
            statLabel = "olduser";
        }
    }


    public final void showNewUser(NewUserItem newUserItem) {
        newUserContainer.setVisibility(View.VISIBLE);
        oldUserContainer.setVisibility(View.GONE);
        // Outside simple style, the new-user panel is shown with its title, subtitle and icon. In
        // simple style the panel is not touched, and only an image found from the window root
        // through ViewUtils.findViewCached gets a drawable.
        if (!ChannelChecker.isSimpleStyle()) {
            newUserPanel.setVisibility(View.VISIBLE);
            oldUserPanel.setVisibility(GONE);
            newUserTitle.setText(newUserItem.getTitle());
            newUserSubtitle.setText(newUserItem.getSubtitle());
            newUserIcon.setBackgroundResource(R.drawable.K1);
        } else {
            ((ImageView) ViewUtils.findViewCached(getRootView(), R.id.g9)).setImageResource(R.drawable.b1);
        }

    }

    public final void showOldUser(OldUserItem oldUserItem) {
        newUserContainer.setVisibility(View.GONE);
        oldUserContainer.setVisibility(View.VISIBLE);
        if (newUserPanel != null) {
            newUserPanel.setVisibility(GONE);
        }
        oldUserPanel.setVisibility(View.VISIBLE);
        titleText.setText(oldUserItem.getTitle());
        summaryText.setText(oldUserItem.getSummary());
        badgeImage.setImageResource(R.drawable.c1);

        ArrayList<String> imgs = oldUserItem.getBookIds();
        // Covers load only when the id list has at least maxImageCount entries. Each id string is
        // parsed to a long and turned into a cover URL; a shorter list leaves every image view
        // unchanged.
        if (imgs.size() >= maxImageCount) {
            ImageLoader2.loadImage(getContext(), CommonUtility.getBookCoverUrl(Long.parseLong(imgs
                            .get(0))), image1
                    , ImageLoader2.getDefaultOptions());
            ImageLoader2.loadImage(getContext(), CommonUtility.getBookCoverUrl(Long.parseLong(imgs
                            .get(1))), image2
                    , ImageLoader2.getDefaultOptions());
            ImageLoader2.loadImage(getContext(), CommonUtility.getBookCoverUrl(Long.parseLong(imgs
                            .get(2))), image3
                    , ImageLoader2.getDefaultOptions());
            // The fourth cover loads only if that view was found in the layout.
            if (image4 != null) {
                ImageLoader2.loadImage(getContext(), CommonUtility.getBookCoverUrl(Long.parseLong(imgs
                                .get(3))), image4
                        , ImageLoader2.getDefaultOptions());
            }
        }
        //08-14
        String date = formatDate(oldUserItem.getUpdateTime());

        // An empty date leaves the month and day views showing their previous text.
        if (TextUtils.isEmpty(date))
            return;
        // Worked example: "08-14" splits into "08" and "14", and formatDay turns these into "8"
        // and "14". monthText then shows MONTH_ABBREVIATIONS[7], which is "Aug", and dayText shows
        // "14".
        String[] monthAndDay = date.split("-");
        if (monthAndDay.length == 2) {
            String month = formatDay(monthAndDay[0]);
            String day = formatDay(monthAndDay[1]);
            int monthIndex = Integer.parseInt(month);
            monthText.setText(MONTH_ABBREVIATIONS[monthIndex - 1]);
            dayText.setText(day);
        }


    }

    /**
     * Drops one leading zero from a two-character value: "08" becomes "8" while "14" stays.
     * substring(1, 2) keeps only the second character, so it relies on two-character input such as
     * MM-dd produces.
     */
    public final String formatDay(String value) {
        if (value.startsWith("0")) {
            return value.substring(1, 2);
        }
        return value;
    }

    @Override
    public void expose(BaseCard card) {
        // Every report carries the card's page info, column id and column dis. Outside simple
        // style it also names the data as a column, with columnSource as its id and position 0.
        StatEventBuilder.Builder builder = new StatEventBuilder.Builder(card.getPageInfo())
                .setColumnId(card.getColumnId())
                .setColumnDis(card.getColumnDis());
        if (!ChannelChecker.isSimpleStyle()) {
            builder.setDataType("column")
                    .setDataId(columnSource)
                    .setPosition(0);
        }
        // statLabel is "newuser" or "olduser" from the last refreshUI, and is left out while it is
        // still null.
        if (!TextUtils.isEmpty(statLabel)) {
            builder.setLabel(statLabel);
        }
        builder.build().report();
    }

    public final String formatDate(long date) {
        // The update time is treated as epoch milliseconds and formatted as MM-dd in the default
        // time zone; a new formatter is made per call, so no SimpleDateFormat instance is shared.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(new Date(date));
    }

    public FeedColumnExclusiveRecommendView(Context context) {
        // Code-only constructor: it inflates and binds the same layout as the XML constructor,
        // without attributes.
        super(context);
        LayoutInflater.from(context).inflate(R.layout.Q2, this, true);
        initViews();
    }
}
