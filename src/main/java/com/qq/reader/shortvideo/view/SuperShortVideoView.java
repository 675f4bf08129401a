/*
 * Runs a full-screen feed of short videos that pages vertically. A RecyclerView with a
 * PagerSnapHelper shows one page at a time, and when scrolling settles the snapped page goes to
 * onPageSelected, which pauses the old player, builds a player for the new VideoInfo and starts
 * it. The page list is read from the model, and the model's current position decides which
 * VideoInfo progress, watch-time reports and shelf actions apply to. Player callbacks arrive
 * through VodStatusListener and update the spinner, the stored progress and the reports.
 * Background work reports back as numbered messages to a WeakHandler, whose handleMessage updates
 * the views.
 */
package com.qq.reader.shortvideo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.coui.appcompat.seekbar.COUISeekBar;
import com.oplus.anim.EffectiveAnimationView;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.ActivityUtils;
import com.qq.reader.core.utils.CommonUtils;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.shortplay.R;
import com.qq.reader.shortvideo.adapter.ShortVideoPlayAdapter;
import com.qq.reader.shortvideo.core.TXVodPlayerWrapper;
import com.qq.reader.utils.ShortVideoReporter;
import com.qq.reader.utils.VideoShelfHelper;
import com.qq.reader.view.EmptyView;
import com.qq.reader.view.refresh.ReaderRefreshLoadingView;
import com.qq.reader.vodcommon.entity.ShortVideoPageInfo;
import com.tencent.mars.xlog.Log;

import app.shortvideo.ShortVideoAdLayer;
import app.shortvideo.ShortVideoAdManager;
import app.shortvideo.ShortVideoModel;
import shortvideo.ShortVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频上下滑动播放控件
 */
public class SuperShortVideoView extends RelativeLayout implements Handler.Callback, VodStatusListener {

    private final static String TAG = "ShortVideoDemo:SuperShortVideoView";
    public RecyclerView recyclerView;
    public ShortVideoPlayerManager playerManager;
    public PageEventListener listener;
    public ShortVideoModel videoController;
    public EmptyView emptyView;
    public TXVideoBaseView videoView;
    public PagerSnapHelper snapHelper;
    public ShortVideoPlayAdapter adapter;
    public LinearLayoutManager layoutManager;
    public View rootView;
    /**
     * Taken from the model's page list in init and handed to the adapter, so positions here, in
     * the adapter and in VideoInfo.getPosition all index the same entries.
     */
    public List<ShortVideoPageInfo> pageInfoList;
    // 默认播放的视频id
    public String defaultVdid;
    /**
     * -1 means no page counts as settled, so the next onPageSelected call takes the full
     * switch-and-play path whatever its position; loadCurrentPage and playNextVideo reset it to
     * force that.
     */
    public int lastIdlePosition = -1;
    public ReaderRefreshLoadingView loadingView;
    /**
     * Last values from onProgress in milliseconds; syncProgress clamps progressMs to durationMs
     * before copying both into the current VideoInfo.
     */
    public int progressMs, durationMs;
    /**
     * Built in init with this view as its callback, so handleMessage runs for every message posted
     * here; release sets it to null.
     */
    public WeakHandler handler;
    /**
     * Guards reads and writes of handler between the IO tasks that post shelf results and release,
     * which clears and nulls it.
     */
    public Object lock = new Object();
    /**
     * Set by dragging or by playNextVideo; the scroll listener only calls onPageSelected on IDLE
     * while this is true, then clears it.
     */
    public boolean nextVideoPending = false;
    public DialogFragment dialogFragment;
    public String from;  //入口来源
    public Context context;
    /**
     * Kept here so every player created in onPageSelected gets the chosen speed, not just the one
     * playing when setRate is called.
     */
    public float rate = 1F;//默认播放速度1.0

    //默认播放的vcid
    public String defaultVcid = "";

    /**
     * Also passed to AdvLogicManager as its time label and sent with play reports, so all events
     * from one view share it.
     */
    public String sessionId;//会话id，使用时间戳

    /**
     * Start offset passed to loadVideoList when the empty view is tapped and no current video
     * exists.
     */
    public long seekToTime = 0;//直接跳转的位置

    public ShortVideoAdLayer adManager;

    /**
     * Reset in onStartPlay; onFirstFrameRendered subtracts it from the clock to report time to
     * first frame.
     */
    public long startTime = 0;

    /**
     * Set by onPause and cleared by onResume; onStartPlay checks it to pause a player that starts
     * while the screen is hidden.
     */
    public boolean inBackground = false;

    /**
     * True after pausePlayer, false after resumePlayer; it is only updated when videoView exists.
     * onPageSelected checks it to resume on return to the same page.
     */
    public boolean paused;//记录暂停状态

    /**
     * While true, onResume does not resume playback, and on an ad page it is the only state that
     * lets onResume go past the ad check.
     */
    public boolean freeAdStart;//免广告卡片出现时

    /**
     * Once set there is no path here that clears it, and startPlayer refuses to start any later
     * video.
     */
    public boolean stopped;

    public void markStopped() {
        stopped = true;
    }

    /**
     * All three constructors end in init, so the views, player manager, adapter and scroll
     * listener are ready however the view is created.
     */
    public SuperShortVideoView(Context context) {
        super(context);
        init(context);
    }

