/*
 * Keeps one player wrapper per play URL in an insertion-ordered map, creating wrappers with the
 * stored context. updatePlaylist first stops and drops every wrapper whose URL is no longer in the
 * list, then creates and prepares one for each listed video. preparePlayer only looks a wrapper up
 * or creates it, while createPlayer also prepares it. releaseAll stops every wrapper and empties
 * the map, so later calls start with new wrappers.
 */
package shortvideo;

import android.content.Context;

import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.shortvideo.core.TXVodPlayerWrapper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 短视频播放器池：按播放地址缓存当前视频及其前后视频的播放器，预加载它们，移出列表的播放器被释放。
 */
public class ShortVideoPlayerManager {

    private final Context context;
    /**
     * Keyed by play URL, so two videos with the same URL share one wrapper.
     */
    private final Map<String, TXVodPlayerWrapper> players = new LinkedHashMap<>();

    public ShortVideoPlayerManager(Context context) {
        this.context = context;
    }

    /**
     * 只保留列表中视频的播放器，并预加载其余的
     */
    public void updatePlaylist(List<VideoInfo> videoInfos) {
        // Null URLs are skipped here, and preparePlayer rejects empty ones, so neither ever
        // becomes a key.
        Set<String> urls = new HashSet<>();
        for (VideoInfo info : videoInfos) {
            if (info.getPlayUrl() != null) {
                urls.add(info.getPlayUrl());
            }
        }
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // from the map during a for-each would throw.
        Iterator<Map.Entry<String, TXVodPlayerWrapper>> it = players.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, TXVodPlayerWrapper> entry = it.next();
            if (!urls.contains(entry.getKey())) {
                entry.getValue().stopPlay();
                it.remove();
            }
        }
        // Already kept wrappers are prepared again as well; for example, with players {a, b} and
        // the list [b, c], a is stopped and removed, b is prepared again, and c is created and
        // prepared.
        for (VideoInfo info : videoInfos) {
            TXVodPlayerWrapper wrapper = preparePlayer(info);
            if (wrapper != null) {
                wrapper.prepare(info);
            }
        }
    }

    /**
     * 该视频的播放器（没有则新建），尚未打开
     */
    public TXVodPlayerWrapper preparePlayer(VideoInfo videoInfo) {
        String url = videoInfo.getPlayUrl();
        // A video without a usable URL gets no wrapper, so callers must handle null.
        if (url == null || url.isEmpty()) {
            return null;
        }
        TXVodPlayerWrapper wrapper = players.get(url);
        if (wrapper == null) {
            wrapper = new TXVodPlayerWrapper(context);
            players.put(url, wrapper);
        }
        return wrapper;
    }

    /**
     * 该视频已打开的播放器，用于立即播放
     */
    public TXVodPlayerWrapper createPlayer(VideoInfo videoInfo) {
        TXVodPlayerWrapper wrapper = preparePlayer(videoInfo);
        if (wrapper != null) {
            wrapper.prepare(videoInfo);
        }
        return wrapper;
    }

    public void releaseAll() {
        for (TXVodPlayerWrapper wrapper : players.values()) {
            wrapper.stopPlay();
        }
        players.clear();
    }
}
