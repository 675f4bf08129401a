/*
 * Drives a bottom-sheet panel for a short series: a header with title, cover, status and episode
 * count, a follow toggle, a grid of episode numbers, a row of range tags, and a list of
 * recommended series appended below the episodes. The host must call setVideoInfos and
 * setCurrentVideoInfo before the view is created, because onViewCreated reads both to build the
 * header, the tags and the recommendation request. The episode list is shared by reference with
 * EpisodeGridAdapter, so appending recommendations to it and calling notifyDataSetChanged is how
 * the grid grows. Background tasks report back through mHandler, and the tag row and the grid keep
 * each other's highlight in sync while scrolling.
 */
package com.qq.reader.shortvideo.view;

import app.settings.SettingsStore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coui.appcompat.panel.COUIPanelFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.FontUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ResponseListener;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.net.data.BaseResponse;
import com.qq.reader.net.data.RecommendInfo;
import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.net.task.ShortVideoRecommendTask;
import com.qq.reader.shortplay.R;
import com.qq.reader.utils.VideoShelfHelper;
import com.qq.reader.view.CoverImageView;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.ad.route.UrlRouter;

/**
 * Implements Handler.Callback so mHandler delivers the recommendation load result to handleMessage
 * on the handler's looper.
 */
public class ShortVideoPlaySetPanelFragment extends COUIPanelFragment implements Handler.Callback {
    private static final String TAG = "ShortVideoPlaySetPanelFragment";

    /**
     * Message codes for the recommendation request; only the success code is acted on in
     * handleMessage.
     */
    private static final int MESSAGE_DATA_MORE_LIST_LOAD_SUCCESS = 11000002;
    private static final int MESSAGE_DATA_MORE_LIST_LOAD_FAILURE = 11000003;

    /**
     * Created in the constructor with this fragment as its callback; it is used both for posting
     * UI updates from background tasks and for the delayed scroll, and it is cleared in
     * onDestroyView.
     */
    private WeakHandler mHandler;

    private TextView txvTitle;
    private CoverImageView ivCover;
    private TextView txvStatus;
    private TextView txvTotalCount;

    private FrameLayout setContainer;
    private RecyclerView gridRecyclerView;

    private LinearLayout llTag;
    private TextView txvFollow;
    private ImageView imgStar;
    private LinearLayout layoutFollow;

    /**
     * Collects one TagRange per range tag built in initTag, in the same order as the tag views.
     */
    private ArrayList<TagRange> tagItems;

    private VideoInfo currentVideoInfo;
    private SetSelectListener onSelectSetListener;
    private ArrayList<VideoInfo> videoInfos;

    /**
     * Adapter position of the first recommended series, set by setVideoInfos as list size plus
     * one; the recommendation title row sits at moreStartPosition - 1. Zero means no episodes were
     * supplied.
     */
    private int moreStartPosition;

    private EpisodeGridAdapter gridAdapter;
    private GridLayoutManager gridLayoutManager;

    /**
     * Controls whether the header detail block is shown; it starts true and nothing here changes
     * it.
     */
    private boolean isShowDetail = true;
    /**
     * Lets a pending scrollToCurrentPosition run; any grid scroll clears it, and picking a new
     * episode sets it again.
     */
    private boolean needScrollToSetPosition = true;

    private ConstraintLayout clDetail;

    /**
     * Set only by setupRatio, to the same 77 percent height used for the root view.
     */
    private int expandedHeight;

    private String from;//来源

    private HorizontalScrollView hsvTag;

    /**
     * The lists are created here, not in onCreateView, so setVideoInfos can fill them before any
     * view exists; the adapter later keeps the same videoInfos instance.
     */
    public ShortVideoPlaySetPanelFragment() {
        videoInfos = new ArrayList<>();
        tagItems = new ArrayList<>();
        mHandler = new WeakHandler(this);
    }

    public static ShortVideoPlaySetPanelFragment newInstance() {
        return new ShortVideoPlaySetPanelFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout height is forced to 77 percent of the window height; for example a 2400 px
        // tall window gives 2400 * 77 / 100 = 1848 px.
        View root = inflater.inflate(R.layout.q, container, false);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.height = getBottomSheetDialogDefaultHeight();
        root.setLayoutParams(layoutParams);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Drops pending posts and messages, such as follow-state updates, the delayed scroll and
        // the recommendation result, so none of them runs against the view after it has been torn
        // down.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters only loosely: initGrid starts an asynchronous inflation, so initTag and
        // initMore run before gridAdapter exists and their click handlers check for a null
        // adapter.
        initTitle(view);

        initFollow(view);

        initGrid(view);

        initTag(view);

        initMore(view);//推荐数据
    }

