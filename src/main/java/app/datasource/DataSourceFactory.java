/*
 * Chooses where a mark's chapter content is read from. getDataSource sends a null mark to a
 * fallback source and a highlight mark to a local source. Any other mark goes to a cache source
 * when that source holds its content, and otherwise to an online source. Within the local, cache
 * and online groups, the audio check picks the alternative implementation.
 */
package app.datasource;

import android.util.Log;

import androidx.annotation.NonNull;

import callback.ChapterFetchCallback;
import chapter.ChapterChunk;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.model.book.datasource.cache.EpubCacheDataSource;
import com.qq.reader.model.book.datasource.cache.TxtOnlineCacheDataSource;
import com.qq.reader.model.book.datasource.local.NullLocalDataSource;
import com.qq.reader.model.book.datasource.local.TxtLocalDataSource;
import com.qq.reader.model.book.datasource.local.UmdLocalDataSource;
import com.qq.reader.model.book.datasource.online.PlaceholderDataSource;
import com.qq.reader.model.book.datasource.online.TxtOnlineDataSource;
import app.reader.MarkUtils;

public class DataSourceFactory {

    /**
     * Fallback for a null mark: it logs an error and calls onSuccess(null), so the caller gets an
     * empty result instead of no callback.
     */
    public static final DataSource2 emptySource;
    /**
     * localMarkSource and localSource are built from the first UTF-16 or audio mark that needs
     * them and are then reused for every later mark of that kind.
     */
    public static DataSource2 localMarkSource;
    public static DataSource2 localSource;

    static {
        emptySource = new DataSource2() {
            @Override
            public void fetchContent(@NonNull Mark mark, ChapterChunk chapterChunk, ChapterFetchCallback callback) {
                Log.e("DataSourceFactory", "fetchChapterContent failed, mark cannot be null");
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        };
    }

    public static DataSource2 getDataSource(Mark mark) {
        if (mark == null) {
            return emptySource;
        } else if (MarkUtils.isHighlightMark(mark)) {
            return getLocalDataSource(mark);
        } else {
            CacheDataSource cacheDataSource = getCacheDataSource(mark);
            // A cache source is built on each call just to ask isCached; on a miss, a new online
            // source is returned instead.
            if (cacheDataSource.isCached(mark)) {
                return cacheDataSource;
            }
            return getOnlineDataSource(mark);
        }
    }

    // 本地资源
    public static DataSource2 getLocalDataSource(Mark mark) {
        if (mark == null) {
            return emptySource;
        } else if (MarkUtils.isUtf16Mark(mark)) {
            if (localMarkSource == null) {
                localMarkSource = new UmdLocalDataSource(mark);
            }
            return localMarkSource;
        } else if (MarkUtils.isAudioMark(mark)) {
            if (localSource == null) {
                localSource = new NullLocalDataSource(mark);
            }
            return localSource;
        } else {
            // Any other local mark gets a new TxtLocalDataSource on every call.
            return new TxtLocalDataSource(mark);
        }
    }

    /**
     * 根据类型创建缓存数据源
     */
    public static CacheDataSource getCacheDataSource(Mark mark) {
        // Audio marks get an EpubCacheDataSource built from the mark; all other marks share the
        // text cache type, built without it.
        if (MarkUtils.isAudioMark(mark)) {
            return new EpubCacheDataSource(mark);
        }
        return new TxtOnlineCacheDataSource();
    }

    /**
     * 根据类型创建在线数据源
     */
    public static DataSource2 getOnlineDataSource(Mark mark) {
        // Audio marks get a PlaceholderDataSource; every other mark reads text online.
        if (MarkUtils.isAudioMark(mark)) {
            return new PlaceholderDataSource();
        }
        return new TxtOnlineDataSource();
    }
}
