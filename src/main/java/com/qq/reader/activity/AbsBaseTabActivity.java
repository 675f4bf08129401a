/*
 * Base classes for screens that show a row of tabs over a ViewPager. In onCreate the activity
 * reads a title and a starting tab from its intent extras and inflates the subclass layout.
 * initViews then finds the views, lets the subclass fill tabInfos through initContent, and builds
 * the pager adapter, which creates one fragment per TabInfo. Page changes reach
 * handlePageSelected, which picks statistics events and subclass hooks by comparing titleText with
 * string resources. Adapter state is saved to and restored from the bundle key "adapter".
 */
package com.qq.reader.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.appcommon.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.view.SlipedFragmentStatePagerAdapter;
import com.qq.reader.widget.ReaderTabLayout;
import com.qq.reader.widget.ReaderViewPager;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

import app.config6.AppPaths;
import dc.ActivityZoneItem;
import reddot.ActivityZoneManager;
import reddot.RedDotManager;

/**
 * Subclasses supply the layout id, the toolbar title and the tab list. tabInfos must be filled
 * during initContent, because initViews sizes and shows the tab row from it right after that call.
 */
public abstract class AbsBaseTabActivity extends ReaderBaseActivity {
    public SlidViewPagerAdapter pagerAdapter;
    public ImageView          backButton;
    public ReaderTabLayout       tabLayout;

    public View                      pagerBar;
    public View                      tabDivider;
    public View                      tabContainer;
    public ReaderViewPager           viewPager;
    /**
     * Tab descriptions in pager order; the adapter count, the tab strip and the page titles all
     * read this list.
     */
    public ArrayList<TabInfo>        tabInfos        = new ArrayList<>();
    public ArrayList<View>           tabViews        = new ArrayList<>();
    public View                      tabSideView;
    public View                      tabTitleBar;
    /**
     * Index of the last selected tab. It is seeded from the intent extras, and onCreate resets it
     * to 0 when it is past the last index, e.g. 5 with three tabs becomes 0.
     */
    public int                       selectedTab = 0;
    /**
     * Read from the intent extra LOCAL_STORE_IN_TITLE and compared with string resources to decide
     * which events and hooks a tab switch fires.
     */
    public String titleText;

    /**
     * 返回用户选中的tab的fragment
     */
    public BaseFragment getCurrentFragment() {
        // Only valid after initViews has assigned pagerAdapter and viewPager.
        return pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
    }

    public boolean[] pageReported = new boolean[2];

    /**
     * Runs on each page change through the listener registered in initViews, and once from
     * onCreate for the starting tab. The title checks after the red dot check form one chain, so
     * only the first matching branch fires.
     */
    public final void handlePageSelected(int position) {

        Log.d("reddot", "AbsBaseTabActivity onPageSwlected " + position);
        selectedTab = position;

        // Kept outside the chain below, so the red dot manager hears about every switch on that
        // page whatever the statistics branches do.
        if (!TextUtils.isEmpty(titleText) && titleText.equals(CommonUtility.getStringById(R.string.title_red_dot_page))) {
            RedDotManager.getInstance().onTabSelected(titleText, position);
        }

        if (!TextUtils.isEmpty(titleText) && titleText.equals(CommonUtility.getStringById(R.string.title_favorites)))
        {
            // Only positions 0 and 1 send events; a third tab sends nothing.
            if (position == 0) {
                RdmServiceHelper.stat("event_XF012", null);
            } else if (position == 1) {
                RdmServiceHelper.stat("event_XF013", null);
            }

        } else if (!TextUtils.isEmpty(titleText) && titleText.equals(CommonUtility.getStringById(R.string.title_history)))
        {
            if (position == 0) {
                RdmServiceHelper.stat("event_XF085", null);
            } else if (position == 1) {
                RdmServiceHelper.stat("event_XF087", null);
            }
        } else if (!TextUtils.isEmpty(titleText) && (titleText.equals(CommonUtility.getStringById(R.string.title_book_list)) || titleText.equals("bookListDetail")))
        {
            // Fires for the book list resource title or the literal title bookListDetail; the
            // default hook does nothing.
            onBookListTabSelected(position);
        } else if (!TextUtils.isEmpty(titleText) && (titleText.equals(CommonUtility.getStringById(R.string.title_special_primary)) || titleText.equals(CommonUtility.getStringById(R.string.title_special_secondary)) || titleText.equals(CommonUtility.getStringById(R.string.title_special_tertiary))))
        {
            onSpecialTabSelected(position, titleText);
        }

    }

    /**
     * Builds pager fragments from tabInfos on demand, using the activity's support fragment
     * manager.
     */
    public class SlidViewPagerAdapter extends SlipedFragmentStatePagerAdapter {

        /**
         * Passed to each created fragment through setLazyLoad, so it must be changed before pages
         * are created to affect them.
         */
        public boolean lazyLoad = true;

        public SlidViewPagerAdapter() {
            super(getSupportFragmentManager());
        }


