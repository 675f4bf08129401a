/*
 * Builds a bottom-sheet dialog that lets the reader close an ad, then reworks the reading page for
 * that ad's position. The constructor creates the sheet and calls setupViews. setupViews hooks the
 * close button to handleAdPosition followed by dismissal, and binds the privilege view through
 * bindCloseAdView. handleAdPosition is static and works only from its arguments: it may record
 * close deadlines in AdLogicSetting and, when the activity is a ReaderPageActivity, swaps or
 * clears the ad layout's content and refreshes the page. The sheet appears only when show is
 * called.
 */
package com.qq.reader.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.monitor.v1.ClassifyStatistics;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.readpage.view.ReaderPageAdv4AdClose;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.AdSizeUtils;
import com.qq.reader.view.ReaderBottomSheetDialog;
import com.qq.reader.widget.ReadPageBottomSheetSuitDialog;
import com.qq.reader.widget.ReaderTextView;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import adrulelistener.AdRuleCallback;
import ad.strategy.AdRuleLoader;
import app.adv.line.ChapterEndAdvAdderBase;
import util.AdContentProvider;

public class AdCloseDialogController implements View.OnClickListener {
    /**
     * Supplies the book id for stat events and the replacement views put into the ad layout when
     * the ad is closed.
     */
    public final AdContentProvider listener;
    public View dialogView;
    public ReaderBottomSheetDialog bottomSheetDialog;
    /**
     * The ad's host layout; handleAdPosition empties it and may refill it with a replacement view.
     */
    public final AdLayout adLayout;
    public Activity activity;
    public final AdRequestParam requestParam;

