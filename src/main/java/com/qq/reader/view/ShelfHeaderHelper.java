/*
 * Builds and toggles the views above the bookshelf list: a header holding a recommended-book line
 * and a marketing line, a guide for an empty shelf, and a notice bar. Adding and removing the
 * guide and notice is done by sending codes to the shelf's handler. This class's own main-thread
 * handler receives the delayed and outside messages that lead to those requests. The header is
 * built lazily by getHeaderView, which both header show methods call first. The recommended book
 * arrives from BookShelfService and is bound on the UI thread, and a tap on that line or on the
 * guide opens the last bound book.
 */
package com.qq.reader.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qq.reader.BookShelfService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.utils.WeakHandler;

import app.ad.route.ReaderJumpUtil;
import app.config5.BookshelfSettings;

/**
 * 书架列表上方的几块头部：浮层头部（推荐书单、运营书单）、空书架的推荐引导与通知栏。
 * 头部由书架 Fragment 加到列表上；增删头部的消息发给 Fragment 的 handler：
 * 8000089 加引导、8000092 去引导、8000093 去通知、8000094 加通知。
 * 自己的 handler 收 1271（显示引导）、8000090（通知显示 8 秒后收起）、8000091（书架被隐藏）。
 */
public class ShelfHeaderHelper implements Handler.Callback {
    private final FragmentActivity activity;
    private final Handler shelfHandler;
    /**
     * Built on the main looper with this class as callback, so handleMessage runs on the UI thread
     * whichever thread posts.
     */
    private final WeakHandler handler;

    private LinearLayout headerView;
    private TextView recommendView;
    private TextView marketingView;
    private TextView guideView;
    private TextView noticeView;
    /**
     * The book last delivered by the service, possibly null. Taps on both the recommendation and
     * the guide use it.
     */
    private Mark recommendMark;

    public ShelfHeaderHelper(FragmentActivity activity, Handler shelfHandler) {
        this.activity = activity;
        this.shelfHandler = shelfHandler;
        this.handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    /**
     * Other code posts the codes handled in handleMessage to this handler.
     */
    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1271:
                // The guide is requested only while the recommend switch is on, yet the message
                // counts as handled either way.
                if (BookshelfSettings.isBookshelfRecommendSwitch()) {
                    shelfHandler.sendEmptyMessage(8000089);
                }
                return true;
            case 8000090:
            case 8000091:
                removeNotice();
                return true;
            default:
                // Any other code is reported as not handled.
                return false;
        }
    }

    /** 浮层头部：推荐书单（按书架设置显示）与运营书单（有运营文字时显示） */
    public View getHeaderView() {
        // Built once; later calls return the same view, so show and hide changes persist. Initial
        // visibility comes from the shelf settings at build time.
        if (headerView == null) {
            headerView = new LinearLayout(activity);
            headerView.setOrientation(LinearLayout.VERTICAL);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            recommendView = makeText();
            recommendView.setVisibility(View.GONE);
            recommendView.setOnClickListener(v -> openRecommendBook());
            marketingView = makeText();
            marketingView.setVisibility(View.GONE);
            headerView.addView(recommendView);
            headerView.addView(marketingView);
            // showRecommendList and showMarketingList call getHeaderView again, but headerView is
            // already assigned here, so they do not rebuild it.
            if (BookshelfSettings.isBookshelfRecommendSwitch()) {
                showRecommendList();
            }
            if (BookshelfSettings.isBookshelfMarketingSwitch()) {
                showMarketingList();
            }
        }
        return headerView;
    }

    /** 取服务器推荐的一本书显示在头部 */
    public void showRecommendList() {
        getHeaderView();
        BookShelfService service = ServiceLocator.getService(BookShelfService.class);
        // Without a registered service, the recommendation line stays hidden.
        if (service == null) {
            return;
        }
        // Not through the own handler, whose queue the shelf's updateFloatingBar clears.
        service.getRecommendBookMark(mark -> activity.runOnUiThread(() -> bindRecommend(mark)));
    }

    public void hideRecommendList() {
        if (recommendView != null) {
            recommendView.setVisibility(View.GONE);
        }
    }

    public void showMarketingList() {
        getHeaderView();
        String text = BookshelfSettings.getBookshelfListMarketing();
        // Empty or null marketing text leaves the line as it was, with any earlier text kept.
        if (!TextUtils.isEmpty(text)) {
            marketingView.setText(text);
            marketingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideMarketingList() {
        if (marketingView != null) {
            marketingView.setVisibility(View.GONE);
        }
    }

    /** 空书架的引导：推荐一本书 */
    public View getGuideView() {
        // Built on first use and reused afterwards.
        if (guideView == null) {
            guideView = makeText();
            guideView.setGravity(Gravity.CENTER);
            guideView.setText("看看推荐给你的书");
            guideView.setOnClickListener(v -> openRecommendBook());
        }
        return guideView;
    }

    public void removeGuide() {
        // Only asks the shelf to remove the guide; the view is kept for the next time.
        shelfHandler.sendEmptyMessage(8000092);
    }

    public boolean hasNotice() {
        return !TextUtils.isEmpty(BookshelfSettings.getNoticeText());
    }

    public View getNoticeView() {
        if (noticeView == null) {
            noticeView = makeText();
        }
        return noticeView;
    }

    /**
     * Copies the current notice text into the notice view, creating the view if needed.
     */
    public void loadNotice() {
        ((TextView) getNoticeView()).setText(BookshelfSettings.getNoticeText());
    }

    public void showNotice() {
        // Asks the shelf to add the bar, then schedules 8000090 after 8000 ms, which handleMessage
        // turns into removeNotice. Each call schedules its own removal.
        shelfHandler.sendEmptyMessage(8000094);
        handler.sendEmptyMessageDelayed(8000090, 8000L);
    }

    public void removeNotice() {
        shelfHandler.sendEmptyMessage(8000093);
    }

    private void bindRecommend(Mark mark) {
        // Stored before the checks, so a null mark clears the book a tap would open while the row
        // keeps its old text. For example, name X and chapter Y give "为你推荐：《X》 Y".
        recommendMark = mark;
        if (mark == null || recommendView == null) {
            return;
        }
        String text = "为你推荐：《" + mark.getBookName() + "》";
        if (!TextUtils.isEmpty(mark.getLastReadChapterName())) {
            text += " " + mark.getLastReadChapterName();
        }
        recommendView.setText(text);
        recommendView.setVisibility(View.VISIBLE);
    }

    private void openRecommendBook() {
        // Only a positive book id opens the detail page; a null mark or an id of 0 or less ignores
        // the tap.
        if (recommendMark != null && recommendMark.getBookId() > 0) {
            ReaderJumpUtil.openBookDetail(activity, String.valueOf(recommendMark.getBookId()), null, null, null, false);
        }
    }

    private TextView makeText() {
        TextView view = new TextView(activity);
        // Gives 12 dp of horizontal and 6 dp of vertical padding; at density 2 that is 24 px and
        // 12 px.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
