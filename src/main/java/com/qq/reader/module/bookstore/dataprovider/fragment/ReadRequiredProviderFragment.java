/*
 * Shows a "must read" ranking page with two switchable groups of period lists, each group a tab
 * strip over a view pager of ReadRequiredChannelFragment pages. The real layout is inflated into a
 * light skeleton only once the view exists and the fragment is visible. Only then does it ask
 * ReaderMustReadInfoProvider for data through the fragment handler. dispatchMessage handles the
 * success and failure codes; on success the title, period count and prefer type are bound and both
 * tab lists are filled from period N down to 1 with opposite userPrefer values. The icon buttons
 * flip tabMode to show one group and hide the other, selections feed statistics, and a whole-page
 * exposure event is reported at most once per instance.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.coui.appcompat.tablayout.COUITabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.qq.reader.activity.ReaderBaseFragment;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ClassifyStatistics;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.module.bookstore.dataprovider.providerimpl.ReaderMustReadInfoProvider;
import com.qq.reader.module.bookstore.qnative.adapter.ChannelSlidViewPagerAdapter;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.view.EmptyView;
import com.qq.reader.widget.ReaderTabLayout;
import com.qq.reader.widget.pager.FragmentViewPager;
import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.channel2.ChannelTabInfoManager;
import jump.router.ConfigSwitch;
import eventdata.ChannelEventData;
import reader.util.ViewFader;
import app.bookstore.BookStorePageCallback;
import report.ClickReporter;
import app.ad.route.UrlRouter;
import com.google.android.material.tabs.TabLayout;

/**
 * 必读榜
 * <p>
 * 顶部两个 tab 切换两组期数列表（userPrefer 为 2 或 1，期数 N → 1）
 */
public class ReadRequiredProviderFragment extends ReaderBaseFragment implements BookStorePageCallback {
	private static final String TAG = "ReadRequiredProviderFragment";

	private View rootView;
	/**
	 * Set in onViewCreated from the "channel_tab_info" argument; buildTabs and every statistics
	 * builder read its id, and the exposure event reads its title.
	 */
	private ChannelTabInfo channelTabInfo;
	/**
	 * Created lazily in loadData and reused by retryLoad; its getters are read only after the
	 * success message arrives.
	 */
	private ReaderMustReadInfoProvider infoProvider;

	// 两个 TabLayout + ViewPager + Adapter 对
	private ReaderTabLayout firstTabLayout;
	private ReaderTabLayout secondTabLayout;
	private FragmentViewPager firstViewPager;
	private FragmentViewPager secondViewPager;
	private ChannelSlidViewPagerAdapter firstPagerAdapter;
	private ChannelSlidViewPagerAdapter secondPagerAdapter;
	/**
	 * These lists are handed to the adapters when they are built, and buildTabs later appends to
	 * these same lists and then notifies the adapters.
	 */
	private ArrayList<TabInfo> firstTabs = new ArrayList<>();
	private ArrayList<TabInfo> secondTabs = new ArrayList<>();

	private ImageView firstTabIcon;  // 第一个 tab 的图标（R.id.jd）
	private ImageView secondTabIcon; // 第二个 tab 的图标（R.id.kd）
	private ImageView shareIcon;
	private View stickyView;
	private View loadingView;
	private EmptyView emptyView;
	private View bottomView;

	/**
	 * Both this flag and viewCreated must be true before inflateContentIfReady does anything, so
	 * the content is inflated whichever of the two events comes last.
	 */
	private boolean userVisibleHint = false;
	private boolean viewCreated = false;
	private boolean contentInflated = false; // 首次可见后才 inflate 布局
	private int backgroundColor;
	/**
	 * The select methods return early when the requested group is already shown, and
	 * getCurrentFragment uses this value to choose a pager.
	 */
	private int tabMode = 0; // 0=第一组可见, 1=第二组可见
	/**
	 * Before data arrives it is 1. When it is 2, the first group asks for userPrefer "2" with icon
	 * u1 and reports type 2; otherwise the first group uses "1" and icon t1.
	 */
	private int preferType = 1; // 由 provider 返回，决定两组的 userPrefer 与图标
	/**
	 * Updated by the tab-selected listener. Statistics turn it into a period number as periodCount
	 * - index, so with 12 periods index 0 reports "12".
	 */
	private int firstSelectedIndex = 0; // 第一个TabLayout的当前选中index
	private int secondSelectedIndex = 0; // 第二个TabLayout的当前选中index
	/**
	 * Parsed from the provider's current period string; if parsing fails it becomes 1, so at least
	 * one tab per group is built.
	 */
	private int periodCount;

