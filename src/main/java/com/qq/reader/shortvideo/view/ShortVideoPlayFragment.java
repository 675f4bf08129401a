/*
 * Plays a vertical feed of short-drama episodes and keeps its controls, history and reporting in
 * step with playback. initData reads the launch arguments and binds views that live in the host
 * activity's layout, and initView relies on the fields it sets. initView then wires page and
 * action listeners onto SuperShortVideoView and asks ShortVideoModel to load the list, which
 * answers through onVideoInfoReady or onError2. Page changes go through the model's current
 * VideoInfo: ad pages stop playback, and other pages update the episode label. On pause the
 * current episode is written to history on a background database task, and destroy releases the
 * player and detaches the model and broadcast receiver.
 */
package com.qq.reader.shortvideo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ToastUtils;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.shortplay.R;
import com.qq.reader.shortvideo.adapter.ShortVideoPlayAdapter;
import com.qq.reader.shortvideo.base.AbsBaseFragment;
import com.qq.reader.utils.ShortVideoHelper;
import com.qq.reader.utils.ShortVideoReporter;
import com.qq.reader.utils.VideoShelfHelper;
import com.qq.reader.view.ReaderBottomSheetDialog;
import com.qq.reader.vodcommon.entity.ShortVideoPageInfo;
import com.tencent.mars.xlog.Log;

import app.settings.SettingsStore;
import app.shortvideo.ShortVideoAdManager;
import app.shortvideo.ShortVideoModel;
import helpers.FileUtil;

import java.util.HashMap;

public class ShortVideoPlayFragment extends AbsBaseFragment implements View.OnClickListener, ShortVideoModel.Listener {

    public static final String TAG = "ShortVideoDemo:ShortVideoPlayFragment";

    /**
     * Starting video id and episode id from the launch arguments. initialVcid is normalised to an
     * empty string when the argument is missing or empty, so later code never passes null for it.
     */
    public String initialVdid;
    public String initialVcid = "";

    public TextView episodeIndexText;
    /**
     * Source tag sent with every report and pushed to the ad manager and video view. Choosing an
     * episode from the episode sheet overwrites it with "6".
     */
    public String fromSource;
    public SuperShortVideoView videoView;
    public ImageView closeButton;
    public ImageView moreButton;
    public View titleBar;
    public ShortVideoAdManager adManager;

    public ShortVideoModel shortVideoManager;
    public ShortVideoCOUIBottomSheetDialogFragment bottomSheetDialog;
    public ShortVideoPlaySetPanelFragment setPanelFragment;


    /**
     * Start position from the "seekToTime" argument, 0 when absent. It is handed both to the video
     * view and to the first loadVideoList call.
     */
    public long seekToTime = 0;

