/*
 * Shows a book list as one or more swipeable tabs, one per column, built from a server reply.
 * onCreate records a start time and the card identifiers from the launching intent, then
 * requestTabLabels schedules a label request. Its success callback parses the reply into a
 * DataItemBean, copies the columns into columnInfos and posts buildTabs to mHandler. buildTabs
 * hides the loading view, sets up the action bar and adds a BookListDetailFragment for each
 * column. onPageSelected later tells the chosen fragment which tab and columns are active.
 */
package com.qq.reader.module.bookstore.qnative.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.AbsBaseTabActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemColumnInfosBean;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.dataprovider.task.GetNormalBookListLabelTask;
import com.qq.reader.module.bookstore.qnative.fragment.BookListDetailFragment;
import com.qq.reader.module.bookstore.qweb.TabInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import json.JsonParser;

import org.json.JSONObject;

@Route(path = "/bookStoreV2/normalList")
public class NativeBookNormalListActivity extends AbsBaseTabActivity {
    /**
     * Static, so every instance of this activity shares it; buildTabs resets it to 0 each time
     * tabs are built.
     */
    public static int currentTabIndex;

    public String cardType;
    public String cardId;
    public String pdid;
    public String nodeId;
    public View loadingView;
    public DataItemBean bookListData;
    /**
     * Milliseconds from System.currentTimeMillis taken in onCreate; each timing log prints the
     * time elapsed since then.
     */
    public long requestStartTime;
    /**
     * A copy of the reply's column list, created in the network callback before buildTabs is
     * posted; it stays null until a successful reply arrives.
     */
    public List<DataItemColumnInfosBean> columnInfos;