    /**
     * Fills the header from currentVideoInfo; when it is null the method returns before any header
     * view is looked up, leaving those fields null.
     */
    private void initTitle(View view) {
        if (currentVideoInfo == null) {
            return;
        }
        clDetail = view.findViewById(R.id.k);
        //详情
        clDetail.setVisibility(isShowDetail ? View.VISIBLE : View.GONE);
        // Tapping the detail block only reports a button event with item name "2"; it does not
        // navigate.
        clDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statClick("2");

            }
        });

        //标题
        txvTitle = view.findViewById(R.id.e2);
        txvTitle.setText(currentVideoInfo.getVideoTitle());

        //图片
        ivCover = view.findViewById(R.id.z);
        ImageLoader2.loadImage(getContext(), currentVideoInfo.getCoverUrl(), ivCover);

        //状态
        String scheduleStatus = "";
        // A schedule status of 1 shows "连载" and 2 shows "完结"; any other value leaves the status
        // text empty.
        if (currentVideoInfo.getScheduleStatus() == 1) {
            scheduleStatus = "连载";
        } else if (currentVideoInfo.getScheduleStatus() == 2) {
            scheduleStatus = "完结";
        }
        txvStatus = view.findViewById(R.id.c2);
        txvStatus.setText(scheduleStatus);

        //总集数
        txvTotalCount = view.findViewById(R.id.f2);
        // Shows the total as "共N集", for example "共80集" when getTotalCount returns 80.
        txvTotalCount.setText("共" + currentVideoInfo.getTotalCount() + "集");
    }

    /**
     * Reads the follow state in a ReaderDBTask, then posts the matching text, color, star icon and
     * background back through mHandler. The click listener is attached only inside that posted
     * runnable, so the follow button does nothing until the first state lookup has finished.
     */
    private void initFollow(View view) {
        if (currentVideoInfo == null) {
            return;
        }
        txvFollow = view.findViewById(R.id.Z1);
        layoutFollow = view.findViewById(R.id.D);
        imgStar = view.findViewById(R.id.w);
        String vdid = currentVideoInfo.getVdid();
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {
            @Override
            public void run() {
                boolean on = VideoShelfHelper.isVideoOnShelf(vdid);
                // View updates are routed through mHandler rather than made inside the task body,
                // and onDestroyView clears this post if the view goes away first.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (on) {
                            txvFollow.setText("已追剧");
                            txvFollow.setTextColor(Color.parseColor("#42000000"));
                            imgStar.setImageResource(R.drawable.f);
                            layoutFollow.setBackgroundResource(R.drawable.d);
                        } else {
                            txvFollow.setText("追剧");
                            txvFollow.setTextColor(Color.parseColor("#FF7700"));
                            imgStar.setImageResource(R.drawable.e);
                            layoutFollow.setBackgroundResource(R.drawable.c);
                        }
                        // The captured vdid comes from currentVideoInfo at init time, so the
                        // toggle keeps acting on that series even after another episode is
                        // selected.
                        layoutFollow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleFollow(vdid);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Toggles the follow state inside a ReaderDBTask: it re-reads the shelf state rather than
     * trusting the button's look, then removes or adds accordingly. Each path posts its own UI
     * update through mHandler.
     */
    private void handleFollow(String vdid) {
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {
            @Override
            public void run() {
                boolean hasFollow = VideoShelfHelper.isVideoOnShelf(vdid);
                if (hasFollow) {
                    delFollow();
                } else {
                    addFollow();
                }
                // The local broadcast is sent only while the fragment's context is not destroyed,
                // so other screens can refresh their followed-series data.
                if (!ActivityUtils2.isDestroyed(ShortVideoPlaySetPanelFragment.this.getContext())) {
                    LocalBroadcastManager.getInstance(ShortVideoPlaySetPanelFragment.this.getContext()).sendBroadcast(new Intent("com.qq.reader.shortvideo.update.tracedrama"));//通知刷新追剧数据
                }
                // The event reflects the state before the toggle: "4" when an existing follow was
                // undone, "3" when a new follow was made.
                statClick(hasFollow ? "4" : "3");
            }
        });
    }

    /**
     * Marks currentVideoInfo as on the shelf before adding it; the button switches to the followed
     * look only when addToShelf returns true.
     */
    private void addFollow() {
        if (currentVideoInfo != null) {
            currentVideoInfo.setOnShelf(true);
            if (VideoShelfHelper.addToShelf(currentVideoInfo)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutFollow.setBackgroundResource(R.drawable.d);
                        txvFollow.setText("已追剧");
                        txvFollow.setTextColor(Color.parseColor("#42000000"));
                        imgStar.setImageResource(R.drawable.f);
                    }
                });
            }
        }
    }

    /**
     * Clears the on-shelf flag on currentVideoInfo, then switches the button to the unfollowed
     * look only when hasVideo reports the vdid as present.
     */
    private void delFollow() {
        if (currentVideoInfo != null) {
            currentVideoInfo.setOnShelf(false);
            if (VideoShelfHelper.hasVideo(currentVideoInfo.getVdid())) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutFollow.setBackgroundResource(R.drawable.c);
                        txvFollow.setText("追剧");
                        txvFollow.setTextColor(Color.parseColor("#FF7700"));
                        imgStar.setImageResource(R.drawable.e);
                    }
                });
            }
        }
    }

    /**
     * Inflates the grid layout off the main layout pass with AsyncLayoutInflater; everything that
     * needs gridRecyclerView, gridLayoutManager or gridAdapter is set up inside the finish
     * callback, so those fields stay null until it runs.
     */
    private void initGrid(View view) {
        setContainer = view.findViewById(R.id.R);
        // The inflated view gets explicit match-parent width and wrap-content height because it is
        // inflated without a parent and then added to setContainer.
        new AsyncLayoutInflater(getContext()).inflate(R.layout.r, null, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(@NonNull View view, int resId, @Nullable ViewGroup parent) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                setContainer.addView(view);

                //设置布局管理器
                gridLayoutManager = new GridLayoutManager(getContext(), 6);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (gridAdapter != null) {
                            int itemViewType = gridAdapter.getItemViewType(position);
                            if (itemViewType == 2) {
                                return gridLayoutManager.getSpanCount() / 2;
                            } else if (itemViewType == 3 || itemViewType == 4) {
                                return gridLayoutManager.getSpanCount();
                            }
                        } else {
                            return gridLayoutManager.getSpanCount();
                        }
                        return 1;
                    }
                });
                gridRecyclerView = view.findViewById(R.id.S);
                gridRecyclerView.setLayoutManager(gridLayoutManager);
                // Fixed size tells RecyclerView that adapter content changes do not alter the
                // list's own dimensions.
                gridRecyclerView.setHasFixedSize(true);//固定宽高
                //添加间距
                if (gridRecyclerView.getItemDecorationCount() == 0) {
                    // Spacing values in pixels: 4 dp around items and 2 dp between neighbouring
                    // episode cells. The decoration is added only when none exists yet.
                    int firstSpace = CommonUtility.dpToPx(4.0f);
                    int twoLineHSpace = CommonUtility.dpToPx(2.0f);
                    gridRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            if (parent == null) {
                                return;
                            }
                            int itemPosition = parent.getChildLayoutPosition(view);
                            int viewType = gridAdapter.getItemViewType(itemPosition);
                            int itemViewType = viewType;
                            // Episodes start at position 0, so position % 6 is the column: column
                            // 0 gets no left gap, column 5 no right gap, and the middle columns 2
                            // dp on both sides. For example position 11 is column 5, the right
                            // edge.
                            if (itemViewType == 1) {
                                int spanIndex = itemPosition % 6;
                                if (spanIndex == 0) {
                                    outRect.set(0, firstSpace, twoLineHSpace, firstSpace);
                                    return;
                                } else if (spanIndex == 5) {
                                    outRect.set(twoLineHSpace, firstSpace, 0, firstSpace);
                                    return;
                                } else {
                                    outRect.set(twoLineHSpace, firstSpace, twoLineHSpace, firstSpace);
                                    return;
                                }
                            } else if (itemViewType == 2) {
                                // Recommendations sit two per row starting at moreStartPosition,
                                // so the parity of that start decides which positions are in the
                                // left column. With moreStartPosition 41, odd positions such as 41
                                // are left items (no left gap) and even positions such as 42 are
                                // right items (no right gap).
                                int spanIndex2 = itemPosition % 2;
                                if (moreStartPosition % 2 != 0) {
                                    if (spanIndex2 == 1) {
                                        outRect.set(0, firstSpace, firstSpace, firstSpace);
                                        return;
                                    } else {
                                        outRect.set(firstSpace, firstSpace, 0, firstSpace);
                                        return;
                                    }
                                } else if (spanIndex2 == 0) {
                                    outRect.set(0, firstSpace, firstSpace, firstSpace);
                                    return;
                                } else {
                                    outRect.set(firstSpace, firstSpace, 0, firstSpace);
                                    return;
                                }
                            } else if (itemViewType == 4) {
                                outRect.set(0, 0, 0, 0);
                                return;
                            } else {
                                outRect.set(0, firstSpace * 2, 0, 0);
                                return;
                            }
                        }
                    });
                }

                gridRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Checked only when scrolling stops; the first fully visible position
                            // plus one is the value compared against each tag range, and
                            // out-of-range values end the update early.
                            int curSetIndex = gridLayoutManager.findFirstCompletelyVisibleItemPosition() + 1;
                            int findFirstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                            int findLastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                            int findLastCompletelyVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                            if (curSetIndex < 0 || curSetIndex >= gridAdapter.getItemCount()) {
                                return;
                            }
                            // Once the first visible item has reached the recommendation title row
                            // at moreStartPosition - 1, every tag is dimmed and only the last tag
                            // in the row is highlighted and scrolled into view.
                            if (moreStartPosition > 0 && findFirstVisibleItemPosition >= moreStartPosition - 1) {
                                //更多好剧模式
                                for (int i = 0; i < llTag.getChildCount(); i++) {
                                    View childAt = llTag.getChildAt(i);
                                    if (childAt != null) {
                                        TextView textView = (TextView) childAt;
                                        textView.setTextColor(Color.parseColor("#8A000000"));
                                        textView.setTypeface(FontUtils.sansSerifTypeface);
                                    }
                                }
                                // The last child is the "更多好剧" tag when initTag added it;
                                // otherwise it is the last episode-range tag.
                                View childAt = llTag.getChildAt(llTag.getChildCount() - 1);
                                if (childAt != null) {
                                    TextView textView = (TextView) childAt;
                                    textView.setTextColor(Color.parseColor("#E5000000"));
                                    textView.setTypeface(FontUtils.sansSerifMediumTypeface);
                                    hsvTag.smoothScrollTo(childAt.getLeft(), 0);
                                }
                            } else {
                                //分段显示模式
                                for (int i = 0; i < llTag.getChildCount(); i++) {
                                    View childAt = llTag.getChildAt(i);
                                    // Each episode-range tag carries its TagRange as its view tag;
                                    // the tag whose inclusive range holds curSetIndex is
                                    // highlighted and scrolled into view, and the rest are dimmed.
                                    // Tags without a TagRange are always dimmed here.
                                    if (childAt.getTag() != null) {
                                        TagRange tagRange = (TagRange) childAt.getTag();
                                        if (curSetIndex < tagRange.startIndex || curSetIndex > tagRange.endIndex) {
                                            TextView textView = (TextView) childAt;
                                            textView.setTextColor(Color.parseColor("#8A000000"));
                                            textView.setTypeface(FontUtils.sansSerifTypeface);
                                        } else {
                                            TextView textView = (TextView) childAt;
                                            textView.setTextColor(Color.parseColor("#E5000000"));
                                            textView.setTypeface(FontUtils.sansSerifMediumTypeface);
                                            hsvTag.smoothScrollTo(childAt.getLeft(), 0);
                                        }
                                    } else {
                                        TextView textView = (TextView) childAt;
                                        textView.setTextColor(Color.parseColor("#8A000000"));
                                        textView.setTypeface(FontUtils.sansSerifTypeface);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Any scroll movement cancels a pending scrollToCurrentPosition jump, so a
                        // scroll that is already under way is not overridden.
                        needScrollToSetPosition = false;
                    }
                });
                // The adapter is configured with the current list, selection and source before
                // being attached, since setFrom can only forward to it once it exists.
                gridAdapter = new EpisodeGridAdapter(getContext());
                // setVideos keeps the very same list instance, so later additions to videoInfos
                // through setVideoInfos or handleMessage appear after notifyDataSetChanged without
                // being passed again.
                gridAdapter.setVideos(videoInfos);
                gridAdapter.setSelectedVideo(currentVideoInfo);
                gridAdapter.setFrom3(from);
                gridAdapter.setItemListener(new EpisodeItemListener() {
                    @Override
                    public void onItemSelect(View view, int position) {
                        VideoInfo video = gridAdapter.getVideoAt(position);
                        if (video != null) {
                            // Tapping the episode that is already selected does nothing, not even
                            // a statistics report.
                            if (currentVideoInfo.getVcid().equals(video.getVcid())) {
                                return;
                            }
                            if (gridAdapter != null) {
                                gridAdapter.setSelectedVideo(video);
                                gridAdapter.notifyDataSetChanged();

                            }
                            if (onSelectSetListener != null) {
                                onSelectSetListener.onSetSelected(video);
                            }
                            // The series title is read before currentVideoInfo is replaced below,
                            // so the report names the series that was playing.
                            String playletname = currentVideoInfo.getVideoTitle();

                            HashMap<String, String> ext = new HashMap<>();
                            ext.put("playletname", playletname);
                            // choosepid is the 1-based grid position that was tapped, for example
                            // position 4 reports "5", while curpid is the index stored on the
                            // chosen video.
                            ext.put("choosepid", String.valueOf(position + 1));
                            ext.put("curpid", String.valueOf(video.getIndex()));
                            new StatEvent2.StatEventBuilder("broadcasting")
                                    .setModule("choosepop")
                                    .setItemId(video.getVdid())
                                    .setElementType("numbutton")
                                    .setFrom(from)
                                    .setExtras(ext)
                                    .build().report();

                            // Updating currentVideoInfo and re-arming needScrollToSetPosition lets
                            // a later scrollToCurrentPosition call jump to the newly chosen
                            // episode.
                            currentVideoInfo = video;
                            needScrollToSetPosition = true;
                        }
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        // Tapping a recommended series opens its deeplink when one is present and
                        // always reports a click event carrying its stored statistics position.
                        VideoInfo video = gridAdapter.getVideoAt(position);
                        if (video != null) {
                            String deeplink = video.getDeeplink();
                            if (!TextUtils.isEmpty(deeplink)) {
                                UrlRouter.openUrl(getActivity(), deeplink);
                            }

                            String playletname = video.getVideoTitle();

                            HashMap<String, String> ext = new HashMap<>();
                            ext.put("playletname", playletname);
                            ext.put("pos", String.valueOf(video.getStatPosition()));
                            new StatEvent2.StatEventBuilder("broadcasting")
                                    .setModule("pop")
                                    .setItemId(video.getVdid())
                                    .setElementType("waterflow")
                                    .setFrom(from)
                                    .setItemName("更多好剧tab")
                                    .setExtras(ext)
                                    .build().report();
                        }
                    }
                });
                gridRecyclerView.setAdapter(gridAdapter);
            }
        });
    }

    /**
     * Reports a button event for the current series, with the item name identifying what was
     * tapped: "2" detail, "3" or "4" follow toggle, "5" the more tag, and 6 upward for the range
     * tags.
     */
    private void statClick(String offset) {
        if (currentVideoInfo != null) {
            HashMap<String, String> ext = new HashMap<>();
            ext.put("playletname", currentVideoInfo.getVideoTitle());
            ext.put("curpid", String.valueOf(currentVideoInfo.getIndex()));
            new StatEvent2.StatEventBuilder("broadcasting")
                    .setModule("choosepop")
                    .setItemId(currentVideoInfo.getVdid())
                    .setElementType("button")
                    .setFrom(from)
                    .setItemName(offset)
                    .setExtras(ext)
                    .build().report();
        }
    }

    /**
     * Assumes the fragment's context is an Activity, because the cast fails for any other context;
     * the result is the display height in pixels.
     */
    private int getWindowHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) requireContext()
        ).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Starts the recommendation request only when there is a current series, passing its vdid and
     * the user preference value as a string.
     */
    private void initMore(View view) {
        if (currentVideoInfo != null) {
            String vdid = currentVideoInfo.getVdid();
            loadRecommendData(vdid, String.valueOf(CommonConfig.getWebUserLike()));

        }
    }

    /**
     * Requests recommendations for the "CATALOGUE" scene. A successful response with a list is
     * turned into grid rows and handed to mHandler; a null response or missing data ends silently
     * without a message, and an error sends the failure code.
     */
    private void loadRecommendData(String vdid, String userLike) {
        TaskScheduler.getInstance().addTask(new ShortVideoRecommendTask("CATALOGUE", vdid, userLike, new ResponseListener<BaseResponse<RecommendInfo>>() {
            @Override
            public void onResponse(BaseResponse<RecommendInfo> response) {
                if (response == null || response.getData() == null) {
                    return;
                }
                List<VideoInfo> videoInfos = response.getData().getVideoInfos();
                if (videoInfos == null) {
                    return;
                }
                // A title placeholder is inserted at index 0 of the returned list, so in the grid
                // it lands at moreStartPosition - 1, directly before the first recommendation.
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setTitleInfo(true);
                videoInfo.setMoreInfo(false);
                videoInfo.setCopyrightInfo(false);
                videoInfos.add(0, videoInfo);
                for (int i = 0; i < videoInfos.size(); i++) {
                    VideoInfo info = videoInfos.get(i);
                    if (info == null) {
                        continue;
                    }
                    // Every real entry is flagged as a recommendation, which makes getItemViewType
                    // return 2 for it. Its statistics position is its index in this list, so the
                    // first recommendation reports 1 because the title occupies index 0.
                    if (!info.isTitleInfo() && !info.isCopyrightInfo()) {
                        //推荐短剧
                        info.setMoreInfo(true);
                        info.setCopyrightInfo(false);
                        info.setTitleInfo(false);

                        info.setStatPosition(i);
                    }
                }

                // The modified list travels as the message object, so handleMessage appends it on
                // the handler's looper instead of inside the task callback.
                Message message = mHandler.obtainMessage(MESSAGE_DATA_MORE_LIST_LOAD_SUCCESS, videoInfos);
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponseError(int errorCode, String errorMsg) {
                // The failure message has no handler branch, so on error the grid simply keeps its
                // episodes without recommendations.
                mHandler.sendEmptyMessage(MESSAGE_DATA_MORE_LIST_LOAD_FAILURE);
            }
        }));
    }

    /**
     * Builds one tag for each block of up to 30 rows of videoInfos, taken from its size at view
     * creation, and optionally a trailing "更多好剧" tag; with no rows the whole tag strip is hidden
     * and nothing is built.
     */
    private void initTag(View view) {
        hsvTag = view.findViewById(R.id.t);
        llTag = view.findViewById(R.id.E);
        int number = videoInfos.size();
        if (number == 0) {
            //没有数据隐藏标签
            llTag.setVisibility(View.GONE);
            return;
        }
        //每 30 集分一段，记录每段的结束集数
        List<Integer> segmentEnds = new ArrayList<>();
        int i = 0;
        int count = 0;
        // Walks i upward, recording an end every 30 steps and a final end when i reaches number -
        // 1. For example, 65 rows give ends 30, 60 and 64, and a single row still gives an end of
        // 1, so segmentEnds is never empty here.
        while (true) {
            if (count >= 30) {
                segmentEnds.add(Integer.valueOf(i));
                count = 0;
            }
            count++;
            i++;
            if (i >= number - 1) {
                segmentEnds.add(Integer.valueOf(i));
                break;
            }
        }
        if (segmentEnds.isEmpty()) {
            return;
        }
        // Labels are 1-based and inclusive, while TagRange is 0-based: with ends 30, 60 and 64 the
        // tags read "1 - 30", "31 - 60" and "61 - 64" with ranges 0 to 29, 30 to 59 and 60 to 63.
        int segmentStart = 1;
        for (int tagIndex = 0; tagIndex < segmentEnds.size(); tagIndex++) {
            int segmentEnd = segmentEnds.get(tagIndex).intValue();
            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.parseColor("#8A000000"));
            textView.setTypeface(FontUtils.sansSerifTypeface);
            TagRange tagRange;
            if (tagIndex == 0) {
                textView.setText("1 - " + segmentEnd);
                tagRange = new TagRange(0, segmentEnd - 1);
            } else {
                textView.setText(segmentStart + " - " + segmentEnd);
                tagRange = new TagRange(segmentStart - 1, segmentEnd - 1);
            }
            //初始化的时候给定默认选中样式
            if (currentVideoInfo != null) {
                // The initial highlight compares the current video's stored index against the
                // 0-based range, so every tag whose range holds that index starts highlighted.
                int currentIndex = currentVideoInfo.getIndex();
                if (currentIndex >= tagRange.getStartIndex() && currentIndex <= tagRange.getEndIndex()) {
                    textView.setTextColor(Color.parseColor("#E5000000"));
                    textView.setTypeface(FontUtils.sansSerifMediumTypeface);

                }
            }
            // Each next segment starts right after the previous end, for example 31 after an end
            // of 30.
            segmentStart = segmentEnd + 1;
            tagItems.add(tagRange);
            textView.setTag(tagRange);
            textView.setTextSize(1, 14.0f);
            LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every tag except the first gets a 28 dp left margin to space the row.
            if (tagIndex > 0) {
                tagParams.leftMargin = DisplayUtils.dpToPx(getContext(), 28.0f);
            }
            int finalI = tagIndex;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        TagRange tagRange = (TagRange) v.getTag();
                        //scroll to index
                        if (gridAdapter != null && gridAdapter.getItemCount() > 0) {
                            // Jumps the grid so the range's first position is at the top, but only
                            // when the adapter exists, has items and that position is an episode
                            // cell.
                            int indexOf = tagRange.startIndex;
                            if (gridAdapter.getItemViewType(indexOf) == 1) {
                                gridLayoutManager.scrollToPositionWithOffset(indexOf, 0);
                            }
                        }
                        for (int childIndex = 0; childIndex < llTag.getChildCount(); childIndex++) {
                            View childAt2 = llTag.getChildAt(childIndex);
                            if (childAt2 != null) {
                                TextView textView2 = (TextView) childAt2;
                                textView2.setTextColor(Color.parseColor("#8A000000"));
                                textView2.setTypeface(FontUtils.sansSerifTypeface);
                            }
                        }
                        textView.setTextColor(Color.parseColor("#E5000000"));
                        textView.setTypeface(FontUtils.sansSerifMediumTypeface);
                        // Range tags report item names from "6" upward, for example the third tag
                        // reports "8".
                        statClick(String.valueOf(finalI + 6));
                    }
                }
            });
            llTag.addView(textView, tagParams);
        }
        // The "更多好剧" tag is added only when isNetReqInterceptEnabled returns true; otherwise the
        // strip ends with the range tags.
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            return;
        }
        TextView textView2 = new TextView(getContext());
        textView2.setTextColor(Color.parseColor("#8A000000"));
        textView2.setText("更多好剧");

        final TextView finalTextView1 = textView2;
        textView2.setTextSize(1, 14.0f);
        LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        moreParams.leftMargin = DisplayUtils.dpToPx(getContext(), 24.0f);
        // The tap does nothing until the grid adapter exists and has items; then it scrolls to the
        // title row when that position is above 0, dims all tags, highlights this one and reports
        // "5".
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridAdapter != null && gridAdapter.getItemCount() > 0) {
                    // moreStartPosition - 1 is the recommendation title row, so for example a
                    // start of 42 scrolls to position 41.
                    int titlePosition = moreStartPosition - 1;
                    if (titlePosition > 0) {
                        gridLayoutManager.scrollToPositionWithOffset(titlePosition, 0);
                    }
                    for (int childIndex = 0; childIndex < llTag.getChildCount(); childIndex++) {
                        View childAt = llTag.getChildAt(childIndex);
                        if (childAt != null) {
                            ((TextView) childAt).setTextColor(Color.parseColor("#8A000000"));
                        }
                    }
                    finalTextView1.setTextColor(Color.parseColor("#E5000000"));
                    statClick("5");
                }
            }
        });
        llTag.addView(finalTextView1, moreParams);

    }

    /**
     * Handles only the success code: the recommendation rows are appended to the same list the
     * adapter holds, and the grid is told to refresh when the adapter already exists.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == MESSAGE_DATA_MORE_LIST_LOAD_SUCCESS) { // 更多好剧列表拉取成功数据
            try {
                List<VideoInfo> videoInfos = (List<VideoInfo>) msg.obj;
                // If the adapter has not been created yet, nothing more is needed, because
                // initGrid later hands it this same list, which now includes the appended rows.
                this.videoInfos.addAll(videoInfos);
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Log.d(TAG, "", e);
            }
        }
        // Returning false means the message is reported as not consumed by this callback.
        return false;
    }

    public static class EpisodeGridAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        public List<VideoInfo> videos;
        public EpisodeItemListener itemListener;
        public VideoInfo selectedVideo;
        public Context context;
        public String from;//来源

        public EpisodeGridAdapter(Context context) {
            this.videos = new ArrayList<>();
            this.context = context;
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.b, null);
                return new BaseViewHolder(inflate);
            } else if (viewType == 1) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.i, null);
                return new BaseViewHolder(inflate);
            } else {
                View inflate = LayoutInflater.from(context).inflate(R.layout.j, null);
                return new BaseViewHolder(inflate);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // A position outside the list binds nothing; the title row (type 3) has no branch, so
            // its layout is shown as inflated.
            VideoInfo video = getVideoAt(position);
            if (video == null) {
                return;
            }
            int itemViewType = getItemViewType(position);
            if (itemViewType == 1) {
                // The listener captures the position at bind time, which stays correct because
                // list changes here are followed by notifyDataSetChanged and a rebind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemSelect(holder.itemView, position);
                        }
                    }
                });
                TextView textView = holder.getView(R.id.b2);
                textView.setText(String.valueOf(position + 1));
                ImageView imageView = holder.getView(R.id.v);
                // Selection is matched by vcid, so an equal vcid on a different object still
                // counts; when no selection is set the colors and marker keep whatever a previous
                // bind left on the recycled view.
                if (selectedVideo != null) {
                    if (Objects.equals(video.getVcid(), selectedVideo.getVcid())) {
                        textView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#26FF7700")));
                        textView.setTextColor(Color.parseColor("#FF7700"));
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#14000000")));
                        textView.setTextColor(Color.parseColor("#000000"));
                        imageView.setVisibility(View.GONE);
                    }
                }
            } else if (itemViewType == 2) {
                // Clips the card to its outline and gives it a tinted background before the cover,
                // title, intro, categories and label are filled in.
                holder.itemView.setClipToOutline(true);
                holder.itemView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#14000000")));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemClick(holder.itemView, position);
                        }
                    }
                });

                //title
                ImageView imageView = holder.getView(R.id.y);
                String coverUrl = video.getCoverUrl();
                if (!TextUtils.isEmpty(coverUrl)) {
                    ImageLoader2.loadImage(imageView.getContext(), coverUrl, imageView);
                }
                TextView title = holder.getView(R.id.X1);
                title.setText(video.getVideoTitle());
                //info
                TextView info = holder.getView(R.id.P1);
                info.setText(video.getIntro());

                //分类
                bindCategory(holder, video);
                //label
                bindLabel(holder, video);

                String playletname = video.getVideoTitle();

                HashMap<String, String> ext = new HashMap<>();
                ext.put("playletname", playletname);
                ext.put("pos", String.valueOf(video.getStatPosition()));
                // An exposure event is reported on every bind of a recommendation, so a row bound
                // again after scrolling back or a data refresh is reported again.
                new StatEvent.Builder("broadcasting")
                        .setModule("pop")
                        .setItemId(video.getVdid())
                        .setElementType("waterflow")
                        .setFrom(from)
                        .setItemName("更多好剧tab")
                        .setExtras(ext)
                        .build().report();
            } else if (itemViewType == 4) {
                String copyrightInfo = SettingsStore.UserConfig.getShortVideoCopyrightInfo();
                TextView textView = holder.getView(R.id.e2);
                textView.setTextColor(Color.parseColor("#42000000"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                textView.setTypeface(FontUtils.sansSerifTypeface);
                if (!TextUtils.isEmpty(copyrightInfo)) {
                    textView.setText(copyrightInfo);
                }
            }
        }

        /**
         * Shows at most the first two comma-separated categories; for example "都市,逆袭,甜宠" fills the
         * tags with "都市" and "逆袭" and drops the rest. An empty or null value hides both tags.
         */
        public static void bindCategory(BaseViewHolder holder, VideoInfo video) {
            //分类,多个采用"多个用【,】分隔"
            TextView txvCategory1 = holder.getView(R.id.tv_tag1);
            TextView txvCategory2 = holder.getView(R.id.tv_tag2);
            String category = video.getCategory();
            if (TextUtils.isEmpty(category)) {
                txvCategory1.setVisibility(View.GONE);
                txvCategory2.setVisibility(View.GONE);
            } else {
                // String.split drops trailing empty strings, so a value made only of commas yields
                // an empty array and leaves the first tag's visibility unchanged.
                String[] categorys = category.split(",");
                if (categorys.length >= 1) {
                    txvCategory1.setVisibility(View.VISIBLE);
                    txvCategory1.setText(categorys[0]);
                }
                if (categorys.length > 1) {
                    txvCategory2.setVisibility(View.VISIBLE);
                    txvCategory2.setText(categorys[1]);
                } else {
                    txvCategory2.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Hides the label when it is empty, otherwise shows it with a background tint chosen by
         * the label style.
         */
        public final void bindLabel(BaseViewHolder holder, VideoInfo video) {
            //label
            TextView txvLabel = holder.getView(R.id.R1);
            String label = video.getLabel();
            if (TextUtils.isEmpty(label)) {
                txvLabel.setVisibility(View.GONE);
            } else {
                txvLabel.setVisibility(View.VISIBLE);
                txvLabel.setText(label);
                int labelStyle = video.getLabelStyle();
                int color;
                // Styles 2, 3 and 4 each pick their own tint; any other style value falls back to
                // the last color.
                if (labelStyle == 2) {
                    color = Color.parseColor("#F4A00D");
                } else if (labelStyle == 3) {
                    color = Color.parseColor("#F56607");
                } else if (labelStyle == 4) {
                    color = Color.parseColor("#E71D0F");
                } else {
                    color = Color.parseColor("#00990F");
                }
                txvLabel.setBackgroundTintList(ColorStateList.valueOf(color));
            }
        }

        @Override
        public int getItemViewType(int position) {
            VideoInfo video = getVideoAt(position);
            if (video != null) {
                if (video.isCopyrightInfo()) {
                    return 4;//版权信息
                } else if (video.isTitleInfo()) {
                    return 3;//标题
                } else if (video.isMoreInfo()) {
                    return 2;//其他短剧列表
                }
            }
            return 1;//视频item
        }

        /**
         * Returns null for any index outside 0 to size - 1 instead of throwing, which lets callers
         * such as the span lookup and scroll code pass unchecked positions.
         */
        public VideoInfo getVideoAt(int index) {
            if (index >= 0 && index < videos.size()) {
                return videos.get(index);
            }
            return null;
        }


        /**
         * Stores the caller's list itself, so later additions to it are visible to this adapter.
         */
        public void setVideos(List<VideoInfo> videos) {
            this.videos = videos;
        }

        public void setFrom3(String from) {
            this.from = from;
        }

        public void setSelectedVideo(VideoInfo selectedVideo) {
            this.selectedVideo = selectedVideo;
        }

        public void setItemListener(EpisodeItemListener itemListener) {
            this.itemListener = itemListener;
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

    }

    /**
     * Sizes the dialog's bottom sheet container to the same 77 percent height as the root view and
     * records it in expandedHeight; it returns early if the dialog has no such container.
     */
    private void setupRatio(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog
                .findViewById(R.id.n);
        if (bottomSheet == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        expandedHeight = getBottomSheetDialogDefaultHeight();
        layoutParams.height = expandedHeight;

        bottomSheet.setLayoutParams(layoutParams);
    }

    // 定义高度
    private int getBottomSheetDialogDefaultHeight() {
        // Integer math truncates, for example a 2401 px window gives 2401 * 77 / 100 = 1848 px.
        return getWindowHeight() * 77 / 100;
    }

    /**
     * After 500 ms it scrolls the grid to the current video's index, but only if there is a
     * current video, no scroll has happened since the flag was last set, the adapter has items and
     * that position is an episode cell.
     */
    public void scrollToCurrentPosition() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentVideoInfo == null) {
                    return;
                }
                if (!needScrollToSetPosition) {
                    return;
                }
                if (gridAdapter == null || gridAdapter.getItemCount() <= 0) {
                    return;
                }
                // The video's stored index is used directly as the adapter position, so it is
                // expected to match the episode's position in videoInfos.
                int index = currentVideoInfo.getIndex();
                int itemViewType = gridAdapter.getItemViewType(index);
                if (itemViewType == 1) {
                    gridLayoutManager.scrollToPositionWithOffset(index, 0);//垂直方向的
                }
            }
        }, 500);
    }

    /**
     * Stores the source and forwards it to the adapter if the grid already exists; otherwise
     * initGrid passes the stored value when it creates the adapter.
     */
    public void setFrom(String from) {
        this.from = from;
        if (gridAdapter != null) {
            gridAdapter.setFrom3(from);
        }
    }

    /**
     * Callbacks from grid cells: onItemSelect fires for episode cells and onItemClick for
     * recommended series.
     */
    public interface EpisodeItemListener {
        void onItemSelect(View view, int position);

        void onItemClick(View view, int position);
    }

    /**
     * Lets the host react when a different episode is picked in the grid.
     */
    public interface SetSelectListener {
        void onSetSelected(VideoInfo video);
    }

    public void setVideoInfos(List<VideoInfo> videoInfos) {
        this.videoInfos.clear();
        this.videoInfos.addAll(videoInfos);
        //添加版权信息
        String copyrightInfo = SettingsStore.UserConfig.getShortVideoCopyrightInfo();
        if (!TextUtils.isEmpty(copyrightInfo)) {
            VideoInfo info = new VideoInfo();
            info.setCopyrightInfo(true);
            info.setMoreInfo(false);
            info.setTitleInfo(false);
            this.videoInfos.add(info);
        }
        if (!this.videoInfos.isEmpty()) {
            moreStartPosition = this.videoInfos.size() + 1;//剧集+版权信息 +1 标题
        }
    }

    /**
     * Read when the view is created and replaced whenever another episode is picked in the grid.
     */
    public void setCurrentVideoInfo(VideoInfo currentVideoInfo) {
        this.currentVideoInfo = currentVideoInfo;
    }

    public void setOnSelectSetListener(SetSelectListener onSelectSetListener) {
        this.onSelectSetListener = onSelectSetListener;
    }

    /**
     * Rebinds every row, which also re-reports exposure events for recommendation rows that are on
     * screen.
     */
    public void refresh() {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An inclusive range of 0-based adapter positions for one range tag, attached to the tag view
     * through setTag so click and scroll handlers can read it back.
     */
    public static class TagRange {
        public int startIndex;
        public int endIndex;

        public TagRange(int startIndex, int endIndex) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        public int getEndIndex() {
            return this.endIndex;
        }

        public int getStartIndex() {
            return this.startIndex;
        }
    }
}