    /**
     * Refreshes the shelf marker on the video view when a local broadcast with the trace-drama
     * action arrives. It is registered in initView and unregistered in onDestroy.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.qq.reader.shortvideo.update.tracedrama".equalsIgnoreCase(intent.getAction())) {
                if (videoView != null) {
                    videoView.refreshShelfState();
                }
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_short_video_play;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Obtains the model through the context rather than creating it, so other users of that
        // context can reach the same page list.
        shortVideoManager = ShortVideoModel.fromContext(getContext());


        // Without arguments every start value keeps its default: null vdid, empty vcid, null
        // source and seek 0.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            initialVdid = bundle.getString("vdid");
            initialVcid = bundle.getString("vcid");
            if (TextUtils.isEmpty(initialVcid)) {
                initialVcid = "";
            }
            fromSource = bundle.getString("from");
            seekToTime = bundle.getLong("seekToTime");
        }

        // These views are looked up in the activity, not in the fragment's own view, so the
        // activity layout must already contain them when initData runs.
        episodeIndexText = getActivity().findViewById(R.id.tv_episode_index);
        closeButton = getActivity().findViewById(R.id.iv_back);
        moreButton = getActivity().findViewById(R.id.iv_more);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // One ad manager per fragment, keyed by the starting vdid, is shared with the video view.
        adManager = new ShortVideoAdManager(getContext(), initialVdid);
        videoView = getActivity().findViewById(R.id.short_video_view);
        videoView.setDefaultVdid(initialVdid);
        videoView.setDefaultVCid(initialVcid);
        videoView.setSeekToTime(seekToTime);
        videoView.setAdManager(adManager);

        videoView.setMoreView(moreButton);

        videoView.setFrom(fromSource);

        titleBar = getActivity().findViewById(R.id.title_bar);
        // Sets the title bar's top margin to the status bar height so the back and more buttons
        // sit below the status bar.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
        marginLayoutParams.topMargin = AppConstant.statusBarHeight;
        titleBar.setLayoutParams(marginLayoutParams);
    }

    @Override
    public void initView() {

        // Registers the receiver only while the host is alive.
        if (!ActivityUtils2.isDestroyed(getContext())) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver, new IntentFilter("com.qq.reader.shortvideo.update.tracedrama"));
        }

        // Page events from the pager. Both callbacks read state from the model's page list, so
        // they do nothing until the model has items.
        videoView.setShortVideoView(new PageEventListener() {


            @Override
            public void onPageSelected(int position) {

                // The model's current item, not the position argument, decides what is shown. When
                // there is no model or no current item the event is ignored.
                VideoInfo videoInfo = null;

                if (shortVideoManager != null) {
                    videoInfo = shortVideoManager.getCurrentVideoInfo();
                }

                if (videoInfo == null) {
                    return;
                }

                Log.i(TAG, "onSlideVideo->position:" + position + " vCid:" + videoInfo.getVcid());

                if (shortVideoManager != null) {
                    // Lets the model load data around the newly reached item before the page is
                    // checked for being an ad.
                    shortVideoManager.fetchVideoBySlide(videoInfo);
                }

                // page type 2 is an ad page
                if (videoInfo.getPageType() == 2) {
                    Log.i(TAG, "VIDEO_PAGE_TYPE_AD");
                    videoView.stopVideo();
                    // Ad pages hide the episode label; updateEpisodeIndex makes it visible again
                    // on the next video page.
                    episodeIndexText.setVisibility(View.GONE);
                    return;
                }

                // loadCurrentPage selects the page again, which calls back here: only a video
                // other than the selected page is loaded, else the two call each other forever.
                if (videoInfo.getPosition() != position) {
                    videoView.loadCurrentPage(videoInfo);
                }

                updateEpisodeIndex(videoInfo);
            }

            @Override
            public void onPageScrolled(int videoPosition) {
                // Negative positions and an empty list are skipped before indexing into the page
                // list.
                if (videoPosition < 0) {
                    return;
                }

                if (shortVideoManager == null) {
                    return;
                }

                if (shortVideoManager.pageList.getItems().isEmpty()) {
                    return;
                }

                ShortVideoPageInfo pageInfo = shortVideoManager.pageList.getItems().get(videoPosition);
                if (pageInfo == null) {
                    return;
                }

                VideoInfo videoInfo = pageInfo.getVideoInfo();

                // Applies the same ad handling as onPageSelected, but a scroll only refreshes the
                // label and never asks the model to fetch.
                if (videoInfo.getPageType() == 2) {
                    Log.i(TAG, "VIDEO_PAGE_TYPE_AD");
                    videoView.stopVideo();
                    episodeIndexText.setVisibility(View.GONE);
                    return;
                }
                updateEpisodeIndex(videoInfo);
            }

        });

        // User actions coming from the adapter's pages.
        videoView.setOnVideoClickListener(new ShortVideoPlayAdapter.ShortVideoActionListener() {
            @Override
            public void onPageSelected(ShortVideoPageInfo pageInfo) {
                if (videoView != null) {
                    // Forwards the page's own video position to the view.
                    videoView.onPageSelected(pageInfo.getVideoInfo().getPosition());
                }
            }

            @Override
            public void onVideoStart(VideoInfo videoInfo) {
                if (videoInfo == null) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                // Ignores rapid repeated taps so the episode sheet is not opened twice.
                if (FileUtil.isFastRepeatClick()) {
                    return;
                }
                // 弹出选集列表
                if (bottomSheetDialog == null) {
                    // The sheet and its panel are created on the first tap and reused afterwards.
                    // Only the panel's data is refreshed on later opens.
                    bottomSheetDialog = new ShortVideoCOUIBottomSheetDialogFragment();

                    if (videoView != null) {
                        videoView.setDialogFragment(bottomSheetDialog);
                    }

                    setPanelFragment = new ShortVideoPlaySetPanelFragment();
                    setPanelFragment.setOnSelectSetListener(new ShortVideoPlaySetPanelFragment.SetSelectListener() {
                        @Override
                        public void onSetSelected(VideoInfo videoInfo) {
                            // Skips the switch when nothing was chosen or nothing is playing yet.
                            // Picking the episode that is already current also returns, without a
                            // restart or a dismiss.
                            if (videoInfo == null || shortVideoManager.getCurrentVideoInfo() == null) {
                                return;
                            }

                            String vdid = videoInfo.getVdid();
                            String vCid = videoInfo.getVcid();
                            long seekPosition = videoInfo.getCurrentTime();
                            if (vCid.equals(shortVideoManager.getCurrentVideoInfo().getVcid())) {
                                return;
                            }
                            // An episode picked from the sheet is reported with source "6" from
                            // then on, in the ad manager, the video view and later reports.
                            fromSource = "6";
                            AdvLogicManager.getInstance().setFrom(fromSource);
                            if (videoView != null) {
                                videoView.setFrom(fromSource);
                            }
                            if (videoView != null) {
                                // Stops the current playback before the model fetches the chosen
                                // episode, resuming at that episode's saved current time.
                                videoView.stopVideo();
                            }
                            if (shortVideoManager != null) {
                                shortVideoManager.fetchVideoByDefault(vdid, vCid, seekPosition);
                            }
                            if (bottomSheetDialog != null && bottomSheetDialog.isVisible()) {
                                bottomSheetDialog.dismiss();
                            }
                        }
                    });
                    bottomSheetDialog.setMainPanelFragment(setPanelFragment);
                }
                // Each time the sheet is opened, the panel is refilled with the current item, the
                // view's list and the source, and then scrolled to the current entry.
                if (bottomSheetDialog != null && !bottomSheetDialog.isVisible()) {
                    setPanelFragment.setCurrentVideoInfo(shortVideoManager.getCurrentVideoInfo());
                    setPanelFragment.setVideoInfos(videoView.getUrlList());
                    setPanelFragment.setFrom(fromSource);
                    setPanelFragment.scrollToCurrentPosition();
                    if (getActivity() != null) {
                        bottomSheetDialog.show(getActivity().getSupportFragmentManager(), "ShortVideoPlayBottomSheetDialogFragment");
                    }
                }
                // Sends a click report with type "4" on every call that passes the early checks,
                // whether or not the sheet was shown.
                ShortVideoReporter.reportClickEvent(videoInfo.getVdid(), videoInfo.getVcid(), videoInfo.getVideoTitle(), fromSource, "4");
            }

            @Override
            public void onVideoClick(View view, VideoInfo videoInfo) {
                // A tap on the video toggles the episode's shelf state through the view.
                videoView.toggleShelf(videoInfo);
            }

            @Override
            public void onVideoStop(VideoInfo videoInfo) {
                ShortVideoReporter.reportClickEvent(videoInfo.getVdid(), videoInfo.getVcid(), videoInfo.getVideoTitle(), fromSource, "3");
            }
        });

        // The listener is attached before loadVideoList so that results from the load reach
        // onVideoInfoReady and onError2 on this fragment.
        if (shortVideoManager != null) {
            shortVideoManager.setListener(this);
            shortVideoManager.loadVideoList(initialVdid, initialVcid, seekToTime);
        }

    }

    @Override
    public void onVideoInfoReady(VideoInfo videoInfo, int videoPosition) {
        if (videoView != null) {
            videoView.postMessage(videoInfo, videoPosition);
            if (videoInfo != null) {
                AdvLogicManager.getInstance().setPlayletName(videoInfo.getVideoTitle());
                AdvLogicManager.getInstance().setFrom(fromSource);
            }
        }
    }

    /**
     * Player duration from the view, or 0 once the view is gone. saveSeekProgress treats the value
     * as milliseconds.
     */
    public final long getPlayerDuration() {
        return videoView == null ? 0 : videoView.getRealDuration();
    }


