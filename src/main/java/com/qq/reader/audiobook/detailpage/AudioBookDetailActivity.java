/*
 * Shows the detail page of one audiobook, chosen by the "url_audio_book_id" extra. The page has a
 * recycler list fed by AudioDetailDataProvider, a pull panel holding a chapter tab and a
 * recommendation tab, and a bottom bar with listen, download and add-to-shelf buttons. onCreate
 * builds the views, and every onResume starts a load through mHandler. handleMessageImp then
 * copies the audio, discount and purchase flag from the response body into fields and redraws the
 * buttons from them and from the stored bookmark. Downloads open the download page or a buy dialog
 * depending on charge type and purchase state. Pay callbacks are turned into handler messages, and
 * the cover is sampled with Palette to tint the header once.
 */
package com.qq.reader.audiobook.detailpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.constant.AudioConfig;
import com.qq.reader.audiobook.detailpage.bean.AudioDetailProviderRequestBean;
import com.qq.reader.audiobook.detailpage.bean.AudioDetailProviderResponseBean;
import com.qq.reader.bookhandle.buy.BuyParamsBean;
import com.qq.reader.bookhandle.buy.task.QueryUserBalanceTask;
import com.qq.reader.bookhandle.download.audio.AudioDownloadConstants;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposeEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.share.export.ShareService;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ImmersiveUtil;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.widget.PagerSlidingTabStrip;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.model.audio.entity.Audio;
import com.qq.reader.module.bookstore.qnative.model.TitlerControlModel;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.bookstore.qweb.WebAdViewPager;
import com.qq.reader.pay.PayService;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.LoadingDialog;
import com.qq.reader.view.SlipedFragmentStatePagerAdapter;
import com.qq.reader.widget.PullScrollLayout;
import com.qq.reader.widget.ReaderActionBar;
import com.qq.reader.widget.StateChangeTitler;
import com.tencent.mars.xlog.Log;

import app.ad.route.ReaderJumpUtil;
import app.audio3.AudioPlayController;
import app.audiobook2.AudioBookUtils;
import app.bookmark2.MarkFactory;
import app.dradelio.DradeLioView;
import app.dradelio.DialogView;
import app.config.AppPaths;
import app.config5.ThreadLocalHolder;
import app.login.IntTask;
import app.ui.toast.ReaderToast;
import audio.floatwindow.AudioFloatManagerHelper;
import audiobook.detail.AudioDetailDataProvider;
import card.CardEventListener;
import url.UrlBuilder;
import router.Router;
import cloud.CloudBookmarkSync;
import app.bookstore.base.BaseDataItem;
import pay.PayCallback;
import pay.PayOrder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import refresh.ListPageCallback;
import share.ShareDialogParams;
import androidx.core.content.ContextCompat;
import com.qq.reader.common.utils.ActivityAnimUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registered under the route path shown, so other modules open the page by route rather than by
 * class. As a PayCallback it receives purchase events, and doFunction handles action bundles keyed
 * by "KEY_ACTION".
 */
@Route(path = "/audioBookModule/audioBookDetailPage")
public class AudioBookDetailActivity extends ReaderBaseListProviderActivity implements PayCallback, CardEventListener {
    public final String TAG = "AudioBookDetailActivity";
    /**
     * Set to this in onCreate; createDialog builds its default dialog from it.
     */
    public Context context;

    /**
     * Created lazily by loadDetail on the first onResume and reused afterwards; resetLoadingState
     * and refreshData do nothing to it while it is still null.
     */
    public AudioDetailDataProvider dataProvider2;
    /**
     * Filled only from the response body in handleMessageImp. Most button handlers return early
     * while it is null, so the download, shelf and share actions do nothing before the first
     * successful load.
     */
    public Audio audio;
    /**
     * Comes from the same response body; showBuyDialog returns without a dialog while it is null.
     */
    public AudioDetailProviderResponseBean.BookDiscount bookDiscount;

    /**
     * The one progress dialog shown while a payment runs. Whether it was still up when a pay
     * result arrives decides if that result is handled at all.
     */
    public LoadingDialog progressDialog;

    /**
     * Tab descriptors rebuilt by initTabs. The pager adapter and createTabView index into this
     * list by position, so both tab lists must stay the same length.
     */
    public ArrayList<TabInfo> tabInfos = new ArrayList();
    /**
     * Inflated tab views kept at the same index as tabInfos, padded with nulls by createTabView.
     */
    public ArrayList<View> tabViews = new ArrayList();

    public PagerSlidingTabStrip tabStrip;
    public WebAdViewPager viewPager;
    public View bottomBar;
    public PullScrollLayout pullLayout;
    public Bundle extras;

    /**
     * The last dialog built by showBuyDialog; a pay failure with error code -6 shows it again.
     */
    public DialogView buyDialog;
    public View headerView;
    public int currentTab = 0;

    /**
     * Copied from the response body; when true, startDownload skips the buy dialog whatever the
     * charge type.
     */
    public boolean isBuyed;
    /**
     * Gates handling of request code 20001 in onActivityResult; it starts false.
     */
    public boolean isWaitingPay = false;

    public StateChangeTitler titler;
    public ImageView shareIcon;
    /**
     * The first visible list position seen by the scroll listener, so scrolls that keep the same
     * first item do not reach the titler.
     */
    public int lastFirstVisiblePosition = 0;

