package com.qq.reader.module.scroll.page.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.module.readpage.view.model.UnlockModel;
import com.qq.reader.module.scroll.core.PageDataCallback;
import com.qq.reader.module.scroll.page.ReaderSpecialPageView;
import com.qq.reader.talmero.R;

import app.reader.page.ReadPageInfo;

import java.util.ArrayList;

/**
 * The scroll-mode pay page (page type 2): a chapter's state, its title and status line, and the
 * button the presenter words (请先登录 at 1005, 批量购买章节 at 1009), whose tap logs in through the
 * scroll view (and then asks for the chapter again), or hands the buy action on to the reader as page
 * mode's buy page does. The scroll view finds it among its items as its
 * PayPageView. Also the state that its app-download ad callbacks read and set: the activity and
 * main handler they post to, the page's context, and the ad loading and delay flags.
 */
public class ReaderPayPageView extends ReaderSpecialPageView implements PayPageView {
    public Activity activity;
    public Handler mainHandler;
    public Context pageContext;
    public boolean adDisplayDelayed;
    public boolean adLoading;
    public boolean shouldToastOnAdFail;
    public final TextView statusView;
    public final TextView actionView;

    public ReaderPayPageView(Context context, int viewHeight) {
        super(context, viewHeight);
        pageContext = context;
        LayoutInflater.from(context).inflate(R.layout.scroll_reader_pay_page, contentContainer, true);
        statusView = contentContainer.findViewById(R.id.pay_page_status);
        actionView = contentContainer.findViewById(R.id.pay_page_action);
        actionView.setOnClickListener(v -> {
            if (getOnlinePayPage() != null && getOnlinePayPage().getCurrentStatus() == 1005) {
                onLoginRequired();
            } else if (getOnlinePayPage() != null && getOnlinePayPage().getCurrentStatus() == 1009) {
                // the buy button's action, as page mode's buy page gives it, with the reader's mark
                // on the chapter, as page mode's is: the chapters bought start there, and it opens again there
                ((ReaderPageActivity) pageContext).pageController.getMark().setCurChapterId((int) readPageInfo.getChapterId()).setFetchChapterId((int) readPageInfo.getChapterId());
                onKeyAction(1001);
            }
        });
    }

    @Override
    public void bindPageInfo(ReadPageInfo readPageInfo) {
        super.bindPageInfo(readPageInfo);
        refreshPayPage();
    }

    @Override
    public ReaderPageController getOnlinePayPage() {
        return readPageInfo == null ? null : readPageInfo.getExtras().getController();
    }

    @Override
    public void refreshPayPage() {
        ReaderPageController controller = getOnlinePayPage();
        if (controller == null) {
            return;
        }
        ReaderPageController.ReadState state = controller.getState();
        statusView.setText(state.getChapterTitle() + "\n" + (state.getStatusText() == null ? "" : state.getStatusText()));
        actionView.setText(state.getActionText());
    }

    @Override
    public void refreshPayState() {
        refreshPayPage();
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void dismissPayLoading() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onUnlockItemClick(UnlockModel unlockModel, View view, int price) {
    }

    @Override
    public void setPayHeadInfoByReaderPage() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onStatusChanged() {
        refreshPayPage();
    }

    @Override
    public void onPageChapterEnd() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPageRefresh() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onPageJump() {
    }

    @Override
    public void onChapterLoading() {
    }

    @Override
    public void onAutoFlip() {
    }

    @Override
    public boolean canHandleTouch() {
        return true;
    }

    /** A button's action goes to the reader's page callback, as page mode's pay page hands it on. */
    @Override
    public void onKeyAction(int type) {
        ((ReaderPageActivity) pageContext).pageRenderer.onKeyAction(type);
    }

    /** Logs in; once logged in, the page's chapter is asked for again. */
    @Override
    public void onLoginRequired() {
        long chapterId = readPageInfo.getChapterId();
        ((ReaderPageActivity) pageContext).setLoginNextTask(result -> ((PageDataCallback) pageScrollContentView).onChapterUpdated(chapterId));
        pageScrollContentView.onLoginRequested();
    }

    public static Activity getActivity(ReaderPayPageView view) {
        return view.activity;
    }

    public static Handler getMainHandler(ReaderPayPageView view) {
        return view.mainHandler;
    }

    public static Context getPageContext(ReaderPayPageView view) {
        return view.pageContext;
    }

    public static boolean isAdDisplayDelayed(ReaderPayPageView view) {
        return view.adDisplayDelayed;
    }

    public static void setAdDisplayDelayed(ReaderPayPageView view, boolean delayed) {
        view.adDisplayDelayed = delayed;
    }

    public static void setAdLoading(ReaderPayPageView view, boolean loading) {
        view.adLoading = loading;
    }

    public static boolean shouldToastOnAdFail(ReaderPayPageView view) {
        return view.shouldToastOnAdFail;
    }

    /** The ads could not be had: the status line says so. */
    public static void showAdFailState(ReaderPayPageView view, TextView statusView) {
        if (statusView != null) {
            statusView.setText(view.pageContext.getString(com.qq.reader.talmero.R.string.G0));
        }
    }

    /** The apps loaded: the loading flag is cleared and the button offers the download. */
    public static void showDownloadAppAds(ReaderPayPageView view, ArrayList ads, TextView downloadButton, TextView statusView,
                                          boolean showButton, boolean showStatus, String adText) {
        view.adLoading = false;
        if (downloadButton != null && showButton && ads != null && !ads.isEmpty()) {
            downloadButton.setText(adText);
        }
    }
}