    @Override
    public void onClick(View view) {
        // Back sends the return report and then finishes the host activity. More sends its report
        // and opens the speed sheet.
        if (view.getId() == R.id.iv_back) {
            ShortVideoReporter.reportReturnClick(fromSource);
            getActivity().finish();
        } else if (view.getId() == R.id.iv_more) {
            ShortVideoReporter.reportMoreClick(fromSource);
            showSpeedDialog();
        }
    }


    @Override
    public void onDestroy() {

        // Unregistering runs even when the host is already destroyed, so the receiver never outlives the fragment.
        if (getContext() != null && updateReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
        }

        if (shortVideoManager != null) {
            // Clears the model's pages and drops this fragment as listener, so later model results
            // are not delivered to a destroyed fragment.
            shortVideoManager.clearPages();
            shortVideoManager.setListener(null);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (videoView != null) {
            // Marks the view stopped before releasing its player.
            videoView.markStopped();
            videoView.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (videoView != null) {
            // Pauses playback first and then saves the history record, which reads the player
            // duration.
            videoView.onPause();
        }

        saveRecentPlayRecord();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onError2(int errCode, String errMsg) {
        Log.e(TAG, "onLoadedFailed errCode:" + errCode + " errMsg:" + errMsg);
        if (errCode == 2001) {
            if (videoView != null) {
                videoView.postEmptyState();
            }
        }
    }

    /**
     * Reloads playback after an ad-related change. With isFreeAd true, the adapter is redrawn and
     * playback jumps to the episode named by the current item's next vcid, with the free-ad flag
     * set. Otherwise the current item is reloaded with the flag cleared. Any exception is printed
     * and otherwise ignored.
     */
    public void refreshVideo(boolean isFreeAd) {
        try {
            if (shortVideoManager == null) {
                return;
            }
            VideoInfo videoInfo = shortVideoManager.getCurrentVideoInfo();
            if (videoInfo == null) {
                return;
            }
            // Refreshes the model's page data for the starting vdid before the view reloads.
            shortVideoManager.refreshPage(initialVdid);
            if (videoView != null) {
                if (isFreeAd) {
                    if (videoView.getAdapter() != null) {
                        videoView.getAdapter().notifyDataSetChanged();
                    }
                    String curVcid = videoInfo.getNextVcid();
                    VideoInfo curVideo = shortVideoManager.getVideoInfoByVcid(curVcid);
                    videoView.setFreeAdStart(true);
                    videoView.loadCurrentPage(curVideo);
                } else {
                    videoView.setFreeAdStart(false);
                    videoView.loadCurrentPage(videoInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports a speed choice for the current item. The rate goes through string concatenation, so
     * 1 becomes "1.0" and 0.75f becomes "0.75".
     */
    public final void reportPlaybackRate(float selectRate) {
        VideoInfo videoInfo = null;
        if (shortVideoManager != null) {
            videoInfo = shortVideoManager.getCurrentVideoInfo();
        }
        if (videoInfo == null) {
            return;
        }
        ShortVideoReporter.reportSpeedUpClick(videoInfo.getVdid(), videoInfo.getVcid(),
                videoInfo.getVideoTitle(), fromSource, selectRate + "");
    }

    /**
     * The five speed labels are bound again on every showSpeedDialog call and are null before the
     * first one, so updateRateSelection can run only after the sheet has been built.
     */
    public TextView rate075Text;

    public TextView rate100Text;

    public TextView rate125Text;

    public TextView rate150Text;

    public TextView rate200Text;


    /**
     * 刷新已选择的倍速
     *
     * @param rate 已选择的倍速
     */
    public final void updateRateSelection(float rate) {
        // Clears every label first so that at most one label stays selected. The compared rates
        // are all exact in binary floating point, so the == checks match the literals. A rate such
        // as 1.1f matches none and leaves nothing selected.
        rate075Text.setSelected(false);
        rate100Text.setSelected(false);
        rate125Text.setSelected(false);
        rate150Text.setSelected(false);
        rate200Text.setSelected(false);
        if (rate == 0.75f) {
            rate075Text.setSelected(true);
        } else if (rate == 1f) {
            rate100Text.setSelected(true);
        } else if (rate == 1.25f) {
            rate125Text.setSelected(true);
        } else if (rate == 1.5f) {
            rate150Text.setSelected(true);
        } else if (rate == 2f) {
            rate200Text.setSelected(true);
        }
    }

    /**
     * 显示倍速选择弹窗
     */
    public final void showSpeedDialog() {
        // Does nothing when the host activity is already destroyed, since the sheet needs a live
        // activity.
        if (ActivityUtils2.isDestroyed(getActivity())) {
            return;
        }

        // 倍速弹窗
        ReaderBottomSheetDialog sheet = new ReaderBottomSheetDialog(getActivity(), R.style.SpeedBottomSheetDialog);
        sheet.setHideDrag(false);
        sheet.setContentView(R.layout.dialog_play_speed);

        rate075Text = sheet.findViewById(R.id.tv_speed_075);
        rate075Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every speed option follows the same order: mark it selected, set the player
                // rate, show a toast, close the sheet, and report the rate.
                updateRateSelection(0.75f);
                videoView.setRate(0.75f);
                ToastUtils.showShort("倍速已经切换到0.75x");
                if (sheet != null && sheet.isShowing()) {
                    sheet.dismiss();
                }
                reportPlaybackRate(0.75f);
            }
        });

        rate100Text = sheet.findViewById(R.id.tv_speed_100);
        rate100Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateRateSelection(1f);
                videoView.setRate(1.0f);
                ToastUtils.showShort("倍速已经切换到1.0x");
                if (sheet != null && sheet.isShowing()) {
                    sheet.dismiss();
                }
                reportPlaybackRate(1);
            }
        });

        rate125Text = sheet.findViewById(R.id.tv_speed_125);
        rate125Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateRateSelection(1.25f);
                videoView.setRate(1.25f);
                ToastUtils.showShort("倍速已经切换到1.25x");
                if (sheet != null && sheet.isShowing()) {
                    sheet.dismiss();
                }
                reportPlaybackRate(1.25f);
            }
        });