        /**
         * create fragment
         *
         * @param position
         * @return
         */
        @SuppressWarnings("unchecked")
        public final BaseFragment createFragment(int position) {
            TabInfo tabInfo = null;
            // A position outside the list gives a null tabInfo, and the method then returns null.
            if(tabInfos != null && position < tabInfos.size()){
                tabInfo = tabInfos.get(position);
            }
            BaseFragment f = null;
            if (tabInfo != null) {
                Class cls = tabInfo.cls;
                // A prebuilt fragment stored in TabInfo is reused; otherwise the class is created
                // through its no-argument constructor.
                f = tabInfo.mFragment;
                if (f == null) {
                    try {
                        f = (BaseFragment) cls.newInstance();
                    } catch (InstantiationException e) {
                        Log.printErrStackTrace("SlidViewPagerAdapter", e, null, null);
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        Log.printErrStackTrace("SlidViewPagerAdapter", e, null, null);
                        e.printStackTrace();
                    }
                }
                // Arguments and title are applied on every call, including to reused fragments.
                f.setHashArguments(tabInfo.args);
                f.setTabTitle(tabInfo.title);
                f.setLazyLoad(lazyLoad);

                Log.d("devStat", getClass().getSimpleName() + " " + (viewPager.getCurrentItem() == position));
                // Marks the fragment as current only when it is created for the index the pager is
                // showing.
                if(viewPager.getCurrentItem() == position){
                    f.setIsCurrentPage(true);
                }

                return f;
            }
            return null;
        }


        @Override
        public int getCount() {
            return tabInfos == null ? 0 : tabInfos.size();
        }

