/*
 * Builds and drives the reading page's top menu bar as a dialog window pinned to the top of the
 * screen. Its close, more, download, reader-action, bonus, add-to-shelf and optional extra buttons
 * are wired to a MenuActionListener that the host sets. The constructor finds the views and then
 * calls applyMode, which picks the visible buttons and sizes the status-bar spacer. onResumeDialog
 * later applies screen mode, a batch-buy hint and theme colors, then shows the window and
 * refreshes the bonus count-down and the download state. Download state comes from an
 * OnlineChapterHandle refreshed on an IO task and applied back on the UI thread, while loadAd
 * fills the ad slot through AdManager and falls back to an import bar when ads are off or fail.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImmersiveUtil;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.module.readpage.LimitTimeAppDownloadAdManager;
import com.qq.reader.module.readpage.view.LimitTimeWelfareAppAdDialog;
import com.qq.reader.plugin.tts.TtsFacade;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.AdSizeUtils;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.qq.reader.utils.ReaderShortCutManager;
import com.qq.reader.widget.ReaderDialog;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import format.chm.ChmReaderPage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ad.strategy.AdRuleLoader;
import ads.AdInteractionListener;
import ads.AdParamListener;
import ads.AdReportUtil;
import chaptercache.BatchBuyCache;
import discount.BatchBuyDiscountInfo;
import appconfig.AppFlags;
import app.config7.ReaderConfig;
import router.Router;
import app.settings.SettingsStore;

/**
 * The dialog is its own View.OnClickListener, so every view registered with
 * setOnClickListener(this) ends up in onClick, which dispatches on the view id.
 */
public class ReadPageTopDialog extends ExtendedDialog implements ManagedDialog, View.OnClickListener {

    public final ViewGroup container;
    public final TextView downloadText;
    public final View downloadedHint;
    public final ImageView closeButton;
    public final ImageView moreButton;
    public final View downloadButton;
    public View addShelfButton;
    public LinearLayout addShelfLayout;
    public ImageView secondaryButton;
    public ImageView tertiaryButton;
    public final TextView readerActionText;
    public final ImageButton bonusButton;
    /**
     * Shown and hidden as a pair with bonusButton: updateCountDownAd, resetAdView and the
     * count-down finish handler always set both views to the same visibility.
     */
    public final CountDownView countDownView;
    /**
     * Starts GONE in the constructor and is made visible only by the ad listener's onShow in
     * loadAd; dismiss(int) and closeDialog empty it and hide it again.
     */
    public final AdLayout adLayout;
    public final Mark mark;
    /**
     * Stays null until setDownloadAdManager runs; while it is null, updateCountDownAd keeps the
     * bonus views hidden.
     */
    public LimitTimeAppDownloadAdManager downloadAdManager;
    /**
     * Holds the bonus tip popup; showBonusDialog dismisses the previous one before replacing it,
     * and dismissPopup does not clear the reference.
     */
    public ReaderDialog adDialog;
    /**
     * setChapterInfo sets this field and currentChapter; onClick puts both into the Bundle it
     * sends when the import bar is tapped.
     */
    public String cardListData = "";
    public int currentChapter = 0;
    /**
     * Filled only in the constructor, when the channel check passes, showAddShelf is true and mark
     * is non-null; otherwise it stays empty and is still sent as-is in loadAd's request and in the
     * add-shelf click event.
     */
    public String bookIdText = "";

    public MenuActionListener actionListener;
    public final TextView batchBuyText;       // 批量购买文字引导
    /**
     * applyNightModeFilter looks these ids up inside adLayout and skips any id that the shown ad's
     * layout lacks.
     */
    public final int[] adViewIds = {R.id.ad_image_1, R.id.ad_image_2, R.id.ad_image_3, R.id.ad_image_4};
    public boolean isLocalBook = false;
    public LinearLayout importBar;
    /**
     * showImportBar reads this flag to decide whether the import bar becomes visible or is hidden.
     */
    public boolean isImportMode = false;
    public boolean isAdShown;
    /**
     * Set to true when the add-shelf button is tapped, at the same moment the add-shelf layout is
     * hidden.
     */
    public boolean addedToShelf = false;
    public boolean showAddShelf;

