/*
 * Routes book loading for a mark to whichever data source DataSourceFactory picks for it. Each
 * load method resolves the source again and calls chapter-list, book-info or content loading only
 * when the source implements the matching interface, and results come back through the supplied
 * callbacks. canHandle instead asks the factory's cache source whether the mark is already cached.
 */
package app.bookmodel;

import android.util.Log;

import androidx.annotation.NonNull;

import com.qq.reader.common.mark.Mark;

import callback.BookInfoCallback;
import callback.BookListCallback;
import callback.ChapterFetchCallback;

import app.datasource.ChapterCallback;
import app.datasource.ChapterListener;
import app.datasource.DataSource2;
import app.datasource.DataSourceFactory;

import chapter.ChapterChunk;

public class BookRepository {
    private static final String TAG = "BookRepository";

    public BookRepository() {
    }

    public boolean canHandle(@NonNull Mark mark) {
        return DataSourceFactory.getCacheDataSource(mark).isCached(mark);
    }

    public void loadEpubData(Mark mark, BookListCallback callback) {
        DataSource2 dataSource2 = resolveDataSource(mark);
        // If the source lacks ChapterCallback, only an error is logged and the callback is never
        // called, so the caller gets no result.
        if (dataSource2 instanceof ChapterCallback) {
            ((ChapterCallback) dataSource2).loadChapterList(mark, callback);
        } else {
            Log.e(TAG, "unexpected callback type, require IEpubDataSource");
        }
    }

    public void loadTextData(Mark mark, BookInfoCallback infoCallback) {
        DataSource2 dataSource2 = resolveDataSource(mark);
        // A source without ChapterListener is skipped without a log, and infoCallback is not
        // called.
        if (dataSource2 instanceof ChapterListener) {
            ((ChapterListener) dataSource2).loadBookInfo(mark, infoCallback);
        }
    }

    public void loadChapter(@NonNull Mark mark, ChapterChunk chapterChunk, ChapterFetchCallback callback) {
        resolveDataSource(mark).fetchContent(mark, chapterChunk, callback);
    }

    public final DataSource2 resolveDataSource(Mark mark) {
        return DataSourceFactory.getDataSource(mark);
    }
}
