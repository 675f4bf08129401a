/*
 * Shows a list made of an empty-state row with a subtitle, then a two-column grid of recommended
 * short videos, and lets subclasses supply the page's own loading and data. initRecyclerView must
 * run first: it builds the grid, its spacing and the adapter, and the adapter reads the videoInfos
 * list itself rather than a copy. showError shows that grid and calls loadRecommendations, whose
 * task callback puts a title row first and posts the result as message 11000002. dispatchMessage
 * then rebuilds videoInfos as empty row, title row, videos and refreshes the adapter.
 */
package com.qq.reader.shortvideo.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.route.UrlRouter;

import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.FontUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ResponseListener;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.net.data.BaseResponse;
import com.qq.reader.net.data.RecommendInfo;
import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.net.task.ShortVideoRecommendTask;
import com.qq.reader.shortplay.R;
import com.qq.reader.view.EmptyView;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ShortVideoHistoryBaseFragment extends BaseFragment {
    public View rootView;

    public RecyclerView recyclerView;
    public boolean hasMore;
    public boolean isLoadingMore;
    public boolean isRefreshing;
    /**
     * Set by showError and cleared by hideError; isError reports it.
     */
    public boolean hasError;
    public boolean isPaused;

    /**
     * The same list object is handed to the adapter in initRecyclerView, so changing it here
     * changes what the adapter shows once it is notified.
     */
    public ArrayList<VideoInfo> videoInfos = new ArrayList<>();

    public ShortVideoEmptyAdapter adapter;
    public View emptyView;
    public RecyclerView placeholderView;
    public GridLayoutManager gridLayoutManager;

    public boolean firstLoad = true;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnPositionListener {
        void onPosition(int position);
    }

    public interface OnVideoInfoListener {
        void onVideoInfo(VideoInfo info);
    }

    public abstract void setOnPositionListener(OnPositionListener listener);

    @Override
    public boolean dispatchMessage(Message msg) {
        // Code posted by the recommendation task's success callback below; msg.obj is the list
        // that callback built, already starting with the title row.
        if (msg.what == 11000002) {
            try {
                // The list is cleared and a fresh empty-state row put at index 0, so the result is
                // always empty row, title row, then videos, and an earlier result is never
                // appended to.
                videoInfos.clear();
                VideoInfo info = new VideoInfo();
                info.setEmptyInfo(true);
                videoInfos.add(0, info);
                List<VideoInfo> list = (List<VideoInfo>) msg.obj;
                videoInfos.addAll(list);

                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return super.dispatchMessage(msg);
    }

    public void initRecyclerView() {
        if (rootView == null) return;
        emptyView = rootView.findViewById(R.id.empty_view);
        // The list starts with just the empty-state row, which shows alone until recommendations
        // arrive; each call to this method puts one more such row at index 0.
        VideoInfo info = new VideoInfo();
        info.setEmptyInfo(true);
        videoInfos.add(0, info);
        // The empty row and recommendations have a list of their own: the pages' own list
        // (placeholderView) is recycler_view, shown while the error (this list) is hidden.
        recyclerView = rootView.findViewById(R.id.recommend_view);
        // Two spans: a video row (type 2) takes one span so two sit side by side, while the empty
        // row and the title row take the full width.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    int type = adapter.getItemViewType(position);
                    if (type == 2) {
                        // With two spans this is 1, one column.
                        return gridLayoutManager.getSpanCount() / 2;
                    } else if (type == 3) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return gridLayoutManager.getSpanCount();
                    }
                }
                return gridLayoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The spacing decoration is added only once, so calling this method again does not stack
        // offsets.
        if (recyclerView.getItemDecorationCount() == 0) {
            int itemSpace = CommonUtility.dp2px(4f);
            int paddingLeft = CommonUtility.dp2px(12f);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    if (parent == null) return;
                    int pos = parent.getChildLayoutPosition(view);
                    // Reads the adapter field when offsets are asked for, not when the decoration
                    // is made; the adapter is assigned just below, before any layout.
                    int type = adapter.getItemViewType(pos);
                    if (type == 1) {
                        outRect.set(0, 0, 0, 0);
                    } else if (type == 2) {
                        // Column is chosen from the adapter position. After a result arrives,
                        // index 0 is the empty row and 1 the title, so the first video is at 2: 2
                        // % 2 = 0 gives it the 12dp outer padding on the left, and the video at 3
                        // gets it on the right.
                        int position = pos % 2;
                        Log.d("jdoe", "position % 2 = " + position);
                        if (position == 0) {
                            outRect.set(paddingLeft, itemSpace, itemSpace, itemSpace);
                        } else {
                            outRect.set(itemSpace, itemSpace, paddingLeft, itemSpace);
                        }
                    } else {
                        // Title rows (type 3) get only the left padding so the heading lines up
                        // with the left column.
                        outRect.set(paddingLeft, 0, 0, 0);
                    }
                }
            });
        }
        adapter = new ShortVideoEmptyAdapter(getContext());
        adapter.setVideoList(videoInfos);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the bind in bindVideoItem, so it is the index in
                // videoInfos at that time.
                VideoInfo info = adapter.getVideoInfo(position);
                if (info != null) {
                    String jumpUrl = info.getDeeplink();
                    // Without a deep link nothing opens and no click event is sent.
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        UrlRouter.openUrl(getActivity(), jumpUrl);

                        HashMap<String, String> param = new HashMap<>();
                        param.put("playletname", info.getVideoTitle());
                        param.put("pos", String.valueOf(info.getStatPosition()));
                        new ClickEvent.Builder("watchrecord")
                                .setDataType("waterflow")
                                .setColumn("recommend")
                                .setDid(info.getVdid())
                                .setFrom(String.valueOf(adapter.pageType))
                                .setAction("1")
                                .setExtras(param)
                                .build()
                                .report();
                    }
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The page type and title are stored on the adapter before the request, so the empty row's
     * subtitle and the events' "from" value are ready for the next bind.
     */
    public final void loadRecommendations(int pageType, String title) {
        if (adapter != null) {
            adapter.setPageType(pageType);
            adapter.setTitle(title);
        }
        // Page type 1 asks for the "WATCH_HISTORY" set; any other value asks for "BOOKSHELF".
        String type = pageType == 1 ? "WATCH_HISTORY" : "BOOKSHELF";
        String nativeData = String.valueOf(CommonConfig.getWebUserLike());
        ShortVideoRecommendTask recommendTask = new ShortVideoRecommendTask(type, "", nativeData, new ResponseListener<BaseResponse<RecommendInfo>>() {
            @Override
            public void onResponse(BaseResponse<RecommendInfo> response) {
                // A null response or null data is dropped with no message, so the list keeps only
                // its empty row.
                if (response == null || response.getData() == null) {
                    return;
                }
                List<VideoInfo> list = response.getData().getVideoInfos();
                VideoInfo info = new VideoInfo();
                info.setTitleInfo(true);
                info.setMoreInfo(false);
                // The title row goes first, shifting every video up by one.
                list.add(0, info);

                // Every row except the title is marked as a video (type 2) and given its index as
                // stat position. Example: three videos give [title, v1, v2, v3] with stat
                // positions 1, 2 and 3.
                for (int i = 0; i < list.size(); i++) {
                    VideoInfo videoInfo = list.get(i);
                    if (videoInfo != null && !videoInfo.isTitleInfo()) {
                        videoInfo.setMoreInfo(true);
                        videoInfo.setStatPosition(i);
                    }

                }

                // The list goes through the handler instead of being written into videoInfos here,
                // so it is changed on the handler's thread, where dispatchMessage matches code
                // 11000002.
                Message message = handler.obtainMessage(11000002, list);
                handler.sendMessage(message);
            }

            @Override
            public void onResponseError(int code, String msg) {
                // A failure only posts code 11000003, which dispatchMessage here does not match,
                // so the list keeps its empty row.
                handler.sendEmptyMessage(11000003);
            }
        });

        TaskScheduler.getInstance().addTask(recommendTask);
    }

    /**
     * Row type decides the layout and bind: 1 is the empty-state row, 2 a video card and 3 the
     * section title. The row's VideoInfo flags pick the type.
     */
    public static class ShortVideoEmptyAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        public List<VideoInfo> videoList = new ArrayList<>();

        public Context context;

        public OnItemClickListener itemClickListener;

        public int pageType;

        public String title;

        public ShortVideoEmptyAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any type other than 1 or 2 inflates the title layout.
            if (viewType == 1) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.short_video_history_empty, null);
                return new BaseViewHolder(itemView);
            } else if (viewType == 2) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_hot_video, null);
                return new BaseViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_hot_video_title, null);
                return new BaseViewHolder(itemView);

            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            VideoInfo videoInfo = getVideoInfo(position);
            // An index outside the list binds nothing.
            if (videoInfo == null) {
                return;
            }
            int type = getItemViewType(position);
            if (type == 1) {
                bindEmptyView(holder);
            } else if (type == 2) {
                bindVideoItem(holder, position, videoInfo);
            } else {
                bindTitleItem(holder);
            }
        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }


        // 1: empty view, 2: recommended video, 3: section title
        @Override
        public int getItemViewType(int position) {
            // The title flag wins over the video flag; a row with neither, and an index outside
            // the list, both count as the empty row.
            VideoInfo info = getVideoInfo(position);
            if (info != null) {
                if (info.isTitleInfo()) {
                    return 3;
                } else if (info.isMoreInfo()) {
                    return 2;
                }
            }

            return 1;
        }

        public VideoInfo getVideoInfo(int position) {
            if (position >= 0 && position < videoList.size())
                return videoList.get(position);
            return null;
        }

        public final void bindEmptyView(BaseViewHolder holder) {
            EmptyView emptyView = holder.getView(R.id.item_empty_view);
            // The subtitle is the title passed to loadRecommendations, which showError fills with
            // its error message.
            emptyView.setSubtitle(title);
        }

        public static void bindTags(BaseViewHolder holder, VideoInfo info) {
            TextView tv1 = holder.getView(R.id.tv_tag1);
            TextView tv2 = holder.getView(R.id.tv_tag2);
            String category = info.getCategory();
            if (TextUtils.isEmpty(category)) {
                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
            } else {
                // Category is a comma-separated list and only the first two entries are shown.
                // Example: "A,B,C" shows tags A and B; "A" shows A and hides the second tag.
                String[] arr = category.split(",");
                if (arr.length >= 1) {
                    tv1.setVisibility(View.VISIBLE);
                    tv1.setText(arr[0]);
                }
                if (arr.length > 1) {
                    tv2.setVisibility(View.VISIBLE);
                    tv2.setText(arr[1]);
                } else {
                    tv2.setVisibility(View.GONE);
                }
            }

        }

        public final void bindLabel(BaseViewHolder holder, VideoInfo info) {
            TextView textView = holder.getView(R.id.tv_label);
            String label = info.getLabel();
            if (TextUtils.isEmpty(label)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(label);
                int labelStyle = info.getLabelStyle();
                int backgroundColor;
                // Styles 2, 3 and 4 each map to a fixed color; any other value, including 0, gets
                // the last color.
                if (labelStyle == 2) {
                    backgroundColor = Color.parseColor("#F4A00D");
                } else if (labelStyle == 3) {
                    backgroundColor = Color.parseColor("#F56607");
                } else if (labelStyle == 4) {
                    backgroundColor = Color.parseColor("#E71D0F");
                } else {
                    backgroundColor = Color.parseColor("#00990F");
                }
                // A tint keeps the layout's own background shape and only recolors it.
                textView.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
            }
        }

        public final void bindVideoItem(BaseViewHolder holder, int position, VideoInfo info) {
            if (info != null) {
                // Clips the card's children to its outline, so the cover follows the card's shape.
                holder.itemView.setClipToOutline(true);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The position is the one captured at bind time; rows are re-bound
                            // after notifyDataSetChanged, so it follows the current list.
                            itemClickListener.onItemClick(holder.itemView, position);

                        }
                    }
                });
                ImageView imageView = holder.getView(R.id.iv_cover);

                // 加载图片
                String coverUrl = info.getCoverUrl();
                // With no cover URL the image view is left as it was, which on a recycled view may
                // be an earlier card's cover.
                if (!TextUtils.isEmpty(coverUrl)) {
                    ImageLoader2.loadImage(imageView.getContext(), coverUrl, imageView);
                }
                TextView tvTitle = holder.getView(R.id.tv_title);
                tvTitle.setText(info.getVideoTitle());
                TextView introTv = holder.getView(R.id.tv_intro);
                introTv.setText(info.getIntro());
                bindTags(holder, info);
                bindLabel(holder, info);

                HashMap<String, String> param = new HashMap<>();
                param.put("playletname", info.getVideoTitle());
                // statPosition is the index within the recommendation list, matching the click
                // event, so the first video reports 1.
                param.put("pos", String.valueOf(info.getStatPosition()));
                // The exposure event is sent on every bind, so a card that scrolls out and back is
                // reported again.
                new ExposureEvent.Builder("watchrecord")
                        .setDataType("waterflow")
                        .setColumn("recommend")
                        .setDid(info.getVdid())
                        .setFrom(String.valueOf(pageType))
                        .setAction("1")
                        .setExtras(param)
                        .build()
                        .report();
            }

        }

        public final void bindTitleItem(BaseViewHolder holder) {
            TextView textView = holder.getView(R.id.tv_hot_title);
            // The heading text and style are fixed here, not taken from the row's VideoInfo.
            textView.setText("热门短剧");
            textView.setTextColor(Color.parseColor("#E5000000"));
            textView.setTypeface(FontUtils.sansSerifMediumTypeface);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setPageType(int pageType) {
            this.pageType = pageType;
        }

        public void setVideoList(List<VideoInfo> list) {
            this.videoList = list;
        }
    }

    public boolean isError() {
        return hasError;
    }

    /**
     * Shows the recommendation grid, loads recommendations with errorMsg as the empty row's
     * subtitle, then sends 200001 to the host activity's handler. The host must be a
     * ReaderBaseActivity, or the cast throws.
     */
    public void showError(String errorMsg, int pageType) {
        hasError = true;
        showRecyclerView();
        loadRecommendations(pageType, errorMsg);
        ((ReaderBaseActivity) getHostActivity()).getHandler().sendEmptyMessage(200001);
    }

    public void showRecyclerView() {
        // Null until initRecyclerView has run, so before that this does nothing.
        View recyclerViewContainer = this.recyclerView;
        if (recyclerViewContainer != null)
            recyclerViewContainer.setVisibility(View.VISIBLE);
    }

    public void showEmptyView() {
        View emptyViewContainer = this.emptyView;
        if (emptyViewContainer != null)
            emptyViewContainer.setVisibility(View.VISIBLE);
    }

    public void showPlaceholder() {
        // placeholderView is not assigned in this class; the null check makes this do nothing
        // until it is set.
        View placeholderViewContainer = this.placeholderView;
        if (placeholderViewContainer != null)
            placeholderViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the grid and sends 200002 to the host activity's handler; the rows in videoInfos are
     * kept.
     */
    public void hideError() {
        hasError = false;
        hideRecyclerView();
        ((ReaderBaseActivity) getHostActivity()).getHandler().sendEmptyMessage(200002);
    }

    public void hideRecyclerView() {
        View recyclerViewContainer = this.recyclerView;
        if (recyclerViewContainer != null)
            recyclerViewContainer.setVisibility(View.GONE);
    }

    public void hideEmptyView() {
        View emptyViewContainer = this.emptyView;
        if (emptyViewContainer != null)
            emptyViewContainer.setVisibility(View.GONE);
    }

    public void hidePlaceholder() {
        View placeholderViewContainer = this.placeholderView;
        if (placeholderViewContainer != null)
            placeholderViewContainer.setVisibility(View.GONE);
    }

    public void initViews() {
    }

    public void initListeners() {
    }

    public void initData() {
    }

    /**
     * Subclasses load, refresh and expose their own page data. This class calls none of these
     * methods itself.
     */
    public abstract void loadData();

    public abstract void refresh();

    public abstract void onPageHidden();

    public abstract void setUserVisible(boolean userVisible);

    public abstract ArrayList<VideoInfo> getVideoInfos2();

    public abstract ArrayList<String> getTitles();

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