    /**
     * The mark may be null, in which case bookIdText stays empty. The import bar and add-shelf
     * views are looked up only when the ChannelChecker test below passes; on other channels
     * importBar, addShelfLayout and addShelfButton stay null, and the null checks in
     * showImportBar, hideButtonsInMode and onClick rely on that.
     */
    public ReadPageTopDialog(Activity activity, int mode, boolean isTeenageMode, Mark mark,boolean showAddShelf,boolean isLocalBook) {
        initDialog(activity, null, R.layout.layout_fragment_read_top_page_menu, 0x0006, true);
        // a bar over the page's top (0x0006 names no vertical side): a touch off it goes to the menu under it, which it does not dim
        rootView.getWindow().setGravity(Gravity.TOP);
        rootView.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        rootView.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.mark = mark;
        this.isLocalBook = isLocalBook;
        View root = rootView.findViewById(R.id.top_menu_root);
        // A tap on the root area itself goes through closeDialog, so the ad slot is also emptied;
        // taps on child buttons are handled by their own listeners.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        closeButton = rootView.findViewById(R.id.top_menu_close);
        closeButton.setOnClickListener(this);

        moreButton = rootView.findViewById(R.id.top_menu_more);
        moreButton.setOnClickListener(this);

        downloadButton = rootView.findViewById(R.id.top_menu_download);
        downloadText = rootView.findViewById(R.id.top_menu_download_text);

        downloadedHint = rootView.findViewById(R.id.top_menu_download_hint);

        batchBuyText = rootView.findViewById(R.id.top_menu_batch_buy);

        downloadButton.setOnClickListener(this);

        readerActionText = rootView.findViewById(R.id.top_menu_reader_action);
        readerActionText.setOnClickListener(this);

        bonusButton = rootView.findViewById(R.id.top_menu_bonus);
        bonusButton.setOnClickListener(this);

        countDownView = rootView.findViewById(R.id.top_menu_count_down);
        container = rootView.findViewById(R.id.top_menu_container);
        adLayout = rootView.findViewById(R.id.top_menu_ad);
        adLayout.setVisibility(View.GONE);
        if (ChannelChecker.isHonorOrHuawei()) {
            this.showAddShelf = showAddShelf;
            importBar = rootView.findViewById(R.id.top_menu_import_bar);
            addShelfLayout = rootView.findViewById(R.id.top_menu_add_shelf_layout);
            addShelfButton = rootView.findViewById(R.id.top_menu_add_shelf);
            // The add-shelf views are made visible and clickable only when the caller asks for
            // them; otherwise they keep their layout visibility and have no click handler.
            if (showAddShelf) {
                if (mark != null) {
                    bookIdText = String.valueOf(mark.getBookId());
                }
                addShelfLayout.setVisibility(View.VISIBLE);
                addShelfLayout.setOnClickListener(this);
                addShelfButton.setOnClickListener(this);
            }
        }
        // Must run after every view above has been found, because applyMode toggles several of
        // them and also sizes the status-bar spacer inside rootView.
        applyMode(mode, isTeenageMode, mark);

    }