    /**
     * Builds the sheet at once, so dialogView is already set when setupViews runs; setupViews
     * returns early when it is null.
     */
    public AdCloseDialogController(Activity reactivity, AdContentProvider listener, AdLayout adLayout, AdRequestParam requestParam) {
        this.listener = listener;
        this.requestParam = requestParam;
        this.adLayout = adLayout;
        activity = reactivity;
        if(bottomSheetDialog == null){
            bottomSheetDialog = new ReadPageBottomSheetSuitDialog(this.activity);
            dialogView = LayoutInflater.from(activity).inflate(R.layout.a,null);
            bottomSheetDialog.setContentView(dialogView);
            // Back presses and outside touches close the sheet without calling handleAdPosition,
            // which runs only from the close button.
            bottomSheetDialog.setCancelable(true);
            bottomSheetDialog.setCanceledOnTouchOutside(true);
            // The drag handle is shown only when both the sheet's draggable layout and its drag
            // view exist.
            if(bottomSheetDialog.getDragableLinearLayout() != null && bottomSheetDialog.getDragableLinearLayout().getDragView() != null){
                bottomSheetDialog.getDragableLinearLayout().getDragView().setVisibility(View.VISIBLE);

                // setForceDarkAllowed exists only from API 29, hence the version check.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    bottomSheetDialog.getDragableLinearLayout().getDragView().setForceDarkAllowed(false);
                }
            }
            setupViews();
        }
    }

    public static void handleAdPosition(Activity activity1, AdRequestParam param, AdContentProvider listener, AdLayout adLayout) {
        long lastTime = AdvLogicManager.getInstance().getAdvLastTime(param.getAdPosition());
        // The ad counts as expired only when AdvLogicManager reports the position timed out and
        // its last time is positive. In that case both close deadlines are set to now plus that
        // time, once on the uptime clock and once on the wall clock. For example, lastTime 60000
        // at uptime 1000000 stores 1060000.
        boolean expired = ((AdvLogicManager.getInstance().isAdvTimeout(param.getAdPosition())) && (lastTime > 0)) ? true : false;
        if (expired) {
            AdLogicSetting.setCloseAdUpTime(param.getAdPosition(), SystemClock.uptimeMillis() + lastTime);
            AdLogicSetting.setCloseAdLocalTime(param.getAdPosition(), System.currentTimeMillis() + lastTime);
        }
        // Positions 0x3B and 0x3C get the listener's default view in place of the ad; all other
        // positions clear the layout and branch further. Both branches act only when the activity
        // is a ReaderPageActivity, so anywhere else only the deadlines above take effect.
        if (param.getAdPosition() == 0x3BL || param.getAdPosition() == 0x3CL) {
            if (activity1 instanceof ReaderPageActivity) {
                ReaderPageActivity activity = (ReaderPageActivity) activity1;
                // The current ad container is paused before the layout's views are removed.
                if (adLayout.getAdContainer() != null) {
                    adLayout.getAdContainer().pause();
                }
                adLayout.removeAllViews();
                adLayout.addView(listener.initDefaultView(new ReaderTextView(activity)));
                activity.refreshReaderView();
                // Ads are released only when expired, while the bottom ad is hidden in every case
                // of this branch.
                if (expired) {
                    activity.releaseAdvAndClear();
                }
                activity.hideBottomAdv();
            }
        } else {
            if (activity1 instanceof ReaderPageActivity) {
                ReaderPageActivity readActivityBase = (ReaderPageActivity) activity1;
                adLayout.removeAllViews();
                long position = param.getAdPosition();
                // Positions 0x3D and 0x3E get the listener's content view pinned to the top at
                // full width, with its height from AdSizeUtils given 20dp for both size arguments.
                if (position == 0x3DL || position == 0x3EL) {
                    int height = (int) AdSizeUtils.getAdHeight(BaseApplication.Companion.getInstance(), CommonUtility.dp2px(20f), CommonUtility.dp2px(20f));
                    FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    param1.gravity = Gravity.TOP;
                    View adView = listener.getAdContentView();
                    adLayout.addView(adView, param1);
                } else if (position == 0x54L && adLayout.getStyleId() == 59) {
                    ChapterEndAdvAdderBase.adDisabled = true;
                    readActivityBase.markSeekShown();
                    readActivityBase.refreshPageLayout();
                    ChapterEndAdvAdderBase.adDisabled = false;
                }
                // Each of these positions ends by refreshing and stopping the reader; an expired
                // 0x3D or 0x3E then gets a second markSeekShown and page relayout.
                readActivityBase.refreshReaderView();
                readActivityBase.stopReader();
                if (expired && (position == 0x3EL || position == 0x3DL)) {
                    readActivityBase.markSeekShown();
                    readActivityBase.refreshPageLayout();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Hands the sheet, layout and request to the view, then loads rule 73 asynchronously; bookId
     * and pageId are captured now for use in the callback.
     */
    public final void bindCloseAdView(final ReaderPageAdv4AdClose view) {
        view.setAdInfo(bottomSheetDialog, adLayout, requestParam);
        final String bookId = listener.getBookId();
        final long pageId = requestParam.getAdPosition();
        AdRuleLoader.loadRuleAsync(73L, new AdRuleCallback() {
            @Override
            public void onSuccess(AdBusinessRule response) {
                // The view becomes visible on any successful load. When the rule is null or its
                // disable time is zero or negative, the privilege is not enabled and nothing is
                // reported.
                view.setVisibility(View.VISIBLE);
                if (response == null || response.getDisableAdTime() <= 0) {
                    return;
                } else {
                    view.setAdvId(73L);
                    // The rule's disable time is multiplied by 1000 as a long, so 30 becomes
                    // 30000.
                    view.setDisableAdTime(response.getDisableAdTime() * 1000L);
                    view.setBookId(bookId);
                    view.setPrivilegeTitle(response.getText());

                    view.enablePrivilege();
                    AdContentProvider listener = AdCloseDialogController.this.listener;
                    // The book id is read again from the listener at callback time rather than
                    // taken from the captured value.
                    String bookId = listener.getBookId();
                    new ClassifyStatistics.StatEventBuilder("reading").setItemId(bookId).setPositionId(Long.toString(pageId)).setPageName("aid").setColumnName("closeADwindowButton").build().report();
                }
            }

        });
    }

    /**
     * Wires the inflated sheet views; the constructor calls it, and it does nothing without
     * dialogView.
     */
    public final void setupViews() {
        if (dialogView == null) {
            return;
        }
        View close = dialogView.findViewById(R.id.X0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad position is handled before the sheet is dismissed, using the controller's
                // activity, request, listener and layout.
                handleAdPosition(activity, requestParam, listener, adLayout);
                bottomSheetDialog.dismiss();
            }
        });
        View adView = dialogView.findViewById(R.id.e0);
        // Only a ReaderPageAdv4AdClose gets the rule-driven binding; any other view under that id
        // is left as inflated.
        if (adView instanceof ReaderPageAdv4AdClose) {
            bindCloseAdView((ReaderPageAdv4AdClose) adView);
        }
        long pageId = requestParam.getAdPosition();

        TextView textView = dialogView.findViewById(R.id.Ac);
        textView.setText("为什么看到广告");

        TextView tvContent = dialogView.findViewById(R.id.j0);

        // Night mode makes the title white and the body text white at alpha 0x99, about 60 percent
        // opacity.
        if (CommonConfig.isNightMode) {
            TextView tvTitle = dialogView.findViewById(R.id.Ac);
            tvTitle.setTextColor(Color.WHITE);
            tvContent.setTextColor(0x99FFFFFF);
        }

        // The body text is replaced from resources only on first launch; otherwise it keeps the
        // layout's text.
        if (AdvLogicManager.getInstance().isFirstLaunch()) {
            tvContent.setText(activity.getResources().getString(R.string.j2));
        }

        // Reports a stat event each time the views are set up, tagged with the book id and ad
        // position.
        String bookId = listener.getBookId();
        new ClassifyStatistics.StatEventBuilder("reading").setItemId(bookId).setPositionId(Long.toString(pageId)).setColumnName("closeADwindowButtonCloseWindow").setPageName("aid").build().report();
    }

    /**
     * Does nothing when the sheet was never built.
     */
    public void show() {
        if (bottomSheetDialog == null) {
            return;
        }
        bottomSheetDialog.show();
    }

}
