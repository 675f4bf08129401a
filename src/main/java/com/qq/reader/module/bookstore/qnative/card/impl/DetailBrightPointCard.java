/*
 * Builds a "bright point" card for a book detail page from JSON parsed into a
 * DetailBrightPointBean: a row of heat entries, a single rank entry and an optional "more" link.
 * parseData accepts the card only when at least one heat or rank entry exists. attachView then
 * fills each section and hides the ones whose lists are empty. Each heat entry and the "more" link
 * open the same two-level bookstore page through the router, while the rank entry opens a rank
 * column. statMap is filled with the book id in attachView and reused by every click handler for
 * its statistics events.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.bean.DetailBrightPointBean;
import com.qq.reader.audiobook.detailpage.view.BrightPointHeatView;
import com.qq.reader.audiobook.detailpage.view.BrightPointRankView;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.List;

import router.Router;
import app.ad.route.ReaderJumpUtil;
import json.JsonParser;

import org.json.JSONObject;

public class DetailBrightPointCard extends BaseCard {
    private static final String TAG = "DetailBrightPointCard";

    /**
     * Set by parseData; attachView and its helpers read it without a null check, so they expect
     * parseData to have succeeded first.
     */
    DetailBrightPointBean brightPointBean = null;
    // 视图是否显示出来
    boolean heatShowed = false;
    boolean rankShowed = false;
    View middleDivider = null;

    /**
     * Shared statistics payload; it holds the "bid" key once attachView has run, and the click
     * handlers send it as it is.
     */
    HashMap<String, String> statMap = new HashMap<String, String>();


    public DetailBrightPointCard(String ID) {
        super(ID);
        Log.d("testBright", "DetailBrightPointCard newInstance " + ID);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.detail_bright_point_card;
    }


    @Override
    public void attachView() {
        Log.d("testBright", "DetailBrightPointCard attachView");

        View view = getRootView();
        setTitleView();

        LinearLayout detail_bright_info_add_line = (LinearLayout) ViewUtils
                .findViewCached(view, R.id.detail_bright_info_add_line);
        View titleAndHeat = ViewUtils.findViewCached(view, R.id.detail_bright_title_and_heat);
        middleDivider = ViewUtils.findViewCached(view, R.id.detail_bright_middle_divider);

        // The heat and rank sections are decided independently, so either can be shown without the
        // other.
        heatShowed = showBrightPointView(titleAndHeat, brightPointBean);
        rankShowed = showRankView(detail_bright_info_add_line, brightPointBean);


        // Filled before setMoreView wires its click handler; every later click sends this same
        // map.
        statMap.put("bid", String.valueOf(mFromBid));
        Log.d("testBright", "bid = " + mFromBid);

        setMoreView();

        // Impression statistic, sent on every attach.
        RdmServiceHelper.stat("event_XC021", statMap);
    }

    /**
     * The title view is optional in the layout; when it is absent nothing is set.
     */
    private void setTitleView() {
        TextView textView = (TextView) ViewUtils
                .findViewCached(getRootView(), R.id.tv_subtitle_title);
        if (textView != null) {
            textView.setText(R.string.bright_point_title);
        }
    }

    /**
     * Looks up the shared subtitle "more" link and its divider; if the link view is missing, the
     * method returns without changing any visibility.
     */
    private void setMoreView() {
        Log.d(TAG, "setMoreView");
        View moreView = null;
        View midDivider = null;
        if (moreView == null) {
            moreView = ViewUtils.findViewCached(getRootView(), R.id.tv_subtitle_more);
            Log.d(TAG, "setMoreView tv_subtitle_more " + (moreView != null));
            if (moreView != null) {
                ((TextView) moreView).setText(R.string.bright_point_more);
                midDivider = ViewUtils.findViewCached(getRootView(), R.id.subtitle_more_divider);
            }
        }
        if (moreView == null) return;

        // The link and divider appear only when the bean reports more data; otherwise both are set
        // to GONE.
        if (brightPointBean.isHasMore()) {
            moreView.setVisibility(View.VISIBLE);
            if (midDivider != null) {
                midDivider.setVisibility(View.VISIBLE);
            }
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBrightPointActivity(v.getContext());
                    RdmServiceHelper.stat("event_XC024", statMap);
                }
            });
        } else {
            moreView.setVisibility(View.GONE);
            if (midDivider != null) {
                midDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @return 是否显示了热度视图
     */
    private boolean showBrightPointView(View heatRankParentView, DetailBrightPointBean brightPointBean) {
        // Returns true when at least one heat entry was added; attachView stores the result in
        // heatShowed.
        LinearLayout detail_bright_info_line = (LinearLayout) ViewUtils.findViewCached(heatRankParentView, R.id.detail_bright_info_line);
        List<DetailBrightPointBean.HeatListBean> heatList = brightPointBean.getHeatList();
        if (heatList != null && heatList.size() > 0) {
            // Old children are cleared first so that attaching again does not duplicate entries.
            detail_bright_info_line.removeAllViews();
            // Only on Honor or Huawei channels do short lists fill the row: one entry spans the
            // full width, two entries get a trailing filler with a null bean and emptySize 2, and
            // three or more are laid out normally.
            if (ChannelChecker.isHonorOrHuawei()) {
                // 小于三个需要充满，等于三个或大于三个则不充满
                int len = heatList.size();
                if (len == 1) {
                    // The container itself is widened to MATCH_PARENT so that the single
                    // full-width entry has room to fill.
                    ViewGroup.LayoutParams layoutParams = detail_bright_info_line.getLayoutParams();
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    detail_bright_info_line.setLayoutParams(layoutParams);
                    detail_bright_info_line.requestLayout();
                    addHeatView(detail_bright_info_line, heatList.get(0), 3);
                } else if (len == 2) {
                    for (DetailBrightPointBean.HeatListBean brightBean : heatList) {
                        addHeatView(detail_bright_info_line, brightBean, 1);
                    }
                    addHeatView(detail_bright_info_line, null, 2);
                } else {
                    for (DetailBrightPointBean.HeatListBean brightBean : heatList) {
                        addHeatView(detail_bright_info_line, brightBean, 1);
                    }
                }
            } else {
                for (DetailBrightPointBean.HeatListBean brightBean : heatList) {
                    addHeatView(detail_bright_info_line, brightBean, 1);
                }
            }
            heatRankParentView.setVisibility(View.VISIBLE);
            return true;
        } else {
            heatRankParentView.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Shows only the first rank entry, even when the list holds more, and returns whether it was
     * shown.
     */
    private boolean showRankView(LinearLayout detail_bright_info_add_line, DetailBrightPointBean brightPointBean) {
        List<DetailBrightPointBean.RankDiffListBean> rankDiffList = brightPointBean.getRankDiffList();
        this.brightPointBean.isHasMore();
        if (rankDiffList != null && rankDiffList.size() > 0) {
            detail_bright_info_add_line.removeAllViews();
            final DetailBrightPointBean.RankDiffListBean b = rankDiffList.get(0);
            // The click opens that entry's rank column with its name, its id as text and its sex
            // tag, using the activity from the card's event listener, then logs event_XC023.
            final BrightPointRankView rankView = new BrightPointRankView(detail_bright_info_add_line.getContext(), b, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReaderJumpUtil.openRankColumn(getEvnetListener().getFromActivity(), b.getColumnName(), String.valueOf(b.getColumnId()), b.getSexTag(), null);
                    RdmServiceHelper.stat("event_XC023", statMap);
                }
            });
            detail_bright_info_add_line.addView(rankView);
            ChannelChecker.isHonorOrHuawei();
            rankView.showDivider(false);
            detail_bright_info_add_line.setVisibility(View.VISIBLE);
            return true;
        } else {
            detail_bright_info_add_line.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * emptySize 3 is the full-width case, with MATCH_PARENT width and the full-width right margin;
     * any other value wraps its content with the normal margin. The value is also handed to
     * BrightPointHeatView.
     */
    private void addHeatView(final ViewGroup heatParent, DetailBrightPointBean.HeatListBean heatBean, int emptySize) {
        BrightPointHeatView heatView = new BrightPointHeatView(getEvnetListener().getFromActivity(), heatBean, emptySize);
        ViewGroup.LayoutParams lp;
        if (emptySize == 3) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) lp).setMargins(0, 0, heatParent.getResources().getDimensionPixelSize(R.dimen.bright_heat_margin_full), 0);
        } else {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) lp).setMargins(0, 0, heatParent.getResources().getDimensionPixelSize(R.dimen.bright_heat_margin), 0);
        }
        heatParent.addView(heatView, lp);
        // Every heat view, including the null-bean filler, opens the bright point page and logs
        // event_XC022.
        heatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBrightPointActivity(v.getContext());
                RdmServiceHelper.stat("event_XC022", statMap);
            }
        });
    }

    /**
     * Navigates to the two-level bookstore route with action "bright_point" and the current book
     * id, taking both titles from the given context's string resources.
     */
    private void goBrightPointActivity(Context context) {
        Router.getInstance()
                .build("/bookStoreV2/twoLevel")
                .withString("KEY_ACTION", "bright_point")
                .withString("KEY_ACTIONID", String.valueOf(mFromBid))
                .withString("FROM_TITLE", context.getResources().getString(R.string.bright_point_from_title))
                .withString("LOCAL_STORE_IN_TITLE", context.getResources().getString(R.string.bright_point_title))
                .navigation();
    }

    @Override
    public boolean parseData(JSONObject jsonObject) throws Exception {
        Log.d("testBright", "DetailBrightPointCard parseData");
        try {
            brightPointBean = JsonParser.fromJson(jsonObject.toString(), DetailBrightPointBean.class);
            if ((brightPointBean.getHeatList() != null && brightPointBean.getHeatList().size() > 0)
                    || (brightPointBean.getRankDiffList() != null && brightPointBean.getRankDiffList().size() > 0)) {
                Log.d("testBright", "DetailBrightPointCard parseData success");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