    /**
     * The screen mode and batch-buy hint are set up first, then theme colors, and the window is
     * shown only after that, so it appears already styled.
     */
    @Override
    public void onResumeDialog() {
        if (activity instanceof ReaderPageActivity) {
            ReaderPageActivity readerPageActivity = (ReaderPageActivity) activity;
            // Screen-mode setup is skipped only when immersion is on and the SDK is at least 28.
            // In multi-window mode the mini-mode flag is always false; otherwise it comes from the
            // activity's requested orientation.
            if (!ImmersiveUtil.isImmersion(activity) || Build.VERSION.SDK_INT < 28) {
                boolean isLittleMiniMode = readerPageActivity.isInMulti() ? false : activity.getRequestedOrientation() == 1;
                ScreenModeUtils.setupDialogScreenMode(rootView, isLittleMiniMode);
            }

            // The hint is hidden first, so it shows only when every check below passes: a
            // non-empty commonDesc, unPayCidNum above zero and a cached unbought count other than
            // zero. For example, a cached count of -1 still shows the hint, because only 0 hides
            // it.
            if (AppFlags.instance.showBatchBuyGuide && this.activity instanceof ReaderPageActivity) {
                this.batchBuyText.setVisibility(View.GONE);
                OnlineChapterHandle handle = ((ReaderPageActivity) this.activity).getOnlineChapterHandle();
                if (handle != null) {
                    BatchBuyDiscountInfo discountInfo = handle.getChapterBuyInfo().getDiscountInfo();
                    if (discountInfo != null) {
                        int unPayCidNum = discountInfo.unPayCidNum;

                        // The unbought count is read from BatchBuyCache, keyed by the book id of
                        // the handle's chapter-buy info.
                        int unBuyCount = BatchBuyCache.getUnBuyCount(handle.getChapterBuyInfo().getBookId());


                        Log.d("Batchbuy", "info commonDesc " + discountInfo.commonDesc);
                        Log.d("Batchbuy", "info unPayCidNum " + unPayCidNum);
                        Log.d("Batchbuy", "info unBuyCountCache " + unBuyCount);

                        if (!TextUtils.isEmpty(discountInfo.commonDesc) && unPayCidNum > 0 && unBuyCount != 0) {
                            this.batchBuyText.setText(discountInfo.commonDesc);
                            this.batchBuyText.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }
            // applyThemeColors, reached from here, also calls updateChapterHandle, so for a
            // ReaderPageActivity the chapter refresh is queued here and again after the window is
            // shown.
            refreshTheme();
        } else if (activity instanceof ChmReaderPage && ChannelChecker.isHonorOrHuawei()) {
            ScreenModeUtils.setupDialogScreenMode(rootView, false);
        }
        // Once the activity is finishing, the window is not shown and the ad and download state
        // are not refreshed.
        if (!activity.isFinishing()) {
            showAdjusted();
            updateCountDownAd();
            updateChapterHandle();
        }
    }

    @Override
    public void showAdjusted() {
        rootView.getWindow().getDecorView().setSystemUiVisibility(5376);
        if (Build.VERSION.SDK_INT >= 28) {
            rootView.getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        }
        // A transparent window background leaves only the inflated bar's own backgrounds visible
        // over the page.
        rootView.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        rootView.show();
    }

    /**
     * There are three outcomes. A download state of 1 shows the downloaded hint, hides the label
     * and leaves the button's enabled state as it was. Otherwise the label shows: when every
     * chapter is downloaded, the button is disabled and the label reads "downloaded" in the
     * disabled color; when not, the button is enabled and the label reads "download" in the theme
     * text color.
     */
    public final void refreshDownloadState(OnlineChapterHandle onlineChapterHandle) {
        if (onlineChapterHandle == null) {
            return;
        }
        if (onlineChapterHandle.getDownloadState() == 1) {
            downloadedHint.setVisibility(View.VISIBLE);
            downloadText.setVisibility(View.GONE);
        } else {
            downloadText.setVisibility(View.VISIBLE);
            downloadedHint.setVisibility(View.GONE);
            if (onlineChapterHandle.isAllDownloaded()) {
                downloadButton.setEnabled(false);
                downloadText.setText("已下载");
                int color = ReaderThemeUtils.getDisabledTextColor();
                downloadText.setTextColor(color);
            } else {
                downloadButton.setEnabled(true);
                downloadText.setText("下载");
                int color = ReaderThemeUtils.getTextColor();
                downloadText.setTextColor(color);
            }
        }
    }

    /**
     * The bonus pair shows only when the screen is portrait, a download-ad manager is set and
     * reports it is in its show window, and AdvLogicManager has its data loaded; failing any one
     * of these hides both views and returns.
     */
    public final void updateCountDownAd() {
        if (!AdSizeUtils.isPortrait()) {
            Log.i("ReadPageTopDialog", "it is not ScreenOrientationVer ! do not show ");
            this.countDownView.setVisibility(View.GONE);
            this.bonusButton.setVisibility(View.GONE);
            return;
        } else if (downloadAdManager == null || !downloadAdManager.isInShowWindow() || !AdvLogicManager.getInstance().isDataLoaded()) {
            countDownView.setVisibility(View.GONE);
            bonusButton.setVisibility(View.GONE);
            return;
        }
        countDownView.setVisibility(View.VISIBLE);
        bonusButton.setVisibility(View.VISIBLE);
        // The exposure is reported on every call that passes the checks, so each resume and each
        // loadAdBanner adds one report.
        new ExposureEvent.Builder("reading").setTarget(AdvLogicManager.getInstance().getTargetUrl()).setDataType("bid").setDataId(AdvLogicManager.getInstance().getCurChapterNum() + "").setColumn("APPbonus").build().report();

        // The position is read in a posted runnable so the button has been laid out. The center is
        // taken in parent coordinates, for example left 600 and width 80 give x = 640, and it
        // becomes the origin for the welfare dialog.
        bonusButton.post(new Runnable() {
            @Override
            public void run() {
                Point pt = new Point();
                pt.x = bonusButton.getLeft() + bonusButton.getWidth() / 2;
                pt.y = bonusButton.getTop() + bonusButton.getHeight() / 2;
                LimitTimeWelfareAppAdDialog.setClickPosition(pt);
                long start = AdLogicSetting.getWelfareDialogStartTime();
                long end = AdLogicSetting.getWelfareDialogCountDownTime();
                // When the count-down finishes, it hides the bonus pair, dismisses the tip popup
                // and has the manager dismiss and clear its cache, so the bonus does not come back
                // until updateCountDownAd runs again.
                countDownView.start(start, end, new CountDownView.CountDownListener() {
                    @Override
                    public void onFinish() {
                        countDownView.setVisibility(View.GONE);
                        bonusButton.setVisibility(View.GONE);
                        dismissPopup();
                        if (downloadAdManager != null) {
                            downloadAdManager.dismissAndClearCache();
                        }
                    }
                });
            }
        });
    }

    /**
     * Any exception from dismissing the popup is logged and swallowed, so callers such as
     * onDestroyDialog and showBonusDialog carry on.
     */
    public final void dismissPopup() {
        try {
            if (adDialog != null) {
                adDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("ReadPageTopDialog", e + "");
        }
    }

    /**
     * Stops the count-down and hides the bonus pair. Unlike the count-down finish handler, it
     * leaves adDialog and downloadAdManager untouched.
     */
    public void resetAdView() {
        countDownView.cancelCountDown();
        countDownView.setVisibility(View.GONE);
        bonusButton.setVisibility(View.GONE);
    }

    public View getMoreButton() {
        return this.moreButton;
    }

    /**
     * Returns null for every position, so this menu reports no item bounds.
     */
    @Override
    public ItemBounds getItemBounds(int itemPosition) {
        return null;
    }

    /**
     * Builds a new formatter on each call and formats in the device's default time zone with dots
     * between year, month and day; onComplete stores the result as the last ad show time.
     */
    public final String formatDate(long timeMillis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return simpleDateFormat.format(new Date(timeMillis));
    }

    /**
     * The style argument is ignored. The window is hidden and the ad slot is emptied, so the next
     * loadAd starts from an empty layout.
     */
    @Override
    public void dismiss(int style) {
        hideWindow();
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }

    public void loadAd() {
        // When ads are shielded or switched off, the slot is hidden and the import bar takes its
        // place; no request is made.
        if (AdLogicSetting.getShieldAllAdv() || !AdLogicSetting.getShowAllAdv()) {
            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
                showImportBar();
            }
            return;
        }
        if (adLayout != null) {
            // The channel stays 9 for the ChannelChecker channel tested first, whatever the
            // orientation. Elsewhere it drops to -1 when the screen is not portrait; for example,
            // landscape on any other channel sends -1.
            long channel = 9L;
            if (ChannelChecker.isOppo()) {
                channel = 9L;
            } else {
                if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    channel = -1L;
                }
            }
            AdRequestParam adRequestParam = new AdRequestParam(channel, 2, null, bookIdText);
            // On success the ad is rendered into adLayout through showAd. On request failure, or
            // when showing fails, the slot hides and the import bar is shown instead.
            AdManager.getInstance().requestAdShowData(activity, adRequestParam, null, new AdParamListener() {
                @Override
                public void onSuccess(AdParamWrapper adParamWrapper) {
                    AdManager.getInstance()
                            .showAd(adLayout, adParamWrapper, new AdInteractionListener() {
                                @Override
                                public void onClick(int clickArea) {
                                    Log.d("ReadPageTopDialog", "onClick");
                                    if (ChannelChecker.isOppo()) {
                                        // Only click area 3 records the obtain time, as today's
                                        // formatted date; every click on this channel still sends
                                        // the click stat for the same ad position id.
                                        if (clickArea == 3) {
                                            ReaderConfig.setAdvOppoObtainTime(DateUtil.formatDate(System.currentTimeMillis()));
                                        }
                                        Map<String, String> map = new HashMap<>();
                                        map.put("posid", "29107");//广告位id
                                        RdmServiceHelper.stat("ad_click_103956", map);
                                    }
                                }

                                @Override
                                public void onFail(String s) {
                                    Log.d("ReaderMenu", "本地书阅读页menu上方+onAdFailed");
                                    adLayout.setVisibility(View.GONE);
                                    showImportBar();
                                }

                                @Override
                                public void onShow() {
                                    // The import bar and the ad share the space, so the bar is
                                    // hidden before the ad becomes visible.
                                    if (importBar != null) {
                                        importBar.setVisibility(View.GONE);
                                    }
                                    adLayout.setVisibility(View.VISIBLE);
                                    if (ChannelChecker.isOppo()) {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("posid", "29107");
                                        RdmServiceHelper.stat("ad_shown_103956", map);
                                    } else {
                                        // On other channels the title and description are
                                        // recolored if the ad layout has them, and then the night
                                        // filter is applied; any exception is printed and the ad
                                        // stays visible.
                                        try {
                                            TextView tv_title = adLayout.findViewById(R.id.ad_title);
                                            if (tv_title != null) {
                                                tv_title.setTextColor(activity.getResources().getColor(R.color.ad_title_text));
                                            }
                                            TextView tv_desc = adLayout.findViewById(R.id.ad_desc);
                                            if (tv_desc != null) {
                                                tv_desc.setTextColor(activity.getResources().getColor(R.color.ad_desc_text));
                                            }
                                            applyNightModeFilter();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Log.d("ReadPageTopDialog", "本地书阅读页menu上方+onAdShow");
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    // On the channel accepted in the constructor's check, the
                                    // completion date is saved so the last show time can be read
                                    // back later.
                                    if (ChannelChecker.isHonorOrHuawei()) {
                                        ReaderConfig.setLastAdvHuaweiShowTime(formatDate(System.currentTimeMillis()));
                                    }
                                    Log.d("ReadPageTopDialog", "onComplete");
                                }

                                @Override
                                public void onReport(Map map) {
                                    AdReportUtil.reportEvent(this, map);
                                }
                            }, false);
                }

                // A failed request falls back in the same way as a failed show: the slot is hidden
                // and the import bar is offered.
                @Override
                public void onFail(String s) {
                    adLayout.setVisibility(View.GONE);
                    showImportBar();
                    Log.d("ReadPageTopDialog", "ReaderMenu ad load fail");
                }
            });
        }
    }

    // Night mode color filter for the ad's image views
    public final void applyNightModeFilter() {
        if (CommonConfig.isNightMode && adLayout != null) {
            for (int id : adViewIds) {
                ImageView imageView = adLayout.findViewById(id);
                if (imageView != null) {
                    imageView.setColorFilter(0x4c1a1a1a);
                }
            }
        }
    }

    /**
     * The base close runs first, and then the ad slot is emptied and hidden, the same cleanup as
     * dismiss(int).
     */
    @Override
    public void closeDialog() {
        super.closeDialog();
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyDialog() {
        // After the base teardown, the bonus tip popup is dismissed as well.
        super.onDestroyDialog();
        dismissPopup();
    }

    /**
     * Reads the stored teenager setting, not the isTeenageMode flag passed to the constructor.
     * Because it runs last in applyMode, it hides buttons that applyMode has just made visible;
     * secondaryButton and tertiaryButton are null unless mode 10001 looked them up.
     */
    public final void hideButtonsInMode() {
        if (SettingsStore.getTeenagerMode() == 1) {
            if (moreButton != null) moreButton.setVisibility(View.GONE);
            if (downloadButton != null) downloadButton.setVisibility(View.GONE);
            if (tertiaryButton != null) tertiaryButton.setVisibility(View.GONE);
            if (readerActionText != null) readerActionText.setVisibility(View.GONE);
            if (secondaryButton != null) secondaryButton.setVisibility(View.GONE);
            if (addShelfLayout != null) addShelfLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 安全动态调整状态栏高度
     * @param a 当前传递的activity
     */
    public final void adjustStatusBarHeight(Activity a) {
        // When the default page count is not 1, the spacer takes AppConstant.statusBarHeight and
        // no insets listener is installed. Otherwise its height is the cutout's safe top inset on
        // API 28 and later, and statusBarHeight below 28.
        View statusBar = rootView.findViewById(R.id.top_menu_status_bar);
        if (ReaderConfig.getDefaultPageCount(a) != 1) {
            if (statusBar != null && statusBar.getLayoutParams() != null) {
                statusBar.getLayoutParams().height = AppConstant.statusBarHeight;
            }
            return;
        }
        // 先获取安全区域高度
        int cutHeight = 0;
        // On API 28 and later, the height is 0 when the insets are not attached yet or there is no
        // cutout; for example, a device without a notch gets 0.
        if (Build.VERSION.SDK_INT >= 28) {
            if (a.getWindow() != null
                    && a.getWindow().getDecorView() != null
                    && a.getWindow().getDecorView().getRootWindowInsets() != null
                    && a.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null) {
                cutHeight = a.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
            } else {
                cutHeight = 0;
            }
        } else {
            cutHeight = AppConstant.statusBarHeight;
        }

        if (statusBar != null && statusBar.getLayoutParams() != null) {
            statusBar.getLayoutParams().height = cutHeight;
        }

        // 窗口插入变化时同步状态栏高度
        rootView.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                if (Build.VERSION.SDK_INT >= 28 && windowInsets != null) {
                    if (Build.VERSION.SDK_INT >= 29 && windowInsets.getDisplayCutout() != null
                            && a.getWindow() != null && a.getWindow().getDecorView() != null
                            && a.getWindow().getDecorView().getRootWindowInsets() != null
                            && a.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null) {
                        int cutHeight = a.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
                        // getBoundingRectTop在API29+可用
                        windowInsets.getDisplayCutout().getBoundingRectTop().bottom = 0;

                        View statusBar = rootView.findViewById(R.id.top_menu_status_bar);
                        if (statusBar != null && statusBar.getLayoutParams() != null) {
                            final int finalCutHeight = cutHeight;
                            // 确保只在必要时更新布局
                            if (statusBar.getLayoutParams().height != finalCutHeight) {
                                // The change is posted so it lands outside the current insets
                                // pass, and requestLayout makes the new height take effect.
                                statusBar.post(() -> {
                                    statusBar.getLayoutParams().height = finalCutHeight;
                                    statusBar.requestLayout();
                                    statusBar.invalidate();
                                });
                            }
                        }
                    }
                }
                return  windowInsets;
            }
        });
    }

    /**
     * When teenager mode is off, only the download button is hidden. Mode 1 shows download, and
     * shows the reader action except on the sub-brand channel. Mode 10000 hides download and more.
     * Mode 10001 also shows and wires the secondary and tertiary buttons. Other mode values keep
     * the layout's visibility.
     */
    public void applyMode(int mode, boolean isTeenagerMode, Mark mark) {
        if (isTeenagerMode) {
            if (mode == 0) {
                // The path is compared in lower case, so a path ending in ".TRIAL" still shows the
                // download button; a null mark gives an empty path, which hides it.
                String BookPath = mark == null ? "" : mark.getBookPath().toLowerCase();
                if (BookPath.endsWith(".trial")) {
                    downloadButton.setVisibility(View.VISIBLE);
                } else {
                    downloadButton.setVisibility(View.GONE);
                }
            } else {
                if (mode == 1) {
                    downloadButton.setVisibility(View.VISIBLE);
                    if (ChannelChecker.isSubBrandChannel()) {
                        readerActionText.setVisibility(View.GONE);
                    } else {
                        readerActionText.setVisibility(View.VISIBLE);
                    }
                } else if (mode == 10000) {
                    downloadButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                } else if (mode == 10001) {
                    secondaryButton = rootView.findViewById(R.id.top_menu_secondary);
                    tertiaryButton = rootView.findViewById(R.id.top_menu_tertiary);
                    secondaryButton.setVisibility(View.VISIBLE);
                    tertiaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setOnClickListener(this);
                    tertiaryButton.setOnClickListener(this);
                    downloadButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                }
            }
        } else {
            downloadButton.setVisibility(View.GONE);
        }
        // The spacer is sized and the stored teenager setting is applied after the mode's choices,
        // so they override those choices.
        adjustStatusBarHeight(activity);
        hideButtonsInMode();
    }

    /**
     * Does nothing unless the mark exists and its book id is positive. On the sub-brand channel,
     * inside a ReaderPageActivity, the activity prepares first; then the click is reported and the
     * shortcut request is made with the mark.
     */
    public void addToShortcut() {
        if (mark != null && mark.getBookId() > 0) {
            if (ChannelChecker.isSubBrandChannel() && activity instanceof ReaderPageActivity) {
                ((ReaderPageActivity) activity).prepareAddShortcut();
            }
            new ClickEvent.Builder("reading").setColumn("AddTableButton").setDataType("menu").setDataId(mark.getBookId() + "").build().report();
            ReaderShortCutManager.addBookShortcut(getContext(), mark);
        }
    }

    /** Whether the status-bar theme dialog is over the page while this menu shows. */
    public boolean themeDialogShowing;

    public void setThemeDialogShowing(boolean showing) {
        themeDialogShowing = showing;
    }

    public void setAdShown(boolean adShown) {
        isAdShown = adShown;
    }

    /**
     * Sets the bar background to the menu color. Icon tints are cleared for the default theme and
     * set to a fixed tint for any other theme. The status-bar spacer matches the bar when reading
     * full screen and uses a fixed color otherwise.
     */
    public void applyThemeColors() {
        int bgColor = ReaderThemeUtils.getMenuBgColor(getContext());
        ReaderThemeUtils.getSecondaryTextColor();

        View topBar = rootView.findViewById(R.id.top_menu_bar);
        View seekBarBg = rootView.findViewById(R.id.top_menu_divider);

        topBar.setBackgroundColor(bgColor);
        if (ReaderThemeUtils.isDefaultTheme()) {
            closeButton.clearColorFilter();
            moreButton.clearColorFilter();
        } else {
            closeButton.setColorFilter(CommonUtility.getColorById(R.color.top_menu_icon_tint));
            moreButton.setColorFilter(CommonUtility.getColorById(R.color.top_menu_icon_tint));
        }
        // Refreshing the chapter handle also reruns refreshDownloadState, which recolors the
        // download label for the current theme.
        updateChapterHandle();
        int actionTextColor = ReaderThemeUtils.getTextColor();
        readerActionText.setTextColor(actionTextColor);
        seekBarBg.setBackgroundColor(ReaderThemeUtils.getDividerColor());
        View statusBar = rootView.findViewById(R.id.top_menu_status_bar);
        // This early return comes after every other color has been applied, so a layout without
        // the spacer only skips the spacer background.
        if (statusBar == null) {
            return;
        }
        if (CommonConfig.getReadFullScreen()) {
            statusBar.setBackground(new ColorDrawable(bgColor));
        } else {
            statusBar.setBackground(new ColorDrawable(CommonUtility.getColorById(R.color.top_menu_status_bar_bg)));
        }
    }

    public final void refreshTheme() {
        applyThemeColors();
    }

    /**
     * Each branch reports its stat event before notifying the listener. The close branch hides the
     * window first, so the listener sees ACTION_CLOSE after the bar is gone.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_menu_close) {
            this.hideWindow();
            reportEvent("event_XB006");
            if (actionListener != null) {
                actionListener.onAction(MenuActionListener.ACTION_CLOSE, v);
            }
        } else if (id == R.id.top_menu_download) {
            reportEvent("event_XB007");
            // The tap is reported but ignored while the downloaded hint is visible, which happens
            // when the handle's download state was 1 at the last refresh.
            if (downloadedHint.getVisibility() == View.VISIBLE) {
                return;
            }
            if (actionListener != null) {
                actionListener.onAction(MenuActionListener.ACTION_DOWNLOAD, v);
            }
        } else if (id == R.id.top_menu_reader_action) {
            reportEvent("event_XB023");
            if (actionListener != null) {
                actionListener.onAction(MenuActionListener.ACTION_READER_ACTION, v);
            }
        } else if (id == R.id.top_menu_more) {
            reportEvent("event_XB013");
            if (actionListener != null) {
                actionListener.onAction(MenuActionListener.ACTION_MORE, v);
            }
        } else if (id == R.id.top_menu_secondary) {
            if (actionListener != null) {
                actionListener.onAction(MenuActionListener.ACTION_SEARCH, v);
            }
        } else if (id == R.id.top_menu_tertiary) {
            if (actionListener != null) {
                actionListener.onAction(MenuActionListener.ACTION_CONTENT, v);
            }
        } else if (id == R.id.top_menu_import_bar) {
            // Navigation happens only while an actionListener is set, even though the listener
            // itself is not called here; the bundle carries the data stored by setChapterInfo.
            if (actionListener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("card_list_data", cardListData);
                bundle.putInt("current_chapter", currentChapter);

                ClickEvent.Builder statEventBuilder = new ClickEvent.Builder("Import_reading");
                statEventBuilder.setDataType("jump");
                
                statEventBuilder.build().report();
                Router.getInstance()
                        .build("/book/mathbook")
                        .with(bundle)
                        .navigation(this.activity);
            }
        } else if (id == R.id.top_menu_add_shelf_layout) {
            if (actionListener != null && addShelfLayout != null) {
                actionListener.onAction(MenuActionListener.ACTION_ADD_SHELF_EXTEND, v);
            }
        } else if (id == R.id.top_menu_add_shelf) {
            if (actionListener != null) {
                // The layout is hidden and addedToShelf is set before the listener runs, so the
                // option disappears right after the tap, and the event reports bookIdText.
                if (addShelfLayout != null) {
                    addShelfLayout.setVisibility(View.GONE);
                    addedToShelf = true;
                    actionListener.onAction(MenuActionListener.ACTION_ADD_SHELF, v);
                    new ClickEvent.Builder("reading").setTarget(bookIdText).setDataType("addshelf_o").setExtraInfo("B_13").build().report();
                }
            }
        } else if (id == R.id.top_menu_bonus) {
            // The bonus click is reported even when no listener is set.
            MenuActionListener listener = actionListener;
            if (listener != null) {
                listener.onAction(MenuActionListener.ACTION_BONUS, v);
            }
            new ClickEvent.Builder("reading").setTarget(AdvLogicManager.getInstance().getTargetUrl()).setDataType("bid").setDataId(AdvLogicManager.getInstance().getCurChapterNum() + "").setColumn("APPbonus").build().report();
        }

    }

    /**
     * Has to be called before showImportBar for import mode to show the bar, and before a tap on
     * the bar for the bundle to carry this data.
     */
    public void setChapterInfo(boolean isImportMode, String data, int currentChapter) {
        this.isImportMode = isImportMode;
        this.cardListData = data;
        this.currentChapter = currentChapter;
    }

    /**
     * Uses the same ad switches and channel choice as loadAd. The callback gets onSuccess for a
     * non-null rule and onFail for a null one; when ads are switched off neither method is called,
     * and a null callback is allowed.
     */
    public void loadAdRule(AdRuleCallback callback) {
        if (AdLogicSetting.getShieldAllAdv() || !AdLogicSetting.getShowAllAdv()) {
            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
            return;
        }
        long channel = 9L;
        if (ChannelChecker.isOppo()) {
            channel = 9L;
        } else {
            if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                channel = -1L;
            }
        }
        AdRuleLoader.loadRuleAsync(channel, new adrulelistener.AdRuleCallback() {
            @Override
            public void onSuccess(AdBusinessRule rule) {
                if (rule != null) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }
        });
    }

    /**
     * Does nothing when the import bar was never looked up. In import mode the bar is colored for
     * night or day, shown in place of the ad, made clickable and reported as an exposure on every
     * call; otherwise it is hidden.
     */
    public void showImportBar() {
        if (importBar == null) {
            return;
        }
        if (isImportMode) {
            if (CommonConfig.getNightMode(activity)) {
                importBar.setBackgroundColor(activity.getResources().getColor(R.color.import_bar_bg_night));
            } else {
                importBar.setBackgroundColor(activity.getResources().getColor(R.color.import_bar_bg));
            }
            importBar.setVisibility(View.VISIBLE);
            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
            importBar.setOnClickListener(this);
            new ExposureEvent.Builder("Import_reading").setDataType("jump").build().report();
        } else {
            importBar.setVisibility(View.GONE);
        }
    }

    /**
     * Waits 120 ms and then checks the button's visibility again, since the count-down may have
     * hidden it in the meantime. The old popup is replaced, and a tap on the popup content
     * dismisses it and reports the return click.
     */
    public void showBonusDialog() {
        if (bonusButton == null) {
            return;
        }
        bonusButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bonusButton != null) {
                    if (bonusButton.getVisibility() == View.VISIBLE) {
                        dismissPopup();
                        adDialog = createPopup();
                        adDialog.setTouchDismiss(true);
                        adDialog.setTipText(getContext().getResources().getString(R.string.limit_time_bonus_tip));
                        adDialog.getContentView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adDialog.dismiss();
                                new ClickEvent.Builder("reading").setTarget(AdvLogicManager.getInstance().getTargetUrl()).setDataId(AdvLogicManager.getInstance().getCurChapterNum() + "").setDataType("bid").setColumn("APPbonusReturn").build().report();
                            }
                        });
                        adDialog.showAt(bonusButton);
                        new ExposureEvent.Builder("reading").setTarget(AdvLogicManager.getInstance().getTargetUrl()).setDataType("bid").setDataId(AdvLogicManager.getInstance().getCurChapterNum() + "").setColumn("APPbonusReturn").build().report();
                    }
                }
            }
        }, 120);
    }

    /**
     * Empty or null names are dropped. The book id is added only when a mark exists, while the TTS
     * type and current voice are always sent as ext1 and ext2.
     */
    public void reportEvent(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            if (mark != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("bid", String.valueOf(mark.getBookId()));
                map.put("ext1", String.valueOf(TtsFacade.myFacade().getTTSType()));
                map.put("ext2", TtsFacade.myFacade().getCurVoice());
                RdmServiceHelper.stat(eventName, map);
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("ext1", String.valueOf(TtsFacade.myFacade().getTTSType()));
                map.put("ext2", TtsFacade.myFacade().getCurVoice());
                RdmServiceHelper.stat(eventName, map);
            }
        }
    }

    /**
     * Only a ReaderPageActivity supplies a chapter handle; for any other host this does nothing.
     */
    public void updateChapterHandle() {
        if (!(activity instanceof ReaderPageActivity)) {
            return;
        }
        OnlineChapterHandle handle = ((ReaderPageActivity) activity).getOnlineChapterHandle();
        loadChapterTask(handle);
    }

    /**
     * A null handle is ignored. Otherwise the task refreshes the pay items off the UI thread,
     * ignores any failure and then reapplies the download state on the UI thread, unless the
     * activity is gone or finishing.
     */
    public void loadChapterTask(final OnlineChapterHandle handle) {
        if (handle == null) {
            return;
        }
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                try {
                    handle.refreshChapterPayItems();
                } catch (Throwable e1) {
                }
                final Activity a = activity;
                if (a == null || a.isFinishing()) {
                    return;
                }
                a.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshDownloadState(handle);
                    }
                });
            }
        });
        // Applies the state right away from what the handle already holds, without waiting for the
        // queued task.
        refreshDownloadState(handle);
    }

    /**
     * The popup is built on the host activity's window rather than on this dialog's window.
     */
    public final ReaderDialog createPopup() {
        return new ReaderDialog(getActivity().getWindow());
    }

    public void setDownloadAdManager(LimitTimeAppDownloadAdManager manager) {
        this.downloadAdManager = manager;
    }

    public void setActionListener(MenuActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Only delegates to updateCountDownAd, so it re-checks the show conditions and reports another
     * exposure when they pass.
     */
    public final void loadAdBanner() {
        updateCountDownAd();
    }


    /**
     * onClick maps each button to one of these ids and passes the tapped view along with it.
     */
    public interface MenuActionListener {
        int ACTION_CLOSE = 1000;
        int ACTION_DOWNLOAD = 1004;
        // the listener opens the contents for 1003 and the more list for 1007
        int ACTION_MORE = 1007;
        int ACTION_BONUS = 1013;
        int ACTION_READER_ACTION = 1005;
        int ACTION_SEARCH = 1006;
        int ACTION_CONTENT = 1003;
        int ACTION_ADD_SHELF_EXTEND = 1012;
        int ACTION_ADD_SHELF = 1011;

        void onAction(int actionId, View view);
    }

    /**
     * Carries loadAdRule's result: onSuccess for a non-null rule, onFail for a null one.
     */
    public interface AdRuleCallback {
        void onSuccess();
        void onFail();
    }
}
