/*
 * Runs the book detail page that is embedded in the scrolling reader. It asks PageService for a
 * native detail page and loads that page's data through PageDataLoadService, which reports results
 * as messages to a main-looper handler. Those results switch the view between its loading, error
 * and content states. Once data lands, onDetailLoaded binds the cards through PageViewManager,
 * parses the detail JSON into a DetailDataHolder and refreshes the top-bar controls. The
 * add-to-shelf, download and read controls are derived from the local bookmark, the channel check,
 * teenager mode and the activity's OnlineChapterHandle. buildContent must run after construction,
 * because it creates the handler that loading reports to.
 */
package com.qq.reader.module.scroll.page;

import app.account.LoginUser;
import app.reader.MarkUtils;
import chaptercache.BatchBuyCache;
import vh.PackageVipCallback;
import card.CardEventListener;
import app.config.AppPaths;
import detail.DetailDataHolder;
import web.dialog.WebDialogUtils;
import discount.BatchBuyDiscountInfo;
import app.ad.route.ReaderJumpUtil;
import app.login.IntTask;
import menu.ListMenuDialog;
import menu.ListMenuItem;
import pageview.PageViewManager;
import router.Router;
import app.settings.SettingsStore;
import share.ShareDialogParams;
import reader.state.StatusHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.coui.appcompat.poplist.PopupListItem;
import com.qq.reader.BookHandleService;
import com.qq.reader.BookStoreService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.monitor.performance.PageLoadFailureReporter;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.readertask.protocol.UserProfileManager;
import com.qq.reader.common.share.export.ShareService;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.module.bookshelftask.BookShelfTaskGetTask;
import com.qq.reader.module.bookstore.qnative.PageDataLoadService;
import com.qq.reader.module.bookstore.qnative.PageService;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.pay.PayService;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.tencent.mars.xlog.Log;
import com.tencent.util.WeakReferenceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 滑动阅读模式的详情页
 */
public class ReaderDetailPageView extends ReaderBasePageView  implements Handler.Callback, CardEventListener {
    public ViewGroup scrollContainer;
    public View loadingView = null;
    public View errorView = null;
    public View emptyView;
    public NativeBasePage detailPage = null;
    /**
     * Set to the current time whenever the first, non-refresh load of page data fails.
     */
    public long loadFailTime = -1L;
    /**
     * Cleared when message 500004 arrives.
     */
    public boolean autoRefreshPending = false;
    /**
     * Guards the synchronous path in loadPageData, so that path calls onDetailLoaded only for its
     * first successful load; handler messages call onDetailLoaded regardless of this flag.
     */
    public boolean detailLoaded = false;
    public StatusHolder taskStatus;
    public PageViewManager pageViewManager;
    public  JSONObject detailJson;
    public DetailDataHolder detailData;
    public View placeholderView;
    /**
     * Set when the error view is shown and cleared when a load result message succeeds; read from
     * outside through isNeedReload.
     */
    public boolean needReload;
    /**
     * Created in buildContent on the main looper with this view as its callback, so load results
     * reach handleMessage on the UI thread; loading before it exists passes a null handler.
     */
    public WeakReferenceHandler handler;
    /**
     * Built lazily by initPopupMenu on the first menu-button click and then reused.
     */
    public ListMenuDialog popupMenu;
    /**
     * Read only inside findViews, so setTurnMode must be called before buildContent for the hint
     * text and icon to change.
     */
    public boolean turnMode;
    /**
     * Captures bookId as it stands when the constructor runs; every later exposure event reuses
     * this name.
     */
    public final StatEvent.StatEventName statEventName ;

