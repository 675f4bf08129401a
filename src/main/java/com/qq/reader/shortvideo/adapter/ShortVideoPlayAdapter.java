/*
 * Feeds short-video pages to a RecyclerView, building one ShortVideoContainerPage per holder and
 * choosing its layout from each page's view type. createHolder reads the ad layer and the action
 * listener, so setPageCallback and setListener must run before holders are built; later calls
 * reach only new holders. Binding hands the page its info, detaching calls detachPageView, and
 * removeAd deletes an ad page and renumbers the remaining videos.
 */
package com.qq.reader.shortvideo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.shortvideo.view.ShortVideoContainerPage;
import com.qq.reader.vodcommon.entity.ShortVideoPageInfo;
import com.tencent.mars.xlog.Log;

import app.shortvideo.ShortVideoAdLayer;

import java.util.List;

public class ShortVideoPlayAdapter
        extends AbsPlayerRecyclerViewAdapter<ShortVideoPageInfo, ShortVideoPlayAdapter.ShortVideoViewHolder> {

    public Context context2;
    /**
     * Same list object the constructor passes to the base as items, so removals here also change
     * getItemCount.
     */
    public List<ShortVideoPageInfo> pageInfos;

    public ShortVideoAdLayer pageCallback;
    public ShortVideoActionListener listener;


    public ShortVideoPlayAdapter(Context context, List<ShortVideoPageInfo> pageInfos) {
        super(pageInfos);
        this.context2 = context;
        this.pageInfos = pageInfos;
    }

    /**
     * A linear scan returns the first index whose non-empty ad id equals adId, or -1 for a null or
     * empty list or for no match; a null adId never matches.
     */
    public int findAdPosition(String adId) {
        if (pageInfos == null || pageInfos.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < pageInfos.size(); i++) {
            String s = pageInfos.get(i).getAdId();
            if (!TextUtils.isEmpty(s) && s.equals(adId)) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public ShortVideoViewHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        ShortVideoContainerPage page = new ShortVideoContainerPage(viewGroup.getContext());
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // viewType comes from getItemViewType below, so it is the page's own view type, not its
        // position.
        page.createPageView(viewType, pageCallback);
        page.setOnVideoClickListener(listener);
        return new ShortVideoViewHolder(page);
    }

    @Override
    public int getItemViewType(int position) {
        // getPageInfo reads the list directly and throws for an index outside it; only a null
        // element falls back to type 1.
        ShortVideoPageInfo pageInfo = getPageInfo(position);
        if (pageInfo != null) {
            return pageInfo.getPageViewType();
        }
        return 1;
    }

    @Override
    public void bindViewHolder(@NonNull ShortVideoViewHolder viewHolder, ShortVideoPageInfo videoInfo, int position) {
        // A null element returns early, leaving the holder showing whatever it was last bound to.
        if (videoInfo == null) {
            return;
        }
        Log.i("ShortVideoDemo:ShortVideoPlayAdapter", "onHolder->position:" + position + ", getPageViewType = " + videoInfo.getPageViewType());

        viewHolder.page.setPageInfo(videoInfo);
        viewHolder.page.bindPageView();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ShortVideoViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Log.i("ShortVideoDemo:ShortVideoPlayAdapter", "onViewDetachedFromWindow->position:" + holder.getAdapterPosition());

        // Runs whenever a page leaves the window, such as on scrolling away, not only when the
        // holder is recycled.
        holder.page.detachPageView();
    }


    public void removeAd(ShortVideoPageInfo info) {
        try {
            if (info == null) {
                return;
            }
            if (info.isAdPage()) {
                int pos = findAdPosition(info.getAdId());
                Log.i("devtag", "removeAd ----> pos = " + pos);
                // A miss (-1) and a match at index 0 both leave the list unchanged.
                if (pos > 0) {
                    pageInfos.remove(pos);
                    notifyItemRemoved(pos);

                    int mDataLen = pageInfos.size();
                    // Rebinds the pages that moved up: with 5 pages, removing index 2 leaves 4, so
                    // the range (2, 2) covers indices 2 and 3. Removing the last page makes pos
                    // equal to the new size, and this step is skipped.
                    if (pos != mDataLen ) {
                        notifyItemRangeChanged(pos, mDataLen - pos);
                    }
                    // Renumber the remaining videos after the removal
                    for (int i = 0; i < pageInfos.size(); i ++) {
                        ShortVideoPageInfo videoPageInfo = pageInfos.get(i);
                        if (videoPageInfo != null && videoPageInfo.getVideoInfo() != null) {
                            videoPageInfo.getVideoInfo().setPosition(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the list stays as it was when the failure
            // happened.
            e.printStackTrace();
        }
    }

    public ShortVideoPageInfo getPageInfo(int position) {
        return pageInfos.get(position);
    }

    @Override
    public void onViewRecycled(@NonNull ShortVideoViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setListener(ShortVideoActionListener listener) {
        this.listener = listener;
    }

    public void setPageCallback(ShortVideoAdLayer pageCallback) {
        this.pageCallback = pageCallback;
    }

    public static class ShortVideoViewHolder extends AbsViewHolder {

        /**
         * The container page is also the holder's item view.
         */
        public ShortVideoContainerPage page;

        public ShortVideoViewHolder(@NonNull ShortVideoContainerPage page) {
            super(page);
            this.page = page;
        }
    }

    /**
     * Callbacks handed to each page through setOnVideoClickListener when its holder is created.
     */
    public interface ShortVideoActionListener {
        void onVideoClick(View host, VideoInfo videoInfo);

        void onPageSelected(ShortVideoPageInfo pageInfo);

        void onVideoStart(VideoInfo videoInfo);

        void onVideoStop(VideoInfo videoInfo);
    }
}
