/*
 * Shows the locally stored short-video watch list as a three-column grid, with a selection mode
 * for picking entries. Once the view exists and the visibility hint is true, setupViewIfVisible
 * inflates the page, builds the adapter over historyList and calls loadHistory. loadHistory reads
 * the shelf database in a scheduled task and posts the result to handler, and handleMessage then
 * refills historyList or shows the empty error. refresh turns selection mode on, while loadData
 * turns it off and clears every selection; a tap on an item either toggles its selection and
 * reports to the position listener, or opens the player. Later returns to visibility clear the
 * list and reload it.
 */
package com.qq.reader.shortvideo.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager;
import app.ad.route.ReaderJumpUtil;
import app.shortvideo2.ShortVideoShelfDBHandler;
import app.ui.toast.ReaderToast;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.shortplay.R;
import com.qq.reader.widget.ReaderCheckBox;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShortVideoMineFragment extends ShortVideoHistoryBaseFragment {
    /**
     * Empty-state view looked up in initRecyclerView; showError always hides it, and hideError
     * hides it only when no account is logged in.
     */
    public View emptyView2;
    /**
     * Rebuilt on every initRecyclerView call; getTitles, getVideoInfos2 and isAllItemsSelected use
     * it without a null check, so they assume the view has been set up.
     */
    public ShortVideoMineFragment.ShortVideoMineAdapter adapter3;
    /**
     * Receives -1 when every item is selected or when selection is reset by setUserVisible, and
     * otherwise the tapped position.
     */
    public ShortVideoHistoryBaseFragment.OnPositionListener listener;
    /**
     * Backing list handed to the adapter; handleMessage and onPageHidden change it in place and
     * then notify the adapter.
     */
    public ArrayList<VideoInfo> historyList = new ArrayList();


    @Override
    public void showError(String msg, int errorType) {
        super.showError(msg, errorType);
        if (this.emptyView2 != null) {
            this.emptyView2.setVisibility(View.GONE);
        }

    }
    @Override
    public void setOnPositionListener(ShortVideoHistoryBaseFragment.OnPositionListener positionListener) {
        this.listener = positionListener;
    }
    /**
     * Counts the selected items via getTitles and compares that with the adapter size; with zero
     * items this returns true, since 0 equals 0.
     */
    public final boolean isAllItemsSelected() {
        ArrayList<String> titles = this.getTitles();
        return titles.size() == this.adapter3.getDataCount();
    }

    // Inflates and initialises the content once the view exists and the page is visible.
    public final void setupViewIfVisible() {
        // isLoadingMore is set below and never reset in this class, so this block runs once and
        // later calls fall to the else branch. isPaused holds the latest visibility hint from
        // setUserVisibleHint.
        if (this.getView() != null && this.isRefreshing && !this.isLoadingMore && this.isPaused) {
            // Inflates only when there is no root view or it has been detached, and marks this as
            // the first load so setUserVisibleHint does not start a second load straight after.
            if (this.rootView == null || this.rootView.getParent() == null) {
                this.rootView = LayoutInflater.from(this.getContext()).inflate(this.getLayoutId(), (ViewGroup)this.getView(), true);
                this.firstLoad = true;
            }

            this.isLoadingMore = true;
            this.initRecyclerView();
            this.showEmptyView();
            this.hideError();
            this.showPlaceholder();
            this.loadHistory();
        } else {
            // Cleared on any call that does not set up, so the next visible hint after setup is
            // treated as a return to the page.
            this.firstLoad = false;
        }
    }
    @Override
    public void loadData() {
        this.setUserVisible(false);
        this.setHasMore(false);
        this.updateEditMode();
    }
    public void updateEditMode() {
        // Edit mode follows hasMore: refresh sets it true and loadData sets it false.
        if (this.adapter3 != null) {
            this.adapter3.setEditMode(this.hasMore);
            this.notifyAdapterChanged();
        }

    }

    @Override
    public ArrayList<VideoInfo> getVideoInfos2() {
        ArrayList<VideoInfo> vidoIds = new ArrayList();

        for(int i = 0; i < this.adapter3.getDataCount(); ++i) {
            VideoInfo itemData = this.adapter3.getItem(i);
            if (itemData != null && itemData.isSelected()) {
                vidoIds.add(itemData);
            }
        }

        return vidoIds;
    }

    public void notifyAdapterChanged() {
        if (this.adapter3 != null) {
            this.adapter3.notifyDataSetChanged();
        }

    }

    @Override
    public ArrayList<String> getTitles() {
        ArrayList<String> vidoIds = new ArrayList();

        for(int i = 0; i < this.adapter3.getDataCount(); ++i) {
            VideoInfo itemData = this.adapter3.getItem(i);
            if (itemData != null && itemData.isSelected()) {
                vidoIds.add(itemData.getVdid());
            }
        }

        return vidoIds;
    }

    @Override
    public void hideError() {
        super.hideError();
        if (!AccountManager.Companion.isLoggedIn() && this.emptyView2 != null) {
            this.emptyView2.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // 10005 and 10006 only show a toast with the cancel result; the 11000000 pair comes from
        // loadHistory.
        switch(msg.what) {
            case 10005:
                ReaderToast.makeCharText(this.getContext(), "取消追剧成功", 0).show();
                return true;
            case 10006:
                ReaderToast.makeCharText(this.getContext(), "取消追剧失败", 0).show();
                return true;
            // Sent by loadHistory with a non-empty list. Results replace the current contents of
            // historyList, so overlapping loads do not duplicate items.
            case 11000000:
                this.hideEmptyView();
                try {
                    List<VideoInfo> newList = (List)msg.obj;
                    this.historyList.clear();
                    this.historyList.addAll(newList);
                    this.adapter3.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("ShortVideoMineFragment", "", e);
                }

                // historyList can still be empty here if the list in the message was empty or if
                // addAll failed after clear, and then the empty error is shown. The page stat
                // reports status 1 for empty and 2 for non-empty.
                boolean isEmptyList = this.historyList == null || this.historyList.isEmpty();
                new StatEvent2.StatEventBuilder("watchrecord").setDataType("page").setColumn("wholePage").setTab("2")
                        .setStatus(isEmptyList ? "1" : "2").build().report();
                if (isEmptyList) {
                    this.hidePlaceholder();
                    this.showError("暂无追剧记录", 2);
                } else {
                    this.showPlaceholder();
                    this.hideError();
                }

                return true;
            // Sent by loadHistory when the database returns null or an empty list; shows the same
            // empty error and reports status 1.
            case 11000001:
                this.hideEmptyView();
                this.hidePlaceholder();
                this.showError("暂无追剧记录", 2);
                new StatEvent2.StatEventBuilder("watchrecord").setDataType("page").setColumn("wholePage").setTab("2")
                        .setStatus("1").build().report();
                return true;
            default:
                return super.handleMessage(msg);
        }
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        if (this.rootView != null) {
            // Looked up and hidden on every call, so the empty view starts hidden until something
            // shows it.
            this.emptyView2 = this.rootView.findViewById(R.id.empty_view);
            this.emptyView2.setVisibility(View.GONE);
            this.placeholderView = (RecyclerView)this.rootView.findViewById(R.id.recycler_view);
            // Three columns per row; the decoration's log prints each child's column as position %
            // 3, so position 7 is column 1.
            placeholderView.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
            // Guarded because initRecyclerView can run again on the same RecyclerView; without the
            // guard each call would add another decoration and the gaps would keep growing.
            if (this.placeholderView.getItemDecorationCount() == 0) {
                int offset = CommonUtility.dip2px(8.0F);
                this.placeholderView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        if (parent != null) {
                            int position = parent.getChildLayoutPosition(view);
                            Log.d("ShortVideoMineFragment", "position % 3 = " + position % 3);
                            // Vertical spacing only: 8dp above and below each cell, so adjacent
                            // rows sit 16dp apart, with no horizontal inset.
                            outRect.set(0, offset, 0, offset);
                        }} });
            }

            // A new adapter is created and bound on each call, pointed at the same historyList.
            this.adapter3 = new ShortVideoMineFragment.ShortVideoMineAdapter(R.layout.short_video_mine_item);
            this.adapter3.bindToRecyclerView(this.placeholderView);
            this.adapter3.setNewData(this.historyList);
            this.adapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    VideoInfo videoInfo = ShortVideoMineFragment.this.adapter3.getItem(position);
                    if (videoInfo != null) {
                        // hasMore true means selection mode: a tap toggles selection instead of
                        // opening the player.
                        if (ShortVideoMineFragment.this.hasMore) {
                            ReaderCheckBox checkBox = view.findViewById(R.id.check_box);
                            // The toggle reads the checkbox's current checked state rather than
                            // videoInfo.isSelected(); bindItem keeps the two in step.
                            if (!checkBox.isChecked()) {
                                videoInfo.setSelected(true);
                            } else {
                                videoInfo.setSelected(false);
                            }

                            // Tapping the last unselected item makes the listener receive -1
                            // instead of the position.
                            if (isAllItemsSelected()) {
                                listener.onPosition(-1);
                            } else {
                                listener.onPosition(position);
                            }

                            // Full redraw so the tapped row's checkbox shows the new selection.
                            ShortVideoMineFragment.this.notifyAdapterChanged();
                        } else {
                            String vdid = videoInfo.getVdid();
                            String vcid = videoInfo.getVcid();
                            // Opens the player only when vdid is non-empty, passing the saved
                            // playback time; the click stat below is reported in both cases.
                            if (!TextUtils.isEmpty(vdid)) {
                                ReaderJumpUtil.jumpToShortVideoPlayer(ShortVideoMineFragment.this.getActivity(), "3", vdid, vcid, videoInfo.getCurrentTime(), 100011);
                            }

                            HashMap<String, String> map = new HashMap();
                            map.put("playletname", videoInfo.getVideoTitle());
                            map.put("totalplays", String.valueOf(videoInfo.getTotalCount()));
                            map.put("curpid", String.valueOf(videoInfo.getIndex()));
                            map.put("pos", String.valueOf(position));
                            new StatEvent.Builder("watchrecord").setColumn("button").setDataType("bid")
                                    .setDataId(videoInfo.getVdid()).setTab("2").setStatus("2").setExtra(map).build().report();
                        }

                    }
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        if (this.handler != null) {
            // Drops messages already queued, so a pending database result is not handled after the
            // views are gone.
            this.handler.removeCallbacksAndMessages((Object)null);
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the view as created so setupViewIfVisible can proceed once the visibility hint is
        // also true; setup happens here or in setUserVisibleHint, whichever comes last.
        this.isRefreshing = true;
        this.setupViewIfVisible();
    }

    @Override
    public void onPageHidden() {
        // Cleared first so stale items are not shown while the reload is pending.
        this.historyList.clear();
        this.notifyAdapterChanged();
        this.loadHistory();
    }

    @Override
    public void setUserVisible(boolean visible) {
        // Before initRecyclerView there is no adapter, and the call does nothing, including no
        // listener callback.
        if (this.adapter3 != null) {
            this.adapter3.setAllSelected(visible);
            if (this.listener != null) {
                this.listener.onPosition(-1);
            }

            this.notifyAdapterChanged();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isPaused = isVisibleToUser;
        this.setupViewIfVisible();
        // Trace: the first visible hint with a view sets up and sets firstLoad, so no reload
        // happens; a hidden hint resets firstLoad through the else branch; the next visible hint
        // then skips setup and calls onPageHidden to reload.
        if (isVisibleToUser) {
            if (this.isLoadingMore && this.isRefreshing && !this.firstLoad) {
                this.onPageHidden();
            }
        }
    }

    @Override
    public void refresh() {
        // Enters selection mode; the adapter then shows checkboxes, and taps toggle selection.
        this.setHasMore(true);
        this.updateEditMode();
    }

    public int getLayoutId() {
        // Inflated into the fragment's own view by setupViewIfVisible, inside the container
        // returned by onCreateView.
        return R.layout.short_video_mine_fragment;
    }

    public final void loadHistory() {
        TaskScheduler.getInstance().addTask((new ReaderDBTask() {
            @Override
            public void run() {
                // The -1 argument is passed through as is. Null and empty results both become
                // 11000001; only a non-empty list is posted with 11000000.
                List<VideoInfo> videoInfos = ShortVideoShelfDBHandler.getInstance().getVideos(-1);
                if (videoInfos == null || videoInfos.isEmpty()) {
                    ShortVideoMineFragment.this.handler.sendEmptyMessage(11000001);
                    return;
                }

                // obtainMessage carries the list in msg.obj, which handleMessage casts back to a
                // List.
                Message message = ShortVideoMineFragment.this.handler.obtainMessage(11000000, videoInfos);
                ShortVideoMineFragment.this.handler.sendMessage(message);
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the returned view is the container itself; content is
        // added into it later by setupViewIfVisible.
        return inflater.inflate(R.layout.short_video_mine_container, null);
    }

    public static class ShortVideoMineAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {
        /**
         * Set through setEditMode and read in bindItem to show or hide every row's checkbox; a
         * change takes effect on the next rebind.
         */
        public boolean editMode;

        /**
         * Stores the last value given to setAllSelected; the selection itself lives on each
         * VideoInfo.
         */
        public boolean allSelected;

        public ShortVideoMineAdapter(int resId) {
            super(resId);
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        public final void bindItem(BaseViewHolder helper, int position, VideoInfo videoInfo) {
            String coverUrl;
            if (videoInfo == null) {
                return;
            }
            ImageView coverImage = (ImageView) helper.getView(R.id.cover_image);
            coverUrl = videoInfo.getCoverUrl();
            // An empty cover URL skips loading entirely.
            if (!TextUtils.isEmpty(coverUrl)) {
                ImageLoader2.loadImage(coverImage.getContext(), coverUrl, coverImage);
            }

            ((TextView)helper.getView(R.id.title_text)).setText(videoInfo.getVideoTitle());

            // For example, index 3 and total 20 give "3集 / 共20 集".
            String subTitleStr = videoInfo.getIndex() + "集 / 共" + videoInfo.getTotalCount() + " 集";
            ((TextView)helper.getView(R.id.sub_title_text)).setText(subTitleStr);
            bindLabel(helper, videoInfo);
            ReaderCheckBox checkBox = (ReaderCheckBox)helper.getView(R.id.check_box);
            // Checked state is set from the model on every bind, which keeps the checkbox and
            // isSelected in step for the click handler.
            checkBox.setChecked(videoInfo.isSelected());
            if (this.editMode) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("playletname", videoInfo.getVideoTitle());
            map.put("totalplays", String.valueOf(videoInfo.getTotalCount()));
            map.put("curpid", String.valueOf(videoInfo.getIndex()));
            map.put("pos", String.valueOf(position));

            // Reported on each bind, so every notifyDataSetChanged that rebinds a visible row
            // reports it again.
            new StatEvent2.StatEventBuilder("watchrecord").setColumn("history").setDataType("bid")
                    .setDataId(videoInfo.getVdid()).setTab("2")
                    .setStatus("2").setExtra(map).build().report();
        }


        public final void bindLabel(BaseViewHolder helper, VideoInfo itemData) {
            TextView labelView = (TextView)helper.getView(R.id.label_text);
            String label = itemData.getLabel();
            // An empty or null label hides the view; otherwise the background tint depends on the
            // label style.
            if (TextUtils.isEmpty(label)) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(label);
                int labelStyle = itemData.getLabelStyle();
                int defaultBgColor = Color.parseColor("#00990F");
                int bgColor;
                // Styles 2, 3 and 4 each get their own tint; any other value, such as 0, uses the
                // default.
                if (labelStyle == 2) {
                    bgColor = Color.parseColor("#F4A00D");
                } else if (labelStyle == 3) {
                    bgColor = Color.parseColor("#F56607");
                } else if (labelStyle == 4) {
                    bgColor = Color.parseColor("#E71D0F");
                } else {
                    bgColor = defaultBgColor;
                }

                ColorStateList labelBgList = ColorStateList.valueOf(bgColor);
                labelView.setBackgroundTintList(labelBgList);
            }

        }

        /**
         * Applies the flag to every non-null item; the caller must notify the adapter for the rows
         * to redraw.
         */
        public void setAllSelected(boolean selected) {
            this.allSelected = selected;

            for(int i = 0; i < this.getDataCount(); ++i) {
                VideoInfo itemData = this.getItem(i);
                if (itemData != null) {
                    itemData.setSelected(this.allSelected);
                }
            }

        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, int position) {
            VideoInfo itemData = this.getItem(position);
            if (itemData == null) {
                return;
            }
            this.bindItem(helper, position, itemData);
        }
    }
}
