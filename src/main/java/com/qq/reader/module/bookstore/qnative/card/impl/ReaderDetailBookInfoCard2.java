/*
 * Binds one parsed book record to the header card of a book detail page. parseData turns the JSON
 * into a single BookIntroItem. Once that item and a root view exist, attachView adapts the layout
 * to the screen mode, looks up the views, applies theme colors, and then fills in the cover,
 * title, score, read count, action text and rank. Click listeners open the author, score, rating,
 * rank and VIP flows, and author and rank taps do nothing in teenager mode. Displays and clicks
 * are reported through statEvent. Books that AdUtil says are not inner hide the score block and
 * the action row.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import app.settings.SettingsStore;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.CardEventListener;
import com.qq.reader.module.bookstore.qnative.card.CardStatListener;
import com.qq.reader.module.bookstore.qnative.item.BookIntroItem;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.qq.reader.qurl.JumpActivityParameter;

import java.util.HashMap;

import app.bookstore.CardViewHelper;

import org.json.JSONObject;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlRouter;

public class ReaderDetailBookInfoCard2 extends BaseCard implements CardStatListener, CardEventListener {
    private static final String TAG = "ReaderDetailBookInfoCard";
    private TextView bookName;
    private TextView bookAuthor;
    private TextView bookSeriesStatus;
    private TextView bookWords;
    private TextView bookInfoSplit1;
    private TextView bookInfoSplit2;
    private TextView bookInfoAction;

    private View scoreView;
    private ImageView ivRankMore;
    private ImageView ivScoreMore;
    private TextView tvScore;
    private TextView tvScoreUnit;
    private View readCountView;
    private View scoreContainer;
    private TextView tvReadCount;
    private TextView tvReadExplain;
    private TextView tvCount;
    private TextView tvBookStatus;
    private TextView tvRankName;
    private TextView tvReadingTip;
    private ImageView mCover;

    private View llAction;
    private View ivActionArror;
    private TextView mAdvPayTagTextView;//书详情活动tag
    /**
     * Raw JSON from the last parseData call that got a non-null object; getJsonData and
     * getJsonString hand it back.
     */
    private JSONObject mbookInfo = null;

    /**
     * The rank block and its two labels are looked up on getRootView() in initUI. initRankData and
     * the read-count constraint both depend on the block's visibility.
     */
    private ViewGroup mRankView;
    private TextView mRankName;
    private TextView mRankPostion;

    public ReaderDetailBookInfoCard2(String cardId) {
        super(cardId);
    }

    /**
     * Reads index 0, so it relies on parseData having added a BookIntroItem; attachView returns
     * early on an empty list before this runs.
     */
    private void displayBookCover() {
        BookIntroItem bookInfo = (BookIntroItem) getItemList().get(0);

        ImageLoader2.loadImage(getContext(), bookInfo.getCoverUrl(), mCover);
    }

    private void initBookInfo() {
        displayBookCover();
        final BookIntroItem item = (BookIntroItem) getItemList().get(0);

        bookName.setText(item.getBookName());
        bookAuthor.setText(item.getAuthor());
        // A series status of exactly 1 selects R.string.h6; any other value, including 0, selects
        // R.string.i6.
        bookSeriesStatus.setText(item.getSeriesStatus() == 1 ? R.string.h6 : R.string.i6);
        bookWords.setText(item.getWords());
        // Hidden when there is no word count, shown otherwise, so a reused view is reset.
        if (TextUtils.isEmpty(item.getWords())) {
            bookInfoSplit2.setVisibility(View.GONE);
        } else {
            bookInfoSplit2.setVisibility(View.VISIBLE);
        }

        //设置评分
        initCommentCount(item);

        //设置阅读人数
        String readCount = item.getReadCount();
        // The text is replaced only when the read count is non-empty, so an empty value leaves
        // whatever the view showed before.
        if (tvReadCount != null && !TextUtils.isEmpty(readCount)) {
            tvReadCount.setText(readCount);
        }

        // Outer books hide the score block and the action row, get the fixed S1 string in color I,
        // and get no author click listener at all.
        if (!AdUtil.isInnerBook(item.getBookId())) {
            //站外书不展示评分
            scoreContainer.setVisibility(View.GONE);
            bookInfoAction.setText(CommonUtility.getStringById(R.string.S1));
            bookInfoAction.setTextColor(CommonUtility.getColorById(R.color.I));
            llAction.setVisibility(View.GONE);

        } else {
            String status = item.getBookStatus();
            scoreContainer.setVisibility(View.VISIBLE);

            CardViewHelper.applyTagStyleSimple(tvBookStatus, status);

            // INVISIBLE rather than GONE keeps the tag's space in the layout when the book has no
            // advance-pay tag.
            mAdvPayTagTextView.setVisibility(item.hasAdvPayTag() ? View.VISIBLE : View.INVISIBLE);

            // The action row appears only when there is action text; initAction then styles that
            // text and wires its click.
            if (!AdUtil.isNullString(item.getActionText())) {
                llAction.setVisibility(View.VISIBLE);
                initAction(item);
            } else {
                llAction.setVisibility(View.GONE);
            }

            bookAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 青少年模式拦截
                    if (SettingsStore.getTeenagerMode() == 1) {
                        return;
                    }
                    if (AdUtil.isInnerBook(item.getBookId())) {
                        // An empty or "0" author id falls back to a lookup by book id. Otherwise
                        // the author main page opens through a deep link, with the name and icon
                        // URL escaped by Uri.encode.
                        if (TextUtils.isEmpty(item.getAuthorId()) || "0".equals(item.getAuthorId())) {
                            ReaderJumpUtil.jumpToAuthorByBid(String.valueOf(item.getBookId()), getResourceString(R.string.k));
                        } else {
                            String url = String.format("uniteqqreader://nativepage/authors/mainpage?authorId=%s&name=%s&iconUrl=%s", item.getAuthorId(), Uri.encode(item.getAuthor()), Uri.encode(item.getAuthorIconUrl()));
                            UrlRouter.openUrl(getEvnetListener().getFromActivity(), url, null);
                        }
                    }

                    // Reported on every tap outside teenager mode, whichever branch above ran.
                    statEvent("bid", "authorid", item.getBookId() + "", false, null, item.getAuthorId());
                }
            });
        }

    }

    /**
     * Parses the position first, so a non-numeric value throws before any text is set. The catch
     * only prints the stack trace, and the block stays VISIBLE. Example: position "3" and phase
     * "12" give the I5 format filled with 3 and the name "必读榜-第12期".
     */
    private void initMustRank(final BookIntroItem item) {
        mRankView.setVisibility(View.VISIBLE);
        try {
            final Integer rank = Integer.parseInt(item.getMustRankPosition());

            mRankPostion.setText(String.format(CommonUtility.getStringById(R.string.I5), rank));

            mRankName.setText("必读榜-第" + item.getMustRankPhase() + "期");

            mRankView.setOnClickListener(view -> {
                if (SettingsStore.getTeenagerMode() == 1) {
                    return;
                }
                // Phase and rank id are parsed on each tap, not when the block is set up.
                final Integer phaId = Integer.parseInt(item.getMustRankPhase());
                final Integer rankId = Integer.parseInt(item.getMustRankId());
                ReaderJumpUtil.jumpToMustReadRank(ActivityUtils2.getActivity(getContext()), rankId, phaId);
                statEvent("bid", "rank", item.getBookId() + "", false, rank + "", null);
            });

            // isCall true marks this as the exposure report; the click handler sends the same
            // event with false.
            statEvent("bid", "rank", item.getBookId() + "", true, rank + "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The must-read rank wins when its id, phase and position are all non-empty, and in that case
     * this method returns without setting a general rank click. Otherwise a general rank shows
     * only when it is nonzero, below 100, and has a name. Example: rank 5 named "X" shows, while
     * rank 0, rank 100 or an empty name hides the block.
     */
    private void initRankData() {

        final BookIntroItem item = (BookIntroItem) getItemList().get(0);
        final int rank = item.getRankPosition();
        final String rankName = item.getRankName();

        if (!TextUtils.isEmpty(item.getMustRankId()) && !TextUtils.isEmpty(item.getMustRankPhase()) && !TextUtils.isEmpty(item.getMustRankPosition())) {
            initMustRank(item);
            return;
        }

        if (mRankView == null)
            return;

        if (rank != 0 && rank < 100 && !TextUtils.isEmpty(rankName)) {
            mRankView.setVisibility(View.VISIBLE);

            mRankPostion.setText(String.format(CommonUtility.getStringById(R.string.I5), rank));

            mRankName.setText(rankName);

            statEvent("bid", "rankId", item.getBookId() + "", true, null, null);
        } else
            mRankView.setVisibility(View.GONE);

        // The click listener is attached even when the block was just set to GONE.
        mRankView.setOnClickListener(view -> {
            if (SettingsStore.getTeenagerMode() == 1) {
                return;
            }
            ReaderJumpUtil.jumpToRankList(getEvnetListener().getFromActivity(), item.getRankName(), String.valueOf(item.getRankId()), String.valueOf(getSex()), null);
            statEvent("bid", "rankId", item.getBookId() + "", false, null, null);
        });
    }

    /**
     * Book fields come from the passed view, and the rank, score-container, read-count and arrow
     * views come from getRootView(). attachView passes the root view, so both lookups search the
     * same tree, and tvRankName and mRankName then resolve the same id to the same view. updateUI
     * runs last because it returns early until bookName has been found.
     */
    private void initUI(View view) {
        mCover = view.findViewById(R.id.h1);
        tvBookStatus = view.findViewById(R.id.M1);
        bookName = view.findViewById(R.id.w1);
        bookAuthor = view.findViewById(R.id.a1);
        bookSeriesStatus = view.findViewById(R.id.l1);
        bookWords = view.findViewById(R.id.T1);
        bookInfoSplit1 = view.findViewById(R.id.y0);
        bookInfoSplit2 = view.findViewById(R.id.z0);
        llAction = view.findViewById(R.id.qb);
        ivActionArror = view.findViewById(R.id.Z9);
        bookInfoAction = view.findViewById(R.id.Y0);

        scoreView = view.findViewById(R.id.Mb);
        tvScore = view.findViewById(R.id.xk);
        tvScoreUnit = view.findViewById(R.id.yk);
        tvCount = view.findViewById(R.id.Qi);
        tvReadCount = view.findViewById(R.id.gk);
        tvReadExplain = view.findViewById(R.id.hk);
        tvReadingTip = view.findViewById(R.id.jk);
        tvRankName = view.findViewById(R.id.g8);
        mAdvPayTagTextView = view.findViewById(R.id.Og);

        mRankView = getRootView().findViewById(R.id.Kb);
        mRankName = getRootView().findViewById(R.id.g8);
        mRankPostion = getRootView().findViewById(R.id.h8);
        scoreContainer = getRootView().findViewById(R.id.Tf);
        readCountView = getRootView().findViewById(R.id.Lb);

        ivScoreMore = getRootView().findViewById(R.id.sa);
        ivRankMore = getRootView().findViewById(R.id.Ja);

        updateUI();
    }

    /**
     * 在操作文案中插入会员图标
     *
     * @param content             内容
     * @param drawableResourcesId 图标在内容中的插入位置
     */
    private void setVipIconActionText(String content, int drawableResourcesId) {
        // drawableResourcesId works as a character index: the icon span covers the one character
        // there. Index 4 in "开通会员 , 本书免费读" is the space after 开通会员, and index 5 in "您已是会员 , 本书免费读"
        // is the space after 会员.
        SpannableString spannableString = new SpannableString(content);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.u3);

        // Sizes are converted from dp. The bounds make the icon 20dp wide, starting 5dp down and
        // ending at 23dp, which lowers it within the line.
        int width = DisplayUtils.dpToPx(getContext(), 20.0F);
        int height = DisplayUtils.dpToPx(getContext(), 18.0F);
        int margin = DisplayUtils.dpToPx(getContext(), 5.0F);
        // 设置里面的矩形大小的参数
        drawable.setBounds(0, margin, width, height + margin);
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_CENTER);
        spannableString.setSpan(span, drawableResourcesId, drawableResourcesId + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The arrow is shown whenever the icon text is used, including the 已是尊贵会员 case where
        // neither VIP flag may be set.
        ivActionArror.setVisibility(View.VISIBLE);
        bookInfoAction.setText(spannableString);
        //调整操作文案的底部间距
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bookInfoAction.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.bottomMargin = DisplayUtils.dpToPx(getContext(), 5.0F);
            bookInfoAction.setLayoutParams(layoutParams);
        }

    }


    @Override
    public void attachView() {
        // Nothing binds until parseData has added an item and a root view exists. initUI must find
        // the views before initBookInfo and initRankData use them. The read-count constraint runs
        // last because it reads the rank block visibility that initRankData chose.
        if (getItemList().size() <= 0 || getRootView() == null) {
            return;
        }
        suitLayoutForScreenStyle();
        initUI(getRootView());
        initBookInfo();
        initRankData();
        updateReadCountLayoutForHxPad();
    }


    /**
     * 根视图的上下文，无根视图时为 null
     */
    public Context getContext() {
        View rootView = getRootView();
        if (rootView == null) {
            return null;
        }
        return rootView.getContext();
    }

    /**
     * 详情页底部--行为按钮初始化
     */
    public void initAction(final BookIntroItem item) {

        // The tag is reset first because the view may keep state from an earlier bind; only the
        // package VIP case sets it to "1".
        bookInfoAction.setTag(null);
        String action = item.getActionText();
        bookInfoAction.setText(action);
        boolean hasIcon = item.isVipFreeRead() || item.isVipMember();

        // The first matching case wins. A hint gives color S; package VIP gives color R plus tag
        // "1"; VIP free-read gives the inline icon text; a VIP member gets just the arrow.
        // Otherwise the action wording picks the color or the icon text.
        if (!AdUtil.isNullString(item.getActionHint())) {
            bookInfoAction.setTextColor(CommonUtility.getColorById(R.color.S));
        } else if (item.isPackageVip()) {
            bookInfoAction.setTag("1");
            bookInfoAction.setTextColor(CommonUtility.getColorById(R.color.R));
        } else if (item.isVipFreeRead()) {
            setVipIconActionText("开通会员 , 本书免费读", 4);

        } else if (hasIcon) {
            ivActionArror.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(action)) {
            //已开通
            if (action.contains("已开通")) {
                bookInfoAction.setTextColor(getContext().getResources().getColor(R.color.U));
            }
            //已订阅
            else if (action.contains("已订阅")) {
                bookInfoAction.setTextColor(getContext().getResources().getColor(R.color.R));
            }
            //已是尊贵会员
            else if (action.contains("已是尊贵会员")) {
                setVipIconActionText("您已是会员 , 本书免费读", 5);
            }
        }

        // Compound drawables are cleared only when neither VIP flag is set.
        if (!hasIcon) {
            bookInfoAction.setCompoundDrawables(null, null, null, null);
        }

        statEvent("bid", "openVIP", item.getBookId() + "", true, item.getActionText(), null);

        bookInfoAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();

                // Outer books return before doFunction and before the click report. Inner books
                // that are neither package VIP nor VIP free-read still pass an empty Bundle to
                // doFunction.
                if (!AdUtil.isInnerBook(item.getBookId())) {
                    //站外不走任何逻辑
                    return;
                } else {
                    if (item.isPackageVip()) {
                        extras.putInt("package_id", item.getPackageId());
                        extras.putString("KEY_ACTION", "detail_2_open_package_vip");
                    } else if (item.isVipFreeRead()) {
                        extras.putString("KEY_ACTION", "detail_2_openvip");
                    }
                }

                if (getEvnetListener() != null)
                    getEvnetListener().doFunction(extras);
                reportVipClickAction(item);

            }
        });
    }

    /**
     * With fewer than 10 raters, the score text becomes "暂无评分", the unit is hidden, the count text
     * becomes "我来评分", and a tap opens the rate-book page instead of score details. Example: 8.5
     * from 12 raters shows "8.5", while 8.5 from 9 raters shows "暂无评分". String.valueOf never
     * returns an empty string, so only the null checks on the views gate these branches.
     */
    public void initCommentCount(final BookIntroItem item) {
        String score = String.valueOf(item.getScore());
        if (tvScore != null && !TextUtils.isEmpty(score)) {
            // 评分人数小于10时显示"暂无评分"
            if (item.getScoreUserCount() < 10) {
                tvScoreUnit.setVisibility(View.GONE);
                score = "暂无评分";
            }
            tvScore.setText(score);
            ivScoreMore.setVisibility(View.GONE);
        }
        ivScoreMore.setVisibility(View.VISIBLE);

        // Copied to a final local so the listener can capture it; the stat map therefore carries
        // the displayed text, which can be "暂无评分".
        final String scoreCache = score;

        scoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("score", scoreCache);
                statEvent("bid", "score", item.getBookId() + "", false, null, null, map);
                ReaderJumpUtil.jumpToScoreDetail(getEvnetListener().getFromActivity(), item.getBookId(), item.getBookName(), 0, new JumpActivityParameter());
            }
        });

        String count = String.valueOf(item.getScoreCount());
        if (tvCount != null && !TextUtils.isEmpty(count)) {
            if (item.getScoreUserCount() < 10) {
                count = "我来评分";
                // Replaces the score-detail listener set above, since a view keeps only its last
                // click listener.
                scoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statEvent("bid", "score", item.getBookId() + "", false, null, null);
                        ReaderJumpUtil.jumpToRateBook(getEvnetListener().getFromActivity(), item.getBookId(), null);
                    }
                });
            }

            tvCount.setText(count);
        }
    }

    @Override
    public void onConfigurationChange(Configuration newConfig) {
        super.onConfigurationChange(newConfig);
        // Only large-screen mode redoes the adaptation and the constraint; the view lookups and
        // data binding are not repeated.
        if (ScreenModeUtils.isLargeScreenMode() && getRootView() != null) {
            suitLayoutForScreenStyle();
            updateReadCountLayoutForHxPad();
        }
    }

    @Override
    public boolean parseData(JSONObject data) throws Exception {
        // A null object returns false and leaves the previous data in place. Otherwise the list is
        // cleared so that it holds exactly one item, the one read at index 0.
        if (data == null)
            return false;
        mbookInfo = data;
        BookIntroItem item = new BookIntroItem();
        item.parseData(data);
        getItemList().clear();
        addItem(item);
        return true;
    }

    public void onPaySuccess(int payType) {
    }

    /**
     * 点击开通vip 埋点
     */
    public void reportVipClickAction(final BookIntroItem item) {
        // Same event as the exposure report in initAction, with isCall false to mark a click.
        statEvent("bid", "openVIP", item.getBookId() + "", false, item.getActionText(), null);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.w6;
    }

    public void statEvent(String pdid, String col, String bid, boolean isCall, String alg, String alg1) {
        super.statEvent(pdid, col, bid, isCall, alg, alg1);
    }

    @Override
    public void statEvent(String pdid, String col, String bid, boolean isCall, String alg, String alg1, HashMap extraMap) {
        super.statEvent(pdid, col, bid, isCall, alg, alg1, extraMap);
    }

    /**
     * Runs before initUI in attachView, so it looks the containers up by id instead of using the
     * fields.
     */
    private void suitLayoutForScreenStyle() {
        ScreenModeUtils.adaptViews(getRootView().findViewById(R.id.n3),  //outerContainer
                getRootView().findViewById(R.id.Tf),            //scoreContainer,包括评分、阅读
                getRootView().findViewById(R.id.yf));          //actionContainer
    }

    /**
     * 按屏幕模式调整阅读人数布局的约束
     */
    private void updateReadCountLayoutForHxPad() {
        // On an HxPad with no visible rank block, -1 (unset) drops the start constraint, so the
        // view pins to the parent end. In every other case both sides point at the parent, which
        // centers it. The end margin is zeroed either way.
        if (readCountView == null) {
            return;
        }
        if (!(readCountView.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) readCountView.getLayoutParams();
        if (ScreenModeUtils.isHxPad(getContext())) {
            if (mRankView == null || mRankView.getVisibility() != View.VISIBLE) {
                layoutParams.startToStart = -1;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            }
        } else {
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        layoutParams.setMarginEnd(0);
        readCountView.setLayoutParams(layoutParams);
    }

    @Override
    public void updateUI() {
        // A null bookName means initUI has not run, so there are no views to color. The arrow
        // image is x1 when the theme is not light and w1 when it is.
        if (bookName == null) {
            return;
        }
        int mainTextColor = ReaderThemeUtils.getTextColor();
        int subTextColor = ReaderThemeUtils.getSecondaryTextColor();
        bookName.setTextColor(mainTextColor);

        tvScore.setTextColor(mainTextColor);
        tvScoreUnit.setTextColor(mainTextColor);
        tvReadCount.setTextColor(mainTextColor);
        tvReadExplain.setTextColor(mainTextColor);

        bookSeriesStatus.setTextColor(subTextColor);
        bookWords.setTextColor(subTextColor);
        tvCount.setTextColor(subTextColor);
        tvReadingTip.setTextColor(subTextColor);
        tvRankName.setTextColor(subTextColor);
        bookInfoSplit1.setTextColor(subTextColor);
        bookInfoSplit2.setTextColor(subTextColor);

        int image = !ReaderThemeUtils.isLightTheme() ? R.drawable.x1 : R.drawable.w1;
        ivScoreMore.setImageResource(image);
        ivRankMore.setImageResource(image);
    }

    @Override
    public JSONObject getJsonData() {
        return mbookInfo;
    }

    @Override
    public String getJsonString() {
        return mbookInfo.toString();
    }

}
