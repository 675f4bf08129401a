/*
 * Holds the ordered list of short-video pages for one series and keeps it filled through network
 * calls. loadVideoList clears the list and fetches the episode list. It wraps each VideoInfo in a
 * page, lets updateAds insert or strip ad pages, renumbers positions, and then fetches full info
 * for the current episode. Each fetch callback hands its result to updateVideoInfo, which swaps it
 * into the page with the same vcid, and then tells the listener. fetchVideoBySlide and
 * preLoadNeighbor fill in neighbouring episodes that have no play URL yet. The shared onShelf flag
 * is stamped onto pages, and currentPosition selects the page getCurrentVideoInfo returns.
 */
package app.shortvideo;

import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.shortvideo.view.ShortVideoActivity;
import com.qq.reader.utils.VideoShelfHelper;
import com.qq.reader.vodcommon.entity.ShortVideoPageInfo;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.AdLogicSetting;

import java.util.ArrayList;
import java.util.List;

import videoapi.ApiCallback;
import videoapi.ShortVideoApi;

/**
 * Model of ShortVideoActivity.
 */
public class ShortVideoModel {

    /**
     * Receives the outcome of every fetch; on success the info has already been stored by
     * updateVideoInfo. The int given to onVideoInfoReady is a tag, not a list index: 0 for the
     * current-episode fetch, 1 for a neighbour preload, and preLoadVideo's position argument
     * otherwise (2 via preLoadVideoInfo).
     */
    public interface Listener {

        void onVideoInfoReady(VideoInfo videoInfo, int index);

        /**
         * Codes are -1 for an empty list or empty current info, -2 for every preload failure, and
         * otherwise the code the API passed.
         */
        void onError2(int code, String msg);
    }

    public boolean autoPlayNext = false;
    public boolean loading = false;
    /**
     * Index into pageList; getCurrentVideoInfo returns null when it is negative or past the last
     * page.
     */
    public int currentPosition = 0;//滑动当前位置
    public Listener listener;
    public SyncPageList<ShortVideoPageInfo> pageList;
    /**
     * Written from the list callback in loadVideoList or by setOnShelf, and read by
     * updateVideoInfo and markOnShelf; volatile makes each write visible to other threads.
     */
    public volatile boolean onShelf;

    public ShortVideoModel() {
        pageList = new SyncPageList<>();
    }


    /**
     * 请求数据之后更新VideoInfo对象 存入缓存
     *
     * @param videoInfo
     */
    public synchronized void updateVideoInfo(VideoInfo videoInfo) {
        // Stores a fetched VideoInfo in the page whose vcid matches, found with indexOfVcid.
        // Nothing changes when the info is null, the list is empty or no page has that vcid. Being
        // synchronized, it cannot run at the same time as markOnShelf on the same model.
        if (videoInfo == null) {
            return;
        }
        if (pageList == null || pageList.getItems().isEmpty()) {
            return;
        }
        String vcid = videoInfo.getVcid();
        int position = indexOfVcid(vcid);
        Log.i("ShortVideoDemo:ShortVideoModel",
                "warpVideoInfo->fetchVideoInfo:" + videoInfo
                        + ";position:" + position);
        if (pageList.getItems() == null || pageList.getItems().isEmpty()) {
            return;
        }
        // The new object replaces the old one in the page, so it is given the matching index (vcid
        // found at 4 gives position 4) and the current shelf flag, keeping it in step with the
        // list.
        if (position >= 0) {
            videoInfo.setOnShelf(onShelf);
            ShortVideoPageInfo pageInfo = pageList.getItems().get(position);
            //更新VideoInfo的position为真实的position值
            videoInfo.setPosition(position);
            //将新的 VideoInfo更新到pageInfo
            pageInfo.setVideoInfo(videoInfo);
            //更新pageInfo到pageList
            pageList.getItems().set(position, pageInfo);
        }
    }