        @Override
        public BaseFragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return tabInfos.get(position).title;
        }
    }

    public abstract String getTitleText();

    /**
     * Clears a zone red dot by visible page. Index 0 updates activityZoneNewest and any other
     * index updates activityZoneNewUser, passing the stored item time, or -1 when no item exists,
     * before closing the activity.
     */
    public void onBackClicked() {
        int selectedTab = this.viewPager.getCurrentItem();
        if (selectedTab == 0) {
            long  time  = -1;
            ActivityZoneItem item = ActivityZoneManager.getInstance().zoneItems.get("activityZoneNewest");
            if(item != null){
                time = item.getTime();
            }
            ActivityZoneManager.getInstance().updateRedDot("activityZoneNewest",null,false,time);
        }else {
            long  time  = -1;
            ActivityZoneItem item = ActivityZoneManager.getInstance().zoneItems.get("activityZoneNewUser");
            if(item != null){
                time = item.getTime();
            }
            ActivityZoneManager.getInstance().updateRedDot("activityZoneNewUser",null,false,time);
        }
        finish();

    }

    /**
     * Called from onCreate right after setContentView. initContent must see the found views and
     * fill tabInfos before the tab strip, the adapter and the row visibility are set up.
     */
    public final void initViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.back_btn);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }
        tabContainer = findViewById(R.id.tab_container);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.updateTabStyle();
        pagerBar = findViewById(R.id.pager_bar);
        tabDivider = findViewById(R.id.tab_divider);
        viewPager = findViewById(R.id.pager);

        tabSideView = findViewById(R.id.fake_tab_side_view);
        tabTitleBar = findViewById(R.id.tab_title_bar);

        // The subclass fills tabInfos here, and every step below depends on its size.
        initContent(savedInstanceState);


        if (null != tabInfos && tabInfos.size() > 0) {
            tabContainer.setVisibility(View.VISIBLE);
            // calc padding ,the views will show on center
            int tabCount = tabInfos.size();
            int tabLayoutWidth = AppConstant.screenWidth;
            int itemWidth = tabLayoutWidth / tabCount;
            int paddingRigitAndLeft4Line = itemWidth / 8;
            if (tabCount == 2 || tabCount == 3) {
                paddingRigitAndLeft4Line = (itemWidth - getResources().getDimensionPixelOffset(R.dimen.tab_line_width)) / 2;
            }
            tabLayout.setLineRightAndLeftPadding(0, 0);
            tabLayout.setTabs(tabInfos, 2);
        }


        pagerAdapter = new SlidViewPagerAdapter();
        // Keeps two pages on each side of the current one alive, so with three tabs every fragment
        // stays created.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        // With zero or one tab the tab row and divider are hidden. If the layout has no tab
        // container, title_container is looked up instead and left as it is.
        if (null == tabInfos || tabInfos.size() <= 1) {
            setTabRowVisible(View.GONE);
            tabDivider.setVisibility(View.GONE);
            if (tabContainer == null)
                tabContainer = findViewById(R.id.title_container);
            else
                tabContainer.setVisibility(View.GONE);
        }
        tabLayout.setViewPager(viewPager);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                dispatchPageSelected(AbsBaseTabActivity.this, position);

            }
        };
        // 根据模式决定由ViewPager还是tab栏分发页面切换
        if (ChannelChecker.isAlternateTabMode()){
            viewPager.addOnPageChangeListener(listener);
        }else {
            tabLayout.addPageListener(listener);
        }

    }

    /**
     * Reattaching the adapter makes the pager rebuild its pages after tabInfos changed; the strip
     * and the row visibility then follow the new list.
     */
    public void refreshTabs() {
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        if(tabLayout!=null) {
            tabLayout.refreshTabs();
        }
        updateTabVisibility();

    }

    /**
     * Does nothing in alternate tab mode, so the pager bar keeps the state the layout gave it.
     */
    public void setTabRowVisible(int visible1) {
        if (!ChannelChecker.isAlternateTabMode()) {
            pagerBar.setVisibility(visible1);
        }

    }

    /**
     * With more than one tab the row shows unless the strip is in compatible mode or the channel
     * hides tabs. The channel check runs last, so it overrides a visible result; zero or one tab
     * always hides the row.
     */
    public final void updateTabVisibility() {
        if (null != tabInfos && tabInfos.size() > 1) {
            if (tabLayout.isCompatibleMode()) {
                // Compatible mode , hide tab panel
                setTabRowVisible(View.GONE);
                tabDivider.setVisibility(View.GONE);
            } else {
                setTabRowVisible(View.VISIBLE);
                tabDivider.setVisibility(View.VISIBLE);
            }

            if (ChannelChecker.shouldHideTabs()) {
                setTabRowVisible(View.GONE);
                tabDivider.setVisibility(View.GONE);
            }
        } else {
            setTabRowVisible(View.GONE);
            tabDivider.setVisibility(View.GONE);
        }
    }

    public abstract int getLayoutId();

    public abstract void initContent(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hardware acceleration is requested for every device model except the named one.
        if (!"Meizu_M040".equals(AppPaths.deviceModelName)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // 读取标题和初始选中的标签页
        try {
            // With no extras, the call on the null bundle throws and is caught, leaving titleText
            // null and selectedTab 0; missing keys give null and 0 as well.
            Bundle bundle = this.getIntent().getExtras();
            this.titleText = bundle.getString("LOCAL_STORE_IN_TITLE");
            this.selectedTab = bundle.getInt("mSelectTabPos");
            Log.d("reddot","AbsBaseTabAct onCreate mSelectTabPos " + selectedTab + " mTitle " + titleText);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 真正的初始化
        int layoutId = getLayoutId();
        // A layout id of 0 skips view setup, leaving viewPager null, which the check below
        // handles.
        if (layoutId != 0) {
            setContentView(layoutId);
            initViews(savedInstanceState);
        }

        if(tabInfos != null && tabInfos.size()>0) {
            if(selectedTab > tabInfos.size() - 1)
            {
                selectedTab = 0;
            }

            // The starting tab gets both the overridable onPageSelected and handlePageSelected.
            // This reports it even if the pager raises no change event for it.
            onPageSelected(selectedTab);
            handlePageSelected(selectedTab);
        }


        if (viewPager != null) {
            viewPager.setCurrentItem(selectedTab);
        }

        // The history page reports event_XF085 here, in addition to the one handlePageSelected
        // sends when the starting tab is 0.
        if(titleText != null && titleText.equals(CommonUtility.getStringById(R.string.title_history)))
        {
            RdmServiceHelper.stat("event_XF085", null);
        }

    }

    /**
     * Overridable counterpart of handlePageSelected that this class calls only from onCreate for
     * the starting tab; it sends a different pair of favorites events.
     */
    public void onPageSelected(int position) {
        selectedTab = position;

        if (!TextUtils.isEmpty(titleText) && titleText.equals(CommonUtility.getStringById(R.string.title_red_dot_page))) {
            RedDotManager.getInstance().onTabSelected(titleText, position);
        }

        if (!TextUtils.isEmpty(titleText) && titleText.equals(CommonUtility.getStringById(R.string.title_favorites)))
        {
            if (position == 0) {
                RdmServiceHelper.stat("event_XF014", null);
            } else if (position == 1) {
                RdmServiceHelper.stat("event_XF015", null);
            }
        }
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the page state saved under the same key in onSaveInstanceState. pagerAdapter
        // must exist, which initViews ensures when a layout id was given.
        Parcelable parcelable = savedInstanceState.getParcelable("adapter");
        pagerAdapter.restoreState(parcelable, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is refreshed on every resume, so a changed value from getTitleText shows up.
        getReaderActionBar().setTitle(getTitleText());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adapter state is stored before the superclass saves, under the key that
        // onRestoreInstanceState reads back.
        Parcelable parcelable = pagerAdapter.saveState();
        outState.putParcelable("adapter", parcelable);
        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    public void onBookListTabSelected(int position) {
        // 在子类里面实现

    }

    public void onSpecialTabSelected(int position, String title) {
    }

    /**
     * Static entry point used by the page listener; it forwards to the final handlePageSelected.
     */
    public static void dispatchPageSelected(AbsBaseTabActivity absBaseTabActivity, int position) {
        absBaseTabActivity.handlePageSelected(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
