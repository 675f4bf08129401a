package com.qq.reader.module.bookstore.qnative.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import com.qq.reader.widget.ReaderActionBar;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.qnative.PageService;
import com.qq.reader.module.bookstore.qnative.adapter.SlidViewPagerAdapter;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragment;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentforOther;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeListPage;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.widget.ReaderTabLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The second-level screen of the store: the page the intent's bundle names ("KEY_JUMP_PAGENAME"),
 * shown by the page's own fragment; screens with several pages show them as tabs over a pager.
 * The title comes from "LOCAL_STORE_IN_TITLE".
 */
@Route(path = "/bookStoreV2/twoLevel")
public class NativeBookStoreTwoLevelActivity extends ReaderBaseActivity implements ViewPager.OnPageChangeListener {

    /** The bundle the screen was opened with. */
    public Bundle extras;
    public int pageIndex;
    public int tabPosition;
    /** Key of this screen's entry in the resource progress listener. */
    public String mActionKey = "";
    public final ArrayList<TabInfo> tabInfos = new ArrayList<>();
    public View contentContainer;
    public View tabContainer;
    public ReaderTabLayout tabLayout;
    public ViewPager viewPager;
    /** The pager's adapter. */
    public SlidViewPagerAdapter rootView;
    /** The fragment of the tab shown. */
    public NativePageFragment basePage;
    /** The page of the tab shown. */
    public NativeBasePage currentPage;
    public ReaderActionBar.ActionBarMenuItem popRightItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mActionKey = extras.getString("KEY_ACTIONID", "");
        setContentView(getLayoutId());
        contentContainer = findViewById(R.id.content_container);
        tabContainer = findViewById(R.id.tab_container);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.pager);
        String title = extras.getString("LOCAL_STORE_IN_TITLE");
        if (!TextUtils.isEmpty(title)) {
            getReaderActionBar().setTitle(title);
        }
        initTabs(savedInstanceState);
        setupViewPager();
    }

    public int getLayoutId() {
        return R.layout.native_two_level_activity;
    }

    public View getContentView() {
        return contentContainer;
    }

    /**
     * The shadow under the tab row; a list fades it in once it has scrolled away from its top.
     */
    public View getHeaderView() {
        return findViewById(R.id.header_shadow);
    }

    /**
     * One tab: the page of the screen's bundle, in the fragment the page names.
     */
    public void initTabs(Bundle savedInstanceState) {
        tabInfos.clear();
        HashMap<String, Object> data = new HashMap<>();
        data.put("key_data", extras);
        Class<?> fragmentClass = NativePageFragmentforOther.class;
        NativeBasePage page = ServiceLocator.getService(PageService.class).getPage(extras, null);
        if (page instanceof NativeListPage) {
            fragmentClass = ((NativeListPage) page).getFragmentClass();
        }
        tabInfos.add(new TabInfo(fragmentClass, "", extras.getString("LOCAL_STORE_IN_TITLE", ""), data));
    }

    /**
     * Puts the tabs' fragments in the pager and the tab row over it.
     */
    public void setupViewPager() {
        rootView = new SlidViewPagerAdapter(getSupportFragmentManager(), tabInfos, viewPager, this);
        viewPager.setAdapter(rootView);
        viewPager.addOnPageChangeListener(this);
        if (tabLayout != null) {
            tabLayout.setViewPager(viewPager);
        }
        setTabBarVisibility(tabInfos.size() > 1 ? View.VISIBLE : View.GONE);
        if (pageIndex > 0 && pageIndex < tabInfos.size()) {
            viewPager.setCurrentItem(pageIndex);
        }
        // The tab's own fragment stands for the page until the pager has made it (onResume uses it).
        onTabChanged(viewPager.getCurrentItem());
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                onTabChanged(viewPager.getCurrentItem());
            }
        });
    }

    /**
     * The tab list changed: the pager and the tab row show it again.
     */
    public void refreshTabs() {
        if (rootView == null) {
            return;
        }
        viewPager.setAdapter(rootView);
        rootView.notifyDataSetChanged();
        if (tabLayout != null) {
            tabLayout.refreshTabs();
        }
        setTabBarVisibility(tabInfos.size() > 1 ? View.VISIBLE : View.GONE);
    }

    public void setTabBarVisibility(int visibility) {
        if (tabContainer != null) {
            tabContainer.setVisibility(visibility);
        }
    }

    public BaseFragment getCurrentFragment() {
        if (rootView == null || viewPager == null) {
            return null;
        }
        return rootView.getFragmentAt(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        onTabChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The tab at pos is shown.
     */
    public void onTabChanged(int pos) {
        pageIndex = pos;
        tabPosition = pos;
        BaseFragment fragment = getCurrentFragment();
        if (fragment == null && pos < tabInfos.size()) {
            fragment = tabInfos.get(pos).mFragment;
        }
        basePage = fragment instanceof NativePageFragment ? (NativePageFragment) fragment : null;
        currentPage = basePage != null ? basePage.holdPage : null;
    }

    /**
     * The tab at pageNum is shown from its start again.
     */
    public void onPageReset(int pageNum) {
        if (viewPager != null && pageNum >= 0 && pageNum < tabInfos.size()) {
            viewPager.setCurrentItem(pageNum);
        }
    }

    /**
     * The user's monthly subscription changed: the page shown is loaded again.
     */
    public void refreshMonthPayPage() {
        if (basePage != null) {
            basePage.refresh();
        }
    }

    /**
     * Builds the tabs again from bundle.
     */
    public void loadPages(Bundle bundle) {
        if (bundle != null) {
            extras = bundle;
        }
        initTabs(null);
        refreshTabs();
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (basePage != null) {
            currentPage = basePage.holdPage;
        }
        return super.handleMessage(msg);
    }
}
