/*
 * Shows a tabbed book-category screen: a tab strip and view pager, a search box, and an optional
 * back button. The order of calls is fixed: onViewCreated decides entrySource, then initViews
 * fills tabTitles and creates pagerAdapter, then loadTabs fills tabInfos through buildTabInfos.
 * buildTabInfos reads the static tabTitles and uses pagerAdapter, so it must not run before
 * initViews. On each resume, restoreTabFromIntent may jump to the tab index passed in the
 * "classify_tab_tag" intent extra. It then blanks that extra so the same tab is not selected
 * again.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ad.route.ReaderJumpUtil;
import audio.floatwindow.AudioFloatManagerHelper;

import com.qq.reader.activity.MainTabActivity;
import com.qq.reader.activity.ReaderBaseFragment;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.monitor.v1.ClassifyStatistics;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.module.bookstore.qnative.adapter.SlidViewPagerAdapter;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.view.NetErrorTipView;
import com.qq.reader.widget.ReaderTabLayout;
import com.qq.reader.widget.ReaderViewPager;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also acts as a card.CardEventListener, but doFunction ignores every bundle and getFromActivity
 * only hands back the host activity.
 */
public class NativeBookStoreConfigStackV2TabFragment extends ReaderBaseFragment implements card.CardEventListener {

    /**
     * Static, so it is shared by all instances and replaced by each initViews call; its length (2
     * or 4) decides how many tabs buildTabInfos creates.
     */
    public static String[] tabTitles;

    /**
     * Indexed in step with tabTitles, pageTypes and getTabPageName; all four must keep the same
     * order and count.
     */
    public static final String[] tabPageNames = {
            "BookLibCategory_boy_V2",
            "BookLibCategory_girl_V2",
            "BookLibCategory_publish_V2",
            "BookLibCategory_audio_V2",
    };

    public final String[] pageTypes = {"1","2","3","4"};

    public View rootView;
    public ReaderTabLayout tabLayout;
    public ReaderViewPager viewPager;
    public View searchView;

    public String entrySource; //入口来源："2" 表示 intent 带 pageClass 参数进入，否则为 "1"
    /**
     * Empty unless changed elsewhere; copied into each tab's extras as "URL_DATA_EXT" on every
     * buildTabInfos call.
     */
    public String urlDataExt = "";
    public NativeBasePage basePage = null;
    public View loadingView = null;
    public View emptyView = null;

    /**
     * This same list object is passed to the SlidViewPagerAdapter in initViews; buildTabInfos
     * refills it in place instead of replacing it.
     */
    public ArrayList<TabInfo> tabInfos = new ArrayList<>();

    public SlidViewPagerAdapter pagerAdapter;

    /**
     * Selects the tab named by the intent extra, but only while the fragment is resumed.
     */
    public void restoreTabFromIntent() {
        if (isResumed()) {
            String tabTag = getActivity().getIntent().getStringExtra("classify_tab_tag");//从intent中获取一个类别的标签
            if (TextUtils.isEmpty(tabTag)) {
                return;
            }
            // Example: the tag "3" with only 2 tabs (lite edition) fails the next check, so the
            // pager shows tab 0.
            int curIndex = Integer.parseInt(tabTag);
            if (curIndex >= tabInfos.size()) {
                curIndex = 0;
            }
            viewPager.setCurrentItem(curIndex, false);
        }
        // Reached when the fragment is not resumed or after the tab was applied, so the tag is
        // used at most once; an empty tag returns earlier and skips this.
        getActivity().getIntent().putExtra("classify_tab_tag", "");
    }

