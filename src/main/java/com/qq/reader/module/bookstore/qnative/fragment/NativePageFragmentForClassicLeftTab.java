/*
 * Shows a classic-book board screen: a vertical tab list of boards beside a pager with one child
 * fragment per board. initPageData builds a ClassicBoardPage from pageArgs and asks
 * PageDataLoadService to load it; results come back as handler messages that copy the data into
 * the page and bind both adapters. The tab adapter and the pager adapter both read the page's
 * board items, and the tab adapter's getCount writes tabCount, which the pager then uses as its
 * size. A tab click moves the pager without animation, swaps the highlight between tabs, and
 * reports a click statistic.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import com.qq.reader.ServiceLocator;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.qnative.PageDataLoadService;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreClassicActivity;
import com.qq.reader.module.bookstore.qnative.item.ClassicBoardItem;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.PageItem;
import com.qq.reader.module.bookstore.qnative.page.impl.ClassicBoardPage;
import com.qq.reader.module.bookstore.qweb.WebAdViewPager;
import com.qq.reader.module.feed.card.view.HallOfFameTabItemView;
import com.qq.reader.view.LinearListView;
import com.qq.reader.view.SlipedFragmentStatePagerAdapter;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import card.CardEventListener;

public class NativePageFragmentForClassicLeftTab extends BaseFragment implements CardEventListener {
    /**
     * Set from getActivity in onCreateView; getFromActivity returns it so tab views can apply the
     * host theme.
     */
    public NativeBookStoreClassicActivity activity;

    public NativeBasePage page = null;
    public View loadingView = null;
    public View errorView = null;
    public View rootView;

    public WebAdViewPager viewPager;
    public TabFragmentAdapter pagerAdapter;
    public View tabLayout;

    public LinearListView tabList;

    /**
     * Written only as a side effect of tabAdapter.getCount and read by
     * TabFragmentAdapter.getCount, so the pager's size is whatever the tab list last counted.
     */
    public int tabCount;

    public Bundle pageArgs;

    /**
     * Tab to select once data arrives; clicks update it, so a later load reselects the last
     * clicked tab.
     */
    public int pendingIndex = 0;

    /**
     * Tab whose view is currently highlighted; the click handler resets this one before moving the
     * highlight.
     */
    public int selectedTab = 0;

    /**
     * pageArgs starts empty and is filled from the hash arguments in onCreateView before
     * initPageData builds the page from it.
     */
    public NativePageFragmentForClassicLeftTab() {
        super();
        pageList = new ArrayList<PageItem>();
        pageArgs = new Bundle();
    }

    public List<PageItem> pageList;

    public LinearListView.OnItemClickListener tabClickListener = new LinearListView.OnItemClickListener() {

        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // Passing false jumps straight to the page without a smooth scroll; horizontal swiping
            // is disabled, so tab clicks are the main way pages change.
            viewPager.setCurrentItem(position, false);
            pendingIndex = position;
            ((HallOfFameTabItemView) tabList.getChildViewAt(selectedTab).getTag()).applyTheme(getFromActivity());
            selectedTab = position;
            ((HallOfFameTabItemView) tabList.getChildViewAt(position).getTag()).refreshTheme();

            // Looks up the board at this position and reports the click statistic with the board's
            // id.
            openBoardDetail(position);
        }

    };
    /**
     * Backed directly by the page's board items, so its content changes whenever page.copyFrom
     * replaces them.
     */
    public BaseAdapter tabAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Side effect: every count query refreshes tabCount for the pager adapter.
            tabCount = ((ClassicBoardPage) page).getBoardItems().size();
            return tabCount;
        }

        @Override
        public Object getItem(int position) {
            return ((ClassicBoardPage) page).getBoardItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View convertAddedView = null;

            try {
                if (convertView == null) {
                    // Inflates a row only when there is no recycled view to reuse.
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.z4, parent, false);
                }

                // A new wrapper is built on every bind and stored as the row's tag, replacing any
                // earlier wrapper for a recycled row.
                HallOfFameTabItemView tabView = new HallOfFameTabItemView(getActivity(), null, convertView);

                ClassicBoardItem tab = ((ClassicBoardPage) page).getBoardItems().get(position);

                tabView.setTabTitle(tab.getTitle());

                convertAddedView = convertView;

                convertAddedView.setTag(tabView);
                // An exposure event is reported on every bind, so rebinding the same row reports
                // it again.
                reportColumnShow(position, String.valueOf(tab.getId()));

            } catch (Exception e) {
                Log.printErrStackTrace("NativePageFragmentForClassicLeftTab", e, null, null);
                // On failure the raw convertView is returned; it may lack the tab tag that the
                // click handler casts.
                return convertView;
            }

            return convertAddedView;
        }

    };

    @Override
    public void doFunction(Bundle filter) {
    }

    public void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Click statistic for a board; reportColumnShow sends the same fields through StatEventBuilder
     * for exposure.
     */
    public void reportClassicClick(int position, String id) {
        new StatEvent2.Builder("classicbook")
                .addCol("column")
                .setPos(id)
                .setModiId(position)
                .build()
                .report();
    }

    public void reportColumnShow(int position, String id) {
        new StatEventBuilder.Builder("classicbook")
                .addCol("column")
                .setPos(id)
                .setModiId(position)
                .build()
                .report();
    }

    /**
     * loadPageData's result decides the loading view: true hides it, false shows it until a
     * handler message arrives. Passing flag=true skips both.
     */
    public void loadData(boolean force, boolean flag) {
        boolean needPrepareTab = ServiceLocator.getService(PageDataLoadService.class).loadPageData
                (this.getActivity(), page, getHandler(), force);
        if (!flag) {
            if (needPrepareTab) {
                hideLoadingView();
            } else {
                showLoadingView();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 500001:
            case 500000: {
                // A null obj keeps the page's current content and only rebinds the views.
                if (msg.obj != null) {
                    NativeBasePage newPage = (NativeBasePage) msg.obj;
                    page.copyFrom(newPage);
                }

                // No boards: posts 500004, which shows the error view instead of empty tabs.
                if (tabAdapter.getCount() <= 0) {
                    getHandler().sendEmptyMessage(500004);
                    return true;
                }
                if (tabLayout.getVisibility() != View.VISIBLE) {
                    tabLayout.setVisibility(View.VISIBLE);
                }

                // The tab adapter must be counted before the pager is bound, because the pager's
                // getCount returns tabCount; the getCount call above already does this.
                tabList.setAdapter(tabAdapter);

                viewPager.setAdapter(pagerAdapter);

                viewPager.setOffscreenPageLimit(2);

                // Restores the remembered tab. If the list has no child view at that index yet,
                // the highlight and pager position are left unchanged.
                selectedTab = pendingIndex;
                if (tabList.getChildViewAt(selectedTab) != null) {
                    HallOfFameTabItemView tabView = (HallOfFameTabItemView) tabList.getChildViewAt(pendingIndex).getTag();
                    tabView.refreshTheme();
                    viewPager.setCurrentItem(pendingIndex);
                }

                hideLoadingView();
                return true;
            }
            // Only redraws the tab list from the page's current board items.
            case 10000508: {
                if (tabAdapter != null) {
                    tabAdapter.notifyDataSetChanged();
                }
                return true;
            }
            case 500004:
                showErrorView();
                return true;
        }
        // Unhandled message codes fall through to the base fragment.
        return super.handleMessage(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and reused if the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.D1, null);
        }

        if (getHashArguments() != null) {
            pageArgs.putString("KEY_JUMP_PAGENAME", (String) getHashArguments()
                    .get("KEY_JUMP_PAGENAME"));
            pageArgs.putString("sex", (String) getHashArguments().get("sex"));
        }
        activity = (NativeBookStoreClassicActivity) this.getActivity();

        initViews();

        // Starts loading before the pager is created; the data is applied later through
        // handleMessage, which binds viewPager and pagerAdapter.
        initPageData();


        // The adapter's constructor takes this fragment's child fragment manager.
        pagerAdapter = new TabFragmentAdapter();

        viewPager = rootView.findViewById(R.id.u8);
        // Swiping is turned off so the pager only moves through tab clicks or handleMessage.
        viewPager.setCanHorizontalScroll(false);
        viewPager.setShouldIntercept(new WebAdViewPager.InterceptListener() {
            @Override
            public boolean shouldIntercept() {
                // Always false, so the pager never asks to intercept touch events.
                return false;
            }

            @Override
            public void onInterceptChanged() {

            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the page so the load service stops delivering results after the fragment is
        // gone.
        ServiceLocator.getService(PageDataLoadService.class).unReceiveData(page);
    }

    /**
     * The tab list and its click listener are only set up when the error view is found in the
     * layout.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initViews() {
        loadingView = rootView.findViewById(R.id.gc);

        errorView = rootView.findViewById(R.id.fc);

        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadData();
                }
            });
            tabList = rootView.findViewById(R.id.Ya);
            tabList.setOnItemClickListener(tabClickListener);

            // replaces the reload listener set above
            if (errorView != null) {
                // Tapping the error view rebuilds the page and loads it without forcing, instead
                // of reusing the current page.
                errorView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        initPageData();
                    }
                });
            }
        }
        tabLayout = rootView.findViewById(R.id.y8);
    }

    /**
     * Builds a bundle describing the board's detail page; the shown code only uses the board id
     * from it, to report a click statistic.
     */
    public final void openBoardDetail(int position) {
        ClassicBoardItem value = ((ClassicBoardPage) page).getBoardItems().get(position);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ACTIONTAG", value.getActionTag());
        bundle.putString("KEY_ACTIONID", String.valueOf(value.getId()));

        String pageName = "classicboard_detail";
        bundle.putString("KEY_JUMP_PAGENAME", pageName);

        reportClassicClick(position, String.valueOf(value.getId()));
    }

    /**
     * Each call replaces page with a new ClassicBoardPage built from pageArgs, and registers this
     * fragment as its card event listener.
     */
    public final void initPageData() {
        page = new ClassicBoardPage(pageArgs);
        page.setEventListener(this);
        loadData(false, false);
    }

    /**
     * Marks the existing page with load type 1000 and forces the load, instead of creating a new
     * page.
     */
    public void reloadData() {
        page.setLoadType(1000);
        loadData(true, false);
    }

    /**
     * Child pages are owned by this fragment's child fragment manager, so they are tied to this
     * fragment's lifecycle.
     */
    public class TabFragmentAdapter extends SlipedFragmentStatePagerAdapter {
        public TabFragmentAdapter() {
            super(NativePageFragmentForClassicLeftTab.this.getChildFragmentManager());
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public BaseFragment getItem(int arg0) {
            return createTabFragment(arg0);
        }

        /**
         * Returns null when there are no board items. If creation throws, the fragment stays null
         * and null is returned. Child arguments are wrapped under "key_data" in a hash map.
         */
        public final BaseFragment createTabFragment(int index) {
            List<ClassicBoardItem> viewItems = ((ClassicBoardPage) page).getBoardItems();
            if (viewItems != null && viewItems.size() > 0) {
                ClassicBoardItem viewItem = viewItems.get(index);
                if (viewItem != null) {
                    NativePageFragmentforOther fragment = null;
                    try {
                        fragment = (NativePageFragmentforOther) NativePageFragmentforOther.class.newInstance();
                        Bundle args = new Bundle();
                        args.putString("KEY_ACTIONID", String.valueOf(viewItem.getId()));
                        args.putString("KEY_ACTIONTAG", viewItem.getActionTag());
                        String pageName = "classicboard_detail";
                        args.putString("KEY_JUMP_PAGENAME", pageName);
                        HashMap bundlemap = new HashMap();
                        bundlemap.put("key_data", args);
                        fragment.setHashArguments(bundlemap);
                        Log.d("devStat", this.getClass()
                                .getSimpleName() + " " + (viewPager.getCurrentItem() == index));
                        // Only the fragment for the pager's current item is marked as the current
                        // page.
                        if (viewPager.getCurrentItem() == index) {
                            fragment.setIsCurrentPage(true);
                        }
                    } catch (Fragment.InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (java.lang.InstantiationException e) {
                        e.printStackTrace();
                    }
                    return fragment;
                }
            }
            return null;
        }

    }

    @Override
    public void onPageShown() {
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void refresh() {
    }

    @Override
    public Activity getFromActivity() {
        return activity;
    }
}