    public SuperShortVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperShortVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Keeps the spinner animation in step with its visibility: it starts only when shown and not
     * already running, and is cancelled only when hidden and running, so repeated calls are
     * harmless.
     */
    private void setLoadingView(int state) {
        EffectiveAnimationView v = null;
        if (loadingView != null) {
            loadingView.setVisibility(state);
            v = loadingView.getLoadingView();

        }
        if (v != null) {
            if (state == VISIBLE) {
                if (!v.isAnimating()) {
                    v.playAnimation();
                }
            } else {
                if (v.isAnimating()) {
                    v.cancelAnimation();
                }
            }
        }
    }

    /**
     * Wall-clock time when the current video reported PLAY_BEGIN; 0 means no segment is open,
     * either nothing began yet or reportPlayTime already logged it.
     */
    public long playBeginTime = 0;

    /**
     * Sum of play time already reported; getRealDuration adds the open segment to it.
     */
    public long accumulatedPlayTime = 0; //上报过的时长，用于统计总观看时长

    /**
     * Undoes showNetworkError and showEmptyState by hiding the empty view and showing the player
     * view.
     */
    public void showVideoView() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (videoView != null) {
            videoView.setVisibility(VISIBLE);
        }
    }

    @SuppressLint("WrongViewCast")
    public void init(Context context) {
        videoController = ShortVideoModel.fromContext(context);
        sessionId = System.currentTimeMillis() + "";
        AdvLogicManager.getInstance().setTimeLabel(sessionId);
        startTime = System.currentTimeMillis();
        handler = new WeakHandler(this);
        this.context = context;
        // Inflated with no parent and then added, so the layout becomes a child of this
        // RelativeLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.t, null);
        addView(rootView);
        playerManager = new ShortVideoPlayerManager(getContext());
        recyclerView = rootView.findViewById(R.id.P);
        emptyView = rootView.findViewById(R.id.r);
        loadingView = rootView.findViewById(R.id.T);
        // Tapping the error or empty view retries: if the model has a current video it is fetched
        // again from its saved time, otherwise the whole list is loaded from the default ids and
        // seekToTime.
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoInfo info = null;
                if (videoController != null) {
                    info = videoController.getCurrentVideoInfo();
                }
                if (info != null) {
                    if (videoController != null) {
                        videoController.fetchVideoByDefault(info.getVdid(), info.getVcid(), info.getCurrentTime());
                    }
                } else {
                    if (videoController != null) {
                        videoController.loadVideoList(defaultVdid, defaultVcid, seekToTime);
                    }
                }
            }
        });

        // The button inside the empty view opens the system wireless settings, for the network
        // error state.
        emptyView.findViewById(R.id.p).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openWirelessSettings(SuperShortVideoView.this.context);
            }
        });

        // Receives page callbacks from the adapter; setAdManager later hands it the ad manager.
        adManager = new ShortVideoAdLayer(context, defaultVdid);

        // With no model, pageInfoList stays null, and the adapter and the list-reading methods get
        // no list.
        if (videoController != null) {
            pageInfoList = videoController.pageList.getItems();
        }

        // Attaching the snap helper makes each fling or drag stop with one page filling the
        // screen, and findSnapView is how every method here finds the current page.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);//这里两者关联到一块
        adapter = new ShortVideoPlayAdapter(context, pageInfoList);
        adapter.setPageCallback(adManager);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Up to ten off-screen pages keep their views, so short back-and-forth swipes do not
        // rebind players.
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        recyclerView.setAdapter(adapter);
        addScrollListener();
        // When requests are not enabled the error state is shown at once instead of waiting for a
        // failed load.
        boolean b = NetworkInterceptUtils.isNetReqInterceptEnabled();
        if (!b) {
            showNetworkError();
        }
    }

    /**
     * 收集需要使用的videoInfo list
     *
     * @param position
     * @param expectSize
     */
    public final List<VideoInfo> collectVideos(int position, int expectSize) {
        // Starts one page before position so the previous video is included. Example: 10 pages,
        // position 9, expectSize 3 gives start 8, then 8 + 3 > 10 moves it to 7, so pages 7, 8 and
        // 9 are scanned.
        int start = position - 1;
        if (start + expectSize > pageInfoList.size()) {
            start = pageInfoList.size() - expectSize;
        }
        // Clamp for position 0 or lists shorter than expectSize: position 0 gives -1, and 2 pages
        // with expectSize 3 gives -1; both become 0.
        if (start < 0) start = 0;
        int count = 0;
        List<VideoInfo> videoInfos = new ArrayList<>();
        // Counts only kept pages, so skipped type-2 pages make the scan go further forward; it
        // still stops at the end of the list and may return fewer than expectSize.
        while (start < pageInfoList.size() && count < expectSize) {
            ShortVideoPageInfo pageInfo = pageInfoList.get(start);
            VideoInfo info = pageInfo.getVideoInfo();
            // Page type 2 is what isAdVideo treats as an ad, so those pages never reach the player
            // manager's playlist.
            if (info.getPageType() != 2) {
                videoInfos.add(info);
                count++;
            }
            start++;
        }
        return videoInfos;
    }

    /**
     * Jumps the list to the video's page and, after layout, runs the page-selection logic on
     * whatever page actually snapped. A null video does nothing.
     */
    public void loadCurrentPage(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }

        // Checked before scrolling so a disabled network shows the error instead of moving the
        // list.
        boolean b = NetworkInterceptUtils.isNetReqInterceptEnabled();
        if (!b) {
            showNetworkError();
            return;
        }
        showVideoView();
        Log.i("hzy", "[loadCurrentPage] position:" + videoInfo.getPosition() + " " + videoInfo + " videoInfo");
        // Cleared so onPageSelected cannot mistake this jump for a return to the same page, even
        // if the target equals the last settled position.
        lastIdlePosition = -1;
        recyclerView.scrollToPosition(videoInfo.getPosition());
        // Posted so it runs after the scroll has laid out the new children; before that,
        // findSnapView could still return the old page.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                View snapView = snapHelper.findSnapView(layoutManager);
                if (snapView != null) {
                    int position = recyclerView.getChildAdapterPosition(snapView);
                    Log.i(TAG, "[SCROLL_STATE_IDLE-loadCurrentPage] mLastPositionInIDLE " + lastIdlePosition + " position " + position);
                    onPageSelected(position);
                    // Only content pages have a book bar to refresh; ad pages and other page views
                    // are skipped.
                    if (snapView instanceof ShortVideoContainerPage) {
                        final ShortVideoContainerPage pageView = (ShortVideoContainerPage) snapView;
                        if (pageView.getPageView() instanceof ShortVideoContentPageView) {
                            ShortVideoContentPageView contentPageView = (ShortVideoContentPageView) pageView.getPageView();
                            contentPageView.refreshBookBar();
                        }
                    }
                }
            }
        });
    }

    /**
     * 页面滑动回调
     *
     * @param position
     */
    public final void onPageSelected(int position) {
        // With requests disabled, the player is paused and the error shown, but the position is
        // still stored so a later retry reloads this page.
        boolean b = NetworkInterceptUtils.isNetReqInterceptEnabled();
        if (!b) {
            pausePlayer();
            showNetworkError();
            if (videoController != null) {
                videoController.setCurrentPosition(position);
            }
            return;
        }
        showVideoView();
        long startTime = System.currentTimeMillis();
        Log.d("hzy", "onPageSelectedMethod" + "->position:" + position + ";mLastPositionInIDLE:" + lastIdlePosition);
        Log.d("hzy", "onPageSelectedMethod " + "isFreeAdStart = " + freeAdStart);
        // A new settled position means a real page change; the same position means the user came
        // back to the page already loaded, so only resume is needed.
        if (lastIdlePosition != position) {
            //滑动页面
            View snapView = snapHelper.findSnapView(layoutManager);
            // Cast without a check: every snapped child is expected to be a
            // ShortVideoContainerPage.
            if (snapView == null) return;
            final ShortVideoContainerPage pageView = (ShortVideoContainerPage) snapView;
            final int pageType = pageView.getPageView().getPageViewType();
            // Must run before setCurrentPosition below, because it reports the model's current
            // video, which at this point is still the page being left.
            reportPlayTime();
            Log.i(TAG, "onPageSelectedMethod" + "->pageType:" + pageType);

            // Ad page: the video is paused and the extra view hidden, and no player is created.
            if (pageType == 2) {
                Log.i(TAG, "onPageSelectedMethod-> 走到广告页了");
                pausePlayer();
                if (videoController != null) {
                    videoController.setCurrentPosition(position);
                }
                if (moreView != null) {
                    moreView.setVisibility(GONE);
                }
            } else {
                if (moreView != null) {
                    moreView.setVisibility(VISIBLE);
                }
                //开始播放视频
                setLoadingView(VISIBLE);
                // The old player is paused before videoView is replaced, since afterwards this
                // field only points at the new page's view.
                pausePlayer();
                View baseView = pageView.getPageView().getRootView().findViewById(R.id.a);
                videoView = (TXVideoBaseView) baseView;
                if (videoView != null) {
                    // Up to three nearby non-ad videos, usually the previous, current and next, so
                    // the player manager can keep players for neighbours ready.
                    final List<VideoInfo> videoInfos = collectVideos(position, 3);
                    playerManager.updatePlaylist(videoInfos);
                    // Moving the model to this position makes getCurrentVideoInfo below return
                    // this page's video.
                    if (videoController != null) {
                        videoController.setCurrentPosition(position);
                    }
                    videoView.setOnShortPlayEventChangedListener(this);
                    VideoInfo videoInfo = null;
                    if (videoController != null) {
                        videoInfo = videoController.getCurrentVideoInfo();
                    }
                    if (videoInfo != null) {
                        Log.i(TAG, "txVodPlayerWrapper url -- " + videoInfo.getPlayUrl());
                        if (!TextUtils.isEmpty(videoInfo.getPlayUrl())) {
                            // Skipped when the play URL is empty; retryByQuickSlide and message 3
                            // fetch it and reload the page later.
                            TXVodPlayerWrapper txVodPlayerWrapper = playerManager.createPlayer(videoInfo);
                            Log.d(TAG, "txVodPlayerWrapper:" + txVodPlayerWrapper);
                            if (txVodPlayerWrapper != null) {
                                txVodPlayerWrapper.setStatusListener(this);
                                txVodPlayerWrapper.setRate(rate);
                                videoView.setTXVodPlayer(txVodPlayerWrapper);
                                // Set before startPlayer so callbacks raised during start already
                                // see this page as settled; it is set again below for the paths
                                // that create no player.
                                lastIdlePosition = position;
                                Log.i(TAG, "onPageSelectedMethod" + "->time:" + (System.currentTimeMillis() - startTime) + "ms");
                                Log.d("hzy", "onPageSelectedMethod " + "isPlaying = " + txVodPlayerWrapper.isPlaying());
                                startPlayer();
                                // A fresh play clears the free-ad flag so onResume can resume
                                // normally again.
                                freeAdStart = false;
                            }
                        }
                    }
                }
            }
            // Recorded for ad pages and failed loads too, so settling on the same page again goes
            // to the resume branch rather than rebuilding.
            lastIdlePosition = position;
            if (listener != null) {
                listener.onPageSelected(position);
            }
        } else {
            //返回当前页面
            boolean isAd = false;
            // Bounds check guards the lookup when the list is shorter than the position.
            if (position >= 0 && position < pageInfoList.size()) {
                ShortVideoPageInfo pageInfo = pageInfoList.get(position);
                if (pageInfo != null && pageInfo.isAdPage()) {
                    isAd = true;
                }
            }

            // Ad pages never resume the video, and a page that was not paused is left alone.
            if (!isAd) {
                if (paused) {
                    resumePlayer();
                    if (freeAdStart) {
                        freeAdStart = false;
                    }
                }
            }
        }
    }

    /**
     * Marking background first lets onStartPlay pause any player that starts while hidden.
     */
    public void onPause() {
        inBackground = true;
        pausePlayer();
        Log.d("hzy", "onPause");
    }

    /**
     * Returns early while ActivityUtils.enabled is true, leaving inBackground set.
     */
    public void onResume() {
        Log.d("hzy", "onResume " + "isFreeAdStart = " + freeAdStart);
        if (ActivityUtils.enabled) {
            return;
        }
        inBackground = false;
        // On an ad page playback stays paused unless freeAdStart is set.
        if (snapHelper != null && layoutManager != null) {
            final View snapView = snapHelper.findSnapView(layoutManager);
            if (snapView == null) {
                return;
            }
            final ShortVideoContainerPage pageView = (ShortVideoContainerPage) snapView;
            int pageType = pageView.getPageView().getPageViewType();
            if (pageView.getPageView() != null && pageType == 2) {
                if (!freeAdStart) {
                    return;
                }
            }
        }
        // Already playing: resuming again is skipped.
        boolean isPlaying = videoView != null && videoView.isPlaying();
        if (isPlaying) {
            return;
        }
        //如果不是免广告卡片，则恢复播放
        if (!freeAdStart) {
            resumePlayer();
        }
    }

    /**
     * Saves watch time on the video first, then on an IO task either removes it from the shelf or
     * adds it. Success updates the model's shelf flag for every page and posts message 5 (removed)
     * or 4 (added) so the UI refreshes and toasts.
     */
    public void toggleShelf(final VideoInfo videoInfo) {
        videoInfo.setLastPlayTime(getRealDuration());
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                boolean onShelf = VideoShelfHelper.isVideoOnShelf(videoInfo.getVdid());
                if (onShelf) {
                    //书架已存在，删除书架
                    boolean result = VideoShelfHelper.hasVideo(videoInfo.getVdid());
                    if (result) {
                        ShortVideoReporter.reportClickEvent(videoInfo.getVdid(), videoInfo.getVcid(),
                                videoInfo.getVideoTitle(), from, "2");
                        if (videoController != null) {
                            videoController.setOnShelf(false);
                            videoController.markOnShelf(pageInfoList);
                        }
                        // Posting under lock means a release that runs at the same moment either
                        // finishes first, leaving handler null and the post skipped, or waits
                        // until this post is done.
                        synchronized (lock) {
                            if (handler != null) {
                                final Message msg = new Message();
                                msg.what = 5;
                                msg.obj = videoInfo;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                } else {
                    videoInfo.setOnShelf(true);
                    boolean addToShelf = VideoShelfHelper.addToShelf(videoInfo);
                    if (addToShelf) {
                        ShortVideoReporter.reportClickEvent(videoInfo.getVdid(), videoInfo.getVcid(),
                                videoInfo.getVideoTitle(), from, "1");
                        if (videoController != null) {
                            videoController.setOnShelf(true);
                            videoController.markOnShelf(pageInfoList);
                        }
                        synchronized (lock) {
                            if (handler != null) {
                                final Message msg = new Message();
                                msg.what = 4;
                                msg.obj = videoInfo;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Does nothing and leaves paused unchanged when no page has a video view yet.
     */
    public void pausePlayer() {
        if (videoView != null) {
            videoView.pause();
            paused = true;
        }
    }

    /**
     * 移动到下一个页面
     */
    public void playNextVideo() {
        // Called when a video ends: it stops at the last page, loops the current video while a
        // dialog is open, or scrolls to the next page.
        VideoInfo videoInfo = null;
        if (videoController != null) {
            videoInfo = videoController.getCurrentVideoInfo();
        }
        if (videoInfo == null) return;
        final int nextPosition = videoInfo.getNextPosition();
        // Past the last page: pause, show a toast, and reset the time so a later play starts from
        // 0.
        if (nextPosition >= pageInfoList.size()) {
            //视频播放完毕
            pausePlayer();
            ToastUtil.showToast(R.string.t);
            videoInfo.setCurrentTime(0);
            return;
        }

        // While the dialog is visible the list must not move, so the watch time is reported and
        // the same video is sought back to 0.
        if (dialogFragment != null && dialogFragment.isVisible()) {
            //Dialog显示的时候，自动播放一轮后，需要重复播放当前这一条
            final int currentPosition = videoInfo.getPosition();
            reportPlayTime();
            if (currentPosition >= 0 && currentPosition < pageInfoList.size()) {
                videoInfo.setCurrentTime(0);
                if (videoView != null) {
                    videoView.seekTo(videoInfo.getCurrentTime());
                }
            }
            return;
        }
        //开启播放下一个视频
        Log.i(TAG, "playNextVideo-->nextPosition:" + nextPosition);
        // Makes the scroll listener run onPageSelected when the smooth scroll reaches IDLE, and
        // the -1 ensures that call takes the new-page path.
        nextVideoPending = true;
        lastIdlePosition = -1;
        recyclerView.smoothScrollToPosition(nextPosition);
        // Reported before the time is reset to 0, because reportPlayTime skips any video whose
        // current time is 0.
        reportPlayTime();
        videoInfo.setCurrentTime(0);
    }

    /**
     * Builds a player for a video that is not on screen yet, on the UI thread after current
     * layout. Negative positions are ignored.
     */
    public synchronized void preloadVideo(final VideoInfo videoInfo) {
        if (videoInfo == null) return;
        final int position = videoInfo.getPosition();
        if (position == 0 || position > 0) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    TXVodPlayerWrapper wrapper = null;
                    if (playerManager != null) {
                        wrapper = playerManager.preparePlayer(videoInfo);
                    }
                    if (adapter != null) {
                        // Rebinding the item first makes the bound view match the video before the
                        // prepared player is attached.
                        adapter.notifyItemChanged(videoInfo.getPosition());
                    }
                    // The holder is null when the page is not laid out; the player is then still
                    // prepared but only attached later when that page is shown.
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        TXVideoBaseView videoView = holder.itemView.findViewById(R.id.a);
                        if (videoView != null && wrapper != null) {
                            videoView.setTXVodPlayer(wrapper);
                        }
                    }
                    if (wrapper != null) {
                        wrapper.prepare(videoInfo);
                    }
                }
            });

        }
    }

    /**
     * Nulling the handler under lock stops any IO task from posting after this; then the current
     * view stops and the player manager releases all its players.
     */
    public void release() {
        synchronized (lock) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
        if (videoView != null) {
            videoView.stopPlay();
        }

        playerManager.releaseAll();
    }

    /**
     * Reports the time watched since PLAY_BEGIN for the model's current video, capped at its
     * duration, and adds it to accumulatedPlayTime.
     */
    public final void reportPlayTime() {
        VideoInfo videoInfo = null;
        if (videoController != null) {
            videoInfo = videoController.getCurrentVideoInfo();
        }
        if (videoInfo == null) {
            return;
        }
        //上报当前的播放时长
        final long currentDuration = videoInfo.getCurrentTime();
        final long currentDurationWithMs = videoInfo.getDurationWithMs();
        // Skipped when the video has no progress yet or the stored duration is smaller than the
        // progress.
        if (currentDuration > 0 && currentDurationWithMs >= currentDuration) {
            if (playBeginTime > 0) {
                final long realDuration = System.currentTimeMillis() - playBeginTime;
                // A negative span (clock moved back) or one that fails isValidPlayTime is dropped,
                // and playBeginTime is kept.
                if (realDuration < 0 || !isValidPlayTime(currentDurationWithMs, realDuration)) {
                    Log.i(TAG, "reportPlayTimeLog->realDuration:" + realDuration + ";currentDurationMs:" + currentDurationWithMs);
                    return;
                }
                // Caps at the duration. Example: duration 60000, span 63000 passes the 5 s check
                // and reports 60000; span 30000 reports 30000.
                final long time = realDuration > currentDurationWithMs ? currentDurationWithMs : realDuration;
                ShortVideoReporter.reportPlayTimeLog(videoInfo.getVdid(), videoInfo.getVcid(), time);
                ShortVideoReporter.reportPlayTime(videoInfo.getVdid(),videoInfo.getVcid(),videoInfo.getVideoTitle()
                        ,from,sessionId,currentDuration,currentDurationWithMs,time);
                // Closing the segment keeps a second pause or page switch from reporting the same
                // span twice; PLAY_BEGIN opens the next one.
                playBeginTime = 0; //上报之后需要覆盖最新的开始时间
                accumulatedPlayTime += time;
            }
        }
    }

    /**
     * Mirrors pausePlayer: nothing happens and paused stays set when there is no video view.
     */
    public void resumePlayer() {
        Log.d("hzy", "resume " + "isFreeAdStart = " + freeAdStart);
        if (videoView != null) {
            videoView.resume();
            paused = false;
        }
    }

    /**
     * 重试视频请求
     *
     * @param videoInfo
     */
    public void retryByQuickSlide(final VideoInfo videoInfo) {
        // Only videos still missing a play URL and not ads are retried, with a 300 ms delay.
        if (videoInfo != null && TextUtils.isEmpty(videoInfo.getPlayUrl()) && !isAdVideo(videoInfo)) {
            final Message message = new Message();
            message.what = 3;
            message.obj = videoInfo;
            synchronized (lock) {
                if (handler != null) {
                    //为了每次滑动需要重新检测这条视频是否存在，需要移除上轮的重试信息
                    handler.removeMessages(3);
                    handler.sendMessageDelayed(message, 300);
                }
            }
        }
    }


    /**
     * Maps player states to actions: end plays the next video, pause reports watch time, begin
     * starts timing, and loading states show or hide the spinner. A network error hides the
     * spinner and shows the error view.
     */
    @Override
    public void onPlayStatusChanged(TXVodPlayerWrapper.TxVodStatus txVodStatus) {
        Log.i(TAG, "onStatusChanged status:" + txVodStatus);
        if (txVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED) {
            playNextVideo();
        } else if (txVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED) {
            reportPlayTime();
        } else if (txVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAY_BEGIN) {
            // Opens the timing segment that reportPlayTime later closes.
            playBeginTime = System.currentTimeMillis();
        } else if (txVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED) {
            setLoadingView(GONE);
        } else if (txVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING) {
            setLoadingView(VISIBLE);
        } else if (txVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING_END) {
            setLoadingView(GONE);
        } else if (txVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_NETWORK_ERROR) {
            setLoadingView(GONE);
            showNetworkError();
        }
    }


    /**
     * Posts any message code with the video to handleMessage; dropped once release has nulled the
     * handler.
     */
    public void postMessage(VideoInfo videoInfo, int type) {
        Log.i(TAG, "[setDataSource]");
        final Message message = new Message();
        message.what = type;
        message.obj = videoInfo;
        synchronized (lock) {
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Error state: animation type 2 with title and settings button, with the player view hidden; a
     * status report is sent only when the empty view exists.
     */
    public void showNetworkError() {
        if (emptyView != null) {
            emptyView.setAnimationByType(2);
            emptyView.setTitleVisibility(VISIBLE);
            emptyView.setSettingButtonVisibility(VISIBLE);
            emptyView.setSubtitle(getContext().getResources().getString(R.string.c));
            emptyView.setVisibility(VISIBLE);
            ShortVideoReporter.reportPlayStatus(from, "1");
        }
        if (videoView != null) {
            videoView.setVisibility(GONE);
        }
    }

    /**
     * Same layout as the network error but with type 1, no title and no settings button, and
     * report code "2".
     */
    public void showEmptyState() {
        if (emptyView != null) {
            emptyView.setAnimationByType(1);
            emptyView.setTitleVisibility(GONE);
            emptyView.setSettingButtonVisibility(GONE);
            emptyView.setSubtitle(getContext().getResources().getString(R.string.m));
            emptyView.setVisibility(VISIBLE);
            ShortVideoReporter.reportPlayStatus(from, "2");
        }
        if (videoView != null) {
            videoView.setVisibility(GONE);
        }
    }

    /**
     * Blocked for good once markStopped has been called.
     */
    public void startPlayer() {
        if (stopped) {
            return;
        }
        if (videoView != null) {
            videoView.startPlay();
        }
    }

    public void stopVideo() {
        if (videoView != null) {
            videoView.stopPlay();
        }
    }

    /**
     * Negative progress is ignored. Example: progress 61000 with duration 60000 is stored as
     * 60000, so the video's time never exceeds its length.
     */
    public final void syncProgress() {
        if (progressMs >= 0) {
            if (progressMs > durationMs) {
                progressMs = durationMs;
            }
            if (videoController != null && videoController.getCurrentVideoInfo() != null) {
                videoController.getCurrentVideoInfo().setCurrentTime(progressMs);
                videoController.getCurrentVideoInfo().setDurationWithMs(durationMs);
            }
        }
    }

    /**
     * Rebinds the snapped page, then the next page, then the range from 0 of length position.
     * Example: position 4 refreshes items 0 to 3. Each part runs only if that neighbour exists in
     * the list.
     */
    public final void notifyAdjacentItems(final VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        resetCurrentPage();
        int nextPosition = videoInfo.getNextPosition();
        if (nextPosition != -1 && pageInfoList.size() > nextPosition) {
            if (adapter != null) {
                adapter.notifyItemChanged(videoInfo.getNextPosition());
            }
        }
        int prePosition = videoInfo.getPrePosition();
        if (prePosition != -1 && pageInfoList.size() > prePosition) {
            if (adapter != null) {
                adapter.notifyItemRangeChanged(0, videoInfo.getPosition());
            }
        }
    }

    /**
     * Rebinding in place refreshes the visible page without going through the adapter.
     */
    public final void resetCurrentPage() {
        final View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView != null && snapView instanceof ShortVideoContainerPage) {
            final ShortVideoContainerPage pageView = (ShortVideoContainerPage) snapView;
            pageView.bindPageView();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Turns scroll events into page selection: dragging marks a change as pending, and the next
     * IDLE picks the snapped page.
     */
    public final void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Log.i(TAG, "[SCROLL_STATE_IDLE] mLastPositionInIDLE " + lastIdlePosition);
                        // IDLE with no pending change, such as after a programmatic
                        // scrollToPosition, does nothing; loadCurrentPage does its own selection.
                        if (nextVideoPending) {
                            final View snapView = snapHelper.findSnapView(layoutManager);
                            final int position = recyclerView.getChildAdapterPosition(snapView);
                            Log.i(TAG, "[SCROLL_STATE_IDLE] mLastPositionInIDLE " + lastIdlePosition + " position " + position);
                            // Still on page 0 after a pending move means the swipe went past the
                            // top; the same test on the last index means past the bottom. Each
                            // shows its own toast.
                            if (position == 0 && lastIdlePosition == 0) {
                                ToastUtil.showToast(R.string.s);
                            } else if (pageInfoList != null && !pageInfoList.isEmpty()) {
                                final int mPageInfo = pageInfoList.size() - 1;
                                if (position == mPageInfo && lastIdlePosition == mPageInfo) {
                                    ToastUtil.showToast(R.string.u);
                                }
                            }
                            onPageSelected(position);
                            nextVideoPending = false;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Log.i(TAG, "[SCROLL_STATE_DRAGGING] mLastPositionInIDLE " + lastIdlePosition);
                        // Marks that any drag, even one that snaps back, must be resolved at IDLE.
                        nextVideoPending = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Log.i(TAG, "[SCROLL_STATE_SETTLING] mLastPositionInIDLE " + lastIdlePosition);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.i(TAG, "[onScrolled] recyclerView " + recyclerView + ";dx:" + dx + ";dy:" + dy);
                // At either end the list cannot scroll further, so IDLE handling is run directly
                // from here; this is how moves at the edges get resolved.
                if (!recyclerView.canScrollVertically(1) || !recyclerView.canScrollVertically(-1)) {
                    final int newState = RecyclerView.SCROLL_STATE_IDLE;
                    onScrollStateChanged(recyclerView, newState);
                }
                // Reports the page under the snap point on every scroll step.
                final View snapView = snapHelper.findSnapView(layoutManager);
                int position = recyclerView.getChildAdapterPosition(snapView);
                if (listener != null) {
                    listener.onPageScrolled(position);
                }
            }
        });
    }

    /**
     * Valid only when both values are positive and the wall-clock span is at most 5 s longer than
     * the video's own duration. Example: 60000 vs 64000 is valid; 60000 vs 66000 is not.
     */
    public final boolean isValidPlayTime(long currentTime, long realTime) {
        if (currentTime <= 0 || realTime <= 0) {
            return false;
        }
        long diff = realTime - currentTime;
        if (diff <= 0) {
            return true;
        }
        return diff > 5 * 1000 ? false : true;
    }

    /**
     * Page type 2 marks an ad; the same value is tested in collectVideos and onPageSelected.
     */
    public final boolean isAdVideo(VideoInfo videoInfo) {
        if (videoInfo.getPageType() == 2) {
            return true;
        }
        return false;
    }

    /**
     * Codes: 0 opens the first video and rebinds all items, 1 preloads, 2 retries one page, 3
     * retries after a quick slide. 4 and 5 are shelf add and remove with a toast, 7 refreshes
     * shelf state silently, 6 shows the empty state. Any other code returns false.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == 0) {
            //打开的第一个
            Log.i(TAG, "[handleMessage] TYPE_DEFAULT");
            loadCurrentPage((VideoInfo) msg.obj);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return true;
        } else if (msg.what == 1) {
            Log.i(TAG, "[handleMessage] TYPE_PRELOAD");
            preloadVideo((VideoInfo) msg.obj);
            return true;
        } else if (msg.what == 2) {
            Log.i(TAG, "[handleMessage] TYPE_RETRY");
            final VideoInfo videoInfo = (VideoInfo) msg.obj;
            loadCurrentPage(videoInfo);
            if (adapter != null) {
                adapter.notifyItemChanged(videoInfo.getPosition());
            }
            return true;
        } else if (msg.what == 3) {
            Log.i(TAG, "[handleMessage] TYPE_RETRY_BY_QUICK_SLIDE");
            final VideoInfo videoInfo = (VideoInfo) msg.obj;
            // The delayed retry checks again: if the URL has arrived the page loads, otherwise the
            // model is asked to fetch this video's info.
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getPlayUrl())) {
                loadCurrentPage(videoInfo);
            } else {
                if (videoController != null) {
                    videoController.preLoadVideoInfo(videoInfo);
                }
            }
            return true;
        } else if (msg.what == 4) {
            //加入书架成功
            notifyAdjacentItems((VideoInfo) msg.obj);
            ToastUtil.showToast(R.string.p);
            return true;
        } else if (msg.what == 5) {
            //移出书架成功
            notifyAdjacentItems((VideoInfo) msg.obj);
            ToastUtil.showToast(R.string.r);
            return true;
        } else if (msg.what == 7) {
            //刷新书架状态
            notifyAdjacentItems((VideoInfo) msg.obj);
            return true;
        } else if (msg.what == 6) {
            //视频为空
            showEmptyState();
            return true;
        }
        return false;
    }

    /**
     * Uses the handler's pooled message and does nothing after release.
     */
    public void postEmptyState() {
        if (handler == null) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(6));
    }

    public void setDefaultVdid(String defaultVdid) {
        this.defaultVdid = defaultVdid;
    }

    public void setShortVideoView(PageEventListener listener) {
        this.listener = listener;
    }

    /**
     * Pauses straight away if the screen went to the background, restarts the first-frame timer
     * and reports the start. It then seeks to the saved time so a video left part-way resumes
     * where it stopped.
     */
    @Override
    public void onStartPlay() {
        Log.i(TAG, "onStartPlay onBackGround = " + inBackground);
        if (inBackground) {
            pausePlayer();
        }
        setLoadingView(VISIBLE);
        startTime = System.currentTimeMillis();
        final VideoInfo videoInfo = videoController != null ? videoController.getCurrentVideoInfo() : null;
        if (videoInfo != null) {
            ShortVideoReporter.reportPlayStarted(videoInfo.getVdid(), videoInfo.getVcid(), videoInfo.getVideoTitle(), from,sessionId);
        }
        if (videoController != null && videoInfo != null) {
            int progress = (int) videoInfo.getCurrentTime();
            Log.i(TAG, "onProgress currentTime:" + progress + ";progressMS:" + progressMs + ";duration:" + durationMs);
            // A time of 0 means play from the start, so no seek is made.
            if (progress > 0) {
                if (videoView != null) {
                    videoView.seekTo(progress);
                }
            }
        }
    }

    @Override
    public void onFirstFrameRendered() {
        Log.i(TAG, "onRcvFirstFrame");
        setLoadingView(GONE);
        VideoInfo videoInfo = videoController != null ? videoController.getCurrentVideoInfo() : null;
        if (videoInfo == null) {
            return;
        }
        long duration = System.currentTimeMillis() - startTime;
        if (duration < 0) {
            return;
        }
        ShortVideoReporter.reportPlayFinished(videoInfo.getVdid(), videoInfo.getVcid(), videoInfo.getVideoTitle(), from, sessionId,duration);
    }

    @Override
    public void onProgress(Bundle bundle) {
        Log.i(TAG, "onProgress bundle:" + bundle);
        if (bundle == null) {
            return;
        }
        progressMs = bundle.getInt("EVT_PLAY_PROGRESS_MS");
        durationMs = bundle.getInt("EVT_PLAY_DURATION_MS");
        syncProgress();
    }

    @Override
    public void onStartTrackingTouch(COUISeekBar couiSeekBar) {
        Log.i(TAG, "onStartTrackingTouch");
        VideoInfo videoInfo = videoController.getCurrentVideoInfo();
        if (videoInfo != null) {
            ShortVideoReporter.reportProgressChanged(videoInfo.getVdid(),videoInfo.getVcid(),videoInfo.getVideoTitle(),from);
        }
    }

    public ShortVideoPlayAdapter getAdapter() {
        return adapter;
    }

    /**
     * 播放来源
     *
     * @return
     */
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }


    /**
     * Applies at once to the current player if it has one; players created later read the stored
     * rate.
     */
    public void setRate(float rate) {
        this.rate = rate;
        if (videoView != null && videoView.getmTXVodPlayerWrapper() != null) {
            videoView.getmTXVodPlayerWrapper().setRate(rate);
        }
    }

    public float getRate() {
        return rate;
    }

    public void setDefaultVCid(String vcid) {
        this.defaultVcid = vcid;
    }

    public long getSeekToTime() {
        return seekToTime;
    }

    public void setSeekToTime(long seekToTime) {
        this.seekToTime = seekToTime;
    }

    /**
     * Reported time plus the open segment. Example: 90000 reported and playing for 4000 since
     * PLAY_BEGIN gives 94000; after a report closes the segment it is just 90000.
     */
    public long getRealDuration() {
        if (playBeginTime != 0) {
            return accumulatedPlayTime + (System.currentTimeMillis() - playBeginTime);
        }
        return accumulatedPlayTime;
    }

    /**
     * Collects the videos of pages whose view type is 1, in list order.
     */
    public List<VideoInfo> getUrlList() {
        List<VideoInfo> urlList = new ArrayList<>();
        for (int i = 0; i < pageInfoList.size(); i++) {
            ShortVideoPageInfo pageInfo = pageInfoList.get(i);
            if (pageInfo != null && pageInfo.getPageViewType() == 1) {
                urlList.add(pageInfo.getVideoInfo());
            }
        }
        return urlList;
    }

    /**
     * Ignored if the ad layer was not created.
     */
    public void setAdManager(ShortVideoAdManager adManager) {
        if (this.adManager != null) {
            this.adManager.setAdManager(adManager);
        }
    }

    public void setOnVideoClickListener(ShortVideoPlayAdapter.ShortVideoActionListener onVideoClickListener) {
        if (adapter != null) {
            adapter.setListener(onVideoClickListener);
        }
    }

    public void setMoreView(View moreView) {
        this.moreView = moreView;
    }

    public View moreView;

    /**
     * Cancels only the pending quick-slide retries, code 3.
     */
    public void removePendingMessages() {
        if (handler != null) {
            handler.removeMessages(3);
        }
    }

    public void setFreeAdStart(boolean freeAdStart) {
        this.freeAdStart = freeAdStart;
    }

    public void setDialogFragment(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    /**
     * Removes the ad page through the adapter; it needs a model, a page with video info, and an
     * adapter.
     */
    public void closeAd(ShortVideoPageInfo pageInfo) {
        if (videoController != null && pageInfo != null && pageInfo.getVideoInfo() != null && getAdapter() != null) {
            Log.i("hzy", "onCloseAd " + "----> adId = " + pageInfo.getAdId());
            getAdapter().removeAd(pageInfo);
        }
    }

    /**
     * On an IO task reads whether the current video is on the shelf, updates the model's flag
     * across all pages, then posts message 7 so the pages rebind without a toast.
     */
    public void refreshShelfState() {
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                VideoInfo videoInfo = null;
                if (videoController != null) {
                    videoInfo = videoController.getCurrentVideoInfo();
                }
                if (videoInfo == null) {
                    return;
                }
                boolean onShelf = VideoShelfHelper.isVideoOnShelf(videoInfo.getVdid());
                if (videoController != null) {
                    videoController.setOnShelf(onShelf);
                    videoController.markOnShelf(pageInfoList);
                }
                synchronized (lock) {
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 7;
                        msg.obj = videoInfo;
                        handler.sendMessage(msg);
                    }
                }
            }
        });

    }
}