	// 曝光相关：整个 fragment 维度的曝光防重
	private ViewFader.FadeState exposureTracker = new ViewFader.FadeState();
	/**
	 * Set only by loadIfStarted once the activity has reached STARTED; it lets a deferred exposure
	 * go through.
	 */
	private boolean lifecycleStarted;
	private boolean exposureReported;
	/**
	 * Set when the page becomes visible with channel info, so onResumed can retry an exposure that
	 * was deferred.
	 */
	private boolean shouldReportExposure;

	// 选中色：#784935 / 透明度 70% (A=0xB3)
	private int selectedTintColor = Color.parseColor("#784935");
	private int unselectedTintColor = Color.parseColor("#B3784935");

	public boolean isAutoLoad() {
		return true;
	}

	public int getPageType() {
		return 3;
	}

	@Override
	public float getScrollProgress() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The same root is returned if the view is created again, so the content inflated into it
		// stays, and contentInflated keeps it from being inflated twice.
		if (rootView == null) {
			// 先 inflate 轻量骨架布局，内容布局在首次可见时再 inflate
			rootView = inflater.inflate(R.layout.z1, container, false);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		HashMap<String, Object> params = getHashArguments();
		// channelTabInfo is only replaced when the argument really is a ChannelTabInfo; otherwise
		// it keeps its previous value.
		if (params != null) {
			Object tabInfoObj = params.get("channel_tab_info");
			if (tabInfoObj instanceof ChannelTabInfo) {
				channelTabInfo = (ChannelTabInfo) tabInfoObj;
			}
		}
		viewCreated = true;
		// If the visible hint already arrived, the content is built now; otherwise
		// setUserVisibleHint builds it later.
		inflateContentIfReady();
	}

	/**
	 * 首次可见 + view 已创建时，inflate 真正布局并初始化所有视图控件
	 */
	private void inflateContentIfReady() {
		if (!viewCreated || contentInflated || !userVisibleHint) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// attachToRoot is true, so the content is added under the skeleton root, which must be a
		// ViewGroup for the cast.
		inflater.inflate(R.layout.c6, (ViewGroup) rootView, true);
		initViews();
		loadData();
		// Set after initViews and loadData, so the guard above only blocks inflation once a full
		// setup has finished.
		contentInflated = true;
	}