    /**
     * Uses the same base colour and the same 0.65/0.45 brightness stops as the fallback in
     * setBackgroundGradient, so the first transition fades from this to the cover-derived
     * gradient. It calls adjustHsvBrightness during field initialisation, which works because that
     * method reads no instance state.
     */
    public Drawable defaultBackground = new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            new int[] {
                    adjustHsvBrightness(0x807973, 0.65f),
                    adjustHsvBrightness(0x807973, 0.45f)
            }
    );
    /**
     * Whether the share menu item and share icon may show. It is cleared for an unavailable book
     * or a failed load, and reapplied each time the action bar changes style.
     */
    public boolean showActionItem = true;
    public DetailPagerAdapter pagerAdapter;
    public View placeholderView = null;
    public TextView readButton = null;
    public TextView downloadButton = null;
    public TextView addShelfButton = null;
    public TextView unavailableView = null;
    public ReaderActionBar.ActionBarMenuItem shareMenuItem;
    /**
     * Bookmark handed to the download page and the buy dialogs; set by openDownloadPage and by the
     * chargeType 3 branch of showBuyDialog.
     */
    public Mark mark;
    /**
     * Stored bookmark found by updateViews; refreshViewsAfterLoad passes it to isDownloaded.
     */
    public Mark downloadedMark;

    public Bitmap coverBitmap;
    /**
     * Stays -1 until the queryUserBalance callback stores the loaded amount.
     */
    public int userBalance = -1;
    public int userCoin = -1;
    /**
     * Both rent values arrive through the "rent_book" action in doFunction.
     */
    public int rentPrice = 0;
    public int rentDays = 0;
    public StatEvent.StatEventName statEvent = null;

    /**
     * All three pending flags are cleared on every onResume.
     */
    public boolean isBuyPending = false;
    public boolean isChargePending = false;
    public boolean isLoginPending = false;


    public boolean isTitleDefault = true;
    public long bookId = 0;
    public String bookIdText = "";
    public int richFlag = 0;
    /**
     * Set when the user tapped download while logged out. After the login refresh finishes,
     * refreshViewsAfterLoad clears it and calls startDownload once.
     */
    public boolean isDownloadCallback = false;
    /**
     * Read from the "show_toast" extra; when true, each completed load shows a toast naming the
     * audiobook.
     */
    public boolean showToast = false;

    /**
     * The order of steps matters. Extras are read first so bookId is known before statistics and
     * tabs use it. init builds the list chrome and bottom bar. initPullScrollLayout finds tabStrip
     * and viewPager and fills tabInfos, which initViewPager2 needs, so those two calls must stay
     * in this order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.audiobook_detail_activity);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        try {
            // getExtras is guarded; if extras stay null, bookId stays 0 and the reads below are
            // skipped.
            extras = getIntent().getExtras();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (extras != null) {
            bookId = extras.getLong("url_audio_book_id");
            bookIdText = String.valueOf(bookId);
            richFlag = extras.getInt("url_audio_book_rich");
            showToast = extras.getBoolean("show_toast");
        }

        // Clears the statistics page stack so this detail page becomes its only entry.
        StatisticsManager.clearPages();
        StatisticsManager.addPage(UrlBuilder.build(extras)
                .setPageUrl("DetailPage"), 0);

        init();

        registerBookReceiver();

        // Sync is initialised before it starts, and mHandler is passed so sync results reach this
        // activity's handler.
        CloudBookmarkSync.initSync(BaseApplication.getInstance());
        CloudBookmarkSync.startSync(BaseApplication.getInstance(), mHandler);
        initPullScrollLayout();
        initViewPager2();
    }

    @SuppressLint("NewApi")
    public void init() {

        initViews();

        refreshLayout.setPullRefreshTimeSaveKey(getClass().getName());
        // Of the four callbacks, only onRefresh does work: a pull-to-refresh reloads through
        // refreshData.
        refreshLayout.setOnRefreshListener(new ListPageCallback() {
            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onPullEnd() {

            }

            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        headerView = findViewById(R.id.c2);
        bottomBar = findViewById(R.id.k);
        // A tap on the bottom bar collapses the pull panel to its exit state; taps that
        // AudioBookUtils.isRapidClick flags as repeats are ignored.
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pullLayout != null && !AudioBookUtils.isRapidClick()) {
                    pullLayout.setToExit();
                }
            }
        });

        if (getReaderActionBar() != null) {
            getReaderActionBar().setTitle(getActionBarTitle());
        }

        // Forwards dy to the titler only when the first visible item changes, which keeps the
        // style switch from firing on every pixel of scroll. The titler is assigned just below,
        // before any scroll can happen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) AudioBookDetailActivity.this.recyclerView.getLayoutManager();
                int firstVisiblePosition = manager.findFirstVisibleItemPosition();
                if (lastFirstVisiblePosition == firstVisiblePosition) {
                    return;
                }
                lastFirstVisiblePosition = firstVisiblePosition;
                android.util.Log.d(TAG, "changeActionBar onScrolled: pastVisiblesItems = " + firstVisiblePosition);
                titler.handleScroll(dy);
            }
        });

        titler = findViewById(R.id.l2);
        if (titler != null) {
            // The view J1 is hidden whenever the titler is present.
            View view = findViewById(R.id.J1);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            TitlerControlModel controlModel = new TitlerControlModel(
                    TitlerControlModel.POSITION_Y_MODE, 0, 0);
            // The titler height covers the status bar plus the bar dimension; for example, 72 px
            // of status bar and 144 px of dimension G give 216 px.
            int h = AppConstant.statusBarHeight + (int) getResources().getDimension(com.qq.reader.baseui.R.dimen.G);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, h);
            titler.setLayoutParams(params);
            titler.setConTrollerModel(controlModel);
            View backView = titler.findViewById(R.id.m2);
            backView.setVisibility(View.VISIBLE);
            // The titler calls back when it crosses between its default and scrolled states, and
            // each callback restyles the action bar to match.
            titler.setStateChangeListener(new StateChangeTitler.StateChangeListener() {
                @Override
                public void onChangeToDefault() {
                    changeActionBarToDefault();
                }

                @Override
                public void onChangeToScrolled() {
                    changeActionBarToScrolled();
                }
            });
        }

        if (refreshLayout != null) {
            recyclerView.setBackgroundResource(R.color.s);
        }

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (loadingView != null) {
            loadingView.setBackgroundColor(getResources()
                    .getColor(R.color.a));
            loadingView.bringToFront();
        }
        // The cast assumes refreshLayout sits inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.b);
        refreshLayout.setLayoutParams(layoutParams);
        initViews2();
        adjustLayoutForScreen();
    }

    /**
     * Creates the provider once, with mediaBookId set to bookId, and on later calls only asks it
     * to load again. It hands over mHandler for the provider's callbacks.
     */
    public final void loadDetail() {
        if (dataProvider2 == null) {
            AudioDetailProviderRequestBean requestBean = new AudioDetailProviderRequestBean();
            requestBean.mediaBookId = bookId;
            dataProvider2 = new AudioDetailDataProvider(requestBean);
        }
        dataProvider2.loadDataDelayed(mHandler);
    }

    /**
     * A limit of 2 keeps both tabs alive off screen, so switching tabs does not recreate their
     * fragments.
     */
    public final void initViewPager2() {

        pagerAdapter = new DetailPagerAdapter();
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Builds each tab's fragment from its TabInfo and gives PagerSlidingTabStrip a custom view for
     * each tab.
     */
    public class DetailPagerAdapter extends SlipedFragmentStatePagerAdapter implements
            PagerSlidingTabStrip.TabViewProvider {

        public DetailPagerAdapter() {
            super(AudioBookDetailActivity.this.getSupportFragmentManager());
        }

        @Override
        public BaseFragment getItem(int position) {

            return createFragment(position);
        }

        /**
         * Instantiates the TabInfo's class by reflection, which needs a public no-argument
         * constructor. If instantiation throws, the error is logged and null is returned; a null
         * TabInfo also gives null.
         */
        public final BaseFragment createFragment(int position) {
            TabInfo info = tabInfos.get(position);
            BaseFragment fragment = null;
            if (info != null) {
                Class cls = info.cls;
                try {
                    fragment = (BaseFragment) cls.newInstance();

                    // Each fragment gets the shared args map built in initTabs.
                    fragment.setHashArguments(info.args);

                    Log.d("devStat",
                            getClass().getSimpleName() + " "
                                    + (viewPager.getCurrentItem() == position));
                    // Only the fragment built for the pager's current item is flagged as the
                    // current page.
                    if (viewPager.getCurrentItem() == position) {
                        fragment.setIsCurrentPage(true);
                    }
                } catch (java.lang.InstantiationException e) {
                    Log.printErrStackTrace("SlidViewPagerAdapter", e, null, null);
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    Log.printErrStackTrace("SlidViewPagerAdapter", e, null, null);
                    e.printStackTrace();
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // A null tab list counts as zero tabs.
            if (tabInfos == null) {
                return 0;
            }
            return tabInfos.size();
        }

        @Override
        public View getTabView(int position) {
            return createTabView(position);
        }
    }

    /**
     * Inflates a tab view titled from tabInfos and stores it in tabViews at the same index.
     */
    public View createTabView(int position) {
        TabInfo info = tabInfos.get(position);

        View root = getLayoutInflater().inflate(R.layout.audiobook_detail_tab_layout,
                null);
        TextView textView = root.findViewById(R.id.j2);
        textView.setText(info.title);
        // If tabViews is too short, it is padded with nulls up to the position before the set. For
        // example, an empty list and position 1 get two nulls, and index 1 is then replaced by the
        // new view.
        if (tabViews.size() > position) {
            tabViews.set(position, root);
        } else {
            while (tabViews.size() <= position) {
                tabViews.add(null);
            }
            tabViews.set(position, root);
        }
        return root;
    }

    /**
     * Rebuilds the two tabs from scratch. Clearing first keeps repeated calls from
     * resetLoadingState from stacking duplicates.
     */
    public void initTabs() {
        if (tabInfos != null) {
            tabInfos.clear();

            // Both tabs receive the same map instance: book id, the online check from
            // isOnlineBook, and the "listenStatus" intent flag.
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("bid", bookIdText);
            args.put("isAudio", isOnlineBook(bookIdText));
            Intent intent = getIntent();
            boolean isListening = intent.getBooleanExtra("listenStatus", false);
            args.put("isListening", isListening);

            tabInfos.add(0, new TabInfo(
                    AudioOnlineChapterFragment.class, null, CommonUtility.getStringById(R.string.p0), args));
            tabInfos.add(1, new TabInfo(
                    AudioDetailRecommendListFragment.class, null, CommonUtility.getStringById(R.string.v0), args));

            // On the channel that ChannelChecker flags, the strip is told it needs to change
            // height.
            if (ChannelChecker.isHonorOrHuawei()) {
                tabStrip.setNeedChangeHeight(true);
            }
            tabStrip.setTabInfos(tabInfos, 2);
        }
    }

    /**
     * Always returns true, so callers that guard on it never stop there.
     */
    public final boolean canShowDetail() {
        return true;
    }

    /**
     * Despite the name, it only adapts the banner view B3 through ScreenModeUtils, and only when
     * that view exists.
     */
    public final void hideBannerView() {
        if (findViewById(R.id.B3) == null)
            return;
        ScreenModeUtils.adaptBanner(findViewById(R.id.B3));
    }

    /**
     * Sets up the pull panel and then the tabs inside it. It is called from onCreate and again
     * from resetLoadingState.
     */
    public final void initPullScrollLayout() {
        pullLayout = findViewById(R.id.r0);
        if (ChannelChecker.isHonorOrHuawei()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pullLayout.getLayoutParams();
            // On the flagged channel, the panel sits below the status bar with an extra 8 dp gap.
            params.topMargin = SysDeviceUtils.getStatusBarHeight(this) + DisplayUtils.dpToPx(this, 8);
            pullLayout.setLayoutParams(params);
        }
        View header = findViewById(R.id.D1);
        if (pullLayout != null && header != null) {
            pullLayout.setVisibility(View.VISIBLE);
            int minOffset = 0;
            pullLayout.setMinOffset(minOffset);
            int screenHeight = DisplayUtils.getScreenHeight(this);

            int bargainEntryHeight = getResources().getDimensionPixelSize(R.dimen.d);
            // Immersive mode adds the status bar to the screen height and removes it from the exit
            // offset. For example, with 2000 px of screen, 80 px of status bar and an exit
            // dimension of 300 px, the screen becomes 2080 px and the exit offset becomes 220 px.
            if (ImmersiveUtil.isImmersive(this)) {
                screenHeight += AppConstant.statusBarHeight;
                bargainEntryHeight -= AppConstant.statusBarHeight;
            }
            // The panel can be pulled to at most 60% of that height; 2080 px gives 1248 px.
            int maxOffset = (int) (screenHeight * 0.6);

            pullLayout.setMaxOffset(maxOffset);
            pullLayout.setExitOffset(bargainEntryHeight);
            pullLayout.setIsSupportExit(true);
            // The panel opens first, then the listener is attached, so the initial opening is not
            // reported through scrollListener.
            pullLayout.setToOpen();
            pullLayout.setOnScrollChangedListener(scrollListener);
            tabStrip = findViewById(R.id.d0);
            viewPager = findViewById(R.id.e0);
            initTabs();
            if (tabInfos != null && tabInfos.size() > 0) {
                tabStrip.setLineRightAndLeftPadding(0, 0);
            }
            // Tapping the header toggles the panel: from EXIT it opens, and from any other state
            // it exits.
            header.setOnClickListener(v -> {
                if (pullLayout != null) {
                    if (pullLayout.getCurrentStatus() == PullScrollLayout.Status.EXIT) {
                        pullLayout.setToOpen();
                    } else {
                        pullLayout.setToExit();
                    }
                }
            });
        }
    }

    @Override
    public Activity getFromActivity() {
        return this;
    }

    /**
     * Finds the bottom bar buttons and wires their clicks. The placeholder stays invisible until
     * the first load in handleMessageImp makes it visible.
     */
    public final void initViews2() {
        unavailableView = findViewById(R.id.m0);

        placeholderView = findViewById(R.id.l0);
        hideBannerView();

        placeholderView.setVisibility(View.INVISIBLE);
        readButton = findViewById(R.id.N2);
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到阅读器界面
                openReaderPage();
                new ClickEvent.Builder("DetailPage_listen")
                        .setBookId(bookIdText)
                        .setAction("read").build().report();
            }
        });
        downloadButton = findViewById(R.id.M2);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioBookUtils.isRapidClick()) {
                    return;
                }
                // When NetworkInterceptUtils.isNetReqInterceptEnabled() returns false, a toast is
                // shown and nothing is downloaded.
                if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
                    ToastUtil.show(AudioBookDetailActivity.this, R.string.C0);
                    return;
                }
                try {
                    // A logged-out user is sent to login first. The next task, with code 1,
                    // reloads the page and sets isDownloadCallback, so the download resumes after
                    // the reload finishes.
                    if (!ServiceLocator.getService(LoginService.class).isLogin()) {
                        setLoginNextTask(new IntTask() {
                            @Override
                            public void doTask(int task) {
                                if (task == 1) {
                                    refreshData();
                                    isDownloadCallback = true;
                                }
                            }
                        });
                        startLogin();
                        return;
                    }
                    startDownload();
                } catch (Exception e) {
                    Log.printErrStackTrace("NativeBookStoreConfigDetailActivity", e, null, null);
                    e.printStackTrace();
                }
            }
        });
        // This exposure event is reported once per initViews2 call, independent of the button's
        // later state.
        new ExposeEvent.Builder("DetailPage_listen")
                .setAction("charge").setPosition("downloadButton")
                .build().report();
        String hash = bookIdText;
        addShelfButton = findViewById(R.id.L2);
        // Adding to the shelf goes through refreshBookmarkState, which both creates the bookmark
        // and updates the button text.
        addShelfButton.setOnClickListener(view -> {
            refreshBookmarkState();
            try {
                StatisticsManager.Node node = new StatisticsManager.Node();
                node.setBid(hash).setStatParamString(null).setType(4);
                new ClickEvent.Builder("DetailPage_listen").setBookId(bookIdText).setAction("addshelf").build().report();
            } catch (Exception e) {
                Log.printErrStackTrace("NativeBookStoreConfigDetailActivity", e, null, null);
                e.printStackTrace();
            }

        });
    }

    @Override
    public boolean handleGestureBar() {
        return true;
    }

    /**
     * Recycles any cached cover bitmap and drops the local broadcast receiver registered in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
        unregisterBookReceiver();
    }

    /**
     * Clears the pending flags and starts a new load on every return to the page, so purchase and
     * download state is reread after the download or pay screens close.
     */
    @Override
    public void onResume() {
        super.onResume();
        isBuyPending = false;
        isChargePending = false;
        isLoginPending = false;

        loadDetail();
        ScreenModeUtils.setStatusBarMode(this, NightModeUtils.isNightMode(this));
        updateBookState();
        // Alpha 0 makes the panel's own background fully transparent; showPullLayout repeats this
        // after each load.
        pullLayout.getBackground().setAlpha(0);
        new ExposeEvent.Builder("DetailPage_listen")
                .setBookId(bookIdText)
                .build().report();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Forwards the new configuration to every loaded list item. Only large-screen devices then
     * recompute the bottom bar layout.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (dataProvider2 != null && dataProvider2.getListeners() != null && dataProvider2.getListeners().size() > 0) {
            for (BaseDataItem dataItem : dataProvider2.getListeners()) {
                dataItem.onConfigurationChanged(newConfig);
            }
        }
        if (!ScreenModeUtils.isLargeScreenDevice()) {
            return;
        }
        adjustLayoutForScreen();
    }

    /**
     * Switches the bottom bar between the phone layout and the wide layout, and pads the list and
     * placeholder for the screen mode.
     */
    public final void adjustLayoutForScreen() {
        ScreenModeUtils.adaptListView(recyclerView);
        // 3: padding flags for both horizontal sides
        ScreenModeUtils.adaptPadding(3, placeholderView);
        View leftView = findViewById(R.id.N2);
        View rightView = findViewById(R.id.t0);

        int distance = CommonUtility.dip2px(24);
        // Wide layout: the read button sits at the end, 160 dp wide, and the right view takes
        // weight 4 with a 24 dp end margin. Phone layout: the read button is centred at 200 dp,
        // and the right view takes weight 2 with no margin.
        if (!ScreenModeUtils.isPhoneLayout(this)) {
            if (leftView != null && leftView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) leftView.getLayoutParams();
                layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                layoutParams.width = CommonUtility.dip2px(160);
            }

            if (rightView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightView.getLayoutParams();
                layoutParams.weight = 4;
                layoutParams.setMarginEnd(distance);
            }
        } else {
            if (leftView != null && leftView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) leftView.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.width = CommonUtility.dip2px(200);
            }
            if (rightView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightView.getLayoutParams();
                layoutParams.weight = 2;
                layoutParams.setMarginEnd(CommonUtility.dip2px(0));
            }
        }
    }

    /**
     * Returns the permissions from the input that are not granted, keeping their order; when all
     * are granted, the array is empty.
     */
    public String[] checkPermissions(
            Context context, String[] permissions) {
        List<String> deniedPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            if (PermissionChecker.checkSelfPermission(context, perm) != PermissionChecker.PERMISSION_GRANTED) {
                deniedPermissionList.add(perm);
            }
        }
        return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
    }

    /**
     * Builds the dialog for an action id. Id 607 shows the "message" argument with one button, and
     * 801 replaces the default dialog entirely. Any other id gets the default dialog, which has
     * only the title x0.
     */
    @Override
    public Dialog createDialog(int acitonId, Bundle arguments) {
        DialogWrapper dialog = new AlertDialogWrapper.Builder(context)
                .setTitle2(R.string.x0).create2();
        dialog.setCanceledOnTouchOutside(true);
        switch (acitonId) {
            case 607:
                String errorMessage = arguments.getString("message");
                dialog.setMessage(errorMessage);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getResources().getString(R.string.e),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                break;
            case 801:
                final AlertDialogWrapper.Builder youngerBuilder = new AlertDialogWrapper.Builder(this);
                // Dialog 801 offers two ways out: the positive button jumps home and closes this
                // page, and the negative button only closes it.
                dialog =  youngerBuilder.setTitleText(AudioBookUtils.getStringById(R.string.N0))
                        .setMessage2(AudioBookUtils.getStringById(R.string.G0))
                        .setPositiveButtonText(AudioBookUtils.getStringById(R.string.w0),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ReaderJumpUtil.jumpToHome(AudioBookDetailActivity.this, null);
                                        finish();
                                    }
                                })
                        .create2();

                dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        AudioBookUtils.getStringById(R.string.t0),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                // The dialog cannot be dismissed by touching outside or by cancelling, and the key
                // listener swallows back and search, so the user must choose a button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                });

        }
        return dialog.getDialog();
    }

    /**
     * Loads the balance on the TaskScheduler. The callback stores amount and gratis_bean and posts
     * 400008, which handleMessageImp only logs; errors are ignored.
     */
    public void queryUserBalance() {
        QueryUserBalanceTask task = new QueryUserBalanceTask(new QueryUserBalanceTask.BalanceListener() {
            @Override
            public void onBalanceLoaded(int amount, int gratis_bean, int voucher, int voucherDenom, int balanceAmount, String voucherExp, int userType, int discount_state) {
                userBalance = amount;
                userCoin = gratis_bean;
                Message msg = Message.obtain();
                msg.what = 400008;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError() {

            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Builds the cover URL from the numeric adid with size code 4 and loads it through
     * ImageLoader2. When the bitmap arrives, the header is tinted from it; nothing happens when
     * audio or adid is null.
     */
    public final void loadCover(Audio audio) {
        if (audio == null || audio.adid == null) {
            return;
        }
        final String coverUrl = CommonUtility.getCoverUrl(Long.valueOf(audio.adid), 4);
        ImageLoader2.loadBitmap(this, coverUrl, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                applyCoverPalette(resource, headerView);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Keeps the colour's hue and saturation and replaces its HSV value with targetV. For example,
     * pure red, with HSV (0, 1, 1), and targetV 0.45 becomes a dark red at 45% of full value.
     */
    public final int adjustHsvBrightness(int rgbColor, float targetV) {
        float[] hsv = new float[3];
        Color.RGBToHSV(
                Color.red(rgbColor),
                Color.green(rgbColor),
                Color.blue(rgbColor),
                hsv
        );

        hsv[2] = targetV;

        return Color.HSVToColor(hsv);
    }

    /**
     * Dispatches card actions by the "KEY_ACTION" string; an action with no matching case does
     * nothing.
     */
    @Override
    public void doFunction(Bundle bundle) {
        String action = bundle.getString("KEY_ACTION");
        Log.d("DetailActivity", "doFunction action = " + action);

        Intent intent = new Intent();

        switch (action) {
            case "rent_book":
                rentPrice = bundle.getInt("rent_price");
                rentDays = bundle.getInt("rent_days");
                break;
            case "detail_2_readerpage":
                long id = bookId;
                // The id falls back to the extras value only when the field is 0. The reader opens
                // only when AudioBookUtils.isOutOfRange accepts that id, and nothing happens when
                // both ids are 0 or less.
                long id1 = extras.getLong("url_audio_book_id", 0);
                if (id <= 0 && id1 <= 0) {
                    return;
                }
                if (AudioBookUtils.isOutOfRange(id == 0 ? id1 : id)) {
                    openReaderPage();
                }
                break;
            case "detail_2_chapter":
                // This case calls canShowDetail and returns at once, so the break after the catch
                // runs only if that call throws.
                try {
                    canShowDetail();
                    return;
                } catch (Exception e) {
                    Log.printErrStackTrace("NativeBookStoreConfigDetailActivity", e, null, null);
                    e.printStackTrace();
                    Log.d(TAG, "error " + e);
                }
                break;
            case "detail_2_topic_main":
                ActivityAnimUtils.setPendingAnim(R.anim.c,
                        R.anim.e);
                break;
        }
    }

    /**
     * Resets the titler to its default look and restores the default share icon and visibility.
     * onPrepareOptionsMenu also calls it, so each menu preparation returns the bar to this style.
     */
    public final void changeActionBarToDefault() {
        titler.resetScrollState();
        isTitleDefault = false;
        ScreenModeUtils.setStatusBarMode(this, false);
        titler.setDefaultStyle();
        getReaderActionBar().setBackIconRes(
                R.drawable.O);
        if (shareMenuItem != null) {
            shareMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.v));
            shareMenuItem.setVisible(showActionItem);
        }
        getReaderActionBar().setTitle(getActionBarTitle());
        Log.d(TAG, "changeActionBarToDefault: ");
    }

    /**
     * Uses the scrolled titler style, shows the audiobook name as the title, switches the share
     * icon and shows the divider.
     */
    public final void changeActionBarToScrolled() {
        titler.setScrolledStyle();
        if (audio != null) {
            String title = audio.getAudioName();
            // Titles longer than 15 characters are cut to their first 15; a 20-character name
            // shows only its first 15 characters.
            if (title.length() > 15) {
                title = title.substring(0, 15);
            }
            getReaderActionBar().setTitle(title);
        }
        getReaderActionBar().setBackIconRes(
                R.drawable.O);
        if (shareMenuItem != null) {
            shareMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.w));
            shareMenuItem.setVisible(showActionItem);
        }
        getReaderActionBar().setBackgroundResource(
                R.drawable.Q);
        titler.getBlckDivider().setVisibility(View.VISIBLE);
        Log.d(TAG, "changeActionBarToScorll: ");
    }

    /**
     * Adds the bookmark if needed, then reads it back to set the button. If the mark is found, the
     * button shows e0 in colour k and is disabled; otherwise it shows f0 and stays enabled.
     */
    public final void refreshBookmarkState() {
        if (!canShowDetail()) {
            return;
        }

        if (audio == null) {
            return;
        }
        addBookmark();

        Mark isExist = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMark(bookIdText);
        if (isExist == null) {
            addShelfButton.setText(R.string.f0);
            setAddShelfEnabled(true);
        } else {
            addShelfButton.setText(R.string.e0);
            addShelfButton.setTextColor(getResources().getColor(R.color.k));
            setAddShelfEnabled(false);
        }
    }

    /**
     * Creates and stores a bookmark only when none exists for this id. The new mark takes the
     * discount, the getXmlyExtra fields and the limit-free end time, and is then saved locally and
     * uploaded. The toast at the end is shown in both cases.
     */
    public void addBookmark() {
        if (audio == null) {
            return;
        }
        String bookId = bookIdText;
        Mark mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMark(bookId);
        if (mark == null) {
            mark = MarkFactory.createBookMark(Long.parseLong(bookId), audio.audioName);
            if (bookDiscount != null && bookDiscount.getDiscount() != null) {
                mark.setDiscount(bookDiscount.getDiscount().getPercent());
                Date date = new Date(bookDiscount.getDiscount().getEnd());
                Log.d("date: ", "date: " + date.toString());
            }

            if (audio.getXmlyExtra() != null) {
                mark.setIsXmly(1);
                mark.setCpadId(audio.getXmlyExtra().getCpAdid());
            }

            // The end value is turned into a Date and formatted as "yyyy-MM-dd HH:mm:ss" in the
            // device's default time zone before it is stored as the limit-free end time.
            if (bookDiscount != null && bookDiscount.getDiscount() != null) {
                mark.setDiscount(bookDiscount.getDiscount().getPercent());
                Date date = new Date(bookDiscount.getDiscount().getEnd());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = sdf.format(date);
                mark.setLimitFreeEndTime(time);
            }

            // The mark is added to the bookmark handle first, then saveMark writes it through
            // CloudBookmarkSync.
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMark(mark);

            saveMark(mark);
        }
        ReaderToast.makeCharText(this, getString(R.string.e0), 1).show();
    }

    /**
     * Saves the mark through CloudBookmarkSync locally, then uploads it.
     */
    public void saveMark(Mark mark) {
        CloudBookmarkSync.saveMarkLocal(BaseApplication.getInstance(), mark);
        long bid = mark.getBookId();
        int chapterId = mark.getCurChapterId();
        String chapterName = mark.getReadFileName(chapterId);
        CloudBookmarkSync.uploadMark(this, mark);
    }

    /**
     * Opens the download route with the bookmark. The buy-limit flag is true exactly when audio
     * has getXmlyExtra data, and getBookmark may supply a fresh mark that is not stored.
     */
    public final void openDownloadPage() {
        boolean buyLimit = audio.getXmlyExtra() != null;
        mark = getBookmark(bookIdText);
        Router.getInstance().build("/bookhandle/download").withBoolean("online_chapter_buy_limit", buyLimit)
                .withInt("online_allow_monthly_pay", audio.getAllowMonthlyPay()).withParcelable("com.qq.reader.mark", mark).navigation(this);
    }

    /**
     * Charge types 1 and 3, or a book already bought, go straight to the download page; any other
     * case opens the buy dialog. The click is reported and the source is recorded in both cases.
     */
    public final void startDownload() {
        if (audio == null) {
            return;
        }
        if (audio.chargeType == 1 || audio.chargeType == 3 || isBuyed) {
            openDownloadPage();
        } else {
            showBuyDialog();
        }

        new ClickEvent.Builder("DetailPage_listen")
                .setBookId(bookIdText)
                .setAction("download")
                .build().report();
        ThreadLocalHolder.setSource(AppPaths.typeId6);
    }

    /**
     * Reloads when a provider exists and always stops the refresh spinner after 1000 ms, whether
     * or not the data has arrived by then.
     */
    public void refreshData() {
        if (dataProvider2 != null) {
            dataProvider2.loadDataDelayed(mHandler);
        }
        mHandler.postDelayed(() ->
                refreshLayout.setRefreshing(false), 1000);
    }

    /**
     * Any exception from the jump is logged and swallowed, so a failed jump leaves the user on
     * this page.
     */
    public final void openReaderPage() {
        try {
            ReaderJumpUtil.jumpToReader(this, bookId, null);
        } catch (Exception e) {
            Log.printErrStackTrace("NativeBookStoreConfigDetailActivity", e, null, null);
            e.printStackTrace();
        }
    }

    /**
     * Runs after each successful load. updateBookState runs before the null check on audio, so the
     * buttons refresh even without a body. The book is recorded in history with type 2.
     */
    public void refreshViewsAfterLoad() {
        updateBookState();
        String bid = bookIdText;
        if (audio == null) return;
        ServiceLocator.getService(BookHandleService.class).getHistoryInfoHandler().addHistory(2, bid, audio.getAudioName(),
                audio.getCoverUrl());
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(showActionItem);
        }
        setShareIconVisible(showActionItem);
        // A fully downloaded book gets a disabled download button reading k1 in colour q, which
        // overrides what updateBookState set.
        if (isDownloaded(downloadedMark)) {
            setDownloadEnabled(false);
            downloadButton.setText(R.string.k1);
            downloadButton.setTextColor(getResources().getColor(R.color.q));
        }

        if (showToast) {
            ToastUtil.show(String.format(getString(R.string.V0),
                    audio.getAudioName()));
        }

        Log.d(TAG, "notifyView: downloadcallback " + isDownloadCallback);
        // The flag is cleared before startDownload, so a download deferred by login resumes only
        // once.
        if (isDownloadCallback) {
            isDownloadCallback = false;
            startDownload();
        }
    }

    public final void setDownloadEnabled(boolean enable) {
        Log.d("discountMsg", "setDownloadEnable enable " + enable);
        downloadButton.setEnabled(enable);
    }

    /**
     * Exceptions from updateViews are logged and swallowed, so a missing view cannot crash
     * onResume or the load handler.
     */
    public final void updateBookState() {
        try {
            updateViews();
        } catch (Exception e) {
            Log.printErrStackTrace("NativeBookStoreConfigDetailActivity", e, null, null);
            e.printStackTrace();
        }
    }

    /**
     * When AudioBookUtils.isOutOfRange(bookId) is false, the book counts as unavailable: the
     * notice is shown and sharing is hidden. Otherwise the shelf and download buttons are derived
     * from the stored bookmark.
     */
    public final void updateViews() {
        unavailableView.setVisibility(View.GONE);
        String bid = bookIdText;
        boolean isOutOfRange = AudioBookUtils.isOutOfRange(bookId);
        showActionItem = true;
        if (isOutOfRange) {
            new ExposeEvent.Builder(statEvent).setAction("read").build().report();
            addShelfButton.setVisibility(View.VISIBLE);
            setAddShelfEnabled(true);
            addShelfButton.setText(R.string.f0);
            // The result is kept in downloadedMark for isDownloaded.
            downloadedMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMark(bid);
            if (downloadedMark != null) {
                setAddShelfEnabled(false);
                addShelfButton.setText(R.string.e0);
                addShelfButton.setTextColor(getResources().getColor(R.color.k));
                // A mark whose epub still needs downloading keeps download enabled. So does a mark
                // whose book file is missing or not an online book.
                if (downloadedMark.epubNeedDownload()) {
                    setDownloadEnabled(true);
                    downloadButton.setText(R.string.j1);
                } else {
                    String bookPath = downloadedMark.getBookPath();
                    File file = new File(bookPath);
                    if (file.exists() && downloadedMark.isOnlineBook()) {
                        // An existing online file whose path ends in "trial" still allows
                        // download; any other existing path disables it with k1.
                        if (downloadedMark.getBookPath().endsWith("trial")) {
                            setDownloadEnabled(true);
                            downloadButton.setText(R.string.j1);
                        } else {
                            setDownloadEnabled(false);
                            downloadButton.setText(R.string.k1);
                            downloadButton.setTextColor(getResources().getColor(R.color.q));
                        }
                    } else {
                        setDownloadEnabled(true);
                        downloadButton.setText(R.string.j1);

                    }
                }
                showActionItem = true;
                if (shareMenuItem != null) {
                    shareMenuItem.setVisible(true);
                }
                setShareIconVisible(true);
            } else {
                // With no stored mark, both buttons are enabled.
                addShelfButton.setText(R.string.f0);
                setAddShelfEnabled(true);
                setDownloadEnabled(true);
                downloadButton.setText(R.string.j1);
            }
        } else {
            unavailableView.setVisibility(View.VISIBLE);
            showActionItem = false;
            if (shareMenuItem != null) {
                shareMenuItem.setVisible(false);
            }
            setShareIconVisible(false);
        }
    }

    /**
     * Counts as downloaded only for an online mark that needs no epub download, whose download
     * path is an existing directory holding at least allAudioChapters + 3 entries. For example, a
     * 10-chapter book needs 13 or more files.
     */
    public final boolean isDownloaded(Mark mark) {
        boolean isDownloaded = false;
        if (mark != null && !mark.epubNeedDownload() && mark.isOnlineBook()) {
            isDownloaded = true;
            String needDownload = OnlineTagUtils.getAudioDownloadPath(bookId);
            File file = new File(needDownload);
            if (!file.exists() || !file.isDirectory()) {
                isDownloaded = false;
            } else if (file.listFiles().length < audio.allAudioChapters + 3) {
                isDownloaded = false;
            }
        }
        return isDownloaded;
    }

    /**
     * A mark found for bookIdText decides the result: it is online only if its type is 4. Without
     * a mark, the id string is parsed, and only ids above Integer.MAX_VALUE count as online; an
     * unparsable id becomes 0 and gives false.
     */
    public final boolean isOnlineBook(String bid) {
        Mark mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().findMark(bookIdText, true);
        if (mark != null) {
            return mark.getType() == 4 ? true : false;
        } else {
            long bookId = 0;
            try {
                bookId = Long.parseLong(bid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example, 3000000000 exceeds 2147483647, so it is online.
            if (bookId > Integer.MAX_VALUE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only when a provider exists does it reload, rebuild the pull panel, tabs and pager, and show
     * the loading view instead of the empty view.
     */
    @Override
    public void resetLoadingState() {
        super.resetLoadingState();
        if (dataProvider2 != null) {
            dataProvider2.loadDataDelayed(mHandler);
            initPullScrollLayout();
            initViewPager2();
            hideEmptyView();
            showLoadingView();
        }

    }

    /**
     * The pull panel and bottom bar are hidden with the empty view, so an empty page offers no
     * actions.
     */
    @Override
    public void showEmptyView() {
        super.showEmptyView();
        if (pullLayout != null && bottomBar != null) {
            pullLayout.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * The floating player window is shown while loading only when
     * NetworkInterceptUtils.isNetReqInterceptEnabled() returns false.
     */
    @Override
    public void showLoadingView() {
        super.showLoadingView();
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            AudioFloatManagerHelper.getInstance().showFloatWindow(this);
        }
    }


    /**
     * Handles pay results, balance loads and provider results. Only the two provider cases return
     * true directly; every case that breaks also reaches super.handleMessageImp.
     */
    @Override
    public boolean handleMessageImp(Message msg) {
        switch (msg.what) {
            case 1218: {
                // A pay result is handled only if the buying dialog was still showing; otherwise
                // it is passed to the superclass without UI work.
                if (!dismissDialogIfShowing()) {
                    break;
                }
                PayOrder order = (PayOrder) msg.obj;

                if (order.getStatus() == 1) {
                    ReaderToast.makeCharText(this, getString(R.string.f), 0)
                            .show();
                }
                try {
                    // The order id is parsed as a book id. A match opens the download page, and a
                    // non-numeric id is logged and skipped. Message 500007 is sent either way.
                    long _book_id = Long.parseLong(order.getOrderId());
                    if (bookId == _book_id) {
                        openDownloadPage();
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("NativeBookStoreConfigDetailActivity", e, null, null);
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(500007);
                break;
            }

            case 1219: {
                if (!dismissDialogIfShowing()) {
                    break;
                }
                PayOrder order = (PayOrder) msg.obj;

                // The order's amount field carries the error code here, and its product name
                // becomes the dialog message.
                int errorCode = order.getAmount();
                Bundle dialogArguments = new Bundle();
                dialogArguments.putString("message", order.getProductName());

                // Code -2 retries login. If that fails, the user is logged out and dialog 607
                // reads "支付出现问题，请重试" (a payment problem, please retry). Code -6 shows the saved
                // buy dialog again, and any other code shows 607 with the product name.
                if (errorCode == -2) {
                    boolean tryLogin = ServiceLocator.getService(LoginService.class).tryLogin(this, true);
                    if (!tryLogin) {
                        ServiceLocator.getService(LoginService.class).logout();
                        dialogArguments.putString("message",
                                "支付出现问题，请重试");
                        showFragmentDialog(607,
                                dialogArguments);
                    }
                } else {
                    if (errorCode == -6) {
                        if (buyDialog != null) {
                            buyDialog.show();
                        }
                        break;
                    } else {
                        showFragmentDialog(607,
                                dialogArguments);
                    }
                }
                break;
            }
            case 400008:
                Log.d(TAG, "handleMessageImp: 走网络");
                break;
            case 11000000:
                // In request modes 0 and 1, data replaces the list, or an empty result shows the
                // empty view and sets the provider's expire time to 0. In any other mode, only the
                // loading view is hidden.
                if (requestMode == 0 || requestMode == 1) {
                    List<BaseDataItem> dataList = dataProvider2.getListeners();
                    if (dataList != null && dataList.size() > 0) {
                        adapter.setNewData(dataList);
                        refreshLayout.setRefreshing(false);
                    } else {
                        showEmptyView();
                        dataProvider2.setExpireTime(0);
                    }
                    hideLoadingView();
                    // The fields must be copied from the body before refreshReadButtonText and
                    // refreshViewsAfterLoad, which read audio and return or branch on it.
                    if (dataProvider2.getResponse() != null && dataProvider2.getResponse().getBody() != null) {
                        audio = dataProvider2.getResponse().getBody().getAudio();
                        bookDiscount = dataProvider2.getResponse().getBody().getBookDiscount();
                        isBuyed = dataProvider2.getResponse().getBody().isBuyed();
                        loadCover(audio);
                    }

                    refreshReadButtonText();
                    showPullLayout();
                    refreshViewsAfterLoad();
                    placeholderView.setVisibility(View.VISIBLE);

                } else{
                    hideLoadingView();
                }
                Log.d(TAG, "handleMessageImp:  打印DataProvider数据: CACHE----" + dataProvider2.isCached());
                return true;

            case 11000001:
                // After a failed load, the empty view shows only if the adapter has no items, and
                // sharing is hidden either way.
                hideLoadingView();
                if (adapter.getDataCount() <= 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
                showActionItem = false;
                if (shareMenuItem != null) {
                    shareMenuItem.setVisible(false);
                }
                setShareIconVisible(false);
                return true;
        }
        return super.handleMessageImp(msg);
    }

    /**
     * True only when the intent's "com.qq.reader.WebContent.from" extra equals 1.
     */
    public final boolean isFromWebContent() {
        Bundle extras = getIntent().getExtras();
        return extras != null
                && extras.getInt("com.qq.reader.WebContent.from", 0) == 1;
    }

    @Override
    public boolean hasNavLayout() {
        return true;
    }

    /**
     * Pages opened from web content go back through ReaderJumpUtil; others finish with
     * RESULT_CANCELED.
     */
    @Override
    public void onBackEvent() {
        if (isFromWebContent()) {
            ReaderJumpUtil.jumpBack(this);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void releaseAudioPlay() {
        AudioFloatManagerHelper.getInstance().destroyCurrent();
    }

    @Override
    public int getImmerseMode() {
        return 0;
    }

    /**
     * Keeps the bottom bar and floating player in step with the pull panel. When OPENED, the bar
     * is clickable and the float is dismissed; in every other state the bar stops taking clicks
     * and the float animates in.
     */
    public PullScrollLayout.ScrollChangedListener scrollListener = new PullScrollLayout.ScrollChangedListener() {

        @Override
        public void onOffsetChanged(int state) {

        }

        @Override
        public void onProgressChanged(float offset) {

        }

        @Override
        public void onStatusChanged(PullScrollLayout.Status status) {
            if (status.equals(PullScrollLayout.Status.OPENED)) {
                if (bottomBar != null) {
                    bottomBar.setClickable(true);
                }
                AudioFloatManagerHelper.getInstance().dismissFloat(AudioBookDetailActivity.this);
            } else {
                if (bottomBar != null) {
                    bottomBar.setClickable(false);
                }
                AudioFloatManagerHelper.getInstance().animateShow(AudioBookDetailActivity.this);
            }

        }

    };

    /**
     * Makes the bottom bar visible after a load; the empty view hides it again.
     */
    public final void showPullLayout() {
        if (pullLayout != null && bottomBar != null) {
            pullLayout.getBackground().setAlpha(0);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listens for download start, progress, pause, resume, finish and error, plus the net switch
     * key. It uses LocalBroadcastManager, so only in-process broadcasts arrive, and onDestroy
     * unregisters the receiver.
     */
    public final void registerBookReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioDownloadConstants.ACTION_DOWNLOAD_START);
        intentFilter.addAction(AudioDownloadConstants.ACTION_DOWNLOAD_PROGRESS);
        intentFilter.addAction(AudioDownloadConstants.ACTION_DOWNLOAD_PAUSE);
        intentFilter.addAction(AudioDownloadConstants.ACTION_DOWNLOAD_RESUME);
        intentFilter.addAction(AudioDownloadConstants.ACTION_DOWNLOAD_FINISH);
        intentFilter.addAction(AudioConfig.netSwitchKey);
        intentFilter.addAction(AudioDownloadConstants.ACTION_DOWNLOAD_ERROR);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                bookReceiver, new IntentFilter(intentFilter));
    }

    public void unregisterBookReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bookReceiver);
    }

    /**
     * Ignores every broadcast while nothing is playing; during playback, only a download start
     * refreshes the read button text.
     */
    public BroadcastReceiver bookReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AudioPlayController.getInstance().isPlaying()) {
                return;
            }
            String action = intent.getAction();
            Log.i(TAG, "Receiver action=" + action);
            if (action.equals(AudioDownloadConstants.ACTION_DOWNLOAD_START)
                    && AudioPlayController.getInstance().isPlaying()) {
                refreshReadButtonText();
            }
        }

    };

    /**
     * Picks the read button label. Play state 0 for this same book gives i1. On the flagged
     * channel, charge type 1 gives g1 and a bought book gives f1. Everything else gives h1.
     */
    public final void refreshReadButtonText() {
        int playState = AudioPlayController.getInstance().getPlayState();
        PlayInfo playInfo = AudioPlayController.getInstance().getPlayInfo();
        // Ids are compared as strings, and an id of 0 never matches, so a player without a book id
        // never counts as this book.
        boolean isPlayingSelf = playInfo != null && playInfo.getOnlineBookId() != 0 &&
                String.valueOf(playInfo.getOnlineBookId())
                        .equals(String.valueOf(bookId));
        // play state 0: this book is currently playing
        if (playState == 0 && isPlayingSelf) {
            readButton.setText(getString(R.string.i1));
        } else {
            if (ChannelChecker.isHonorOrHuawei()) {
                if (audio != null && audio.chargeType == 1) {
                    readButton.setText(getString(R.string.g1));
                } else {
                    if (dataProvider2.getResponse() != null && dataProvider2.getResponse().getBody() != null && dataProvider2.getResponse().getBody().isBuyed()) {
                        readButton.setText(getString(R.string.f1));
                    }else {
                        readButton.setText(getString(R.string.h1));
                    }
                }
            } else {
                readButton.setText(getString(R.string.h1));
            }
        }
    }

    /**
     * The flagged channel gets a single space as the title; others get "书籍详情" (book details).
     */
    public final String getActionBarTitle() {
        if (ChannelChecker.isHonorOrHuawei()) {
            return " ";
        } else {
            return "书籍详情";
        }
    }

    /**
     * Builds and shows a buy dialog from audio and bookDiscount and returns early if either is
     * missing. Charge type 2 uses the whole-book dialog, and type 3 uses the chapter dialog with a
     * balance. For any other type, no dialog is shown, though the log and exposure event still
     * run.
     */
    public final void showBuyDialog() {
        if (this.audio == null || this.bookDiscount == null) {
            return;
        }
        // Defaults used when the discount or limit price is absent: percent 1, empty descriptions
        // and a limit price of 0.
        int discountPercent = 1;
        if (bookDiscount.getDiscount() != null) {
            discountPercent = bookDiscount.getDiscount().getPercent();
        }
        String freeDes = "";
        if (bookDiscount.getDiscount() != null) {
            freeDes = bookDiscount.getDiscount().getDesc();
        }
        int packLimitPrice = 0;
        if (bookDiscount.getLimitPrice() != null) {
            packLimitPrice = bookDiscount.getLimitPrice().getPrice();
        }
        String packLimitDes = "";
        if (bookDiscount.getLimitPrice() != null) {
            packLimitDes = bookDiscount.getLimitPrice().getDesc();
        }
        BuyParamsBean buyParamsBean = new BuyParamsBean(audio.getAllowMonthlyPay());
        if (audio.chargeType == 2) {
            ChapterBatchBuyInfo chapterBatchBuyInfo = new ChapterBatchBuyInfo(mark);
            int chapterCount = getChapterCount(chapterBatchBuyInfo);
            if (audio.getXmlyExtra() != null && !TextUtils.isEmpty(audio.getXmlyExtra().getSaleIntro())) {
                // With getXmlyExtra sale text, the base money and the discounted price are shown
                // as the old and new prices. When the detail description has no base price, the
                // discounted price becomes the only price and -1 stands in for the new one.
                int oldPrice = audio.money;
                int newPrice = audio.getXmlyExtra().getDiscountedPrice();

                AudioDetailProviderResponseBean.PriceDetailDes des = dataProvider2.getResponse().getBody().getDetailDes();

                if (des != null && TextUtils.isEmpty(des.getBasePrice())) { //只有一个价格的情况
                    oldPrice = audio.getXmlyExtra().getDiscountedPrice();
                    newPrice = -1;
                }

                buyDialog = ServiceLocator.getService(BookHandleService.class).getBuyBookDialog(
                        AudioBookDetailActivity.this, mHandler, bookIdText, audio.audioName,
                        oldPrice, discountPercent,
                        freeDes, newPrice,
                        packLimitDes, null,
                        1,
                        audio.getXmlyExtra().getEstimatedTrackCount(),
                        audio.getXmlyExtra().getSaleIntro(), audio.getXmlyExtra()!= null,
                        true, chapterCount,
                        audio.getSite(),
                        buyParamsBean);
            } else {
                buyDialog = ServiceLocator.getService(BookHandleService.class).getBuyBookDialog(
                        AudioBookDetailActivity.this, mHandler, bookIdText, audio.audioName,
                        audio.money, discountPercent,
                        freeDes, packLimitPrice,
                        packLimitDes, null,
                        1,
                        true, chapterCount, audio.getSite(),
                        buyParamsBean);
            }

            buyDialog.setSource("DetailPage_listen");
            buyDialog.show();
        } else if (audio.chargeType == 3) {
            // The balance is the discounted price with the fraction dropped; for example, 200
            // money at 80 percent gives 160.
            int balance = (int) (audio.money * discountPercent / 100f);

            // The chapter dialog gets the stored or freshly created bookmark and a batch-buy info
            // built from it.
            mark = getBookmark(bookIdText);
            ChapterBatchBuyInfo buyInfo = new ChapterBatchBuyInfo(mark);

            buyDialog = ServiceLocator.getService(BookHandleService.class).getBuyBookChapterDialog(AudioBookDetailActivity.this,
                    mHandler, bookIdText, audio.audioName, audio.money,
                    discountPercent, freeDes,
                    0, null,
                    null, 1,
                    audio.getXmlyExtra().getEstimatedTrackCount(),
                    audio.getXmlyExtra().getSaleIntro(),
                    audio.getXmlyExtra()!= null, true,
                    getChapterCount(buyInfo), audio.getSite(),
                    buyParamsBean);
            ((DradeLioView) buyDialog).setBalance(balance);
            ((DradeLioView) buyDialog).setDradeLioInfo(mark, buyInfo);
            buyDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
            buyDialog.show();
        }

        Log.d(TAG, "showBuyBookDialog: " + " chargeType: " + audio.chargeType);
        new ExposeEvent.Builder("DetailPage_listen").setAction("charge").setPosition("downloadButtonDialog").build().report();
    }

    /**
     * Counts the chapters in the buy info; a null buy info or null chapter list gives 0.
     */
    public final int getChapterCount(ChapterBatchBuyInfo buyInfo) {
        if (buyInfo == null) {
            return 0;
        }
        List<OnlineChapter> chapters = buyInfo.getChapters();
        return chapters != null ? chapters.size() : 0;
    }

    /**
     * Inflates the action bar menu and handles its share item. The share item is ignored when
     * NetworkInterceptUtils.isNetReqInterceptEnabled() returns false, which shows a toast and
     * returns false.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getReaderActionBar().inflateMenu(R.menu.b, menu);
        getReaderActionBar()
                .setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.b) {
                        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
                            ReaderToast.makeTextRes(this, R.string.I0, 0).show();
                            return false;
                        }
                        // A rapid repeat tap, or a tap before the audio loads, still returns true,
                        // so the click counts as handled without sharing.
                        if (!AudioBookUtils.isRapidClick()) {
                            if (audio != null) {
                                String title = bookIdText;
                                // The summary is the intro with all whitespace removed; "a b\nc"
                                // becomes "abc".
                                ShareDialogParams params = new ShareDialogParams.ShareInfoBuilder()
                                        .setBookId(title)
                                        .setTitle(audio.getAudioName()).setSummary(audio.getIntro().replaceAll("\\s",
                                                "")).setUseDefault(true).setBizType(14)
                                        .build();
                                ServiceLocator.getService(ShareService.class)
                                        .showShareDialog(this, params);
                                RdmServiceHelper.stat("event_XC004", null);
                            }
                        }
                        return true;
                    }
                    return false;
                });
        return true;
    }

    /**
     * Caches the share item whenever the menu is prepared, then restyles the bar to default so the
     * item's icon and visibility match showActionItem.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            shareMenuItem = getReaderActionBar().findItem(R.id.b);
            changeActionBarToDefault();
        }
        return  super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar gets the first chance at the item; only unhandled items reach the default
        // handling.
        if (getReaderActionBar().onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The share icon field is not assigned here, so this is a no-op until something sets
     * shareIcon.
     */
    public final void setShareIconVisible(boolean visible) {
        if (shareIcon != null) {
            shareIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows at most one non-cancelable buying dialog, with the text "正在购买，请稍候..." (buying, please
     * wait). Failures while showing it are logged and swallowed.
     */
    public final void showBuyingDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            progressDialog = new LoadingDialog(this);
            progressDialog.setMessage("正在购买，请稍候...");
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            Log.printErrStackTrace("NativeBookStoreConfigDetailActivity", e, null, null);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when it actually dismissed a showing dialog; the pay handlers use that
     * result to decide whether to act.
     */
    public final boolean dismissDialogIfShowing() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                return true;
            }
        } catch (Exception e) {
            Log.printErrStackTrace("NativeBookStoreConfigDetailActivity", e, null, null);
            e.printStackTrace();
        }
        return false;
    }


    public final void setAddShelfEnabled(boolean enable) {
        addShelfButton.setEnabled(enable);
    }

    /**
     * Returns the stored mark, or a new one for the id and audio name that is not added to the
     * bookmark handle. The id must parse as a long.
     */
    public Mark getBookmark(String bookId) {
        Mark mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMark(bookId);
        if (null == mark) {
            mark = MarkFactory.createBookMark(Long.parseLong(bookId), audio.audioName);
        }
        return mark;
    }

    /**
     * Heap still obtainable: the unused part of the max plus the free part of the allocated heap.
     * For example, a 256 MB max with 200 MB allocated and 20 MB free gives 76 MB.
     */
    public final long getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        long max = runtime.maxMemory();
        long total = runtime.totalMemory();
        long free = runtime.freeMemory();
        return max - total + free;
    }

    /**
     * If three times the bitmap's allocation would exceed the obtainable heap, Palette is skipped
     * and the fallback colour is used. Otherwise the dark muted swatch is taken as the base
     * colour, keeping the fallback when the palette or swatch is null.
     */
    public final void applyCoverPalette(@NonNull Bitmap bitmap, View target) {
        if (target == null) {
            return;
        }
        long bitMapSize = 3 * (long) bitmap.getAllocationByteCount();
        long availableMemory = getAvailableMemory();
        if (bitMapSize > availableMemory) {
            setBackgroundGradient(target, 0x807973);
            return;
        }
        // Palette generation is asynchronous, so the gradient is applied in the callback rather
        // than when this method returns.
        Palette.from(bitmap)
                .generate(p -> {
                    int baseColor = 0x807973;
                    if (p != null) {
                        Palette.Swatch swatch = p.getDarkMutedSwatch();
                        if (swatch != null) {
                            baseColor = swatch.getRgb();
                        }
                    }
                    setBackgroundGradient(target, baseColor);
                });
    }

    /**
     * Only the first call to setBackgroundGradient changes the background; it is cleared in that
     * call's finally block.
     */
    public boolean shouldAnimateBackground = true;
    /**
     * Builds a top-to-bottom gradient of the base colour at HSV values 0.65 and 0.45 and fades the
     * view from defaultBackground to it over 1000 ms. If building the transition throws, the
     * default background is set instead. Later calls leave the background as it is.
     */
    public final void setBackgroundGradient(View target, int baseColor) {
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        adjustHsvBrightness(baseColor, 0.65f),
                        adjustHsvBrightness(baseColor, 0.45f)
                }
        );

        if (shouldAnimateBackground) {
            try {
                TransitionDrawable transition = new TransitionDrawable(new Drawable[] {defaultBackground, gradientDrawable});
                target.setBackgroundDrawable(transition);
                transition.startTransition(1000);
            } catch (Exception e) {
                e.printStackTrace();
                target.setBackgroundDrawable(defaultBackground);
            } finally {
                shouldAnimateBackground = false;
            }
        }
    }

    /**
     * The order goes to handleMessageImp as message 1218, so success handling runs on the
     * handler's thread.
     */
    @Override
    public void onPaySuccess(PayOrder order) {
        Message msg = Message.obtain();
        msg.what = 1218;
        msg.obj = order;
        mHandler.sendMessage(msg);
    }

    /**
     * Failures are sent as message 1219 with the order attached, and its amount field is read as
     * the error code.
     */
    @Override
    public void onPayFailed(PayOrder order) {
        Message msg = Message.obtain();
        msg.what = 1219;
        msg.obj = order;
        mHandler.sendMessage(msg);
    }

    /**
     * The buying dialog is posted to the handler, so it is shown on the handler's thread whatever
     * thread reports the start.
     */
    @Override
    public void onPayStart() {
        mHandler.post(() -> {
            showBuyingDialog();
        });
    }

    /**
     * Handles the results of the two request codes; super is always called afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 20001) {
            // Request 20001 is handled only while isWaitingPay is set and the result is not -3.
            // Result 0 schedules 500007 after 2000 ms and reloads the balance, 5 starts login,
            // 20003 is ignored, and anything else toasts PayService's error message.
            if (isWaitingPay && resultCode != -3) {
                switch (resultCode) {
                    case 0:
                        mHandler.sendEmptyMessageDelayed(500007, 2000);
                        queryUserBalance();
                        break;
                    case 5:
                        startLogin();
                        break;
                    case 20003:
                        break;
                    default:
                        String errorMessage = ServiceLocator.getService(PayService.class).getErrorMsg(data);
                        ReaderToast.makeCharText(this, errorMessage, 0).show();
                        break;
                }
            }
        } else if (requestCode == 20002) {
            // For request 20002, results 20000 and 0 both schedule 500007 after 2000 ms, 5 starts
            // login, and any other result shows the S0 toast.
            switch (resultCode) {
                case 20000:
                    mHandler.sendEmptyMessageDelayed(500007, 2000);
                    break;
                case 0:
                    mHandler.sendEmptyMessageDelayed(500007, 2000);
                    break;
                case 5:
                    startLogin();
                    break;
                default:
                    ReaderToast.makeTextRes(this, R.string.S0, 0).show();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