    /**
     * 从 API 拉取视频相关信息
     *
     * @param currentVideoId    当前视频 ID
     */
    public void fetchVideoByDefault(final String vDid, final String currentVideoId, final long currentTime) {
        // Fetches full info for the episode the screen opens on. currentTime is written into the
        // result before it is stored, and the listener gets tag 0; a null result is reported as
        // -1.
        Log.i("ShortVideoDemo:ShortVideoModel",
                "fetchVideoContentByDefault->vDid:" + vDid + " vCid:" + currentVideoId);
        ShortVideoApi.fetchVideoInfo(vDid, currentVideoId, new ApiCallback<VideoInfo>() {
            @Override
            public void onSuccess(VideoInfo currentVideoInfo) {
                if (currentVideoInfo != null) {
                    Log.i("ShortVideoDemo:ShortVideoModel",
                            "fetchVideoContentByDefault->currentVideoInfo:"
                                    + currentVideoInfo);
                    //回填当前播放时间
                    currentVideoInfo.setCurrentTime(currentTime);
                    updateVideoInfo(currentVideoInfo);
                    if (listener != null) {
                        listener.onVideoInfoReady(
                                currentVideoInfo, 0);
                    }
                } else {
                    if (listener != null) {
                        listener.onError2(-1, "数据为空");
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError2(code, msg);
                }
            }
        });
    }

    /**
     * 预加载上一集和下一集
     */
    public void fetchVideoBySlide(VideoInfo currentVideoInfo) {
        // Preloads the pages named as next and previous by the given info. -1 or an index at or
        // past the list end skips that side. A page is fetched only while its play URL is empty
        // and it is not an ad page.
        if (currentVideoInfo == null) {
            return;
        }
        Log.i("ShortVideoDemo:ShortVideoModel", "fetchVideoContentBySlide->currentVideoInfo:"
                + currentVideoInfo);
        List<ShortVideoPageInfo> datas = pageList.getItems();
        int nextPosition = currentVideoInfo.getNextPosition();
        if (nextPosition != -1 && datas.size() > nextPosition) {
            ShortVideoPageInfo pageInfo = datas.get(nextPosition);
            VideoInfo nextVideoInfo = pageInfo.getVideoInfo();
            //没有获取过playUrl才调用接口
            if (TextUtils.isEmpty(nextVideoInfo.getPlayUrl()) && !isAdPage(nextVideoInfo)) {
                preLoadNeighbor(nextVideoInfo, false);
            }
        }
        int prePosition = currentVideoInfo.getPrePosition();
        if (prePosition != -1 && datas.size() > prePosition) {
            ShortVideoPageInfo pageInfo = datas.get(prePosition);
            VideoInfo preVideoInfo = pageInfo.getVideoInfo();
            //没获取过Url才调用接口
            if (TextUtils.isEmpty(preVideoInfo.getPlayUrl()) && !isAdPage(preVideoInfo)) {
                preLoadNeighbor(preVideoInfo, true);
            }
        }
    }

    /**
     * 预加载指定视频
     *
     * @param videoInfo
     */
    public void preLoadVideoInfo(VideoInfo videoInfo) {
        // Fetches one episode by its own vdid and vcid and reports it to the listener with tag 2.
        if (videoInfo == null) {
            return;
        }
        String vDid = videoInfo.getVdid();
        String vCid = videoInfo.getVcid();
        preLoadVideo(vDid, vCid, 2);
    }

    /**
     * position is only forwarded to onVideoInfoReady; storing the result still goes by vcid in
     * updateVideoInfo. Any failure, including an API error, reaches the listener as -2 with a
     * fixed message, so the API's own code and message are not passed on.
     */
    public final void preLoadVideo(final String vDid, final String vCid, final int position) {
        Log.i("ShortVideoDemo:ShortVideoModel", "preLoadVideoInfo->vDid:" + vDid + " vCid:" + vCid);
        ShortVideoApi.fetchVideoInfo(vDid, vCid, new ApiCallback<VideoInfo>() {
            @Override
            public void onSuccess(VideoInfo preLoadVideoInfo) {
                Log.i("ShortVideoDemo:ShortVideoModel", "preLoadVideoInfo:onSuccess->vDid:" + vDid + " vCid:" + vCid);
                if (preLoadVideoInfo != null) {
                    updateVideoInfo(preLoadVideoInfo);
                    if (listener != null) {
                        listener.onVideoInfoReady(preLoadVideoInfo, position);

                    }
                } else {
                    if (listener != null) {
                        listener.onError2(-2, "获取数据为空");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (listener != null) {
                    listener.onError2(-2, "获取数据失败");
                }
            }
        });
    }

    /**
     * @param vdid
     * @param contentId
     * @param currentTime 当前播放时间
     */
    public void loadVideoList(final String vdid, String contentId, final long currentTime) {
        // Clearing first means an empty vdid leaves no pages and produces no listener call.
        pageList.clear();
        if (TextUtils.isEmpty(vdid)) {
            return;
        }
        final String currentVideoId = contentId;

        ShortVideoApi.fetchVideoList(vdid, new ApiCallback<List<VideoInfo>>() {
            @Override
            public void onSuccess(List<VideoInfo> videoInfoList) {
                if (videoInfoList != null && !videoInfoList.isEmpty()) {
                    try {
                        // Shelf state is read once per load and stamped on every page; if the
                        // helper throws, the trace is printed and onShelf keeps its earlier value.
                        onShelf = VideoShelfHelper.isVideoOnShelf(vdid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int size = videoInfoList.size();
                    // Null entries are skipped, so the position set here is the index in the
                    // server list. After a skipped entry it can differ from the index in pageList
                    // until the renumbering below.
                    for (int i = 0; i < size; i++) {
                        VideoInfo info = videoInfoList.get(i);
                        if (info != null) {
                            info.setOnShelf(onShelf);
                            info.setPosition(i);
                            ShortVideoPageInfo shortVideoPageInfo = new ShortVideoPageInfo();
                            shortVideoPageInfo.setVideoInfo(info);
                            shortVideoPageInfo.setPageViewType(info.getPageType());
                            pageList.add(shortVideoPageInfo);
                        }
                    }
                    //更新页面
                    updateAds(vdid);
                    //处理实际id和对应的position
                    if (pageList != null && pageList.getItems() != null && !pageList.getItems().isEmpty()) {
                        // updateAds may have inserted or removed ad pages and shifted indices, so
                        // every page's position is rewritten to its current index.
                        for (int i = 0; i < pageList.getItems().size(); i++) {
                            ShortVideoPageInfo info = pageList.getItems().get(i);
                            if (info != null) {
                                VideoInfo videoInfo = info.getVideoInfo();
                                if (videoInfo != null) {
                                    videoInfo.setPosition(i);
                                }
                            }
                        }
                    }

                    //拉取当前视频信息
                    fetchVideoByDefault(vdid, currentVideoId, currentTime);
                } else {
                    if (listener != null) {
                        listener.onError2(-1, "数据为空");
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                if (listener != null) {
                    listener.onError2(i, s);
                }
            }
        });

    }

    /**
     * 通过vcid查找对应的VideoInfo对象
     *
     * @param vcid
     * @return
     */
    public VideoInfo getVideoInfoByVcid(String vcid) {
        // Linear scan that returns the info of the first page whose vcid equals the argument.
        // Pages with an empty vcid are passed over, so an empty or null argument never matches.
        if (pageList.getItems() == null || pageList.getItems().isEmpty()) {
            return null;
        }
        for (ShortVideoPageInfo videoPageInfo : pageList.getItems()) {
            String vcidTemp = videoPageInfo.getVideoInfo().getVcid();
            if (TextUtils.isEmpty(vcidTemp)) {
                continue;
            }
            if (vcidTemp.equals(vcid)) {
                return videoPageInfo.getVideoInfo();
            }
        }
        return null;

    }

    /**
     * 通过vcid查找对于的位置
     *
     * @param vcid
     * @return
     */
    public int indexOfVcid(String vcid) {
        // Same scan as getVideoInfoByVcid but returns the first matching index, or -1 when there
        // is no match or the list is empty.
        if (pageList.getItems() == null || pageList.getItems().isEmpty()) {
            return -1;
        }
        for (int i = 0; i < pageList.getItems().size(); i++) {
            ShortVideoPageInfo videoPageInfo = pageList.getItems().get(i);
            String vcidTemp = videoPageInfo.getVideoInfo().getVcid();
            if (TextUtils.isEmpty(vcidTemp)) {
                continue;
            }
            if (vcidTemp.equals(vcid)) {
                return i;
            }
        }
        return -1;

    }

    public VideoInfo getCurrentVideoInfo() {
        if (pageList.getItems() == null || pageList.getItems().isEmpty()) {
            return null;
        }
        if (currentPosition < 0 || currentPosition >= pageList.getItems().size()) {
            return null;
        }
        ShortVideoPageInfo shortVideoPageInfo = pageList.getItems().get(currentPosition);
        return shortVideoPageInfo.getVideoInfo();
    }

    /**
     * 邻集的预取
     *
     * @param nextInfo 相邻一集的信息
     * @param isPre    是否为上一集
     */
    public final void preLoadNeighbor(final VideoInfo nextInfo,final boolean isPre) {
        // Fetches one neighbour unless it already has a play URL or its vcid is empty or the
        // literal "-1". A result is stored by vcid and reported with tag 1. A null result or an
        // error is reported as -2, with a message naming the previous or next side and, for
        // errors, the API message appended.
        if (nextInfo == null) {
            return;
        }
        String nextPlayUrl = nextInfo.getPlayUrl();
        if (!TextUtils.isEmpty(nextPlayUrl)) {
            return;
        }
        String nextCid = nextInfo.getVcid();
        if (!TextUtils.isEmpty(nextCid) && !nextCid.equals("-1")) {
            final String vDid = nextInfo.getVdid();
            final String vCid = nextCid;
            Log.i("ShortVideoDemo:ShortVideoModel", "preLoadVideoInfo->vDid:" + vDid + " vCid:" + vCid +" isPre:"+isPre);
            ShortVideoApi.fetchVideoInfo(vDid, vCid, new ApiCallback<VideoInfo>() {
                @Override
                public void onSuccess(VideoInfo preLoadVideoInfo) {
                    Log.i("ShortVideoDemo:ShortVideoModel", "preLoadVideoInfo:onSuccess->vDid:" + vDid + " vCid:" + vCid +" isPre:"+isPre);
                    if (preLoadVideoInfo != null) {
                        updateVideoInfo(preLoadVideoInfo);
                        if (listener != null) {
                            listener.onVideoInfoReady(preLoadVideoInfo, 1);

                        }
                    } else {
                        if (listener != null) {
                            listener.onError2(-2, isPre ? "预加载上一集数据为空":"预加载下一集数据为空");
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    if (listener != null) {
                        listener.onError2(-2, (isPre ? "预加载上一集失败 ":"预加载下一集失败 ") + message);
                    }
                }
            });
        }

    }

    /**
     * Returns the activity's model only for a valid ShortVideoActivity context, and null for any
     * other context.
     */
    public static ShortVideoModel fromContext(Context context) {
        if (ActivityUtils2.isContextInvalid(context)) {
            return null;
        }
        if (context instanceof ShortVideoActivity) {
            return ((ShortVideoActivity) context).shortVideoModel;
        }
        return null;
    }

    /**
     * When hasPopupAdv is true, every type-2 page is removed. Otherwise an ad page is inserted
     * after each run of N content pages, where N is the span from AdLogicSetting. Insertion
     * happens only when N is positive and no larger than the list size.
     */
    public final void updateAds(String vDid) {
        if (AdvLogicManager.getInstance().hasPopupAdv()) {
            // Ad pages are collected first and removed afterwards, so the indices stay stable
            // while scanning.
            List<ShortVideoPageInfo> shortVideoAdPages = new ArrayList<>();
            List<ShortVideoPageInfo> datas = pageList.getItems();
            for (int position = 0; position < datas.size(); position++) {
                ShortVideoPageInfo event = datas.get(position);
                if (event != null && datas.get(position).getPageViewType() == 2) {
                    shortVideoAdPages.add(event);
                    Log.d("free_ad", "remove free ad = " + event.getAdId() + " pos = " + position);
                }
            }
            if (!shortVideoAdPages.isEmpty()) {
                for (int i = 0; i < shortVideoAdPages.size(); i++) {
                    pageList.remove(shortVideoAdPages.get(i));
                }
            }
        } else {
            int adapterInterval = AdLogicSetting.getInsertShortVideoPageSpan();
            int size = pageList.getItems().size();
            // Example with N = 3 and content pages c0..c4: the counter reaches 3 at i = 3, an ad
            // is inserted at index 3, size becomes 6 and the counter resets. c3 then sits at 4,
            // and the list ends c0 c1 c2 ad c3 c4.
            if (adapterInterval > 0 && adapterInterval <= size) {
                int internalFlag = 0;
                for (int i = 0; i < size; i++) {
                    ShortVideoPageInfo existing = pageList.getItems().get(i);
                    if (existing != null && existing.getPageViewType() == 2) {
                        // An ad page already in the list ends the current run of N pages.
                        internalFlag = 0;
                        continue;
                    }
                    if (internalFlag >= adapterInterval) {
                        //N集插入一条视频广告位
                        VideoInfo adVideoInfo = new VideoInfo(2);
                        adVideoInfo.setVdid(vDid);
                        adVideoInfo.setIndex(i + 1);
                        adVideoInfo.setPosition(i);
                        adVideoInfo.setAdPosition(88L);
                        // Read before the insert, this is the content page the ad will push down
                        // by one, so the ad copies its title and records its vcid as the next one.
                        ShortVideoPageInfo pre = pageList.getItems().get(i);
                        VideoInfo preVideoInfo = pre.getVideoInfo();
                        if (preVideoInfo != null) {
                            adVideoInfo.setVideoTitle(preVideoInfo.getVideoTitle());
                            adVideoInfo.setNextVcid(preVideoInfo.getVcid());
                        }
                        ShortVideoPageInfo pageInfo = new ShortVideoPageInfo(2, adVideoInfo);
                        pageInfo.setAdId("ad_" + i);
                        pageList.getItems().add(i, pageInfo);
                        // size grows with the list so the loop still reaches the last page. The
                        // new ad is not counted, because i moves on to the page it displaced.
                        size++;
                        internalFlag = 0;
                        Log.d("ShortVideoAd", "插入广告位置 position=" + i);
                    } else {
                        internalFlag++;
                    }
                }
            }
        }
    }

    /**
     * 刷新广告位并更新position,使数据保持一致
     */
    public void refreshPage(String vDid) {
        // Renumbering after updateAds keeps each page's position equal to its index once ads are
        // added or removed.
        updateAds(vDid);
        updatePositions();
    }

    /**
     * 保持position的正确性
     */
    public void updatePositions() {
        // Writes each non-null page's index into its VideoInfo position.
        for (int i = 0; i < pageList.getItems().size(); i++) {
            ShortVideoPageInfo shortVideoPageInfo = pageList.getItems().get(i);
            if (shortVideoPageInfo == null) {
                continue;
            }
            shortVideoPageInfo.getVideoInfo().setPosition(i);
        }
    }

    /**
     * 用当前书架状态刷新数据
     *
     * @param pages
     */
    public synchronized void markOnShelf(List<ShortVideoPageInfo> pages) {
        // Copies the model's current onShelf flag onto the info of each given page; a null or
        // empty list is ignored.
        if (pages == null || pages.isEmpty()) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            ShortVideoPageInfo pageInfo = pages.get(i);
            VideoInfo videoInfo = pageInfo.getVideoInfo();
            if (videoInfo != null) {
                videoInfo.setOnShelf(onShelf);
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public boolean isAutoPlayNext() {
        return autoPlayNext;
    }

    public boolean isLoading() {
        return loading;
    }

    public void clearPages() {
        pageList.clear();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnShelf(boolean onShelf) {
        this.onShelf = onShelf;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Type 2 is the ad page type, the same value the factory maps to ShortVideoAdPageView and that
     * updateAds inserts and removes.
     */
    public final boolean isAdPage(VideoInfo info) {
        return info.getPageType() == 2;
    }
}
