/*
 * Shows a book grid while teenager mode is on, and leads out of it. onCreate builds a three-column
 * grid whose adapter is given shelfMarks, then starts loadBookList. loadBookList queues a network
 * task whose listener parses the JSON reply into ShelfMark items and posts either 9000001 with the
 * list or 9000002 to mHandler. handleMessageImp applies those messages, refilling shelfMarks in
 * place and switching the loading and empty views. The empty view's action repeats the load, and
 * both the home button and back leave through leaveActivity.
 */
package com.qq.reader.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hongxiu.book.R;
import app.ad.route.ReaderJumpUtil;
import app.ui.toast.ReaderToast;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.task.TeenagerBookListTask;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.model.ShelfMark;
import com.qq.reader.view.EmptyView;
import com.qq.reader.view.ShelfMarkV2Adapter;
import com.qq.reader.widget.CategoryWrapContentGridLayoutManager;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.refreshlayout.RefreshLayout;
import com.tencent.widget.GridAverageGapFixedWidthItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/main/teenagerModeBookList")
public class TeenagerModeBookListActivity extends ReaderBaseActivity {
    public RecyclerView recyclerView;
    public TeenagerBookListAdapter adapter;
    public GridLayoutManager layoutManager;
    public RefreshLayout refreshLayout;
    public View loadingView;
    public EmptyView emptyView;
    /**
     * Handed to the adapter once in onCreate. Afterwards it is only cleared and refilled in
     * handleMessageImp and never replaced, so the object passed to setNewData stays the one that
     * changes.
     */
    public List<ShelfMark> shelfMarks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teeanger_mode_book_list_activity_layout);
        setSwipeBackEnable(false);

        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh is off, so a reload happens only through loadBookList, called from
        // onCreate or from the empty view's action.
        refreshLayout.setRefreshEnabled(false);

        recyclerView = findViewById(R.id.refresh_target_view);
        CategoryWrapContentGridLayoutManager layoutManager = new CategoryWrapContentGridLayoutManager(this, 3);
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
        float fixedWidth = getResources().getDimension(R.dimen.bookshelf_grid_item2_width);
        recyclerView.addItemDecoration(new GridAverageGapFixedWidthItemDecoration(fixedWidth, 6.0F, 11.0F, 12.0F, 10.0F));

        adapter = new TeenagerBookListAdapter(this);
        adapter.setShowTips(true);
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.bindToRecyclerView(recyclerView);
        // The list is still empty here; books arrive later through handleMessageImp.
        adapter.setNewData(shelfMarks);
        adapter.setShelfType(2);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A position at or past the list size, such as 6 when six books are loaded, has no
                // book behind it, so the click returns without navigating or reporting.
                if (shelfMarks.isEmpty() || position >= shelfMarks.size()) {
                    return;
                }
                ShelfMark mark = shelfMarks.get(position);
                if (mark == null || mark.currentMark == null) {
                    return;
                }
                long bid = mark.currentMark.getBookId();
                ReaderJumpUtil.goBookDetail(TeenagerModeBookListActivity.this, String.valueOf(bid), null);
                new ClickEvent.Builder("teen").setColId("teen_bid_clicked").setDataType("bid").setDataId(String.valueOf(bid)).build().report();
            }
        });

        // Footer shown below the last book
        TextView tvEnd = new TextView(this);
        tvEnd.setGravity(Gravity.CENTER);
        tvEnd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtility.dp2px(40.0f)));
        tvEnd.setText("已经到底了");
        tvEnd.setTextColor(Color.parseColor("#80000000"));
        adapter.addFooterView(tvEnd);

        emptyView = findViewById(R.id.noresult_layout);
        // Retry: loadBookList shows the loading view again, but the empty view stays visible until
        // a successful result hides it.
        emptyView.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBookList();
            }
        });
        loadingView = findViewById(R.id.loading_view);

        // The first load starts only after the adapter, empty view and loading view are bound,
        // because handling its result touches all three.
        loadBookList();

        ReaderToast.makeCharText(this, "已开启青少年模式", 0).show();

        new ExposureEvent.Builder("teen").setColType("wholePage").build().report();
    }

    /**
     * Shows the loading view and queues a new TeenagerBookListTask on the shared TaskScheduler on
     * each call. It returns at once, and the outcome arrives later as a 9000001 or 9000002
     * message.
     */
    public final void loadBookList() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        TeenagerBookListTask task = new TeenagerBookListTask(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception exc) {
                // The error text is passed as the message object, but handleMessageImp reads
                // msg.obj only for 9000001, so a failure just selects the empty view.
                mHandler.obtainMessage(9000002, exc.getLocalizedMessage()).sendToTarget();
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String data, long timestamp) {
                try {
                    JSONObject json = new JSONObject(data);
                    int code = json.optInt("code");
                    // Only code 0 with a non-empty data array posts 9000001. Any other code, or an
                    // empty or missing array, posts 9000002.
                    List<ShelfMark> loaded = new ArrayList<>();
                    if (code == 0) {
                        JSONArray dataArray = json.optJSONArray("data");
                        if (dataArray != null && dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject item = dataArray.optJSONObject(i);
                                // Entries that are not JSON objects are skipped. An array whose
                                // entries are all non-objects therefore still posts 9000001, with
                                // an empty list.
                                if (item == null) continue;
                                // A missing or non-numeric bid throws here, which ends the loop.
                                // Books already parsed are dropped, and the catch posts
                                // 9000002.
                                long bid = Long.parseLong(item.optString("bid"));
                                String name = item.optString("name");
                                String image = item.optString("image");
                                String flag = item.optString("flag");

                                Mark mark = new Mark();
                                mark.setBookId(bid);
                                mark.setBookName(name);
                                // Only a flag equal to 完结 marks the book finished; any other or
                                // missing flag leaves it unfinished.
                                mark.setFinished(flag.equals("完结"));
                                mark.setRead(true);
                                mark.setBookCover(image);

                                ShelfMark shelfMark = new ShelfMark();
                                shelfMark.shelfMarkType = 0;
                                shelfMark.currentMark = mark;
                                loaded.add(shelfMark);

                                // Each book's exposure is reported while parsing, before the list
                                // reaches the screen.
                                new ExposureEvent.Builder("teen").setColId("teen_bid_shown").setDataType("bid").setDataId(String.valueOf(bid)).build().report();
                            }
                            mHandler.obtainMessage(9000001, loaded).sendToTarget();
                            return;
                        }
                    }
                    mHandler.obtainMessage(9000002, null).sendToTarget();
                } catch (Exception e) {
                    mHandler.obtainMessage(9000002, e.getLocalizedMessage()).sendToTarget();
                }
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Handles the two load outcomes and then always returns the base class's result, so every
     * other message code is left to super.
     */
    @Override
    public boolean handleMessageImp(Message msg) {
        // 9000001: books loaded, 9000002: loading failed
        switch (msg.what) {
            case 9000001:
                hideStatusViews();
                shelfMarks.clear();
                // This unchecked cast relies on 9000001 being posted only with the List built in
                // onConnectionRecieveData.
                shelfMarks.addAll((List<ShelfMark>) msg.obj);
                adapter.notifyDataSetChanged();
                break;
            case 9000002:
                // shelfMarks is not cleared on failure, so books from an earlier successful load
                // stay in the adapter.
                showEmptyView();
                break;
        }
        return super.handleMessageImp(msg);
    }

    /**
     * Runs on every failure. The null checks let it run even if either view was not found in the
     * layout.
     */
    public final void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public final void hideStatusViews() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Drops messages still queued on mHandler, so a result posted earlier is not applied to an
        // activity being destroyed. This happens before super.onDestroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Returns true for every item, so selections never reach the base class; only the home item
     * acts.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            leaveActivity();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        getReaderActionBar().setTitle("返回");
        getReaderActionBar().show();
        getReaderActionBar().setBackgroundResource(R.color.bg_profile_setting_two_level);
    }

    @Override
    public void onBackEvent() {
        leaveActivity();
    }

    /**
     * Shared exit for the home button and back: the helper's teenager-list exit runs first, then
     * the activity finishes.
     */
    public final void leaveActivity() {
        ReaderJumpUtil.exitTeenagerBookList(this);
        finish();
    }

    /**
     * Keeps the base shelf adapter's binding but fixes the item count and the layout for every
     * view type.
     */
    public static class TeenagerBookListAdapter extends ShelfMarkV2Adapter {
        public TeenagerBookListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            // Counts every header, book and footer, so the end-of-list footer added in onCreate
            // takes one position. With 6 books and no header, the count is 7.
            return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
        }

        @Override
        public int getMarkLayoutId(int viewType) {
            return R.layout.bookshelf_grid_item2;
        }
    }
}
