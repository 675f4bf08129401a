/*
 * Hosts one short-video channel page, inflating its inner layout and starting a data load only
 * once the view exists and the fragment is visible to the user. A ReaderFeedVideoDataProvider is
 * built from the ChannelTabInfo found in the arguments. It reports back as Messages on this
 * fragment's handler, and dispatchMessage then builds the category tabs, either a banner carousel
 * or a floating video card, the ad cards and the float-ball helper. Visibility changes start or
 * stop banner auto-scroll and video playback, and send exposure reports. The follow state of the
 * featured video is read and toggled on background IO tasks, and the results are posted back to
 * the handler to update the card.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.coui.appcompat.tablayout.COUITabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.module.bookstore.dataprovider.helper.BannerHelper;
import com.qq.reader.module.bookstore.dataprovider.helper.FloatBallHelper;
import com.qq.reader.module.bookstore.dataprovider.providerimpl.ReaderFeedVideoDataProvider;
import com.qq.reader.module.bookstore.qnative.adapter.ChannelSlidViewPagerAdapter;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.utils.ShortVideoHelper;
import com.qq.reader.utils.VideoShelfHelper;
import com.qq.reader.view.EmptyView;
import com.qq.reader.view.HeadViewPager;
import com.qq.reader.widget.ReaderPageIndicator;
import com.qq.reader.widget.ReaderTabLayout;
import com.qq.reader.widget.ReaderTabLayoutCustomView;
import com.qq.reader.widget.ReaderViewPagerIgnoreOutPager;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.android.material.tabs.TabLayout;

import app.ad.route.UrlRouter;
import app.channel.FeedItemBuilder;
import app.channel2.ChannelTabInfoManager;
import app.valnovel.VideoPlayerView;

public class ReaderChannelShortVideoTabFragment extends BaseFragment {

    /**
     * Key under which readArguments looks up urlDataExt in the argument map; the value found there
     * is cast straight to String.
     */
    private static final String VIDEO_NUMBER = "URL_DATA_EXT";

    /**
     * Inflated once in onCreateView and returned again if the view is recreated; the inner layout
     * is later inflated into it, so it must be a ViewGroup.
     */
    private View rootView;
    private EmptyView emptyView;
    private ReaderTabLayoutCustomView tabLayout;
    private ReaderViewPagerIgnoreOutPager viewPager;
    /**
     * Always shown in the opposite state to emptyView; showEmptyView and showContentView switch
     * the two together.
     */
    private View contentView;

    /**
     * Handed to every tab page through its params map, so a child page can switch this fragment
     * between its empty view and its content view.
     */
    private ReaderChannelShortVideoFragment.ShowDataErrorListener showDataErrorListener;
    /**
     * The same list object is given to pagerAdapter, so buildTabs only appends to it and then
     * notifies the adapter.
     */
    private ArrayList<TabInfo> tabInfos = new ArrayList<>();
    private ChannelSlidViewPagerAdapter pagerAdapter;
    private ChannelTabInfo channelTabInfo;
    private ReaderFeedVideoDataProvider dataProvider;
    private String urlDataExt;
    /**
     * Set after the inner layout is inflated and the provider is created; maybeInitViews checks it
     * so that this happens only once.
     */
    private boolean layoutInflated;
    /**
     * Set at the end of buildTabs; later success messages then skip rebuilding tabs, banners, ad
     * cards and the helper.
     */
    private boolean tabsLoaded;
    /**
     * Last value passed to setUserVisibleHint; it gates lazy init, banner auto-scroll, banner
     * exposure and the float-ball helper.
     */
    private boolean userVisible;
    private boolean viewCreated;
    /**
     * Starts at 0 and follows tab selection; the empty-view retry uses it to pick the page to
     * refresh.
     */
    private int currentTabIndex;

    // 视频播放
    private VideoPlayerView videoView;
    /**
     * Playback time captured by stopVideoPlayback; a value above zero becomes the seek target on
     * the next start.
     */
    private int lastPlayPosition;
    /**
     * Last playback state requested; updatePlayback returns early when asked for the same state
     * again.
     */
    private boolean playbackActive;

    // 轮播Banner
    private ViewGroup helperContainer;
    private BannerHelper bannerHelper;
    private ConstraintLayout bannerLayout;
    private HeadViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private ReaderPageIndicator bannerIndicator;

    // 浮动卡片
    private ViewGroup cardContainer;

    // 广告卡片
    private ViewGroup adCardContainer;

    /**
     * Assigned in initProvider only when channelTabInfo is present; tab exposure, tab clicks and
     * video reports read its page name or page id.
     */
    private StatEvent.StatEventName statEventName;
    /**
     * Card text and icon colour, assigned on the main thread after the cover loads and read later
     * by bindChannelItem and bindFollowState.
     */
    private int primaryColor;

    private int cardBackgroundColor;

    private int secondaryColor;

    /**
     * Colour used for the followed state's label and icon tint.
     */
    private int highlightColor;
    /**
     * Set when the follow button is tapped and cleared by the toggleFollow task; taps made while
     * it is true are ignored.
     */
    private boolean followInProgress;
    /**
     * Becomes true on the first lazy init; reportTabExposure sends nothing before that.
     */
    private boolean pageExposed;
    /**
     * String form of the channel id, used as page id in most reports from this fragment.
     */
    private String channelId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.z1, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        maybeInitViews();
    }

    /**
     * Needs a created view, visibility and no prior init, so whichever of onViewCreated and
     * setUserVisibleHint(true) comes last does the work. Example: the hint arrives before the
     * view, so the first call returns and onViewCreated then inflates. initViews must run before
     * initProvider, because dispatchMessage returns false while pagerAdapter is null.
     */
    private void maybeInitViews() {
        if (!viewCreated || layoutInflated || !userVisible) return;
        // Inflates the inner layout directly into rootView, so every later findViewById on
        // rootView can see its views.
        LayoutInflater.from(getContext()).inflate(R.layout.f6, (ViewGroup) rootView, true);
        initViews();
        initProvider();
        layoutInflated = true;
        pageExposed = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playbackActive = false;
        stopVideoPlayback();
        if (bannerPager != null) bannerPager.stopAutoScroll();
    }

    /**
     * 读取启动参数：频道信息与扩展数据
     */
    private void readArguments() {
        // channelTabInfo is taken only when the stored object really is a ChannelTabInfo;
        // otherwise it stays null and initProvider logs an error.
        HashMap map = getHashArguments();
        if (map != null) {
            Object channelInfo = map.get("channel_tab_info");
            if (channelInfo instanceof ChannelTabInfo)
                this.channelTabInfo = (ChannelTabInfo) channelInfo;
            this.urlDataExt = (String) map.get(VIDEO_NUMBER);
        }
    }

    /**
     * 初始化页面视图：查找控件、配置适配器
     */
    private void initViews() {
        // Without rootView nothing is bound; the code below assumes each looked-up view exists.
        if (rootView == null) return;

        emptyView = rootView.findViewById(R.id.u5);
        // Acts only while the error view is showing. With a valid page at currentTabIndex, that
        // page gets the channel info again and refreshes. With no pages and no tabs built yet, the
        // provider reloads category 0. Example: the first load failed, so the adapter count is 0,
        // 0 < 0 fails, and loadData(true, 0) runs.
        emptyView.setOnClickListener(v -> {
            if (isErrorShown()) {
                showContentView();
                if (currentTabIndex >= 0 && currentTabIndex < pagerAdapter.getCount()) {
                    BaseFragment currentFragment = pagerAdapter.getFragmentAt(currentTabIndex);
                    if (currentFragment != null) {
                        ReaderChannelShortVideoFragment fragment = (ReaderChannelShortVideoFragment) currentFragment;
                        fragment.setChannelTabInfo(channelTabInfo);
                        fragment.refresh();
                    }
                } else if (!tabsLoaded) {
                    loadData(true, 0);
                }
            }
        });
        // A button inside the empty view opens the network settings through AdUtil.
        emptyView.findViewById(R.id.I6).setOnClickListener(v -> AdUtil.openWifiOrDataStrings(getContext()));

        contentView = rootView.findViewById(R.id.P7);
        viewPager = rootView.findViewById(R.id.rg);
        viewPager.setHorizontalScroll(false);
        // Pages are created through the child fragment manager from the shared tabInfos list.
        pagerAdapter = new ChannelSlidViewPagerAdapter(getChildFragmentManager(), tabInfos, viewPager, getContext());
        tabLayout = rootView.findViewById(R.id.qg);
        tabLayout.setCustomViewLayoutRes(R.layout.K6);

        // Lets tab pages drive this fragment's empty and content views and ask whether the error
        // view is up.
        ReaderChannelShortVideoFragment.ShowDataErrorListener dataErrorListener = new ReaderChannelShortVideoFragment.ShowDataErrorListener() {

            @Override
            public void onEmpty() {
                showEmptyView();
            }

            @Override
            public void onDataLoaded() {
                showContentView();
            }

            @Override
            public boolean isErrorShowing() {
                return isErrorShown();
            }
        };
        showDataErrorListener = dataErrorListener;
        // The tab layout is bound to the pager only after the adapter is set on it; see
        // setupTabLayout.
        setupTabLayout(tabLayout, viewPager, pagerAdapter, tabInfos);
        setupAppBarListener();
        applyTopPadding();
    }

    /**
     * 初始化网络数据提供者并加载首屏数据
     */
    private void initProvider() {
        // The request bean is filled only while no provider exists; maybeInitViews calls this
        // once, so in practice that is always the case here.
        ChannelProviderRequestBean requestBean = null;
        if (dataProvider == null) {
            requestBean = new ChannelProviderRequestBean();
            if (channelTabInfo != null) {
                requestBean.actionId = channelTabInfo.getId();
                requestBean.type = channelTabInfo.getType();
                requestBean.extra = channelTabInfo.getExtra();
                requestBean.bookId = channelTabInfo.getBookId();
                requestBean.sex = channelTabInfo.getSex();
                requestBean.secondPage = channelTabInfo.getSecondPage();
                requestBean.userFree = channelTabInfo.getUserFree();
                requestBean.channelType = channelTabInfo.getType();
                StatEvent.StatEventName eventName;
                // Two-page channels report under "page_second_" plus the channel type, for example
                // "page_second_5" for type 5; all other channels report under "jingxuan".
                if (channelTabInfo.isTwoPage()) {
                    eventName = new StatEvent.StatEventName("page_second_" + channelTabInfo.getType());
                } else {
                    eventName = new StatEvent.StatEventName("jingxuan");
                }
                statEventName = eventName;
                statEventName.setExtra("");
                requestBean.mStatPageInfo = statEventName;
                // A failure while converting the id is printed and leaves channelId and the page
                // id unset.
                try {
                    channelId = String.valueOf(channelTabInfo.getId());
                    requestBean.mPageId = channelId;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ReaderChannelShortVideoTabFragment", "initProvider: channelTabInfo 为空 !!!");
            }
        }
        // The provider is given this fragment's handler, so load results come back as Messages to
        // dispatchMessage.
        dataProvider = new ReaderFeedVideoDataProvider(requestBean, getHandler());
        loadData(false, 0);
    }

    @Override
    public boolean dispatchMessage(Message message) {
        if (dataProvider == null || pagerAdapter == null) return false;
        switch (message.what) {
            case 11000000:
                Log.d("ReaderChannelShortVideoTabFragment", "handleMessageImp:  打印DataProvider数据: " + dataProvider.dumpData());
                if (!tabsLoaded) {
                    buildTabs();
                    setupBannerOrFloat();
                    setupAdCards();
                    setupHelper();
                }
                return true;
            case 11000001:
                Log.e("ReaderChannelShortVideoTabFragment", "handleMessageImp: load failure");
                showEmptyView();
                return true;
            default:
                return false;
        }
    }

    /**
     * 加载数据结构为Tab页
     */
    private void buildTabs() {
        // Each feed element becomes one tab page: a ReaderChannelShortVideoFragment whose params
        // carry the channel info, the error listener and that element's category id. Example:
        // elements with ids 3 "A" and 7 "B" give two titled tabs. With no elements, one untitled
        // tab with category -1 is added.
        List<DataItemElement> elements = dataProvider.getFeedElements();
        if (elements.isEmpty()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("channel_tab_info", channelTabInfo);
            dataProvider.setCategoryId(-1);
            params.put("showDataErrorListener", showDataErrorListener);
            params.put("categoryId", -1);
            TabInfo info = new TabInfo(ReaderChannelShortVideoFragment.class, null, "", params);
            tabInfos.add(info);
        } else {
            for (int i = 0; i < elements.size(); i++) {
                DataItemElement element = elements.get(i);
                int categoryId = element.getCategoryId();
                String title = element.getCategoryName();
                HashMap<String, Object> params = new HashMap<>();
                params.put("channel_tab_info", channelTabInfo);
                dataProvider.setCategoryId(categoryId);
                params.put("showDataErrorListener", showDataErrorListener);
                params.put("categoryId", categoryId);
                TabInfo info = new TabInfo(ReaderChannelShortVideoFragment.class, null, title, params);
                tabInfos.add(info);
            }
        }
        // The adapter is notified after the list is filled, and tabsLoaded then stops later
        // success messages from appending the tabs again.
        pagerAdapter.notifyDataSetChanged();
        tabsLoaded = true;
        // 在只有一个子分类时，且分类是 ""，不显示分类标签
        if (tabInfos.size() == 1) {
            // A single tab with a title keeps the tab bar visible; only an untitled single tab
            // hides it.
            TabInfo tabInfo = tabInfos.get(0);
            if (tabInfo != null && TextUtils.isEmpty(tabInfo.title)) {
                tabLayout.setVisibility(View.GONE);
            }
        }
        // Tab-label exposure uses statEventName, so it depends on initProvider having had a
        // channelTabInfo.
        new ExposureEvent.Builder(statEventName.getPageName()).setDataType("video")
                .setPositionName("label")
                .setPageId(channelId)
                .build()
                .send();
    }

    /**
     * 设置广告卡片区域
     */
    private void setupAdCards() {
        // The container is hidden when there are no stream elements. Index 0 binds the first card
        // view, and every later index binds the second one. Each card loads the first entry of
        // getImg() and its title, and gets a click handler that remembers its index.
        adCardContainer = rootView.findViewById(R.id.Xa);
        if (dataProvider == null || dataProvider.getStreamElements().isEmpty()) {
            adCardContainer.setVisibility(View.GONE);
        } else {
            adCardContainer.setVisibility(View.VISIBLE);
            List<DataItemElement> adElements = dataProvider.getStreamElements();
            for (int i = 0; i < adElements.size(); i++) {
                DataItemElement element = adElements.get(i);
                if (element != null) {
                    View cardView = adCardContainer.findViewById(i == 0 ? R.id.adv_card_1 : R.id.adv_card_2);
                    TextView title = cardView.findViewById(R.id.al);
                    ImageView coverView = cardView.findViewById(R.id.ta);
                    ImageLoader2.loadImage(coverView, element.getImg()[0]);
                    title.setText(element.getTitle());
                    final int pos = i;
                    cardView.setOnClickListener(v -> handleAdCardClick(element, pos, v));
                }
            }
        }
    }

    /** 广告卡片跳转与埋点 */
    private void handleAdCardClick(DataItemElement element, int pos, View v) {
        String qurl = element.getQurl();
        if (UrlRouter.canRoute(qurl)) {
            if (getActivity() != null) {
                UrlRouter.route(getActivity(), element.getQurl());
                if (dataProvider.getStreamCard() != null) {
                    reportAidClick(dataProvider.getStreamCard(), String.valueOf(element.getId()), pos);
                }
            }
        }
        if (dataProvider.getStreamCard() != null) {
            reportEntranceClick(pos + 1, dataProvider.getStreamCard().getNodeId());
        }
    }

    /**
     * 初始化侧边操作辅助View容器(如：浮动按钮)
     */
    private void setupHelper() {
        // The helper is created over its container and immediately shown or hidden from the
        // current float-ball data.
        helperContainer = rootView.findViewById(R.id.ng);
        bannerHelper = new BannerHelper(helperContainer);
        refreshBannerHelper();
    }

    /**
     * Any banner element selects the carousel, which hides the floating card; otherwise the
     * floating card path runs.
     */
    private void setupBannerOrFloat() {
        if(dataProvider == null)
            return;
        if (!dataProvider.getBannerElements().isEmpty()) {
            setupBanner();
        } else {
            setupFloatCard();
        }
    }

    /**
     * The banners list is captured by the page listener below, so its exposures and bounds checks
     * read the same list that was given to the adapter.
     */
    private void setupBanner() {
        if(null == dataProvider){
            return;
        }
        List<DataItemElement> banners = dataProvider.getBannerElements();
        bannerLayout = rootView.findViewById(R.id.pg);
        bannerLayout.setVisibility(View.VISIBLE);
        bannerPager = rootView.findViewById(R.id.lg);
        // Auto-scroll is stopped before the 3000 ms delay is set, and restarts only through the
        // checks below.
        bannerPager.stopAutoScroll();
        bannerPager.setDelayTime(3000L);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position is taken modulo the adapter count. Example: with 4 banners,
                // position 6 maps to index 2.
                int realPosition = position % bannerAdapter.getCount();
                if (banners != null && banners.size() > realPosition) {
                    // Exposure is sent only while the fragment is user-visible and the pager's
                    // window is visible; auto-scroll is restarted after every in-range selection
                    // either way.
                    if (userVisible &&
                            bannerPager.getWindowVisibility() == View.VISIBLE) {
                        // 上报
                        if (dataProvider != null) {
                            DataItemBean card = dataProvider.getBannerCard();
                            new ExposureEvent.Builder("jingxuan")
                                    .setPageId(channelId)
                                    .setDataId(String.valueOf(banners.get(realPosition).getId()))
                                    .setColumnId(card == null ? "" : String.valueOf(card.getNodeId()))
                                    .setDataType("video")
                                    .setPositionName("banner")
                                    .setPosition(realPosition)
                                    .build().send();
                        }
                    }
                    if (bannerPager != null)
                        bannerPager.startAutoScroll();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // setItems builds every page view up front; the card's node id becomes the column id on
        // click reports.
        bannerAdapter = new BannerPagerAdapter(this.getActivity());
        bannerAdapter.setItems(banners);
        if(dataProvider.getBannerCard() != null){
            bannerAdapter.setNodeId(String.valueOf(dataProvider.getBannerCard().getNodeId()));
        }
        bannerPager.setAdapter(bannerAdapter);
        bannerAdapter.notifyDataSetChanged();
        bannerIndicator = rootView.findViewById(R.id.og);
        bannerIndicator.setDotsCount(banners.size());

        bannerIndicator.setUpViewPager(bannerPager);
        // Auto-scroll starts only for more than one banner while visible, and a single banner
        // hides the dots. The first banner's exposure is sent here, since selecting the initial
        // page does not fire onPageSelected.
        if (!banners.isEmpty() && userVisible) {
            if (banners.size() > 1)
                bannerPager.startAutoScroll();
            if (banners.size() == 1) {
                bannerIndicator.setVisibility(View.GONE);
            } else {
                bannerIndicator.setVisibility(View.VISIBLE);
            }
            // 上报第一个bannner
            DataItemElement element = banners.get(0);
            if (element != null && dataProvider != null) {
                DataItemBean card = dataProvider.getBannerCard();
                new ExposureEvent.Builder("jingxuan")
                        .setPageId(channelId)
                        .setDataId(String.valueOf(element.getId()))
                        .setColumnId(card == null ? "" : String.valueOf(card.getNodeId()))
                        .setDataType("video")
                        .setPositionName("banner")
                        .setPosition(0)
                        .build().send();
            }
        }
        // The floating card container is hidden whenever the carousel is used.
        if (cardContainer == null)
            cardContainer = rootView.findViewById(R.id.ub);
        cardContainer.setVisibility(View.GONE);
    }

    /**
     * With a feed element, bindCardCover shows and fills the card container; without one, the
     * container is hidden too. The banner layout is hidden in both cases.
     */
    private void setupFloatCard() {
        if(null == dataProvider){
            return;
        }
        DataItemElement element = dataProvider.getFeedElement();
        if (element != null) {
            bindCardCover(rootView, element);
            if (bannerLayout == null)
                bannerLayout = rootView.findViewById(R.id.pg);
            bannerLayout.setVisibility(View.GONE);
        } else {
            if (bannerLayout == null)
                bannerLayout = rootView.findViewById(R.id.pg);
            bannerLayout.setVisibility(View.GONE);
            if (cardContainer == null)
                cardContainer = rootView.findViewById(R.id.ub);
            cardContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Pages are views inflated in advance, one per non-null element, when setItems runs;
     * instantiateItem reuses them by position.
     */
    public static class BannerPagerAdapter extends PagerAdapter {

        private Activity activity;

        private String nodeId;

        private String channelId;

        private List<DataItemElement> elements = new ArrayList<>();
        private List<View> itemViews = new ArrayList<>();

        /**
         * Counts getItemPosition calls. destroyItem removes a view only while this is above zero,
         * decrementing it each time. Example: after notifyDataSetChanged with 3 pages attached,
         * the count reaches 3 and the following 3 destroy calls remove them. destroy calls at
         * other times leave the view attached.
         */
        private int pendingResetCount = 0;

        public BannerPagerAdapter(Activity mActivity) {
            this.activity = mActivity;
        }

        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }

        @Override
        public int getCount() {
            return elements.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the page view itself.
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            pendingResetCount++;
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = getOrCreateView(position);
            ViewParent parent = view.getParent();
            if (parent == null) {
                container.addView(view);
            } else {
                ((ViewGroup) parent).removeView(view);
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (pendingResetCount > 0) {
                pendingResetCount--;
                container.removeView((View) object);

            }
        }

        /**
         * Clears both lists before copying the new items, so calling it again replaces all pages.
         */
        public void setItems(List<DataItemElement> items) {
            itemViews.clear();
            elements.clear();
            elements.addAll(items);
            buildViews();
        }

        /**
         * Falls back to a freshly inflated, unbound layout when no prebuilt view exists at that
         * position.
         */
        private View getOrCreateView(int position) {
            if (itemViews == null || itemViews.size() <= position) {
                return activity.getLayoutInflater().inflate(R.layout.J6, null);
            }
            return itemViews.get(position);
        }

        /**
         * Builds nothing while the activity is missing or finishing; null elements are logged and
         * skipped.
         */
        private void buildViews() {
            if (activity == null || activity.isFinishing())
                return;
            for (int i = 0; i < elements.size(); i++) {
                final DataItemElement element = elements.get(i);
                if (element == null) {
                    Log.d("ReaderChannelShortVideoTabFragment", "loadImage: itemElement为空, itemElement = " + element);
                    continue;
                }
                final View view = activity.getLayoutInflater().inflate(R.layout.J6, null);

                if (view == null)
                    continue;

                TextView tipView = (TextView) ViewUtils.findViewCached(view, R.id.pl);
                final ImageView imageView = (ImageView) ViewUtils.findViewCached(view, R.id.g9);

                String[] imgs = element.getImg();
                if (imgs != null && imgs.length > 0) {
                    // On failure, a placeholder background and the tip text are shown; on success,
                    // the tip is hidden. Returning false lets Glide go on with its normal handling
                    // of the target.
                    ImageLoader2.loadImage(imageView, imgs[0], new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            imageView.setBackgroundResource(R.drawable.l);
                            tipView.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            tipView.setVisibility(View.GONE);
                            return false;
                        }
                    });
                    final int pos = i;
                    // A click handler is attached only when the element has at least one image. It
                    // routes a non-empty qurl and always sends the click report with the page
                    // position.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String qurl = element.getQurl();
                            if (!TextUtils.isEmpty(qurl)) {
                                UrlRouter.route(activity, qurl);
                            }
                            new ClickEvent.Builder("jingxuan")
                                    .setPageId(channelId)
                                    .setDataId(String.valueOf(element.getId()))
                                    .setColumnId(nodeId)
                                    .setDataType("video")
                                    .setPositionName("banner")
                                    .setPosition(pos)
                                    .build().send();
                        }
                    });
                }

                // The title text is set only when the element has content; otherwise the layout's
                // own text stays.
                String desc = element.getContent();
                if (!TextUtils.isEmpty(desc)) {
                    TextView title = (TextView) ViewUtils.findViewCached(view, R.id.kg);
                    title.setText(element.getContent());
                }
                itemViews.add(view);
            }
        }
    }

    /**
     * Shows the card container and loads the cover. Only after a successful load are the colours
     * set and the item, player and floating card bound, posted onto the cover view's queue. The
     * colours are assigned first because bindChannelItem reads them. On a failed load nothing else
     * is bound.
     */
    private void bindCardCover(View view, DataItemElement element) {
        cardContainer = view.findViewById(R.id.ub);
        cardContainer.setVisibility(View.VISIBLE);
        final ImageView coverView = view.findViewById(R.id.ea);
        ImageLoader2.loadImage(view.getContext(), element.getCoverUrl(), coverView, new RequestOptions(),
                new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirst) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirst) {
                        // 封面加载完成后设置卡片配色并绑定卡片内容
                        coverView.post(new Runnable() {
                            @Override
                            public void run() {
                                primaryColor = Color.WHITE;
                                highlightColor = Color.GRAY;
                                cardBackgroundColor = Color.DKGRAY;
                                secondaryColor = Color.LTGRAY;
                                bindChannelItem(view, element);
                                setupVideoPlayer(view, element);
                                bindFloatingCard(cardContainer, element);
                            }
                        });
                        return false;
                    }
                });
    }

    /**
     * Called with cardContainer, which itself carries the looked-up id. findViewById returns the
     * view itself when its own id matches, so the click handler covers the whole card. A click
     * routes the deeplink when possible and reports a click with eid "3".
     */
    private void bindFloatingCard(View view, DataItemElement element) {
        if (element == null) {
            return;
        }
        final TextView title = view.findViewById(R.id.al);
        final TextView intro = view.findViewById(R.id.aj);
        title.setText(element.getVideoTitle());
        intro.setText(element.getIntro());
        view.setVisibility(View.VISIBLE);
        // 设置打开视频播放
        view.findViewById(R.id.ub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qurl = element.getDeeplink();
                if (UrlRouter.canRoute(qurl)) {
                    UrlRouter.route(ActivityUtils2.getActivity(view.getContext()), qurl);
                }
                reportVideoEvent(element.getVdid(), false, "3", element);
            }
        });

    }

    /**
     * The video area is hidden when there is no element or no play URL. Otherwise the stub is
     * inflated on first use, and the player is created once and then reused.
     */
    private void setupVideoPlayer(View view, DataItemElement element) {
        ViewStub videoContainer = view.findViewById(R.id.vm);
        View videoCon = view.findViewById(R.id.N7);

        if (element == null) {
            if (videoCon != null) {
                videoCon.setVisibility(View.GONE);
            }
            return;
        }
        if (TextUtils.isEmpty(element.getPlayUrl())) {
            if (videoCon != null) {
                videoCon.setVisibility(View.GONE);
            }
            return;
        }
        if (videoCon == null) {
            videoCon = videoContainer.inflate();
        }
        videoCon.setVisibility(View.VISIBLE);
        if (videoView == null) {
            videoView = new VideoPlayerView(videoCon, null);
        }
    }

    /**
     * Applies the colours, puts the first comma-separated category into tag1 and the episode count
     * into tag2. Example: "X,Y" with 80 episodes gives "X" and " · 80集". With no category, tag2 is
     * pointed at tag1, so tag1 shows the count.
     */
    private void bindChannelItem(View view, DataItemElement element) {
        TextView title = view.findViewById(R.id.al);
        TextView tag1 = view.findViewById(R.id.tv_tag1);
        TextView tag2 = view.findViewById(R.id.tv_tag2);
        TextView desc = view.findViewById(R.id.aj);
        TextView episodes = view.findViewById(R.id.di);
        View followBg = view.findViewById(R.id.km);
        View followIconBg = view.findViewById(R.id.p3);


        title.setTextColor(primaryColor);
        desc.setTextColor(secondaryColor);
        tag1.setTextColor(secondaryColor);
        tag2.setTextColor(secondaryColor);
        followBg.setBackground(new ColorDrawable(cardBackgroundColor));
        followIconBg.setBackgroundTintList(ColorStateList.valueOf(primaryColor));
        episodes.setTextColor(primaryColor);


        String category = element.getCategory();
        if (!TextUtils.isEmpty(category)) {
            tag1.setText(category.split(",")[0]);
        } else {
            tag2 = tag1;
        }
        desc.setText(element.getIntro());
        tag2.setText(" · " + element.getTotalCount() + "集");

        bindFollowState(element, false);

    }

    /**
     * Any exception while finding the app bar or adding the listener is logged at debug level and
     * ignored.
     */
    private void setupAppBarListener() {
        try {
            AppBarLayout appBarLayout = rootView.findViewById(R.id.gd);
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                }
            });
        } catch (Exception e) {
            Log.d("ReaderChannelShortVideoTabFragment", "multi tab app bar err", e);
        }
    }

    /**
     * Does nothing before the provider exists. Append mode is turned on before every load, and the
     * category id is passed through unchanged.
     */
    private void loadData(boolean isReload, int categoryId) {
        if (dataProvider == null) {
            return;
        }
        showLoadingView();
        dataProvider.setAppendMode(true);
        dataProvider.loadData(categoryId);
    }

    /**
     * The empty view being visible counts as the error state.
     */
    public boolean isErrorShown() {
        return emptyView != null && emptyView.getVisibility() == View.VISIBLE;
    }

    public void onLoadingViewClick() {
    }

    public void showLoadingView() {
    }

    public void showEmptyView() {
        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
        if (contentView != null) contentView.setVisibility(View.GONE);
    }

    public void showContentView() {
        if (emptyView != null) emptyView.setVisibility(View.GONE);
        if (contentView != null) contentView.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
    }

    /**
     * Each step of the provider's response chain is checked, so this returns null until a response
     * with data has arrived.
     */
    public DataItemBean getFloatBall() {
        if (dataProvider != null && dataProvider.getResponse() != null
                && dataProvider.getResponse().getData() != null) {
            return dataProvider.getResponse().getData().getFloatBall();
        }
        return null;
    }

    /**
     * Sets the start time to the peak start, then seeks to the peak end. A saved position above
     * zero is then sought last, so it is the one that counts. Example: with lastPlayPosition
     * 12000, the second seek overrides the first. playUrl runs after the seeks.
     */
    private void startVideoPlayback(DataItemElement element) {
        if (videoView != null) {
            videoView.setStartTime(element.getPeakStartTime());
            videoView.seekTo(element.getPeakEndTime());
            if (lastPlayPosition > 0)
                videoView.seekTo(lastPlayPosition);
            videoView.playUrl(element.getPlayUrl());
        }
    }

    /**
     * The current time is saved before stopping, so the next start can resume from it.
     */
    private void stopVideoPlayback() {
        if (videoView != null) {
            lastPlayPosition = (int) videoView.getCurrentTime();
            videoView.stop();
        }
    }

    /**
     * @param visible 1 表示可见，2 表示不可见
     */
    public void handleVisibilityChange(int visible) {
        // Any value other than 2 requests playback of the provider's feed element; only 2 also
        // stops banner auto-scroll.
        if (dataProvider != null)
            updatePlayback(2 != visible, dataProvider.getFeedElement());
        if (visible == 2) {
            if (bannerPager != null)
                bannerPager.stopAutoScroll();
        }
    }

    /**
     * A null element returns without touching playbackActive. Repeated calls with the same state
     * return early. Example: two visible calls in a row start playback only once.
     */
    public void updatePlayback(boolean play, DataItemElement element) {

        if (element == null) {
            return;
        }
        if (this.playbackActive == play) return;
        this.playbackActive = play;
        if (play) {
            startVideoPlayback(element);
        } else {
            stopVideoPlayback();
        }
    }

    /**
     * The pager gets its adapter before the tab layout is bound to it. A tab selection that
     * matches currentTabIndex is ignored. Bounds are checked against the number of feed elements,
     * so the untitled fallback tab never updates a child page. Otherwise the selected page gets
     * its category id and a label click is reported.
     */
    private void setupTabLayout(ReaderTabLayout tabLayout, ViewPager viewPager, PagerAdapter pagerAdapterTemp, List<TabInfo> tabInfos) {

        viewPager.setAdapter(pagerAdapterTemp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                if (currentTabIndex == pos) {
                    return;
                }
                currentTabIndex = pos;
                //描点
                if (currentTabIndex > -1 && currentTabIndex < dataProvider.getFeedElements().size()) {
                    DataItemElement element = dataProvider.getFeedElements().get(currentTabIndex);
                    if (element != null) {
                        int categoryId = element.getCategoryId();
                        BaseFragment baseFragment = pagerAdapter.getFragmentAt(pos);
                        if (baseFragment != null) {
                            ((ReaderChannelShortVideoFragment) baseFragment).setCategoryId(categoryId);
                            new ClickEvent.Builder(statEventName.getPageName()).setDataType("video").setPositionName("label").setPageId(channelId).setColumnDesc(String.valueOf(categoryId)).build().send();
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("ReaderChannelShortVideoTabFragment", "setUserVisibleHint: isVisibleToUser: " + isVisibleToUser);


        super.setUserVisibleHint(isVisibleToUser);
        boolean firstInit = layoutInflated;
        userVisible = isVisibleToUser;
        maybeInitViews();

        if (isVisibleToUser) {
            if (channelTabInfo != null) {
                if(firstInit == false && layoutInflated == true) {
                    Log.d("ReaderChannelShortVideoTabFragment", "first init has page exposurePage, do not exposurePage again!");
                } else {
                    reportTabExposure();
                }
            }
            refreshBannerHelper();
        }
        handleVisibilityChange(isVisibleToUser ? 1 : 2);
    }

    /** 曝光上报 */
    private void reportTabExposure() {
        if (!pageExposed) {
            return;
        }
        new ExposureEvent.Builder("jingxuan")
                .setColumnDesc(channelTabInfo.getTitle())
                .setPositionName("wholePage")
                .setDataType("page")
                .setPageId(String.valueOf(channelTabInfo.getId()))
                .build()
                .send();
    }

    /**
     * 处理 TopView padding
     */
    public void applyTopPadding() {
        // Padding needs the root view; the work itself is done by ChannelTabInfoManager with the
        // parent fragment and context.
        if (rootView == null) {
            return;
        }
        ChannelTabInfoManager.setupTopViewPadding(rootView, null, getParentFragment(), getContext(), false);
    }

    public boolean isBannerAvailable() {
        // Availability depends only on BannerHelper judging the current float-ball data valid.
        return BannerHelper.isValid(getFloatBall());
    }

    public void refreshBannerHelper() {
        // Acts only once the helper exists and the fragment is visible. A valid, enabled float
        // ball is shown. When the parent is a ReaderDynamicTabFragment whose own float ball is
        // visible, that one is hidden so the two never show at once. Otherwise the helper is
        // hidden.
        if (bannerHelper != null && userVisible) {
            if (isBannerAvailable()
                    && BannerHelper.isEnabled()) {
                bannerHelper.show(getFloatBall());
                // 处理 浮层新老冲突展示
                if (getParentFragment() instanceof ReaderDynamicTabFragment) {
                    FloatBallHelper olderBallHelper = ((ReaderDynamicTabFragment) getParentFragment()).getFloatBallHelper();
                    if (olderBallHelper != null && olderBallHelper.getView().getVisibility() == View.VISIBLE)
                        olderBallHelper.getView().setVisibility(View.GONE);
                }
            } else {
                bannerHelper.hide();
            }
        }
    }

    /**
     * The shelf lookup runs on an IO task, and the views are updated on the handler. The label,
     * icon and tint switch between the followed and not-followed states. The click handler uses
     * followInProgress so that only one toggle runs at a time. Exceptions are logged.
     */
    private void bindFollowState(DataItemElement element, boolean firstBind) {
        // 耗时操作
        TaskScheduler.getInstance().submit(new ReaderIOTask() {
            @Override
            public void run() {
                try {

                    final boolean isOnShelf = VideoShelfHelper.isVideoOnShelf(element.getVdid());
                    ReaderChannelShortVideoTabFragment.this.handler.post(() -> {
                        ViewGroup cardView = rootView
                                .findViewById(R.id.ub);
                        View shellContainer = cardView.findViewById(R.id.o3);
                        ImageView shellIcon = cardView.findViewById(R.id.fa);
                        TextView labelText = cardView.findViewById(R.id.di);

                        labelText.setTextColor(primaryColor);

                        if (isOnShelf) {
                            labelText.setText("已追剧");
                            shellIcon.setImageResource(R.drawable.i1);
                            labelText.setTextColor(highlightColor);
                            ImageViewCompat.setImageTintList(shellIcon, ColorStateList.valueOf(highlightColor));
                            shellIcon.invalidate();
                        } else {
                            labelText.setText("追剧");
                            shellIcon.setImageResource(R.drawable.h1);
                            labelText.setTextColor(primaryColor);
                            ImageViewCompat.setImageTintList(shellIcon, ColorStateList.valueOf(primaryColor));
                        }

                        shellContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (followInProgress) {
                                    return;
                                }
                                followInProgress = true;
                                toggleFollow(element);

                            }
                        });
                    });

                } catch (Exception e1) {
                    Log.printErrStackTrace("ReaderChannelShortVideoTabFragment", e1, "", "");
                }
            }
        });
    }

    /**
     * Runs on an IO task. It reads the current shelf state and reports the click before changing
     * anything. The VideoInfo is marked with the opposite state. In the add branch, a record that
     * ShortVideoHelper already holds is refreshed through addVideo, and the same happens in the
     * other branch when the shelf has the video. isSuccess picks the toast: only the add path
     * leaves it true, while the other branch and any exception leave it false.
     */
    private void toggleFollow(DataItemElement element) {
        TaskScheduler.getInstance().submit(new ReaderIOTask() {

            @Override
            public void run() {
                boolean isSuccess = false;
                try {
                    final VideoInfo videoInfo = FeedItemBuilder.toVideoInfo(element);
                    boolean isOnShelf = VideoShelfHelper.isVideoOnShelf(videoInfo.getVdid());
                    reportVideoClick(videoInfo.getVdid(), isOnShelf, dataProvider.getFeedElement());
                    isSuccess = true;
                    videoInfo.setOnShelf(!isOnShelf);
                    if (!isOnShelf) {
                        if (VideoShelfHelper.addToShelf(videoInfo)) {
                            if (ShortVideoHelper.getVideoById(videoInfo.getVdid()) != null)
                                ShortVideoHelper.addVideo(videoInfo);
                        }
                    } else {
                        if (VideoShelfHelper.hasVideo(videoInfo.getVdid())) {

                            if (ShortVideoHelper.getVideoById(videoInfo.getVdid()) != null)
                                ShortVideoHelper.addVideo(videoInfo);
                        }
                        isSuccess = false;
                    }
                } catch (Exception e) {
                    Log.d("ReaderChannelShortVideoTabFragment", e.getMessage());
                    isSuccess = false;
                }

                // The flag is cleared on the worker thread before the post, and the card is
                // rebound afterwards to show the new shelf state.
                followInProgress = false;
                final boolean finalIsSuccess = isSuccess;
                ReaderChannelShortVideoTabFragment.this.handler.post(() -> {
                    ToastUtil.show(finalIsSuccess ? "追剧成功， 已在“我的追剧”中" : "取消追剧成功");
                    bindFollowState(element, false);
                });

            }
        });
    }

    public void reportVideoClick(String vdid, boolean isFollowing, DataItemElement element) {
        // eid "2" marks a video already being followed, "1" one that is not.
        String eid = isFollowing ? "2" : "1";
        reportVideoEvent(vdid, false, eid, element);
    }

    /**
     * 上报 jingxuan/largecard
     */
    public void reportVideoEvent(String vdid, boolean isExporse, String eid, DataItemElement element) {
        // Nothing is sent without an element or a feed card. The local channelId here is the feed
        // card's node id, not the field. It fills the column id and ext2, and pos is always "0".
        // isExporse chooses an exposure event instead of a click event.
        if(element == null){
            return;
        }
        if(dataProvider == null || null == dataProvider.getFeedCard()){
            return;
        }
        String channelId = String.valueOf(dataProvider.getFeedCard().getNodeId());
        String title = element.getVideoTitle();
        HashMap<String, String> map = new HashMap<>();
        map.put("playletname", title);
        map.put("ext1", eid);
        map.put("ext2", channelId);
        map.put("pos", "0");
        (isExporse ? new ExposureEvent.Builder("jingxuan")
                : new ClickEvent.Builder("jingxuan"))
                .setPositionName("largecard").setPageId(statEventName.getPageId())
                .setDataId(vdid)
                .setDataType("bid")
                .setColumnId(channelId)
                .setColumnDesc(String.valueOf(element.getCategoryId()))
                .setExtraMap(map)
                .build().send();
    }

    /**
     * 上报 jingxuan/button/entrance
     */
    public void reportEntranceClick(int pos, int nodeId) {
        // The same 1-based position fills both the pos and ext1 extras.
        HashMap<String, String> map = new HashMap<>();
        map.put("pos", String.valueOf(pos));
        map.put("ext1", String.valueOf(pos));
        new ClickEvent.Builder("jingxuan")
                .setPositionName("button")
                .setPageId(channelId)
                .setDataType("entrance")
                .setColumnId(String.valueOf(nodeId))
                .setExtraMap(map)

                .build().send();
    }

    /**
     * 上报 jingxuan/Combination
     */
    public void reportAidClick(DataItemBean streamCard, String id, int pos) {

        // The builder takes statEventName directly and tags the event with code J_051; the card id
        // comes from the stream card and the data id from the clicked element.
        new ClickEvent.Builder(statEventName)
                .setPageId(channelId)
                .setDataType("aid")
                .setDataId(id)
                .setCardId(String.valueOf(streamCard.getId()))
                .setPositionName("Combination")
                .setEventCode("J_051")
                .setPosition(pos)
                .build()
                .send();
    }
}