	private void initViews() {
		if (rootView == null) {
			return;
		}

		// 加载中 / 空视图
		loadingView = rootView.findViewById(R.id.hc);
		emptyView = rootView.findViewById(R.id.u5);
		// Tapping the empty view requests the data again with forceRequest 0.
		emptyView.setOnClickListener(this::retryLoad);

		// tab 图标 + 分享图标
		firstTabIcon = rootView.findViewById(R.id.jd);
		secondTabIcon = rootView.findViewById(R.id.kd);
		firstTabIcon.setOnClickListener(this::selectFirstTab);
		secondTabIcon.setOnClickListener(this::selectSecondTab);
		shareIcon = rootView.findViewById(R.id.Sa);
		stickyView = rootView.findViewById(R.id.O7);

		// 两个 ViewPager + Adapter
		firstViewPager = rootView.findViewById(R.id.pm);
		secondViewPager = rootView.findViewById(R.id.qm);
		firstPagerAdapter = new ChannelSlidViewPagerAdapter(getChildFragmentManager(), firstTabs, firstViewPager, getContext());
		secondPagerAdapter = new ChannelSlidViewPagerAdapter(getChildFragmentManager(), secondTabs, secondViewPager, getContext());

		// 两个 TabLayout
		firstTabLayout = rootView.findViewById(R.id.hd);
		secondTabLayout = rootView.findViewById(R.id.id);
		// Runs after the tab layouts, sticky view and empty view are found, so each receives the
		// night or day background.
		applyBackgroundColor();
		setupTabPager(firstTabLayout, firstViewPager, firstPagerAdapter, firstTabs);
		setupTabPager(secondTabLayout, secondViewPager, secondPagerAdapter, secondTabs);

		// The rule entry reports a click statistic with the channel id and then opens the
		// must-read rule page.
		rootView.findViewById(R.id.Xb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 统计
				new StatEvent2.StatEventBuilder("jingxuan").setPageId("mustRead").setItemType("rule").setItemId(channelTabInfo.getId() + "").build().report();
				// rule
				UrlRouter.open(getActivity(), ReaderUrls.baseUrl + "/ruleCenter.html?type=mustread");
			}
		});

		// 嵌在动态 tab 页中时注册到父级并设置背景色
		if (getParentFragment() instanceof ReaderDynamicTabFragment) {
			if (userVisibleHint) {
				((ReaderDynamicTabFragment) getParentFragment()).attachChildFragment(this);
			}
			try {
				rootView.setBackgroundColor(Color.parseColor(getBackgroundColorHex()));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					rootView.setForceDarkAllowed(false);
				}
			} catch (Exception ignored) {
			}
		}

		// bottomView must be found before the offset listener can toggle it.
		bottomView = rootView.findViewById(R.id.Md);
		setupAppBarListener();
		applySkin();
	}

	private void applyBackgroundColor() {
		if (NightModeUtils.isDarkStyle(getContext())) {
			backgroundColor = getResources().getColor(R.color.q1);
		} else {
			backgroundColor = getResources().getColor(R.color.p1);
		}
		if (firstTabLayout != null) {
			firstTabLayout.setBackgroundColor(backgroundColor);
		}
		if (secondTabLayout != null) {
			secondTabLayout.setBackgroundColor(backgroundColor);
		}
		if (stickyView != null) {
			stickyView.setBackgroundColor(backgroundColor);
		}
		if (emptyView != null) {
			emptyView.findViewById(R.id.J6).setBackgroundColor(backgroundColor);
		}
	}

	private void setupAppBarListener() {
		try {
			AppBarLayout appBarLayout = rootView.findViewById(R.id.gd);
			appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
				@Override
				public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
					// The bottom view shows only when the app bar is fully collapsed: with a
					// scroll range of 300, an offset of -300 gives 0 and shows it, while -299
					// hides it.
					if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
						bottomView.setVisibility(View.VISIBLE);
					} else {
						bottomView.setVisibility(View.GONE);
					}
				}
			});
		} catch (Exception e) {
			Log.d(TAG, "multi tab app bar err", e);
		}
	}

	public void applySkin() {
		if (rootView != null) {
			ChannelTabInfoManager.setupTopViewPadding(rootView, null, getParentFragment(), getContext(), false);
		}
	}

	private void loadData() {
		if (infoProvider == null) {
			infoProvider = new ReaderMustReadInfoProvider();
		}
		loadingView.setVisibility(View.VISIBLE);
		// forceRequest is 0 when network request interception is enabled and 2 otherwise.
		requestInfo(NetworkInterceptUtils.isNetReqInterceptEnabled() ? 0 : 2);
	}

	private void requestInfo(int forceRequest) {
		// The provider answers with a message to this fragment's handler, which lands in
		// dispatchMessage.
		infoProvider.loadInfo(getHandler(), forceRequest);
	}

	@Override
	public boolean dispatchMessage(Message msg) {
		switch (msg.what) {
			// On success it binds nothing if the activity is gone or finishing, but still reports
			// the message as handled.
			case 11000000: {
				Activity activity = getActivity();
				if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
					return true;
				}
				emptyView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				bindProviderData();
				return true;
			}
			// On failure it swaps the loading indicator for the empty view, whose click triggers
			// retryLoad.
			case 11000001: {
				loadingView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				return true;
			}
		}
		// Returning false leaves any other message code to other handling.
		return false;
	}

	private void bindProviderData() {
		if (infoProvider == null) {
			return;
		}
		// 期数标题
		if (!TextUtils.isEmpty(infoProvider.getCurrentPeriod())) {
			bindPeriodTitle();
		}

		// 期数 → 用于动态 tab 生成
		try {
			periodCount = Integer.parseInt(infoProvider.getCurrentPeriod());
		} catch (Exception e) {
			periodCount = 1;
		}

		preferType = infoProvider.getPrefer();

		// 根据 preferType 确定两个图标的 drawable
		int firstIconRes;
		int secondIconRes;
		// The two icons swap with preferType so that each icon matches the userPrefer of the group
		// under it.
		if (preferType == 2) {
			firstIconRes = R.drawable.u1;
			secondIconRes = R.drawable.t1;
		} else {
			firstIconRes = R.drawable.t1;
			secondIconRes = R.drawable.u1;
		}
		firstTabIcon.setImageResource(firstIconRes);
		secondTabIcon.setImageResource(secondIconRes);
		// 第一个图标为选中色，第二个为未选中色
		firstTabIcon.setImageTintList(ColorStateList.valueOf(selectedTintColor));
		secondTabIcon.setImageTintList(ColorStateList.valueOf(unselectedTintColor));

		buildTabs();
		// The first group is the one shown at start, with tabMode 0, so the initial period
		// statistic uses its type and index.
		reportPeriodStat(preferType == 2 ? 2 : 1, firstSelectedIndex);
	}

	private void bindPeriodTitle() {
		TextView title = rootView.findViewById(R.id.S9);

		String period = infoProvider.getCurrentPeriod();
		// A single-digit period is padded, so "7" becomes "07".
		if (infoProvider.getCurrentPeriod().length() == 1) {
			period = "0" + infoProvider.getCurrentPeriod();
		}
		String dateText = "";
		long startTime = infoProvider.getCurrentPeriodStartTime();
		// The date text is added only for a positive start time; a formatting error leaves it
		// empty.
		if (startTime > 0) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 已更新");
				dateText = formatter.format(infoProvider.getCurrentPeriodStartTime());
			} catch (Exception e) {
			}
		}

		String raw = period + " 期 " + dateText;
		// The bold span runs from the start through "期": for "07 期 ..." that character is at index
		// 3, so end is 4 and "07 期" is bold.
		int end = raw.indexOf("期") + 1;
		SpannableString sp = new SpannableString(raw);
		sp.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		title.setText(sp);
	}

	private void buildTabs() {
		// Tabs run from newest to oldest: with periodCount 3, the titles are 第3期, 第2期 and 第1期, so
		// tab index 0 is the newest period.
		for (int i = periodCount; i > 0; i--) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("period", i);
			map.put("userPrefer", preferType == 2 ? "2" : "1");
			map.put("id", channelTabInfo.getId()+"");
			String tabTitle = "第" + i + "期";
			TabInfo tabInfo = new TabInfo(ReadRequiredChannelFragment.class, null, tabTitle, map);
			firstTabs.add(tabInfo);


			HashMap<String, Object> map2 = new HashMap<>();
			map2.put("period", i);
			// The second group always gets the userPrefer opposite to the first, from the same
			// period and channel id.
			map2.put("userPrefer", preferType == 2 ? "1" : "2");
			map2.put("id", channelTabInfo.getId()+"");
			TabInfo tabInfo2 = new TabInfo(ReadRequiredChannelFragment.class, null, tabTitle, map2);
			secondTabs.add(tabInfo2);
		}
		firstPagerAdapter.notifyDataSetChanged();
		secondPagerAdapter.notifyDataSetChanged();
	}

	private void setupTabPager(ReaderTabLayout tabLayout, ViewPager viewPager, PagerAdapter adapter, List<TabInfo> tabList) {
		// The adapter is set before the tab layout binds to the pager.
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				int tabType;
				boolean isSliding = false;
				// 判断当前是哪个 ViewPager
				if (viewPager == firstViewPager) {
					if (preferType == 2) {
						tabType = 2;
					} else {
						tabType = 1;
					}
					if (firstSelectedIndex != position) {
						isSliding = true;
					}
				} else {
					// secondViewPager
					if (preferType == 2) {
						tabType = 1;
					} else {
						tabType = 2;
					}
					if (secondSelectedIndex != position) {
						isSliding = true;
					}
				}

				reportTabSwitch(tabType, position, isSliding);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		tabLayout.setViewPager(viewPager);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// 记录当前 tab 的 index
				if (tabLayout == firstTabLayout) {
					firstSelectedIndex = tab.getPosition();
				} else {
					secondSelectedIndex = tab.getPosition();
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

	/**
	 * 切换到第一个 tab
	 * 即第一个按钮点击时调用
	 */
	private void selectFirstTab(View view) {
		// Clicking the icon of the group already shown does nothing, so no duplicate statistics
		// are sent.
		if (tabMode == 0) {
			return;
		}
		tabMode = 0;
		// Statistics for the newly chosen group are sent before the visibility swap, using its
		// last recorded tab index.
		reportPeriodStat(preferType == 2 ? 2 : 1, firstSelectedIndex);
		reportTabSwitch(preferType == 2 ? 2 : 1, firstSelectedIndex, false);
		firstTabLayout.setVisibility(View.VISIBLE);
		firstViewPager.setVisibility(View.VISIBLE);
		secondTabLayout.setVisibility(View.GONE);
		secondViewPager.setVisibility(View.GONE);
		firstTabIcon.setImageTintList(ColorStateList.valueOf(selectedTintColor));
		secondTabIcon.setImageTintList(ColorStateList.valueOf(unselectedTintColor));
		// 通知当前选中的子 fragment
		BaseFragment fragment = getCurrentFragment();
		if (fragment instanceof ReadRequiredChannelFragment) {
			((ReadRequiredChannelFragment) fragment).notifyParentDataLoaded();
		}
	}

	/**
	 * 切换到第二个 tab
	 * 即第二个按钮点击时调用
	 */
	private void selectSecondTab(View view) {
		if (tabMode == 1) {
			return;
		}
		tabMode = 1;
		reportPeriodStat(preferType == 2 ? 1 : 2, secondSelectedIndex);
		reportTabSwitch(preferType == 2 ? 1 : 2, secondSelectedIndex, false);
		secondTabLayout.setVisibility(View.VISIBLE);
		secondViewPager.setVisibility(View.VISIBLE);
		firstTabLayout.setVisibility(View.GONE);
		firstViewPager.setVisibility(View.GONE);
		secondTabIcon.setImageTintList(ColorStateList.valueOf(selectedTintColor));
		firstTabIcon.setImageTintList(ColorStateList.valueOf(unselectedTintColor));
		// 通知当前选中的子 fragment
		BaseFragment fragment = getCurrentFragment();
		if (fragment instanceof ReadRequiredChannelFragment) {
			((ReadRequiredChannelFragment) fragment).notifyParentDataLoaded();
		}
	}

	private void retryLoad(View view) {
		// Unlike loadData, this does not show the loading view first.
		requestInfo(0);
	}

	@Override
	public boolean isImmersion() {
		return false;
	}

	/**
	 * Used as the root background when the fragment is inside a dynamic tab fragment.
	 */
	public String getBackgroundColorHex() {
		return "#FFDEBE";
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.d(TAG, "setUserVisibleHint: isVisibleToUser: " + isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
		// The hint is stored before calling inflateContentIfReady so that the gate sees the new
		// value.
		userVisibleHint = isVisibleToUser;
		inflateContentIfReady();
		if (isVisibleToUser) {
			onPageShown();
			if (channelTabInfo != null) {
				// The exposure is only attempted when channel info exists, because the event reads
				// its title and id.
				shouldReportExposure = true;
				reportExposure();
			}
			if (getParentFragment() != null && getParentFragment().getView() != null) {
				// The parent's view element is passed together with the fragment's exposure
				// tracker state.
				ViewFader.applyVisibility(getParentFragment().getView().findViewById(R.id.Xg), exposureTracker);
			}
		}
	}

	@Override
	public void onPageShown() {
		super.onPageShown();
	}

	@Override
	public void onResumed() {
		super.onResumed();
		// Retries an exposure that a delay deferred, once the page resumes and if it still has not
		// been reported.
		if (shouldReportExposure && !exposureReported) {
			reportExposure();
		}
	}

	/**
	 * 整个 Fragment 维度的曝光
	 */
	private void reportExposure() {
		if (exposureReported) {
			return;
		}
		// When the delay is enabled, reporting is deferred to loadIfStarted until it has run once.
		if (ConfigSwitch.isDelayEnabled() && !lifecycleStarted) {
			messageHandler.postDelayed(this::loadIfStarted, ConfigSwitch.delayMillis);
			return;
		}
		// The flag is set before the event is built, so any later call returns at the top.
		exposureReported = true;

		ChannelEventData data = new ChannelEventData();
		data.setEventName("jingxuan_channel_wholePage_shown");
		data.setType("channel");
		data.setTitle(channelTabInfo.getTitle());
		data.setId(String.valueOf(channelTabInfo.getId()));
		data.setArea("wholePage");
		data.setSource("jingxuan");
		ClickReporter.report(rootView, data);
	}

	private void loadIfStarted() {
		// Runs at most once successfully, and only while the activity is at least STARTED; then it
		// re-enters reportExposure with lifecycleStarted true.
		if (lifecycleStarted || getActivity() == null
				|| !getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
			return;
		}
		lifecycleStarted = true;
		reportExposure();
	}

	private void reportPeriodStat(int type, int index) {
		// The label string is H5 for type 2 or more and G5 otherwise, and the position is the
		// period number, periodCount - index.
		new ClassifyStatistics.ClassifyStatisticsBuilder("jingxuan")
				.setPageId("mustRead")
				.setItemType("wholePage")
				.setItemId(channelTabInfo.getId() + "")
				.setLabel(CommonUtility.getString(type > 1 ? R.string.H5 : R.string.G5))
				.setPosition("" + (periodCount - index))
				.build()
				.report();
	}

	private void reportTabSwitch(int type, int index, boolean isSliding) {
		// Slide changes use a separate page id and get an extra event id, while icon switches
		// report as plain "historymustRead".
		StatEvent2.StatEventBuilder builder = new StatEvent2.StatEventBuilder("jingxuan")
				.setPageId(isSliding ? "historymustRead_sliding" : "historymustRead")
				.setItemType("tab")
				.setItemId(channelTabInfo.getId() + "")
				.setLabel(CommonUtility.getString(type == 1 ? R.string.G5 : R.string.H5))
				.setPosition("" + (periodCount - index));
		if (isSliding) {
			// 滑动切换时追加一个事件 id
			builder.setEventId("jingxuan_tab_historymustRead_sliding_changed");
		}
		builder.build().report();
	}

	/**
	 * Both preferType branches return the same thing: the fragment at the current item of the
	 * pager chosen by tabMode.
	 */
	@Nullable
	public BaseFragment getCurrentFragment() {
		int index;
		if (preferType == 2) {
			if (tabMode == 0) {
				index = firstViewPager.getCurrentItem();
				return firstPagerAdapter.getFragmentAt(index);
			} else {
				index = secondViewPager.getCurrentItem();
				return secondPagerAdapter.getFragmentAt(index);
			}
		} else {
			if (tabMode == 0) {
				index = firstViewPager.getCurrentItem();
				return firstPagerAdapter.getFragmentAt(index);
			} else {
				index = secondViewPager.getCurrentItem();
				return secondPagerAdapter.getFragmentAt(index);
			}
		}
	}

	@Override
	public void onPageHidden() {
	}

	@Nullable
	public ImageView getShareIcon() {
		// Stays null until initViews has run.
		return shareIcon;
	}
}
