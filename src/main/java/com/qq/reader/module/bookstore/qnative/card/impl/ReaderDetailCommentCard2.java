/*
 * Renders a book-detail card that summarizes reader comments: parseData stores the comment count,
 * book id and book name from the card JSON, and attachView binds the views, applies theme colors
 * and fills in the title, the count and the "more" entry. On screens taller than 700dp, and only
 * when there is at least one comment, it fetches hot comments through a scheduled network task.
 * The task's callback stores the list and posts a refresh to the root view, which fills one or two
 * comment rows with avatar, text and a star rating. Clicking the "more" area or a comment row
 * opens the comment area through a URL bundle and sends a stat event. updateUI reapplies day or
 * night colors and star drawables to the header and both rows.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import app.settings.SettingsStore;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ScreenUtils;
import com.qq.reader.common.utils.CoverImageOptions;
import com.qq.reader.common.utils.TextFormatter;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.CardEventListener;
import com.qq.reader.module.bookstore.qnative.card.CardStatListener;
import com.qq.reader.module.bookstore.qnative.model.BookCommentItem;
import com.qq.reader.module.bookstore.qnative.model.BookCommentResp;
import com.qq.reader.module.bookstore.qnative.storage.task.QueryHotBookTask;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.qq.reader.view.RoundImageView;

import json.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import url.UrlBuilder;

/**
 * 详情页书评Card
 */

public class ReaderDetailCommentCard2 extends BaseCard implements CardStatListener, CardEventListener {

    private TextView tvTitle;
    private TextView fansAndCommentCount;
    private View comment0More;
    private ImageView icMore;
    private int mCommentCount; // 书评数
    /**
     * Book id read in parseData; used for the hot-comment request, every stat event and the
     * comment-area jump.
     */
    private long bid;
    /**
     * Stays null until a hot-comment response with code 0 and non-null data arrives.
     */
    private List<BookCommentItem> bookCommentItemList;
    private View comment1;
    private View comment2;
    private String mBookName;
    /**
     * Real screen height in pixels, measured in attachView and read by getShowMaxCommentCount.
     */
    private int screenHeight;
    /**
     * Set once any response parses, even if its code is nonzero, so later attachView calls never
     * request again.
     */
    private boolean mDataIsReady;

    public ReaderDetailCommentCard2(String str) {
        super(str);
    }


    @Override
    public int getResLayoutId() {
        return R.layout.reader_detail_comment_card;
    }

    @Override
    public void attachView() {

        initUI(getRootView());

        suitLayoutForScreenStyle();

        // A teenager-mode value of 1 hides the whole card and skips the counts and the network
        // request.
        if (SettingsStore.getTeenagerMode() == 1) {
            getRootView().findViewById(R.id.comment_card_container).setVisibility(View.GONE);
            return;
        }

        screenHeight = ScreenUtils.getRealHeight(ActivityUtils2.getActivity(getContext()));

        if (mCommentCount > 0) {
            tvTitle.setText(R.string.hot_comment_title);
        } else {
            tvTitle.setText("暂无书评");
        }

        // The count is compacted by TextFormatter and then inserted into the resource format
        // string.
        fansAndCommentCount.setText(String.format(getResourceString(R.string.comment_count_format),
                TextFormatter.formatCompactNumber(mCommentCount)));

        if (comment0More != null) {
            if (mCommentCount <= 0) {
                comment0More.setVisibility(View.GONE);
            } else {
                comment0More.setVisibility(View.VISIBLE);
                // The listener goes on the dedicated click area, not on comment0More itself, and
                // opens the comment area before reporting the click.
                View.OnClickListener onClickListener = v -> {
                    goCommentArea();
                    reportClick();
                };
                ViewUtils.findViewCached(getRootView(), R.id.comment_more_click_area).setOnClickListener(onClickListener);

                // Taken with the 760dp check in getShowMaxCommentCount, a 720dp screen loads
                // comments but shows one row, and a 800dp screen shows up to two.
                if (screenHeight > CommonUtility.dp2px(700.0F)) {
                    // 加载热评,低端屏幕不加载
                    loadHotComment(bid);
                }
            }
        }

    }

    /**
     * Returns null before the card has a root view; the network callback passes this result to
     * isActivityDestroyed.
     */
    public Context getContext() {
        if (getRootView() == null) {
            return null;
        }
        return getRootView().getContext();
    }