    /**
     * Rebuilds every tab from scratch, so calling it again (as the refresh listener does) leaves
     * no duplicate tabs.
     */
    public final void buildTabInfos() {
        tabInfos.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_JUMP_PAGENAME", tabPageNames[i]);
            // Each tab gets a Bundle that is wrapped in the infoExtra map under "key_data",
            // together with its page name, page type and urlDataExt.
            bundle.putLong("KEY_PAGEINDEX", -1L);
            //这里需要传递一级分类分组表示
            bundle.putString("URL_BUILD_PERE_CATEGORY",pageTypes[i]);
            bundle.putBoolean("IS_FROM_FREE_BOOK_STORE",false);
            HashMap<String, Object> infoExtra = new HashMap<>();
            infoExtra.put("key_data", bundle);
            infoExtra.put("pageName", getTabPageName(i));
            infoExtra.put("pageType", pageTypes[i]);
            infoExtra.put("URL_DATA_EXT",urlDataExt);
            // Each TabInfo uses the tab title for two of its constructor arguments and is shown by
            // a NativeBookCategoryV2Fragment.
            tabInfos.add(i, new TabInfo(NativeBookCategoryV2Fragment.class, tabTitles[i], tabTitles[i], infoExtra));
        }
        // Needs pagerAdapter, which initViews creates; called earlier, this would hit a null
        // adapter.
        refreshTabAdapter();
    }

    public final void initViews() {

        Resources resources = getActivity().getResources();
        // The lite edition keeps only the first two titles, so the third and fourth pages are
        // never built there.
        if (DeviceUtils.isLiteEdition()) {
            tabTitles = new String[]{
                    resources.getString(R.string.O0),
                    resources.getString(R.string.F2),

            };
        } else {
            tabTitles = new String[]{
                    resources.getString(R.string.O0),
                    resources.getString(R.string.F2),
                    resources.getString(R.string.z5),
                    resources.getString(R.string.K),
            };
        }
        View statusBar = rootView.findViewById(R.id.xg);
        if (statusBar != null) {
            try {
                // The cast only works if the status bar view sits in a ConstraintLayout; any
                // failure is logged and the default height stays.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) statusBar.getLayoutParams();
                params.height = AppConstant.statusBarHeight;
                statusBar.setLayoutParams(params);
            } catch (Exception e) {
                Log.d("NativeBookStoreConfigStackV2", "error", e);
            }
        }
        //入口来源为 "2" 时需要显示返回按钮
        if ("2".equals(entrySource)) {
            // The back button only exists for entrySource "2"; its exposure is reported once, when
            // it is set up here.
            View view = rootView.findViewById(R.id.I7);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //统计，点击返回按钮
                        new StatEvent2.StatEventBuilder("newClassify")
                                .setControlId("returnbutton")//控件ID
                                .setModuleId("top")//模块ID
                                .setPageSource("2")
                                .build()
                                .report();
                        if (getActivity() == null) {
                            return;
                        }
                        // Closes the whole host activity, not just this fragment; the null check
                        // covers a click after detachment.
                        getActivity().finish();
                    }
                });

                //统计，返回按钮展现
                new ClassifyStatistics.ClassifyStatisticsBuilder("newClassify")
                        .setControlId("returnbutton")
                        .setModuleId("top")
                        .setPageSource("2")
                        .build()
                        .report();
            }
        }

        tabLayout = rootView.findViewById(R.id.g5);
        viewPager = rootView.findViewById(R.id.sm);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Uses the child fragment manager because the tab pages are nested inside this fragment.
        pagerAdapter = new SlidViewPagerAdapter(getChildFragmentManager(), tabInfos, viewPager, getContext());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

       //**********搜索******************************************************
        searchView = rootView.findViewById(R.id.Qa);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page source "1" and an empty string go to the search screen along with hintText.
                StatisticsManager.getInstance();
                StatisticsManager.setSearchType(7);
                if (getActivity() != null) {
                    ReaderJumpUtil.openSearch(getActivity(),"1","",String.valueOf(hintText));
                    RdmServiceHelper.stat("event_XF101",null);
                    //searchBar
                    new StatEvent2.StatEventBuilder("newClassify")
                            .setControlId("searchBox")    //控件ID
                            .setPageSource(entrySource)
                            .build()
                            .report();
                }
            }
        });

        // Reports the search box exposure once per initViews call, before any click.
        new ClassifyStatistics.ClassifyStatisticsBuilder("newClassify")
                .setControlId("searchBox")
                .setPageSource(entrySource)
                .build()
                .report();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // Runs on every resume, so returning with a new "classify_tab_tag" switches tabs even when
        // the view is reused.
        restoreTabFromIntent();
        ScreenModeUtils.setScreenMode(getActivity(), 0);
        AudioFloatManagerHelper.getInstance().setPageInfo("newClassify", "");
    }

    @Override
    public void createErrorTipView() {
        super.createErrorTipView();
        // Only looks the view up in the layout when the base class left errorTipView unset and a
        // root view exists.
        if (errorTipView == null) {
            if (rootView != null) {
                errorTipView = (NetErrorTipView) rootView.findViewById(R.id.md);
                try {
                    // If the fragment is inactive, the view is assigned but no error is shown and
                    // no listener is attached.
                    if (!isActive()) {
                        return;
                    }
                    showErrorTip(true);
                    errorTipView.setOnRefreshListener(new NetErrorTipView.RefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Tapping refresh rebuilds the tabs only when
                            // NetworkInterceptUtils.isNetReqInterceptOn() returns true; otherwise
                            // it does nothing.
                            if (NetworkInterceptUtils.isNetReqInterceptOn()) {
                                buildTabInfos();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true, so back presses never fall through to default handling; the only
        // side effect is a "main_tab_bookshelf" message when a MainTabActivity host is not
        // page-ready.
        if (getActivity() != null && getActivity() instanceof MainTabActivity) {
            MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
            if (!mainTabActivity.isPageReady()) {
                mainTabActivity.showMessage("main_tab_bookshelf");
            }
        }
        return true;
    }

    /**
     * Maps tab positions 0–3 to statistics page names; any other position gives null.
     */
    public final String getTabPageName(int position) {
        switch (position) {
            case 0:
                return "class_boy_V2";
            case 1:
                return "class_girl_V2";
            case 2:
                return "class_publish_V2";
            case 3:
                return "class_audio_V2";
            default:
                return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the first inflated root, so views found in it stay valid when the view is created
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.h4, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any intent that has a "pageClass" extra marks the entry as "2", whatever its value.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().hasExtra("pageClass")) {
            entrySource = "2";
        } else {
            entrySource = "1";
        }
        initViews();
        loadTabs();
    }

    public void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void loadTabs() {
        buildTabInfos();
    }

    public void refreshTabAdapter() {
        // Every tab change goes through this one call after tabInfos has been changed.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void doFunction(Bundle bundle) {
    }

    @Override
    public Activity getFromActivity() {
        return getActivity();
    }
}