    /**
     * The order matters: the handler must exist before loadDetailPage passes it on, and the
     * placeholder layout must be added before initViews so that findViewById can reach its
     * children. The loading view is shown before the load starts, so it stays on screen until a
     * result switches to the content or error view.
     */
    @Override
    public void buildContent() {
        handler = new com.tencent.util.WeakReferenceHandler(Looper.getMainLooper(), this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(placeholderView, layoutParams);
        initViews();
        showLoadingView();
        loadDetailPage();
        reportPageExposure(bookId);

    }

    @Override
    public void releaseContent() {
        // refreshOnShow returns at once unless this view is visible, so releasing a hidden page
        // does nothing.
        refreshOnShow();
    }
    public ReaderDetailPageView(Context context, int type) {
        super(context, type);
        // Inflated with no parent here; buildContent adds it later with match-parent layout
        // params.
        placeholderView = LayoutInflater.from(context).inflate(R.layout.z0, null);
        statEventName = new StatEvent.StatEventName("DetailPage", String.valueOf(bookId));
    }

    public void initViews() {
        // Views must be looked up before any listener is attached, because the listeners below
        // dereference them.
        findViews();
        backButton2.setOnClickListener(this::onBackButtonClick);
        loadingView = findViewById(R.id.S5);
        errorView = findViewById(R.id.R5);
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the error view retries the full load through reloadDetail.
                    reloadDetail();
                }
            });
        }
        emptyView = findViewById(R.id.B9);
        scrollContainer = findViewById(R.id.H8);
        scrollContainer.setOverScrollMode(OVER_SCROLL_NEVER);


        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on first use only, after findViews has set up the menu button
                // it anchors to.
                if (popupMenu == null) {
                    initPopupMenu();
                }

                new StatEvent2.StatEventBuilder(PAGE_NAME)
                        .setColumnId(DOT_KEY_CL_TOP)
                        .setElementId(DOT_BTN)
                        .setPosition(DOT_BTN_D_POPUP + "")
                        .setItemId(getBookId() + "")
                        .build().report();

                popupMenu.showAtAnchor(menuButton);
            }
        });
        addShelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Has an effect only when hosted in ReaderPageActivity; elsewhere the click still
                // reports the stat but changes nothing.
                saveBookmarkAndRefresh();

                new StatEvent2.StatEventBuilder(PAGE_NAME)
                        .setColumnId(DOT_KEY_CL_TOP)
                        .setElementId(DOT_BTN)
                        .setItemId(getBookId() + "")
                        .setPosition(DOT_BTN_D_ADD + "")
                        .build().report();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToReaderChapter(v);
                new StatEvent2.StatEventBuilder(PAGE_NAME)
                        .setColumnId(DOT_KEY_CL_TOP)
                        .setElementId(DOT_BTN)
                        .setItemId(getBookId() + "")
                        .setPosition(DOT_BTN_D_MORE + "")
                        .build().report();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible read button means updateChapterState saw download state 1. The click
                // then only shows a toast and returns early, so no refresh message is sent and no
                // stat is reported.
                if (readButton.getVisibility() == View.VISIBLE) {
                    showToast("下载中");
                    return;
                }
                // The download itself is not started here; the click posts a refresh message to
                // the hosting ReaderBaseActivity's handler.
                sendRefreshMessage();
                new StatEvent2.StatEventBuilder(PAGE_NAME)
                        .setColumnId(DOT_KEY_CL_TOP)
                        .setElementId(DOT_BTN)
                        .setItemId(getBookId() + "")
                        .setPosition(DOT_BTN_D_DOWNLOAD + "")
                        .build().report();

            }
        });


    }

    private void onBackButtonClick(View view) {
        // The stat is reported before finishing, so it is sent even when the activity is about to
        // close.
        new StatEvent2.StatEventBuilder(PAGE_NAME)
                .setColumnId(DOT_KEY_CL_TOP)
                .setElementId(DOT_BTN)
                .setPosition(DOT_BTN_D_BACK + "")
                .build().report();
        // finish only runs when the context resolves to an Activity.
        if (ActivityUtils2.getActivity(getContext()) != null) {
            ((Activity) getContext()).finish();
        }
    }

    public final void initPopupMenu() {
        popupItems = new ArrayList<>();
        popupItems.add(new ListMenuItem(MENU_SHARE, "分享", true));

        if (!ChannelChecker.isSpecialChannel()) {
            popupItems.add(new ListMenuItem(MENU_MORE, "更多详情", true));
        }

        popupItems.add(new ListMenuItem(MENU_COPYRIGHT, "版权信息", true));


        popupMenu = new ListMenuDialog(getFromActivity());
        popupMenu.setItems(popupItems);
        popupMenu.setDismissTouchOutside(true);
        popupMenu.setFocusable(false);
        popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When network requests are not allowed, a toast is shown and the listener returns
                // before the dismiss call at the end, so the menu remains open.
                if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
                    showToast(CommonUtility.getResString(R.string.y2));
                    return;
                }
                ListMenuItem item = (ListMenuItem) popupItems.get(position);
                // Fast repeat taps, a null item and a missing activity all skip the action, but
                // still fall through to the dismiss call below.
                if (item != null && !AdUtil.isFastClick() && getActivity() != null) {

                    switch (item.getItemId()) {
                        case 0://分享
                            showShareDialog();

                            new StatEvent2.StatEventBuilder(PAGE_NAME)
                                    .setColumnId(DOT_KEY_CL_MORE)
                                    .setElementId(DOT_BTN_D_SHARE)
                                    .setEventType("1")
                                    .build().report();

                            break;
                        case 1://更多详情
                            new StatEvent2.StatEventBuilder(PAGE_NAME)
                                    .setColumnId(DOT_KEY_CL_MORE)
                                    .setElementId(DOT_BTN_D_MORE_DETAIL)
                                    .setEventType("1")
                                    .build().report();

                            openBookDetail();

                            break;
                        case 2:
                            new StatEvent2.StatEventBuilder(PAGE_NAME)
                                    .setColumnId(DOT_KEY_CL_MORE)
                                    .setElementId(DOT_BTN_D_COPYRIGHT)
                                    .setEventType("1")
                                    .build().report();

                            showCopyRightDialog();


                            break;


                    }
                }

                popupMenu.dismiss();

            }
        });

    }

    public List<PopupListItem> popupItems;
    public View readButton;
    public TextView downloadText;
    public TextView batchBuyText;
    public View downloadButton;
    public TextView moreButton;
    public View addShelfButton;
    public ImageView moreIcon;
    public ImageView backIcon;
    public TextView addShelfText;

    /**
     * setDownloadEnable(false) disables the download control until updateBookState decides
     * otherwise. Teenager mode hides both the download and add-shelf buttons. updateThemeColors
     * runs last because it recolors these views and calls updateBookState, which needs every view
     * already found.
     */
    public final void findViews() {
        menuButton = findViewById(R.id.B3);
        backButton2 = findViewById(R.id.n3);
        backIcon = findViewById(R.id.R3);
        moreIcon = findViewById(R.id.T3);
        downloadButton = findViewById(R.id.t3);
        addShelfButton = findViewById(R.id.m3);
        moreButton = findViewById(R.id.Ab);
        readButton = findViewById(R.id.r2);
        downloadText = findViewById(R.id.lb);
        setDownloadEnable(false);

        batchBuyText = findViewById(R.id.mb);

        addShelfText = findViewById(R.id.Fa);

        autoAddShelfHint = findViewById(R.id.A3);

        turnModeIcon = findViewById(R.id.S3);
        turnHintText = findViewById(R.id.dc);

        if(turnMode){
            turnHintText.setText("左滑开始阅读");
            turnModeIcon.setBackgroundResource(R.drawable.G0);
        }

        if (SettingsStore.getTeenagerMode() == 1) {
            downloadButton.setVisibility(GONE);
            addShelfButton.setVisibility(GONE);
        }

        updateThemeColors();


    }

    public ImageView turnModeIcon;
    public TextView turnHintText;


    /**
     * Long.parseLong throws on a non-numeric bookId. The exception is logged and detailPage stays
     * null, so no manager is attached, no data is requested and the loading view set up by
     * buildContent stays up.
     */
    public final void loadDetailPage() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_JUMP_PAGENAME", "ReaderDetailPage");
            bundle.putLong("URL_BUILD_PERE_BOOK_ID", Long.parseLong(this.bookId));
            detailPage = ServiceLocator.getService(PageService.class).getPage(bundle, this);
        } catch (Exception e) {
            Log.printErrStackTrace("NativeBookStoreConfigDetailActivity", e, null, null);
            e.printStackTrace();
        }
        if (detailPage != null) {
            // An existing manager is reused, so calling this again replaces the page instead of
            // creating a second manager.
            if (pageViewManager == null) {
                pageViewManager = new PageViewManager(getContext());
            }
            pageViewManager.setPage(detailPage);
            pageViewManager.attach(scrollContainer);
            loadPageData(true, false);
        }
    }

    /**
     * The returned boolean only decides the outcome when isRefresh is false. On a refresh it is
     * ignored, and the handler messages (500000, 500001, 500003, 500004) alone drive the view.
     */
    public  void loadPageData(boolean showNetError, boolean isRefresh) {
        boolean jsonOk = ServiceLocator.getService(PageDataLoadService.class).loadPageData(getContext().getApplicationContext(), detailPage, handler, showNetError);
        if (!isRefresh) {
            if (jsonOk) {

                // On success, onDetailLoaded runs once on this path; later successes only re-show
                // the content.
                if (!detailLoaded) {
                    onDetailLoaded();
                    detailLoaded = true;

                }
                showContent();

            } else {
                // On failure, the page views are released and the loading view is shown again
                // while the failure is reported; a later handler message can still switch to
                // content or error.
                loadFailTime = System.currentTimeMillis();
                releasePageView();
                showLoadingView();

                PageLoadFailureReporter.Companion.getInstance().reportFailure();
            }
        }
    }

    /**
     * Returns early when there is no PageViewManager or no detail JSON. detailJson is taken from
     * the manager only while it is null, so later calls parse the first JSON again. The book title
     * falls back to an empty string when the JSON has no "title" key.
     */
    public void onDetailLoaded() {
        if (pageViewManager == null) return;
        pageViewManager.setPage(detailPage);
        pageViewManager.bindData();
        if (detailJson == null) detailJson = pageViewManager.getDetailJson();
        if (detailJson == null) return;
        if (detailData == null) {
            detailData = new DetailDataHolder(ActivityUtils2.getActivity(getContext()));
        }
        detailData.parseJson(detailJson);
        if (detailJson != null) {
            setBaseBookName(detailJson.optString("title", ""));
        }
        updateDetailViews();

    }

    @Override
    public void doFunction(final Bundle params) {
        // Dispatches on KEY_ACTION; an unknown or missing action does nothing.
        String action = params.getString("KEY_ACTION");
        if ("detail_2_chapter".equals(action)) {
            if (getContext() instanceof ReaderBaseActivity) {
                ReaderBaseActivity activity = (ReaderBaseActivity) getContext();
                // Message code 202241802 is passed to the hosting ReaderBaseActivity's handler; on
                // other hosts the action is dropped.
                activity.getHandler().sendEmptyMessage(202241802);
            }
        } else if ("detail_2_openvip".equals(action)) {
            boolean isLogin = ServiceLocator.getService(LoginService.class).isLogin();
            // A logged-in user goes straight to the VIP purchase with source "1" and this bookId,
            // and a type-6 statistic is committed. Otherwise login starts, and its result is
            // handed to onVipDialogAction.
            if (isLogin) {
                ServiceLocator.getService(PayService.class).openVip(getActivity(), "1", bookId);
                StatisticsManager.commit(new StatisticsManager.Node().setStatParamString(params.getString("stat_params"))
                        .setType(6), 0);
            } else {
                loginThen(result -> onVipDialogAction(params, result));
            }

        } else if ("detail_2_open_package_vip".equals(action)) {
            // package_id defaults to 0 when absent, so a missing id, a non-positive id or a
            // missing activity skips the purchase entirely.
            int mPackageId = params.getInt("package_id", 0);
            if (mPackageId > 0 && (getActivity() != null)) {
                loginThen(WebDialogUtils.buyPackOrLogin(mPackageId,
                        getFromActivity(), new PackageVipCallback() {
                            @Override
                            public void onSuccess() {
                                // After a successful package purchase, the detail data is
                                // refetched through refreshAfterLogin.
                                refreshAfterLogin();

                            }
                        }));
            }
        }
    }

    private void onVipDialogAction(final Bundle params, int result) {
        // Only a login result of 1 goes on to the profile check; any other value ends the flow
        // silently.
        if (result == 1) {
            checkVipProfile(params);
        }
    }

    public final void jumpToReaderChapter(View v) {
        // A missing DetailDataHolder counts as book id 0, which skips the jump. The jump uses the
        // bookmark's current chapter with target id 10112.
        long persondBookId = detailData == null ? 0 : detailData.getBookId();
        Mark mark = getMark();
        if (persondBookId != 0) {
            JumpActivityParameter para = new JumpActivityParameter();
            para.setTargetId(10112);
            ReaderJumpUtil.openChapter(getActivity(), mark, mark.getId(), mark.getCurChapterId(), para);
        }

    }


    /**
     * The profile request reports on a callback that may run off the UI thread, so the follow-up
     * is posted to the main looper before it touches views or starts activities. A profile error
     * is ignored, which leaves the page unchanged.
     */
    public void checkVipProfile(final Bundle params) {
        UserProfileManager handle = new UserProfileManager();
        handle.addCallback(new UserProfileManager.ProfileCallback() {
            @Override
            public void onProfileReceived(int vipLevel, boolean vipOverDue) {
                new Handler(Looper.getMainLooper()).post(() -> openDetailOrVip(params));
            }

            private void openDetailOrVip(final Bundle params) {
                LoginUser loginUser = ServiceLocator.getService(LoginService.class).getLoginUser();
                if (loginUser == null) {
                    return;
                }
                // A user with the login flag set only gets a data refresh. Otherwise the VIP page
                // opens with source "4" and a type-6 statistic is committed. A null LoginUser
                // stops both.
                if (loginUser.isLoginFlag()) {
                    refreshAfterLogin();
                } else {
                    ServiceLocator.getService(PayService.class).openVip(getActivity(), "4");
                    StatisticsManager.commit(new StatisticsManager.Node().setStatParamString(params.getString("stat_params"))
                            .setType(6), 0);
                }
            }

            @Override
            public void onProfileError() {
            }
        });
        handle.requestProfile();
    }

    /**
     * The task is stored on the activity before login starts, so the activity can run it when
     * login finishes. On any other host, neither the task nor the login happens.
     */
    public final void loginThen(IntTask task) {
        if (getActivity() instanceof ReaderBaseActivity) {
            ((ReaderBaseActivity) getActivity()).setLoginNextTask(task);
            ((ReaderBaseActivity) getActivity()).startLogin();
        }
    }

    /**
     * Posts message code 202503132 to the hosting activity's handler; nothing is sent when the
     * host is not a ReaderBaseActivity.
     */
    public final void sendRefreshMessage() {
        if (getActivity() instanceof ReaderBaseActivity) {
            ((ReaderBaseActivity) getActivity()).getHandler().sendEmptyMessage(202503132);
        }

    }


    public void setShelfStatus() {
        updateAddShelfState();
    }


    public void updateDetailViews() {
        // Both steps below need the parsed detail data, so nothing is updated until onDetailLoaded
        // has filled it.
        if (detailData == null) return;
        updateBookState();
        syncReaderMark();
    }


    public void refreshOnShow() {
        // Skipped while not visible. Otherwise the theme colors are reapplied (which also
        // recomputes the button states) and the manager refreshes its cards.
        if (getVisibility() != VISIBLE) return;
        updateThemeColors();
        if (pageViewManager != null) pageViewManager.refresh();
    }


    public final void showToast(String msg) {
        Activity activity = getActivity();
        if(activity instanceof ReaderBaseActivity){
            ((ReaderBaseActivity) activity).showToast(msg);
        }

    }

    /**
     * Requires detailPage to be non-null. The page's load state is set to 1000 before its views
     * are released and the data is requested again with network errors shown.
     */
    public void reloadDetail() {
        detailPage.setLoadState(1000);
        releasePageView();
        loadPageData(true, false);

    }


    public void showContent() {
        // The content, loading and error views are toggled as a set: showContent hides the error
        // and loading views, and showLoadingView hides the error view and makes the scroll
        // container invisible instead of gone. showErrorView leaves the scroll container as it is
        // and marks the page as needing a reload.
        hideErrorView();
        scrollContainer.setVisibility(VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void showErrorView() {
        needReload = true;
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(VISIBLE);
    }

    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        hideErrorView();
        scrollContainer.setVisibility(INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * A bookId that is non-numeric or at most 0 returns early, before any control is touched. The
     * more button is gone in teenager mode, always visible in a special channel, and otherwise
     * visible only for a plain bookmark. Everything after that applies only to books that
     * AdUtil.isInnerBook accepts; for all other books only the menu button is hidden.
     */
    public final void updateBookState() {
        long bookId = 0;
        try {
            bookId = Long.parseLong(this.bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bookId <= 0) return;
        boolean isInnerBook = AdUtil.isInnerBook(bookId);
        if(isTeenagerMode()){
            moreButton.setVisibility(View.GONE);
        }else{
            Mark mark= getMark();
            if(ChannelChecker.isSpecialChannel()){
                moreButton.setVisibility(View.VISIBLE);
            }else {
                if(MarkUtils.isPlainMark(mark)){
                    moreButton.setVisibility(View.VISIBLE);
                }else {
                    moreButton.setVisibility(View.GONE);
                }
            }

        }



        boolean isEpub = isInnerBook;

        if (isEpub) {
            setReadState(false);
            new ExposureEvent.StatEventBuilder(statEventName)
                    .setColumnId("read")
                    .build().report();
            BookHandleService bookHandleService = ServiceLocator.getService(BookHandleService.class);
            Mark mark = bookHandleService.getBookmarkHandle().getLocalMark(this.bookId);
            exposeRead();
            if (mark != null) {

                // With a local bookmark, add-to-shelf is enabled in a special channel only when
                // the bookmark's init-build value is non-zero; in other channels it is always
                // disabled, since the book is already on the shelf.
                if (ChannelChecker.isSpecialChannel()) {
                    setAdd2ShelfEnable(mark.getIsInitBuild() != 0);
                } else {
                    setAdd2ShelfEnable(false);
                }

                // The download label is chosen in this order. If the bookmark still needs an epub
                // download, the label reads "download". If the file is missing or the book is not
                // online, download stays enabled. A path ending in "trial" counts as not
                // downloaded. Only an existing, online, non-trial file shows "downloaded" and is
                // disabled.
                if (mark.epubNeedDownload()) {
                    setDownloadEnable(true);
                    downloadText.setText("下载");
                    exposeDownload();
                } else {
                    String path = mark.getBookPath();
                    File bookFile = new File(path);
                    if (!bookFile.exists() || !mark.isOnlineBook()) {
                        setDownloadEnable(true);
                        refreshDownloadHint();
                        exposeDownload();
                    } else {
                        if (mark.getBookPath().endsWith("trial")) {
                            setDownloadEnable(true);
                            downloadText.setText("下载");
                            exposeDownload();
                        } else {
                            setDownloadEnable(false);
                            downloadText.setText("已下载");


                        }

                    }
                }

                setMenuButtonVisible(true);

            } else {
                // With no local bookmark, both add-to-shelf and download are offered, and their
                // exposures are reported.
                setAdd2ShelfEnable(true);


                setDownloadEnable(true);
                refreshDownloadHint();

                exposeAddShelf();
                exposeDownload();

            }
            // The online chapter handle of a ReaderPageActivity host has the last word and can
            // swap the download label for the read button.
            if (getActivity() instanceof ReaderPageActivity) {
                ReaderPageActivity activity = (ReaderPageActivity) this.getActivity();
                OnlineChapterHandle handle2 = activity.getOnlineChapterHandle();
                updateChapterState(handle2);
            }


        } else {
            setMenuButtonVisible(false);
        }

        // Teenager mode is checked again at the end because the branches above can make the
        // download button visible.
        if (SettingsStore.getTeenagerMode() == 1) {
            downloadButton.setVisibility(GONE);
            addShelfButton.setVisibility(GONE);
        }
    }

    public final boolean isTeenagerMode() {
        return SettingsStore.getTeenagerMode() == 1;
    }

    /**
     * Recolors the text and icon tints with the current theme text color, then calls
     * updateBookState, so each theme change also recomputes the button states.
     */
    public final void updateThemeColors() {


        int bloackColor = ReaderThemeUtils.getTextColor();
        ReaderThemeUtils.getBackgroundColor(getContext());
        moreButton.setTextColor(bloackColor);
        downloadText.setTextColor(bloackColor);
        ImageViewCompat.setImageTintList(backIcon, ColorStateList.valueOf(bloackColor));
        ImageViewCompat.setImageTintList(moreIcon, ColorStateList.valueOf(bloackColor));
        updateBookState();

    }

    public final void setMenuButtonVisible(boolean visible) {
        // menuButton is null until findViews runs, so calls made before that are ignored.
        if (menuButton != null) {
            menuButton.setVisibility(visible ? VISIBLE : GONE);

        }
    }

    public void updateChapterState(OnlineChapterHandle handle2) {
        if (handle2 == null) return;

        // Download state 1 shows only the read button. Any other state shows the download label:
        // disabled with the secondary color once every chapter is downloaded, otherwise enabled
        // with the normal text color.
        if (handle2.getDownloadState() == 1) {
            readButton.setVisibility(View.VISIBLE);
            downloadText.setVisibility(View.GONE);
            batchBuyText.setVisibility(View.GONE);
        } else {
            updateBatchBuyInfo(handle2);

            downloadText.setVisibility(View.VISIBLE);
            readButton.setVisibility(View.GONE);
            if (handle2.isAllDownloaded()) {
                downloadButton.setEnabled(false);
                downloadText.setText("已下载");
                downloadText.setTextColor(ReaderThemeUtils.getSecondaryTextColor());
            } else {
                downloadButton.setEnabled(true);
                downloadText.setText("下载");
                downloadText.setTextColor(ReaderThemeUtils.getTextColor());

            }
        }

    }

    public Activity getActivity() {
        return ActivityUtils2.getActivity(getContext());
    }

    @Override
    public Activity getFromActivity() {
        return ActivityUtils2.getActivity(getContext());
    }

    /**
     * Returning false for unknown codes lets the handler's own message handling run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 500003: {
                needReload = false;
                onDetailLoaded();
                return true;
            }
            case 500004: {
                // A failure report is ignored when cards are already displayed; the error view
                // appears only when the manager holds no items.
                autoRefreshPending = false;
                if (pageViewManager.getItemCount() > 0) {
                    needReload = false;
                    return true;
                }
                showErrorView();

                return true;
            }
            case 500000:
            case 500001: {


                try {
                    // The new page's contents are copied into the existing detailPage so the
                    // PageViewManager keeps its reference. For message 500001, an empty or null
                    // card list shows the error view instead of binding. Any exception is logged
                    // and the message still counts as handled.
                    NativeBasePage newdetailpage = (NativeBasePage) msg.obj;
                    if (newdetailpage != null) {
                        detailPage.copyFrom(newdetailpage);
                    }
                    showContent();

                    if (msg.what == 500001) {
                        if ((detailPage.getCardList() == null || detailPage.getCardList().size() == 0)) {
                            showErrorView();
                            return true;
                        }
                    }

                    needReload = false;
                    onDetailLoaded();
                } catch (Exception e1) {
                    Log.printErrStackTrace("NativeBookStoreConfigBaseActivity", e1, null, null);
                    Log.e("NativeBookStoreConfigBaseActivity", e1.getMessage());
                }
                return true;
            }
        }
        return false;

    }

    /**
     * Prefers the reader's current book name, then the title stored from the detail JSON, and
     * otherwise falls back to an empty string.
     */
    private String getBookName() {
        if (readPageInfo != null && readPageInfo.getBook() != null) {
            return readPageInfo.getBook().getBookName();
        }
        if (!TextUtils.isEmpty(getBaseBookName())) {
            return getBaseBookName();
        }
        return "";
    }

    public final void showCopyRightDialog() {
        ServiceLocator.getService(BookStoreService.class).showCopyRightDialog(getActivity(), detailPage);
    }

    public final void showShareDialog() {
        ShareDialogParams shareParam = new ShareDialogParams.ShareInfoBuilder()
                .setBookId(bookId)
                .setTitle(getBookName())
                .build();
        ServiceLocator.getService(ShareService.class).showShareDialog(getActivity(), shareParam);
    }

    /**
     * Opens the full store detail route under the page name "DetailPage", unlike the
     * "ReaderDetailPage" name that loadDetailPage asks for. A non-numeric bookId is caught and
     * nothing opens.
     */
    public final void openBookDetail() {
        try {
            long mBookId = Long.parseLong(bookId);

            Bundle bundle = new Bundle();
            bundle.putString("KEY_JUMP_PAGENAME", "DetailPage");
            bundle.putLong("URL_BUILD_PERE_BOOK_ID", mBookId);
            Router.getInstance().build("/bookStoreV2/bookDetail").with(bundle).navigation(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped in a special channel. The response is applied only when isLogin is 1 and "data" is a
     * non-empty object; taskStatus is created lazily and then receives status (default 0), award
     * text and ext code. Parse and connection errors leave it unchanged.
     */
    private void getCoinByAddShelf() {
        if (ChannelChecker.isSpecialChannel()) return;
        BookShelfTaskGetTask task = new BookShelfTaskGetTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String job, long rowId) {
                try {
                    JSONObject obj = new JSONObject(job);
                    int isLogin = obj.optInt("isLogin");
                    if (isLogin != 1) return;
                    JSONObject data = obj.optJSONObject("data");
                    if (data == null || data.length() == 0) return;
                    if (taskStatus == null) {
                        taskStatus = new StatusHolder();
                    }
                    taskStatus.setStatus(data.optInt("taskStatus", 0));
                    taskStatus.setText(data.optString("award", ""));
                    taskStatus.setCode(data.optString("ext", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {

            }
        }, bookId);

        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * The enabled flag and the label move together: enabled reads "加书架" (add to shelf) in the
     * normal text color, disabled reads "已在书架" (on shelf) in the disabled color.
     */
    private void setAdd2ShelfEnable(boolean enable) {
        addShelfButton.setEnabled(enable);
        addShelfText.setEnabled(enable);

        if (!enable) {
            addShelfText.setTextColor(ReaderThemeUtils.getDisabledTextColor());
        } else {
            addShelfText.setTextColor(ReaderThemeUtils.getTextColor());
        }

        addShelfText.setText(enable ? "加书架" : "已在书架");


    }

    private Mark getMark() {
        // Returns null until detail data exists; otherwise it looks the bookmark up by the book id
        // from the detail data, not this view's bookId field.
        if (detailData == null) return null;
        BookHandleService service = ServiceLocator.getService(BookHandleService.class);
        return service.getBookmarkHandle().queryMark(String.valueOf(detailData.getBookId()), true);
    }

    private void setBookStatus(boolean hasAddShelf) {
        // Null checks let this run before findViews. hasAddShelf false shows the read button and
        // hides the download label; true does the opposite.
        if (!hasAddShelf) {
            if (downloadText != null) {
                downloadText.setVisibility(View.GONE);
            }
            if (readButton != null) {
                readButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (downloadText != null) {
                downloadText.setVisibility(View.VISIBLE);
            }
            if (readButton != null) {
                readButton.setVisibility(View.GONE);
            }
        }
    }

    public final void setReadState(boolean isRead) {
        if (isRead) {
            readButton.setVisibility(View.VISIBLE);
            downloadText.setVisibility(View.GONE);
        } else {
            readButton.setVisibility(View.GONE);
            downloadText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enabling also makes the button visible, but disabling leaves its visibility as it is, so a
     * button hidden by teenager mode stays hidden.
     */
    private void setDownloadEnable(boolean innerBook) {
        if (innerBook) {
            downloadButton.setVisibility(View.VISIBLE);
        }
        downloadButton.setEnabled(innerBook);
        downloadText.setEnabled(innerBook);
    }

    public void releasePageView() {
        if (pageViewManager == null) {
            return;
        }
        pageViewManager.release();

    }

    public boolean isNeedReload() {
        return needReload;
    }

    public void onRetry() {
        reloadDetail();
    }

    public void updateBookStatus(boolean hasAddShelf) {
        setBookStatus(hasAddShelf);
    }

    public final void syncReaderMark() {
        // Runs only when the host intent carries the parallel-open flag. If no local bookmark
        // exists yet, the one from the detail data is added. The broadcast is sent both when the
        // bookmark already existed and when one was added, but not when neither is available.
        if (getActivity() == null || getActivity().getIntent() == null) {
            return;
        }

        boolean parallelOpenNewBook = getActivity().getIntent().getBooleanExtra(AppPaths.parallelOpenNewBookKey, false);
        if (!parallelOpenNewBook) {
            return;
        }
        Mark mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryMark(bookId, true);
        Log.i("ReaderDetailPageView", "TrySyncReaderMark mark is null ? "+ ( mark==null));

        if (mark == null) {
            if (detailData == null || detailData.getBookData() == null || detailData.getBookData().getMark() == null) {
                Log.i("ReaderDetailPageView", "TrySyncReaderMark has empty mark.........");
                return;
            }
            BookHandleService service = ServiceLocator.getService(BookHandleService.class);
            service.getBookmarkHandle().addMark(detailData.getBookData().getMark(),true);
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(AppPaths.parallelOpenNewBookKey));

    }


    public final void updateBatchBuyInfo(OnlineChapterHandle handle2) {
        // Hidden first, so a missing discount or an unmet condition leaves no stale text. The text
        // shows only with a non-empty description, more than 0 unpaid chapters and a cached count
        // other than 0; for example, 5 unpaid with a cached count of 0 stays hidden.
        batchBuyText.setVisibility(View.GONE);
        BatchBuyDiscountInfo discountInfo = handle2.getChapterBuyInfo().getDiscountInfo();

        if (discountInfo != null) {
            int unBuyCount = discountInfo.unPayCidNum;
            int unBuyCountCache = BatchBuyCache.getUnBuyCount(Long.parseLong(handle2.getChapterBuyInfo().getBookId()));

            Log.d("Batchbuy", "info commonDesc " + discountInfo.commonDesc);
            Log.d("Batchbuy", "info unPayCidNum " + unBuyCount);
            Log.d("Batchbuy", "info unBuyCountCache " + unBuyCountCache);

            if (!TextUtils.isEmpty(discountInfo.commonDesc) && unBuyCount > 0 && unBuyCountCache != 0) {
                batchBuyText.setText(discountInfo.commonDesc);
                batchBuyText.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Each exposure helper reports once and then sets its flag, so repeated calls from
     * updateBookState send nothing more until the flag is cleared.
     */
    public final void exposeAddShelf() {
        if (!addShelfExposed) {
            Log.d("ReaderDetailPageView", "exposure addbookshelf");
            new ExposureEvent.StatEventBuilder(statEventName)
                    .setDotId("C_033")
                    .setStatId(String.valueOf(STATID_DETAIL_ADD))
                    .setColumnId("addshelf")
                    .build().report();
            addShelfExposed = true;
        }

    }

    public final void exposeDownload() {
        if (!downloadExposed) {
            Log.d("ReaderDetailPageView", "exposure download");
            new ExposureEvent.StatEventBuilder(statEventName)
                    .setDotId("C_029")
                    .setStatId(String.valueOf(STATID_DETAIL_DOWNLOAD))
                    .setColumnId("download")
                    .build().report();
            downloadExposed = true;
        }

    }

    public final void exposeRead() {
        if (!readExposed) {
            Log.d("ReaderDetailPageView", "exposure Read");
            new ExposureEvent.StatEventBuilder(statEventName)
                    .setDotId("C_031")
                    .setStatId(String.valueOf(STATID_DETAIL_READ))
                    .setColumnId("read")
                    .build().report();
            readExposed = true;
        }
    }

    public boolean addShelfExposed;

    public boolean downloadExposed;

    public boolean readExposed;


    public View autoAddShelfHint;

    /**
     * Saves the bookmark through the ReaderPageActivity host first, so the lookup in
     * updateAddShelfState finds it.
     */
    public final void saveBookmarkAndRefresh() {
        if (!(getActivity() instanceof ReaderPageActivity)) {
            return;
        }
        ((ReaderPageActivity) getActivity()).saveBookmark();
        updateAddShelfState();
    }

    public final void updateAddShelfState() {
        // In a special channel the button is enabled only when a bookmark exists and its
        // init-build value is non-zero. Elsewhere it is enabled only when no bookmark exists. So a
        // missing bookmark gives disabled in a special channel and enabled in any other.
        Mark mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getLocalMark(bookId);
        if (ChannelChecker.isSpecialChannel()) {
            boolean enable = mark == null || mark.getIsInitBuild() == 0 ? false : true;
            setAdd2ShelfEnable(enable);
        } else {
            boolean enable = mark == null ? true : false;
            setAdd2ShelfEnable(enable);
        }

    }

    public View menuButton;
    public View backButton2;
    private static final String DOT_KEY_CL_TOP = "top";
    /**
     * These positions are sent as strings in the top-bar click stats.
     */
    private static final int DOT_BTN_D_BACK = 0;
    private static final int DOT_BTN_D_POPUP= 4;
    private static final int DOT_BTN_D_ADD = 2;
    private static final int DOT_BTN_D_MORE = 3;
    private static final int DOT_BTN_D_DOWNLOAD = 1;


    private static final String DOT_KEY_CL_MORE = "more";
    private static final String DOT_BTN_D_SHARE = "share";
    private static final String DOT_BTN_D_MORE_DETAIL = "MoreDetail";
    private static final String DOT_BTN_D_COPYRIGHT = "bookInformation";
    private static final String DOT_BTN = "button";
    /**
     * The menu ids must match the cases 0, 1 and 2 in the popup click switch.
     */
    private static final int MENU_SHARE = 0;
    private static final int MENU_MORE = 1;
    private static final int MENU_COPYRIGHT = 2;


    private static final int STATID_DETAIL_ADD = 13500116;
    private static final int STATID_DETAIL_DOWNLOAD = 13500112;
    private static final int STATID_DETAIL_READ = 13500114;
    private static final String PAGE_NAME = "newdetailpage";

    public void reportPageExposure(String bookId) {
        new ExposureEvent.StatEventBuilder(PAGE_NAME)
                .setColumnId("page")
                .setElementId("wholepage")
                .setItemId(bookId)
                .build().report();
    }


    public  void setTurnMode(boolean turnMode) {
        this.turnMode = turnMode;
    }


    public final void refreshDownloadHint() {

    }




    /**
     * Requires detailPage to be non-null. The load state is set to 1001 and every card's data is
     * invalidated before the views are released. The reload passes isRefresh true, so its
     * immediate result is ignored and handleMessage applies the new data without showing network
     * errors.
     */
    public void refreshAfterLogin() {
        detailPage.setLoadState(1001);
        for (BaseCard baseCard : detailPage.getCardList()) {
            baseCard.setInvalidData();
        }
        releasePageView();

        loadPageData(false, true);


    }
    public boolean bookLoaded;
    public OnlineChapterHandle chapterHandle;
    /** Whether the detail's cards are on screen. */
    public boolean isDataLoaded() {
        return pageViewManager != null && pageViewManager.getItemCount() > 0;
    }
    public void loadData() {}
    public void onPause() {}
    public void refresh() {}
    public void refreshBookState(OnlineChapterHandle onlineChapterHandle) {
        // The handle is stored before the null check, so passing null clears it without touching
        // any views.
        this.chapterHandle = onlineChapterHandle;
        if (onlineChapterHandle == null) return;
        updateChapterState(onlineChapterHandle);
        if (onlineChapterHandle.getDownloadState() != 1) updateBatchBuyInfo(onlineChapterHandle);
    }
    public void refreshStyle() {
        updateThemeColors();
    }
    /**
     * Only stored here; nothing in this class reads it.
     */
    public void setBookLoaded(boolean value) {
        this.bookLoaded = value;
    }
    public void setChapterHandle(OnlineChapterHandle onlineChapterHandle) {
        this.chapterHandle = onlineChapterHandle;
    }
}