    /**
     * Runs on mHandler through postBuildTabs. The loading view is hidden before any early return,
     * so it goes away even when the data is null or has no columns; in those cases no tab is added
     * and refreshTabs is not reached.
     */
    private void buildTabs(DataItemBean bookListData) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (bookListData == null) {
            return;
        }
        this.bookListData = bookListData;
        if (columnInfos.isEmpty()) {
            return;
        }
        currentTabIndex = 0;
        // Keeps every column page alive; with three columns the limit is 3.
        viewPager.setOffscreenPageLimit(columnInfos.size());
        getReaderActionBar().setHomeAsUpEnabled(true);
        getReaderActionBar().setTitle(bookListData.getTitle());
        getReaderActionBar().setBackgroundColor(getResources().getColor(R.color.actionbar_bg_color));
        getReaderActionBar().show();
        // Every fragment gets this same map, so all tabs receive identical arguments;
        // onPageSelected later passes the selected tab to the fragment through selectTab.
        HashMap<String, Object> bundle = new HashMap<>();
        bundle.put("getBookColumnsInfos", bookListData);
        bundle.put("cardType", cardType);
        bundle.put("cardId", cardId);
        bundle.put("pdid", pdid);
        bundle.put("nodeid", nodeId);
        String tabName;
        // columnInfos is a copy of this list, so the sizes match. Several columns get a styled
        // strip and one tab per non-null column; a single column gets one tab at position 0 and no
        // styleTabStrip call.
        if (bookListData.getBookColumnsInfos().size() > 1) {
            styleTabStrip();
            for (int i = 0; i < columnInfos.size(); i++) {
                BaseFragment fragment = new BookListDetailFragment();
                fragment.setHashArguments(bundle);
                // A null column is skipped and gets no tab.
                if (columnInfos.get(i) == null) {
                    continue;
                }
                tabName = columnInfos.get(i).getTitle();
                // Tab titles are cut to six characters; an empty one falls back to the list title
                if (!TextUtils.isEmpty(tabName)) {
                    // For example, a nine-character title keeps only its first six characters.
                    if (tabName.length() > 6) {
                        tabName = tabName.substring(0, 6);
                    }
                } else {
                    tabName = bookListData.getTitle();
                }
                // Logs the milliseconds elapsed since onCreate as each tab is added.
                Log.e("NativeBookNormalList", "requestTime mTabList " + (System.currentTimeMillis() - requestStartTime));
                tabInfos.add(new TabInfo(fragment, "", tabName, bundle));
            }
        } else {
            BaseFragment fragment = new BookListDetailFragment();
            fragment.setHashArguments(bundle);
            if (columnInfos.get(0) == null) {
                return;
            }
            tabName = columnInfos.get(0).getTitle();
            if (!TextUtils.isEmpty(tabName)) {
                if (tabName.length() > 6) {
                    tabName = tabName.substring(0, 6);
                }
            } else {
                tabName = bookListData.getTitle();
            }
            Log.e("NativeBookNormalList", "requestTime mTabList " + (System.currentTimeMillis() - requestStartTime));
            tabInfos.add(0, new TabInfo(fragment, "", tabName, bundle));
        }
        refreshTabs();
    }

    @Override
    public String getTitleText() {
        // Stays empty until buildTabs has stored a parsed reply.
        if (bookListData != null) {
            return bookListData.getTitle();
        }
        return "";
    }

    @Override
    public void onPageSelected(int index) {
        super.onPageSelected(index);
        // Takes the fragment of the tab at the selected index and, if it is a
        // BookListDetailFragment, passes it selectedTab and the full column list.
        BaseFragment f = tabInfos.get(index).mFragment;
        if (f instanceof BookListDetailFragment) {
            ((BookListDetailFragment) f).selectTab(selectedTab, columnInfos);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before the request starts, so the connect and tab logs show the time elapsed since
        // creation.
        requestStartTime = System.currentTimeMillis();
        Log.e("NativeBookNormalList", "requestTime " + "defaultTime " + requestStartTime);
        Bundle bundle = getIntent().getExtras();
        // Without extras the four identifiers stay null and still go into the fragment arguments.
        if (bundle != null) {
            cardType = bundle.getString("cardType");
            cardId = bundle.getString("cardId");
            pdid = bundle.getString("pdid");
            nodeId = bundle.getString("nodeid");
        }
        requestTabLabels();
    }

    /**
     * Called only when there are several columns, and before the loop adds any tab. It sets text
     * size 16 in place of the 40 set in requestTabLabels and removes the strip background.
     */
    public final void styleTabStrip() {
        pagerBar.setVisibility(View.VISIBLE);
        tabLayout.setIndicatorBottomPadding(0);
        tabLayout.setTextSize(16);
        tabLayout.setBackground(null);
        tabLayout.setTabs(tabInfos, 2);
    }

    public final void requestTabLabels() {
        loadingView = findViewById(R.id.loading_view);
        // Falls back to an empty action id only when there is no intent.
        String actionId = getIntent() != null ? getIntent().getStringExtra("actionId") : "";
        // Clears earlier tabs so the list starts empty before the reply adds new ones.
        tabInfos.clear();
        tabLayout.setTextSize(40);
        // Tabs are built only when the reply is a JSON object with code 0 and a non-null data
        // object.
        TaskScheduler.getInstance().addTask(new GetNormalBookListLabelTask(actionId, new NetTaskListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String data, long filterID) {
                Log.e("NativeBookNormalList", "requestTime " + "connect " + (System.currentTimeMillis() - requestStartTime));
                try {
                    JSONObject bookColumnObj = new JSONObject(data);
                    if (bookColumnObj.optInt("code") == 0) {
                        JSONObject bookColumnDataObj = bookColumnObj.optJSONObject("data");
                        if (bookColumnDataObj != null) {
                            DataItemBean bookListData = JsonParser.fromJson(bookColumnDataObj.toString(), DataItemBean.class);
                            // Assigned here, before postBuildTabs, so buildTabs finds it set when
                            // the posted runnable runs.
                            columnInfos = new ArrayList<>();
                            columnInfos.addAll(bookListData.getBookColumnsInfos());
                            postBuildTabs(bookListData);
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure, including a malformed body, is rethrown unchecked from
                    // the callback.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                // Errors are only logged; buildTabs is not posted, so the loading view is left as
                // it was.
                Log.d("NativeBookNormalList", "request error " + e.toString());
            }
        }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_native_book_normal_list;
    }

    @Override
    public int getImmerseMode() {
        return 0;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hands buildTabs to mHandler, so tab building runs on that handler's thread rather than
     * inside the network callback.
     */
    public final void postBuildTabs(final DataItemBean bookListData) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                buildTabs(bookListData);
            }
        });
    }
}
