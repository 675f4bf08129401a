/*
 * Shows the locally stored short-video watch history in a RecyclerView, lets the user follow (add
 * to the shelf) an entry, select entries in edit mode, or open the player by tapping a row. The
 * content layout is inflated lazily by inflateViewIfReady once the view exists and the visibility
 * flags line up; that call binds the adapter to historyList and starts loadHistory. Database reads
 * and shelf writes run as ReaderDBTasks on TaskScheduler and report back through handler messages.
 * handleMessage turns those messages into list updates, empty or error views, toasts and
 * statistics. historyList is passed to the adapter through setNewData and is refilled in place by
 * the message handler.
 */
package com.qq.reader.shortvideo.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager;
import app.ad.route.ReaderJumpUtil;
import app.shortvideo2.ShortVideoHistoryDBHandler;
import app.shortvideo2.ShortVideoShelfDBHandler;
import app.ui.toast.ReaderToast;
import com.qq.reader.common.monitor.v1.ClassifyStatistics;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ResponseListener;
import com.qq.reader.net.data.BaseResponse;
import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.net.task.ShortVideoShelfAddTask;
import com.qq.reader.shortplay.R;
import com.qq.reader.view.CoverImageView;
import com.qq.reader.widget.ReaderCheckBox;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;
import com.tencent.util.TimeFormatterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShortVideoHistoryFragment extends ShortVideoHistoryBaseFragment {
    /**
     * Null until initRecyclerView runs. getTitles, getVideoInfos2 and isAllSelected read it
     * without a null check, so they expect initRecyclerView to have run first.
     */
    public ShortVideoHistoryAdapter adapter2;
    /**
     * Receives -1 after select-all or clear-all, or when every row ends up selected; otherwise it
     * receives the position of the row just toggled.
     */
    public ShortVideoHistoryBaseFragment.OnPositionListener selectionCallback;
    /**
     * Cleared and refilled in place by handleMessage and onPageHidden rather than replaced with a
     * new list.
     */
    public ArrayList<VideoInfo> historyList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isRefreshing = true;
        inflateViewIfReady();
    }

    /**
     * Drops queued messages so results posted by earlier database tasks are not handled after the
     * view is torn down.
     */
    @Override
    public void onDestroyView() {
        Handler currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * Forces a full reload: clears the rows, redraws, then queues loadHistory, whose result comes
     * back as message 11000000 or 11000001.
     */
    @Override
    public void onPageHidden() {
        // Cleared first so stale items are not shown while the reload is pending.
        historyList.clear();
        refreshList();
        loadHistory();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isPaused takes the visibility value itself, so it is true while the page is visible;
        // inflateViewIfReady needs it to be true.
        isPaused = isVisibleToUser;
        inflateViewIfReady();
        // Reload when the page becomes visible again after the first load
        if (isVisibleToUser && isLoadingMore && isRefreshing && !firstLoad) {
            // Trace: on the first visible call, inflateViewIfReady inflates, sets firstLoad true
            // and loads, so this reload is skipped. On a later visible call isLoadingMore is
            // already true, so inflateViewIfReady takes its else branch and clears firstLoad, and
            // this reload runs.
            onPageHidden();
        }
    }

    /**
     * Clears every selection, sets hasMore to false and pushes that flag into the adapter's edit
     * mode.
     */
    @Override
    public void loadData() {
        setUserVisible(false);
        setHasMore(false);
        updateEditMode();
    }

    /**
     * The parameter selects or deselects every row. The listener gets -1 and the list is redrawn.
     * Nothing happens before the adapter exists.
     */
    @Override
    public void setUserVisible(boolean isChecked) {
        if (adapter2 != null) {
            adapter2.setAllSelected(isChecked);
            if (selectionCallback != null) {
                selectionCallback.onPosition(-1);
            }
            refreshList();
        }
    }

    /**
     * Compares the selected count with the row count. With zero rows this is 0 == 0, so it returns
     * true.
     */
    public final boolean isAllSelected() {
        return getTitles().size() == adapter2.getDataCount();
    }

    @Override
    public ArrayList<String> getTitles() {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter2.getDataCount(); i++) {
            VideoInfo videoInfo = adapter2.getItem(i);
            if (videoInfo != null && videoInfo.isSelected()) {
                titles.add(videoInfo.getVdid());
            }
        }
        return titles;
    }

    /**
     * Sets hasMore to true and hands it to the adapter as its edit mode, which shows checkboxes
     * instead of follow buttons.
     */
    @Override
    public void refresh() {
        setHasMore(true);
        updateEditMode();
    }

    public int getLayoutId() {
        return R.layout.short_video_history_content;
    }

    @Override
    public ArrayList<VideoInfo> getVideoInfos2() {
        ArrayList<VideoInfo> titles = new ArrayList<>();
        for (int i = 0; i < adapter2.getDataCount(); i++) {
            VideoInfo videoInfo = adapter2.getItem(i);
            if (videoInfo != null && videoInfo.isSelected()) {
                titles.add(videoInfo);
            }
        }
        return titles;
    }

    // Inflates the content lazily once the view exists and the page is visible
    public final void inflateViewIfReady() {
        // Requires an existing view, isRefreshing (set in onViewCreated), not already loading, and
        // isPaused true (page visible).
        if (getView() != null && isRefreshing && !isLoadingMore && isPaused) {
            // Inflates again when there is no content yet or it has been detached. Because
            // attachToRoot is true, inflate returns getView() itself, so rootView is the
            // fragment's root with the content added as a child.
            if (rootView == null || rootView.getParent() == null) {
                rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), (ViewGroup) getView(), true);
                // Marks a fresh inflation so that setUserVisibleHint does not trigger a second
                // load in the same call.
                firstLoad = true;
            }
            // Set before loading so later calls fall into the else branch instead of loading
            // again.
            isLoadingMore = true;
            initRecyclerView();
            showEmptyView();
            hideError();
            showPlaceholder();
            loadHistory();
        } else {
            // A call that did not load clears firstLoad, which lets the next visible
            // setUserVisibleHint call reload.
            firstLoad = false;
        }
    }

    public void updateEditMode() {
        if (adapter2 != null) {
            // hasMore serves as the edit-mode flag here. The adapter only stores it, so the
            // following refreshList is what redraws the rows.
            adapter2.setEditMode(hasMore);
            refreshList();
        }
    }

    public void refreshList() {
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // History list loaded
            case 11000000:
                hideEmptyView();
                try {
                    // The cast runs before clear, so if msg.obj is not a list the exception is
                    // logged and historyList keeps its previous contents.
                    List<VideoInfo> list = (List<VideoInfo>) msg.obj;
                    historyList.clear();
                    historyList.addAll(list);
                    adapter2.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("ShortVideoHistoryFragment", "", e);
                }
                // Event type "1" is reported for an empty history and "2" when rows exist,
                // matching the visibility switch below.
                boolean historyEmpty = historyList == null || historyList.isEmpty();
                new ClassifyStatistics.ClassifyStatisticsBuilder("watchrecord")
                        .setDataType("page")
                        .setColumnId("wholePage")
                        .setEventCategory("1")
                        .setEventType(historyEmpty ? "1" : "2")
                        .build()
                        .report();
                if (historyEmpty) {
                    hidePlaceholder();
                    showError("暂无观看历史", 1);
                } else {
                    showPlaceholder();
                    hideError();
                }
                return true;
            // History list empty or failed to load
            case 11000001:
                // Sent for a null or empty database result and also when the database read throws.
                hideEmptyView();
                hidePlaceholder();
                showError("暂无观看历史", 1);
                new ClassifyStatistics.ClassifyStatisticsBuilder("watchrecord")
                        .setDataType("page")
                        .setColumnId("wholePage")
                        .setEventCategory("1")
                        .setEventType("1")
                        .build()
                        .report();
                return true;
            // Added to shelf
            case 10003:
                // Sent after the local shelf insert succeeded. The row was already flagged onShelf
                // when tapped, so a redraw is all that is needed.
                refreshList();
                ReaderToast.makeCharText(getContext(), "追剧成功，已在“我的追剧”中", Toast.LENGTH_SHORT).show();
                return true;
            // Adding to shelf failed
            case 10004:
                // The row was marked onShelf when tapped; undo that in memory and in history.
                if (msg.obj instanceof VideoInfo && adapter2 != null) {
                    VideoInfo failedInfo = (VideoInfo) msg.obj;
                    failedInfo.setOnShelf(false);
                    adapter2.updateVideoRecord(failedInfo);
                }
                refreshList();
                ReaderToast.makeCharText(getContext(), "追剧失败", Toast.LENGTH_SHORT).show();
                return true;
            default:
                return super.handleMessage(msg);
        }
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();

        // Without inflated content the method returns early and adapter2 stays as it was, possibly
        // null.
        if (rootView == null) {
            return;
        }

        // placeholderView holds the RecyclerView from the content layout.
        placeholderView = rootView.findViewById(R.id.recycler_view);
        placeholderView.setLayoutManager(new LinearLayoutManager(getContext()));

        // initRecyclerView can run on every inflateViewIfReady call, so the spacing decoration is
        // added only once. For example, dip2px(12) puts 12dp above and 12dp below each row,
        // leaving 24dp between neighbours.
        if (placeholderView.getItemDecorationCount() == 0) {
            int spacing = CommonUtility.dip2px(12.0f);
            placeholderView.addItemDecoration(
                    new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(
                                @NonNull Rect outRect,
                                @NonNull View view,
                                @NonNull RecyclerView parent,
                                @NonNull RecyclerView.State state) {
                            if (parent == null) {
                                return;
                            }
                            outRect.set(0, spacing, 0, spacing);
                        }
                    });
        }

        // A new adapter is created on each call, replacing the previous one, and bound to the
        // shared historyList.
        adapter2 = new ShortVideoHistoryAdapter(R.layout.item_short_video_history);
        adapter2.bindToRecyclerView(placeholderView);
        adapter2.setNewData(historyList);
        // A follow tap in a row goes to deleteVideoRecord, which inserts the video into the shelf
        // database.
        adapter2.setShelfAddListener(info -> deleteVideoRecord(info));
        adapter2.setOnItemClickListener(
                (adapter, view, position) -> {
                    VideoInfo videoInfo = adapter2.getItem(position);
                    if (videoInfo == null) {
                        return;
                    }
                    // In edit mode a tap flips the selection from the checkbox's current state
                    // instead of opening the video. The listener gets -1 once every row is
                    // selected.
                    if (hasMore) {
                        ReaderCheckBox checkBox = view.findViewById(R.id.cb_select);
                        if (!checkBox.isChecked()) {
                            videoInfo.setSelected(true);
                        } else {
                            videoInfo.setSelected(false);
                        }
                        if (selectionCallback != null) {
                            if (isAllSelected()) {
                                selectionCallback.onPosition(-1);
                            } else {
                                selectionCallback.onPosition(position);
                            }
                        }
                        refreshList();
                        return;
                    }
                    String bid = videoInfo.getVdid();
                    String cid = videoInfo.getVcid();
                    // Opens the player only when both ids are non-empty. The click statistic below
                    // is reported either way.
                    if (!TextUtils.isEmpty(bid) && !TextUtils.isEmpty(cid)) {
                        ReaderJumpUtil.openShortVideo(
                                getActivity(),
                                "2",
                                bid,
                                cid,
                                videoInfo.getCurrentTime(), 100011);
                    }
                    HashMap<String, String> stat = new HashMap<>();
                    stat.put("playletname", videoInfo.getVideoTitle());
                    stat.put("totalplays", String.valueOf(videoInfo.getTotalCount()));
                    stat.put("curpid", String.valueOf(videoInfo.getIndex()));
                    stat.put("pos", String.valueOf(position));
                    new StatEvent2.StatEventBuilder("watchrecord")
                            .setColumnId("button")
                            .setDataType("bid")
                            .setDataId(videoInfo.getVdid())
                            .setEventCategory("2")
                            .setEventType("1")
                            .setExtraInfo(stat)
                            .build()
                            .report();
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the layout's root element are not
        // applied.
        return inflater.inflate(R.layout.fragment_short_video_history, null);
    }

    /**
     * Reads the whole history off the main thread. A null or empty result and any exception both
     * become 11000001. A non-empty list travels as msg.obj of 11000000.
     */
    public final void loadHistory() {
        TaskScheduler.getInstance()
                .addTask(
                        new ReaderDBTask() {
                            @Override
                            public void run() {
                                try {
                                    List<VideoInfo> list = ShortVideoHistoryDBHandler.getInstance().getHistoryList(-1);
                                    if (list == null || list.isEmpty()) {
                                        ShortVideoHistoryFragment.this.handler.sendEmptyMessage(11000001);
                                        return;
                                    }
                                    Message message = ShortVideoHistoryFragment.this.handler.obtainMessage(11000000, list);
                                    ShortVideoHistoryFragment.this.handler.sendMessage(message);
                                } catch (Exception e) {
                                    ShortVideoHistoryFragment.this.handler.sendEmptyMessage(11000001);
                                    Log.d("ShortVideoHistoryFragment", "", e);
                                }
                            }
                        });
    }

    /**
     * Null input is ignored. On a successful local shelf insert it also syncs to the server and
     * sends 10003. On failure it sends 10004 carrying the VideoInfo so handleMessage can undo the
     * onShelf flag.
     */
    public final void deleteVideoRecord(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        TaskScheduler.getInstance()
                .addTask(
                        new ReaderDBTask() {
                            @Override
                            public void run() {
                                if (ShortVideoShelfDBHandler.getInstance().addVideo(videoInfo)) {
                                    addVideoToShelf(videoInfo.getVdid());
                                    ShortVideoHistoryFragment.this.handler.sendEmptyMessage(10003);
                                } else {
                                    ShortVideoHistoryFragment.this.handler.sendMessage(
                                            ShortVideoHistoryFragment.this.handler.obtainMessage(10004, videoInfo));
                                }
                            }
                        });
    }

    // Syncs the followed video to the server shelf for logged-in users
    public final void addVideoToShelf(String title) {
        // A no-op for users who are not logged in. The argument is the vdid passed by
        // deleteVideoRecord, sent as a one-element array.
        if (!AccountManager.Companion.isLoggedIn()) {
            return;
        }
        ShortVideoShelfAddTask videoShelfTask =
                new ShortVideoShelfAddTask(
                        new String[]{title},
                        new ResponseListener<BaseResponse>() {
                            @Override
                            public void onResponse(BaseResponse baseResponse) {
                                baseResponse.getCode();
                            }

                            @Override
                            public void onResponseError(int code, String msg) {
                                Log.d("ShortVideoHistoryFragment", "followVideo err = " + msg);
                            }
                        });
        TaskScheduler.getInstance().addTask(videoShelfTask);
    }

    /**
     * Binds VideoInfo rows. editMode toggles between the follow button and the selection checkbox,
     * and shelfAddListener forwards follow taps to the fragment.
     */
    public static class ShortVideoHistoryAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {
        public ShortVideoHistoryBaseFragment.OnVideoInfoListener shelfAddListener;
        public boolean editMode;
        public boolean selectAll;

        public ShortVideoHistoryAdapter(int layout) {
            super(layout);
        }

        @Override
        public void convert(BaseViewHolder viewHolder, int position) {
            // Rows whose item is null are left unbound.
            VideoInfo videoInfo = getItem(position);
            if (videoInfo == null) {
                return;
            }
            bindItem(viewHolder, position, videoInfo);
        }

        public final void bindItem(@NonNull BaseViewHolder holder, int position, @Nullable VideoInfo videoInfo) {
            if (videoInfo == null) {
                return;
            }

            CoverImageView coverImageView = holder.getView(R.id.iv_cover);
            String coverUrl = videoInfo.getCoverUrl();
            if (!TextUtils.isEmpty(coverUrl)) {
                ImageLoader2.loadImage(coverImageView.getContext(), coverUrl, coverImageView);
            }
            TextView title = holder.getView(R.id.tv_video_title);
            title.setText(videoInfo.getVideoTitle());
            TextView totalCount = holder.getView(R.id.tv_total_count);
            // Each string takes its number from VideoInfo, for example a total count of 80 gives
            // the text "共 80 集".
            totalCount.setText("共 " + videoInfo.getTotalCount() + " 集");
            TextView playTime = holder.getView(R.id.tv_watch_time);
            playTime.setText(TimeFormatterUtils.getFormatTime(videoInfo.getTime(), "yyyy-MM-dd"));
            TextView currentPosition = holder.getView(R.id.tv_watch_progress);
            currentPosition.setText("已看至第 " + videoInfo.getIndex() + " 集");
            // Captured at bind time. The click handler below tests this captured value, so it
            // reflects the state when the row was last bound.
            boolean onShelf = videoInfo.isOnShelf();
            TextView addShelf = holder.getView(R.id.tv_follow);
            addShelf.setText(onShelf ? "已追剧" : "追剧");
            addShelf.setTextColor(Color.parseColor(onShelf ? "#42000000" : "#FF7700"));
            LinearLayout addShelfBack = holder.getView(R.id.ll_follow);
            addShelfBack.setBackgroundResource(onShelf ? R.drawable.bg_followed : R.drawable.bg_follow);
            ImageView addShelfIcon = holder.getView(R.id.iv_follow_icon);
            addShelfIcon.setImageResource(onShelf ? R.drawable.ic_followed : R.drawable.ic_follow);
            addShelfBack.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only an entry not yet followed reacts. It is flagged in memory,
                            // persisted to the history table, then handed to the listener for the
                            // shelf insert. A failed insert is reverted through message 10004.
                            if (!onShelf) {
                                videoInfo.setOnShelf(true);
                                updateVideoRecord(videoInfo);
                                if (shelfAddListener != null) {
                                    shelfAddListener.onVideoInfo(videoInfo);
                                }
                                HashMap<String, String> map = new HashMap<>();
                                map.put("playletname", videoInfo.getVideoTitle());
                                map.put("totalplays", String.valueOf(videoInfo.getTotalCount()));
                                map.put("curpid", String.valueOf(videoInfo.getIndex()));
                                map.put("pos", String.valueOf(position));
                                new StatEvent2.StatEventBuilder("watchrecord")
                                        .setColumnId("button")
                                        .setDataType("bid")
                                        .setDataId(videoInfo.getVdid())
                                        .setEventCategory("1")
                                        .setEventType("1")
                                        .setExtraInfo(map)
                                        .build()
                                        .report();
                            }
                        }
                    });

            bindLabel(holder, videoInfo);

            // Recycled views keep old state, so the checkbox is set from the item on every bind.
            ReaderCheckBox checkBox = holder.getView(R.id.cb_select);
            checkBox.setChecked(videoInfo.isSelected());
            if (editMode) {
                addShelfBack.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
            } else {
                addShelfBack.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
            }
            // This exposure statistic is reported on every bind, so a row that scrolls back into
            // view is reported again.
            HashMap<String, String> map = new HashMap<>();
            map.put("playletname", videoInfo.getVideoTitle());
            map.put("totalplays", String.valueOf(videoInfo.getTotalCount()));
            map.put("curpid", String.valueOf(videoInfo.getIndex()));
            map.put("pos", String.valueOf(position));
            new ClassifyStatistics.ClassifyStatisticsBuilder("watchrecord")
                    .setColumnId("history")
                    .setDataType("bid")
                    .setDataId(videoInfo.getVdid())
                    .setEventCategory("1")
                    .setEventType("2")
                    .setExtraInfo(map)
                    .build()
                    .report();
        }

        /**
         * Hidden when the label text is empty. Styles 2, 3 and 4 each get their own tint, and
         * style 1 or any other value (for example 7) falls through to the default tint.
         */
        public final void bindLabel(@NonNull BaseViewHolder baseViewHolder, @NonNull VideoInfo videoInfo) {
            TextView label = baseViewHolder.getView(R.id.tv_label);
            String text = videoInfo.getLabel();
            if (TextUtils.isEmpty(text)) {
                label.setVisibility(View.GONE);
            } else {
                label.setVisibility(View.VISIBLE);
                label.setText(text);
                int style = videoInfo.getLabelStyle();
                int color;
                switch (style) {
                    case 2:
                        color = Color.parseColor("#F4A00D");
                        break;
                    case 3:
                        color = Color.parseColor("#F56607");
                        break;
                    case 4:
                        color = Color.parseColor("#E71D0F");
                        break;
                    case 1:
                    default:
                        color = Color.parseColor("#00990F");
                        break;
                }
                label.setBackgroundTintList(ColorStateList.valueOf(color));
            }
        }

        /**
         * Persists the item's current fields to the history table on a scheduler task. No result
         * comes back to the caller.
         */
        public final void updateVideoRecord(@NonNull VideoInfo videoInfo) {
            TaskScheduler.getInstance()
                    .addTask(
                            new ReaderDBTask() {
                                @Override
                                public void run() {
                                    ShortVideoHistoryDBHandler.getInstance().updateHistory(videoInfo);
                                }
                            });
        }

        /**
         * Stores the flag only; callers must notify the adapter, as updateEditMode does, for rows
         * to change.
         */
        public void setEditMode(boolean edit) {
            editMode = edit;
        }

        /**
         * Applies the flag to every non-null item without notifying; setUserVisible redraws
         * afterwards.
         */
        public void setAllSelected(boolean isChecked) {
            selectAll = isChecked;
            for (int i = 0; i < getDataCount(); i++) {
                VideoInfo videoInfo = getItem(i);
                if (videoInfo != null) {
                    videoInfo.setSelected(selectAll);
                }
            }
        }

        public void setShelfAddListener(ShortVideoHistoryBaseFragment.OnVideoInfoListener listener) {
            shelfAddListener = listener;
        }
    }

    @Override
    public void setOnPositionListener(ShortVideoHistoryBaseFragment.OnPositionListener listener) {
        // Stores the listener that isAllSelected-based selection changes and setUserVisible report
        // to.
        selectionCallback = listener;
    }
}