        rate150Text = sheet.findViewById(R.id.tv_speed_150);
        rate150Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateRateSelection(1.5f);
                videoView.setRate(1.5f);
                ToastUtils.showShort("倍速已经切换到1.5x");
                if (sheet != null && sheet.isShowing()) {
                    sheet.dismiss();
                }
                reportPlaybackRate(1.5f);
            }
        });

        rate200Text = sheet.findViewById(R.id.tv_speed_200);
        rate200Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateRateSelection(2.0f);
                videoView.setRate(2.0f);
                ToastUtils.showShort("倍速已经切换到2.0x");
                if (sheet != null && sheet.isShowing()) {
                    sheet.dismiss();
                }
                reportPlaybackRate(2.0f);
            }
        });

        // Marks the current player rate before showing the sheet; a rate of 1.25 highlights
        // tv_speed_125.
        updateRateSelection(videoView.getRate());

        if (!sheet.isShowing()) {
            sheet.show();
        }

    }

    public final void updateEpisodeIndex(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        if (episodeIndexText != null) {
            episodeIndexText.setVisibility(View.VISIBLE);
            int index = videoInfo.getIndex();
            String formatStr;
            // Episode numbers of 0 or below are shown as episode 1, so index 0 is displayed as the
            // first episode.
            if (index <= 0) {
                index = 1;
            }
            formatStr = CommonUtility.formatString(R.string.episode_index_format, index);
            episodeIndexText.setText(formatStr);
        }
    }

    /**
     * The stored total-time threshold is in seconds and the player duration is in milliseconds.
     * With a threshold of 30, a duration of 45000 exceeds 30000, and the vdid, the current time
     * and the duration are saved. A threshold of 0 or less saves nothing.
     */
    public final void saveSeekProgress(VideoInfo videoInfo) {
        int totalDuration = SettingsStore.UserConfig.getLastVideoPlayTotalTime();
        if (totalDuration > 0) {
            if (getPlayerDuration() > totalDuration * 1000L) { // player为毫秒
                // 保存这个播放位置
                SettingsStore.UserConfig.setLastStayPlayVideoId(videoInfo.getVdid());
                SettingsStore.UserConfig.saveLastStayPlayVideoTime();
                SettingsStore.UserConfig.setLastStayPlayVideoTotalTime(getPlayerDuration());
            }
        }
    }

    public final void saveRecentPlayRecord() {

        // Runs on a database task, so the record is written off the calling thread.
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {
            @Override
            public void run() {
                VideoInfo curVideoInfo = null;

                if (shortVideoManager != null) {
                    curVideoInfo = shortVideoManager.getCurrentVideoInfo();
                }

                if (curVideoInfo == null) {
                    return;
                }

                // on an ad page, record the following video instead
                if (curVideoInfo.getPageType() == 2) {
                    // Holds the index of the item after the current ad. The next value holds the
                    // size of the page list.
                    int currentPosition = 0;
                    int adNum = 0;

                    if (shortVideoManager != null) {
                        currentPosition = shortVideoManager.getCurrentPosition() + 1;
                        adNum = shortVideoManager.pageList.getItems().size();
                    }

                    // Uses the following item only when it exists. With the ad at index 4 of 10
                    // items, item 5 is recorded. With the ad at index 9 the check fails and the ad
                    // item itself is recorded.
                    if (currentPosition > 0 && currentPosition < adNum) {
                        if (shortVideoManager != null) {
                            curVideoInfo = shortVideoManager.pageList.getItems().get(currentPosition).getVideoInfo();
                        }
                    }
                }

                if (curVideoInfo != null) {
                    // Stamps the record with the wall-clock time and with the value from
                    // getPlayerDuration before it is stored.
                    curVideoInfo.setTime(System.currentTimeMillis());
                    curVideoInfo.setLastPlayTime(getPlayerDuration());

                    saveSeekProgress(curVideoInfo); // 保存上次播放的时间点

                    ShortVideoHelper.addVideo(curVideoInfo);
                    // Adds to history every time, but calls addToShelf only for a vdid that is
                    // already on the shelf, so pausing never puts a new drama on the shelf.
                    if (VideoShelfHelper.isVideoOnShelf(curVideoInfo.getVdid())) {
                        VideoShelfHelper.addToShelf(curVideoInfo);
                    }
                }
            }
        });

    }

    /**
     * Reports an ad-equity success for the current item and does nothing when no item is current.
     * The charge time goes into the extra parameters under "fd_adid" next to the playlet name, and
     * the remaining time is sent as the event value.
     */
    public void reportAdEquitySuccess(long equityChargeTime, String equityType, long remainTime) {
        if (shortVideoManager != null) {
            VideoInfo videoInfo = shortVideoManager.getCurrentVideoInfo();
            if (videoInfo != null) {
                String vdid = videoInfo.getVdid();
                HashMap<String, String> juid = new HashMap<>();
                juid.put("fd_adid", String.valueOf(equityChargeTime));
                juid.put("playletname", AdvLogicManager.getInstance().getPlayletName());
                new StatEvent.StatEventBuilder("success", "ad")
                        .setEventId("ad_get_equity_success")
                        .setAction("get")
                        .setItemId(vdid)
                        .setModule("equity").setFrom(fromSource)
                        .setType(equityType).setValue(String.valueOf(remainTime)).setExtraParams(juid).build().report();
            }
        }
    }

}
