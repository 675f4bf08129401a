/*
 * Hosts a two-tier limited-free page. Setup waits until the fragment view exists and the user can
 * see it. It then inflates a content layout into its own view, shows the loading view and
 * schedules a network task for column data. The task listener parses the JSON and posts a success
 * or failure message to messageHandler. dispatchMessage then filters the columns by limitFreeType
 * and builds up to four tab TextViews plus a ViewPager with one channel fragment per column. Tab
 * clicks, page swipes, the restore step and the adapter all share selectedIndex, which keeps tab
 * styling, exposure reports and the current page in step.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.activity.ReaderBaseFragment;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.FontUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemColumnInfosBean;
import com.qq.reader.module.bookstore.dataitem.LimitFreeDataItem;
import com.qq.reader.module.bookstore.dataprovider.readertask.LimitFreePageTask;

import json.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @description 两级限免Fragment
 */
public class NativeFragmentForLimitFree extends ReaderBaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Holds the result of the inflation in initIfReady, and every later lookup of tabs, pager,
     * loading and error views goes through it; it stays null until that first inflation.
     */
    public View rootView;//root view
    public View loadingView;//loading view
    public View errorView;//error view

    public List<DataItemColumnInfosBean> columns;//head tab infos

    public int selectedIndex = 0;//default select first tab

    public ViewPager pager;//pager

    /**
     * Set from the "limitFreeType" argument in onCreate. filterColumns uses it to decide whether
     * each column keeps only its first book or everything after it.
     */
    public String limitFreeType = "TYPE_IN_FREE";

    /**
     * Set from the "mSelectChannelPos" argument and compared with getId() of the first four
     * filtered columns, not with a tab position.
     */
    public int selectChannelPos = -1;//column id to select, -1 for none

    //是否有：首次选中回调等待标志
    public boolean primaryPending = true;

    public String pageTitle;//页面标题

    /**
     * Along with contentInflated and userVisible, this forms the gate checked in initIfReady.
     */
    public boolean viewCreated;//视图创建完成标志

    public boolean contentInflated;//内容视图初始化完成标志

    public boolean userVisible;//用户可见标志

    /**
     * setSelectedTab restyles the tabs and reports exposure before the pager moves. The
     * onPageSelected call that follows then finds selectedIndex already equal to index and returns
     * early, so one click reports once.
     */
    private void selectTab(int index, View view) {
        setSelectedTab(index);
        pager.setCurrentItem(index, false);
    }

    /**
     * The medium typeface is set inside a try. If that throws, the error is logged and the tab
     * keeps the selected background and colour with its previous typeface.
     */
    public final void styleTab(TextView tab, boolean selected) {
        if (selected) {
            tab.setBackgroundResource(R.drawable.limit_free_tab_selected_bg);
            tab.setTextColor(getResources().getColor(R.color.limit_free_tab_selected_text));
            try {
                tab.setTypeface(FontUtils.sansSerifMediumTypeface);
            } catch (Exception e) {
                Log.e("LimitFreeTwoLevel", "" + e);
            }
        } else {
            tab.setBackgroundResource(R.drawable.limit_free_tab_normal_bg);
            tab.setTextColor(getResources().getColor(R.color.limit_free_tab_normal_text));
            tab.setTypeface(FontUtils.sansSerifTypeface);
        }
    }

    /**
     * Index i maps to the view id whose name is "page_head_tab" + (i + 1), so i = 2 looks up
     * page_head_tab3.
     */
    public final TextView getTabView(int i) {
        int viewId = CommonUtility.getIdByName("page_head_tab" + (i + 1), R.id.class);
        return (TextView) rootView.findViewById(viewId);
    }

    /**
     * Keeps only non-null columns with at least one book and trims each kept bean's book list in
     * place. In "TYPE_IN_FREE" mode, books [a, b, c] become [a]. In any other mode they become [b,
     * c], and a column with a single book is dropped. The result replaces columns.
     */
    public final void filterColumns(List<DataItemColumnInfosBean> data) {
        List<DataItemColumnInfosBean> res = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            DataItemColumnInfosBean tempBean = data.get(i);
            if (tempBean != null && tempBean.getBookInfos() != null && tempBean.getBookInfos().size() > 0) {
                List<DataItemColumnInfosBean.ColumnBookInfoBean> infos = tempBean.getBookInfos();
                if ("TYPE_IN_FREE".equals(limitFreeType)) {
                    tempBean.setBookInfos(infos.subList(0, 1));
                    res.add(tempBean);
                } else {
                    if (infos.size() > 1) {
                        tempBean.setBookInfos(infos.subList(1, infos.size()));
                        res.add(tempBean);
                    }
                }
            }
        }
        this.columns = res;
    }

    public final void hideLoading() {
        if (this.loadingView == null) {
            return;
        }
        this.loadingView.setVisibility(View.GONE);
    }

    /**
     * Runs from both onViewCreated and setUserVisibleHint, so whichever of the two happens last
     * does the work. contentInflated blocks a second run until onDestroyView clears it.
     */
    public final void initIfReady() {
        // Wait for both: fragment view created AND UI has become visible
        if (getView() == null || !viewCreated || contentInflated || !userVisible) return;
        // Because inflate is called with attachToRoot true, it returns the parent, so rootView
        // becomes the fragment's own view. A rootView with no parent is inflated again.
        boolean needInflate = rootView == null || rootView.getParent() == null;
        if (needInflate) {
            rootView = LayoutInflater.from(getContext())
                    .inflate(getLayoutRes(), (ViewGroup) getView(), true);
        }
        contentInflated = true;
        initViews();
        requestData();
    }

    @Override
    public boolean dispatchMessage(Message message) {

        // Messages arrive here from the listener in requestData, so all view updates for the load
        // happen in this method.
        switch (message.what) {
            case MSG_LIMIT_FREE_DATA_SUCCESS: {//数据成功
                hideLoading();
                List<DataItemColumnInfosBean> columns = null;
                try {
                    // If the cast or filtering throws, the failure is only logged and this.columns
                    // keeps its earlier value; on a first load that is null, which leads to
                    // showError below.
                    columns = (List<DataItemColumnInfosBean>) message.obj;
                    filterColumns(columns);
                } catch (Exception e) {
                    com.tencent.mars.xlog.Log.d("LimitFreeTwoLevel", "", e);
                }
                if (this.columns == null || this.columns.size() == 0) {
                    showError();
                    return true;
                }
                // A channel id passed in the arguments overrides the default first tab before the
                // pager is built.
                if (selectChannelPos != -1) {
                    restoreSelectedIndex();
                }
                setupPager();
                return true;
            }
            case MSG_LIMIT_FREE_DATA_FAILED: {//数据为空或请求失败
                hideLoading();
                showError();
                return true;
            }

            default:
                return super.dispatchMessage(message);

        }
    }

    /**
     * Builds one channel fragment for each column up to four and hides the tabs beyond the column
     * count. For example, with 2 columns, tabs 3 and 4 are hidden and the adapter reports 2 pages.
     * Each fragment receives its title, the page title, limitFreeType and its column bean as hash
     * arguments.
     */
    public final void setupPager() {
        pager = rootView.findViewById(R.id.limit_free_view_pager);
        // An offscreen limit of 4 keeps every possible page alive once it has been created.
        pager.setOffscreenPageLimit(4);
        pager.addOnPageChangeListener(this);

        List<NativeFragmentForLimitFreeChannel> fragments = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            TextView tabView = getTabView(i);
            if (columns.size() <= i) {
                // hide tabs that have no column
                tabView.setVisibility(View.GONE);
                continue;
            }
            tabView.setVisibility(View.VISIBLE);
            String pagerTitle = columns.get(i).getTitle();
            tabView.setText(columns.get(i) == null ? "" : pagerTitle);
            // bindTab also reports exposure for the tab that starts out selected.
            bindTab(tabView, columns.get(i), i, i == selectedIndex);
            NativeFragmentForLimitFreeChannel fragment = new NativeFragmentForLimitFreeChannel();
            HashMap<String, Object> params = new HashMap<>();
            params.put("title", pagerTitle);
            params.put("pageTitle", pageTitle);
            params.put("limitFreeType", limitFreeType);
            params.put("data", columns.get(i));
            fragment.setHashArguments(params);
            fragments.add(fragment);
        }

        FragmentPagerAdapter adapter = createPagerAdapter(fragments);
        pager.setAdapter(adapter);
        // This applies any index chosen by restoreSelectedIndex without animating the change.
        pager.setCurrentItem(selectedIndex, false);
        pager.requestLayout();
    }

    /**
     * Must run after inflation, because both views are looked up inside rootView.
     */
    public final void initViews() {
        loadingView = rootView.findViewById(R.id.limit_free_loading);
        errorView = rootView.findViewById(R.id.limit_free_error);
        showLoading();
    }

    /**
     * Does nothing if index is already selected. Otherwise it styles every tab that exists,
     * reports exposure for the new index and only then stores it.
     */
    public final void setSelectedTab(int index) {
        if (selectedIndex == index) return;
        for (int i = 0; i < 4; i++) {
            TextView tab = getTabView(i);
            if (tab == null) continue;
            styleTab(tab, i == index);
        }
        reportTabExposure(index);
        selectedIndex = index;
    }

    public final void showError() {
        if (this.errorView != null) {
            this.errorView.setVisibility(View.VISIBLE);
        }
    }

    public final void showLoading() {
        if (this.loadingView == null) {
            return;
        }
        this.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Swipes go through the same path as tab clicks.
     */
    @Override
    public void onPageSelected(int position) {
        setSelectedTab(position);
    }

    public final void bindTab(TextView tab, DataItemColumnInfosBean title, int index, boolean selected) {
        tab.setVisibility(View.VISIBLE);
        tab.setOnClickListener(v -> selectTab(index, v));
        tab.setText(title.getTitle());
        styleTab(tab, selected);
        if (selected) {
            reportTabExposure(index);
        }
    }

    /**
     * The item name stays null when index is outside the current columns.
     */
    public final void reportTabExposure(int index) {
        String tabTitle = null;
        if (columns != null && columns.size() > index) {
            tabTitle = columns.get(index).getTitle();
        }
        new StatEventBuilder.Builder("jingxuan")
                .setPageName("LimitFreePages")
                .setColumnId("tab")
                .setItemName(tabTitle)
                .setPageTitle(pageTitle)
                .build().report();
    }

    /**
     * Scans at most the first four columns for an id equal to selectChannelPos. For example, with
     * ids [7, 9, 12] and selectChannelPos 9, selectedIndex becomes 1. With no match, selectedIndex
     * is left unchanged.
     */
    public final void restoreSelectedIndex() {
        if (columns == null || columns.size() == 0) return;
        for (int i = 0; i < 4 && i < columns.size(); i++) {
            if (columns.get(i) != null && columns.get(i).getId() == selectChannelPos) {
                selectedIndex = i;
                return;
            }
        }
    }

    /**
     * Reads three optional arguments. A value of the wrong type throws inside the try, the
     * exception is logged and the remaining keys are skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getHashArguments() != null) {
            try {
                if (getHashArguments().containsKey("limitFreeType")) {
                    limitFreeType = (String) getHashArguments().get("limitFreeType");
                }
                if (getHashArguments().containsKey("title")) {
                    pageTitle = (String) getHashArguments().get("title");
                }
                if (getHashArguments().containsKey("mSelectChannelPos")) {
                    selectChannelPos = (Integer) getHashArguments().get("mSelectChannelPos");
                }
            } catch (Exception e) {
                com.tencent.mars.xlog.Log.d("LimitFreeTwoLevel", "", e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the empty root layout is created here; initIfReady adds the content once the view
        // is visible.
        return inflater.inflate(R.layout.limit_free_two_level_root, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued load results that have not yet been handled, so dispatchMessage does not
        // run for a destroyed fragment.
        if (this.messageHandler != null) {
            this.messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags lets initIfReady inflate and load again when a new view is created.
        viewCreated = false;
        contentInflated = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        initIfReady();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records visibility and retries setup, which may be the last condition initIfReady is
        // waiting on.
        userVisible = isVisibleToUser;
        initIfReady();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private static final int MSG_LIMIT_FREE_DATA_FAILED = 11000001;
    private static final int MSG_LIMIT_FREE_DATA_SUCCESS = 11000000;

    /**
     * The listener callbacks never touch views; they only post to messageHandler. A parse
     * exception, an empty list, a null first item, a first item with no data, or no columns all
     * send the failure message.
     */
    public final void requestData() {
        TaskScheduler.getInstance().addTask(new LimitFreePageTask(new NetTaskListener() {

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String content, long id) {
                try {
                    List<LimitFreeDataItem> body = (List<LimitFreeDataItem>) JsonParser.parseList(content, LimitFreeDataItem.class);
                    if (body == null || body.size() == 0 || body.get(0) == null || body.get(0).getData() == null) {
                        messageHandler.sendEmptyMessage(MSG_LIMIT_FREE_DATA_FAILED);
                        return;
                    }
                    List<DataItemColumnInfosBean> columns = body.get(0).getData().getBookColumnsInfos();
                    if (columns == null || columns.size() == 0) {
                        messageHandler.sendEmptyMessage(MSG_LIMIT_FREE_DATA_FAILED);
                        return;
                    }
                    // The unfiltered column list travels in msg.obj for dispatchMessage to cast
                    // and filter.
                    Message msg = messageHandler.obtainMessage(MSG_LIMIT_FREE_DATA_SUCCESS, columns);
                    messageHandler.sendMessage(msg);
                } catch (Exception e) {
                    messageHandler.sendEmptyMessage(MSG_LIMIT_FREE_DATA_FAILED);
                    com.tencent.mars.xlog.Log.d("LimitFreeTwoLevel", "", e);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                messageHandler.sendEmptyMessage(MSG_LIMIT_FREE_DATA_FAILED);
            }
        }));
    }

    public final int getLayoutRes() {
        return R.layout.limit_free_two_level_content;
    }

    /**
     * While primaryPending is true, the first setPrimaryItem call for a page other than
     * selectedIndex is ignored and clears the flag. A first call that matches selectedIndex, and
     * every later call, is passed to the base class.
     */
    @NonNull
    public final FragmentPagerAdapter createPagerAdapter(List<NativeFragmentForLimitFreeChannel> fragments) {
        return new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                if (primaryPending && position != selectedIndex) {
                    primaryPending = false;
                    return;
                }
                primaryPending = false;
                super.setPrimaryItem(container, position, object);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @NotNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
    }
}