    @Override
    public void onConfigurationChange(Configuration configuration) {
        super.onConfigurationChange(configuration);
        // Refits only when screen-mode adaptation applies and the view already exists.
        if (ScreenModeUtils.needAdaptScreenMode() && getRootView() != null) {
            suitLayoutForScreenStyle();
        }
    }

    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        // The count is read as a double and truncated, so 12.9 becomes 12 and a missing key
        // becomes 0.
        mCommentCount = (int) jSONObject.optDouble("commentCount", 0);
        bid = jSONObject.optLong("bid");
        getItemList().clear();
        // With no comments it returns false before reading bookname, so mBookName keeps its
        // earlier value.
        if (mCommentCount <= 0) {
            return false;
        }
        mBookName = jSONObject.optString("bookname", null);
        return true;
    }

    @Override
    public String getJsonString() {
        return null;
    }

    @Override
    public JSONObject getJsonData() {
        return null;
    }

    public void reportClick() {
        // Reports a tap on "more" with the book id as the value.
        statEvent("hotcomment", "more", bid + "", false, null, null);
    }


    /**
     * Looks views up from the card root through ViewUtils' cached lookup, then calls updateUI,
     * which does nothing until tvTitle is set here.
     */
    private void initUI(View root) {
        tvTitle = (TextView) ViewUtils.findViewCached(getRootView(), R.id.tv_title);
        comment0More = ViewUtils.findViewCached(getRootView(), R.id.comment_more_layout);
        fansAndCommentCount = (TextView) ViewUtils.findViewCached(getRootView(), R.id.tv_comment_count);
        icMore = (ImageView) ViewUtils.findViewCached(getRootView(), R.id.iv_more);
        comment1 = ViewUtils.findViewCached(getRootView(), R.id.comment_item_1);
        comment2 = ViewUtils.findViewCached(getRootView(), R.id.comment_item_2);


        updateUI();
    }


    /**
     * Below 760dp one row is shown even with two items; otherwise it shows up to two, e.g. three
     * items give 2 and one item gives 1.
     */
    private int getShowMaxCommentCount() {

        if (screenHeight < CommonUtility.dp2px(760.0F)) {
            return 1;
        }
        return Math.min(2, bookCommentItemList.size());
    }

    private void loadHotComment(long bookId) {

        if (mDataIsReady) {
            return;
        }
        // The book id goes to the request as a string.
        ReaderProtocolJSONTask task = new QueryHotBookTask(bookId + "");
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exc) {
                exc.printStackTrace();
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String str, long j) {

                try {
                    // mDataIsReady is set only after parsing succeeds; a parse exception leaves it
                    // false, so a later attach retries.
                    BookCommentResp bookCommentResp = JsonParser.fromJson(str, BookCommentResp.class);
                    mDataIsReady = true;
                    if (bookCommentResp.getCode() == 0 && bookCommentResp.getData() != null) {
                        bookCommentItemList = bookCommentResp.getData().getList();
                        // The refresh is posted to the root view so that views are touched on the
                        // UI thread, and only while the hosting activity is alive.
                        if (!ActivityUtils2.isActivityDestroyed(getContext())) {
                            getRootView().post(this::refreshHotComment);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            private void refreshHotComment() {
                // Checked again because the activity may be destroyed between posting and running.
                if (ActivityUtils2.isActivityDestroyed(getContext())) {
                    return;
                }
                updateHotCommentView();
            }

        });
        TaskScheduler.getInstance().addTask(task);
    }


    private void updateHotCommentView() {


        // An empty or missing list leaves both rows as laid out.
        if (bookCommentItemList == null || bookCommentItemList.size() == 0) {
            return;
        }

        int showMaxCommentCount = getShowMaxCommentCount();
        if (showMaxCommentCount == 0) {
            return;
        }
        // The first item goes to the first row with stat position 0, and the second item to the
        // second row with position 1.
        initCommentData(bookCommentItemList.get(0), comment1, 0);

        if (showMaxCommentCount == 1) {
            return;
        }
        initCommentData(bookCommentItemList.get(1), comment2, 1);
    }

    private void initCommentData(BookCommentItem bookCommentItem, View view, int pos) {

        // The same map is captured for both the exposure and click events, so both report the same
        // pos and score.
        final HashMap<String, String> params = new HashMap<>();
        params.put("pos", pos + "");

        ImageView ivHeadPic = view.findViewById(R.id.comment_avatar);
        // The corner radius is set only when the layout uses a RoundImageView.
        if (ivHeadPic instanceof RoundImageView) {
            ((RoundImageView) ivHeadPic).setRadius(CommonUtility.dp2px(12.0F));
        }


        // Without a user object, no avatar image is loaded.
        if (bookCommentItem.getUser() != null) {
            ImageLoader2.loadImage(getContext(),
                    bookCommentItem.getUser().avatar, ivHeadPic, CoverImageOptions.getJpegOptions());
        }


        ((TextView) view.findViewById(R.id.comment_content)).setText(bookCommentItem.getContent());
        displayStar(bookCommentItem, view);

        params.put("score", bookCommentItem.getStar() + "");
        // The true flag marks this call, made when the row is filled, apart from the click event
        // below, which passes false.
        statEvent("hotcomment", "comment", bid + "", true, null, null, params);

        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goCommentArea();
                        statEvent("hotcomment", "comment", bid + "", false, null, null, params);
                    }
                }
        );
    }

    private void displayStar(BookCommentItem bookCommentItem, View view) {
        float star = bookCommentItem.getStar();

        View allstars = view.findViewById(R.id.comment_star_layout);
        // A rating of exactly 0 hides the whole star row.
        if (star == 0) {
            allstars.setVisibility(View.GONE);
        } else {
            allstars.setVisibility(View.VISIBLE);
        }

        // Whole stars are the floor; a fraction above 0.75 rounds up and one above 0.2 adds a half
        // star. For example, 3.5 gives 3 plus a half, 3.8 gives 4, 4.1 gives 4, and 4.9 gives 5.
        int ii = (int) Math.floor(star);
        float xx = 0f;
        double nt = star - ii;
        if (nt > 0.75) {
            ii = ii + 1;
            xx = 0f;
        } else if (nt <= 0.2) {
            xx = 0f;
        } else {
            xx = 1.0f;
        }
        // Caps at five, the number of star views.
        ii = Math.min(ii, 5);
        View star_1 = view
                .findViewById(R.id.comment_star_1);
        View star_2 = view
                .findViewById(R.id.comment_star_2);
        View star_3 = view
                .findViewById(R.id.comment_star_3);
        View star_4 = view
                .findViewById(R.id.comment_star_4);
        View star_5 = view
                .findViewById(R.id.comment_star_5);
        List<View> stars = new ArrayList<View>();
        stars.add(star_1);
        stars.add(star_2);
        stars.add(star_3);
        stars.add(star_4);
        stars.add(star_5);
        // Only makes the first ii stars visible; the rest keep the visibility they already had.
        for (int i = 0; i < ii; i++) {
            stars.get(i).setVisibility(View.VISIBLE);
        }
        ImageView xingIcon = (ImageView) view
                .findViewById(R.id.comment_star_half);
        // At five full stars the half star is always hidden.
        if (ii == 5) {
            xingIcon.setVisibility(View.GONE);
        } else {
            xingIcon.setVisibility(xx == 1 ? View.VISIBLE : View.GONE);
        }


    }

    private void goCommentArea() {


        // The bundle keys are read by the UrlBuilder target to open the comment area for this book
        // with the localized title.
        Bundle bundle = new Bundle();
        bundle.putLong("URL_BUILD_PERE_BOOK_ID", bid);
        bundle.putString("PARA_TYPE_BOOK_NAME", mBookName);
        bundle.putString("KEY_JUMP_PAGENAME", "bookclubmain");
        bundle.putString("LOCAL_STORE_IN_TITLE", CommonUtility.getStringById(R.string.comment_area_title));
        bundle.putInt("function_type", 0);
        bundle.putInt("CTYPE", 0);
        bundle.putBoolean("newactivitywithresult", true);
        // Navigation is routed through the card's event listener.
        new UrlBuilder(bundle).execute(getEvnetListener());
    }

    private void suitLayoutForScreenStyle() {
        ScreenModeUtils.fitScreenMode(getRootView());
    }

    @Override
    public void updateUI() {

        // Guards calls made before initUI has bound the views.
        if (tvTitle == null) {
            return;
        }

        int mainTextColor = ReaderThemeUtils.getTextColor();
        int subTextColor = ReaderThemeUtils.getSecondaryTextColor();


        tvTitle.setTextColor(mainTextColor);
        fansAndCommentCount.setTextColor(subTextColor);
        ImageViewCompat.setImageTintList(icMore, ColorStateList.valueOf(subTextColor));

        // Both comment rows are recolored even when no comment data has been filled in yet.
        updateCommentUI(comment1);
        updateCommentUI(comment2);
    }


    private void updateCommentUI(View comment1) {
        int subTextColor = ReaderThemeUtils.getSecondaryTextColor();

        TextView commentText = comment1.findViewById(R.id.comment_content);

        commentText.setTextColor(subTextColor);

        ImageView star1 = comment1.findViewById(R.id.comment_star_1);
        ImageView star2 = comment1.findViewById(R.id.comment_star_2);
        ImageView star3 = comment1.findViewById(R.id.comment_star_3);
        ImageView star4 = comment1.findViewById(R.id.comment_star_4);
        ImageView star5 = comment1.findViewById(R.id.comment_star_5);
        ImageView starXin = comment1.findViewById(R.id.comment_star_half);

        // In the night theme all five full stars and the half star use the night drawables.
        boolean isDarkTheme = ReaderThemeUtils.isNightTheme();

        star1.setImageResource(isDarkTheme ? R.drawable.star_full_night : R.drawable.star_full);
        star2.setImageResource(isDarkTheme ? R.drawable.star_full_night : R.drawable.star_full);
        star3.setImageResource(isDarkTheme ? R.drawable.star_full_night : R.drawable.star_full);
        star4.setImageResource(isDarkTheme ? R.drawable.star_full_night : R.drawable.star_full);
        star5.setImageResource(isDarkTheme ? R.drawable.star_full_night : R.drawable.star_full);
        starXin.setImageResource(isDarkTheme ? R.drawable.star_half_night : R.drawable.star_half);

    }
}
