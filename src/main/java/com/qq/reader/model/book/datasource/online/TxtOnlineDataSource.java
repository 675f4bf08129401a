/*
 * Fetches online chapter content for a book position on a background task. fetchContent queues a
 * FetchContentTask, which uses collectChaptersToFetch to find uncached chapters in a small window
 * around the target and stops if there are none. Otherwise it asks the locator's online worker to
 * download in batch mode on its own thread. The worker's view callbacks either report a failure
 * code or, once state is ready, serve the content from the shared cache data source.
 */
package com.qq.reader.model.book.datasource.online;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.qq.reader.TalmeRoService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderNetTask;
import com.qq.reader.model.book.datasource.cache.TxtOnlineCacheDataSource;

import app.datasource.DataSource2;
import app.bookdetail.OnlineReadViewAdapter;
import app.bookdetail.OnlineChapterState;

import java.util.ArrayList;
import java.util.List;

import callback.ChapterFetchCallback;

import callbackwrapper.CallbackWrapper;

import chapter.ChapterChunk;

public class TxtOnlineDataSource implements DataSource2 {
    /**
     * Used both to test which chapters are already cached and to serve content once the worker's
     * state is ready.
     */
    public final TxtOnlineCacheDataSource cacheDataSource = new TxtOnlineCacheDataSource();

    /**
     * Returns null when the target lies past a known chapter count, else the uncached ids in
     * ascending order, possibly empty; a count of 0 means unknown, so no upper clamp applies.
     */
    public final List<Integer> collectChaptersToFetch(Mark mark) {
        int startChapterId;
        int endChapterId;
        int fetchChapterId = mark.getFetchChapterId();
        // A target of 0 or less falls back to the current chapter and is written back into the
        // caller's mark.
        if (fetchChapterId <= 0) {
            fetchChapterId = mark.getCurChapterId();
            mark.setFetchChapterId(fetchChapterId);
        }
        int totalChapterCount = mark.getTotalChapterCount();
        if (totalChapterCount != 0 && fetchChapterId > totalChapterCount) {
            Log.e("TxtRemoteDataSource", "invalid fetchChapterId: " + fetchChapterId + ", totalChapterCount: " + totalChapterCount);
            return null;
        }
        // The range runs from one chapter before the fetch chapter to three chapters after it.
        if (fetchChapterId > 1) {
            startChapterId = fetchChapterId - 1;
        } else {
            startChapterId = fetchChapterId;
        }
        if (totalChapterCount != 0) {
            // Example: target 10 with 12 chapters gives 9..12, while target 1 with an unknown
            // count gives 1..4.
            endChapterId = Math.min(fetchChapterId + 3, totalChapterCount);
        } else {
            endChapterId = fetchChapterId + 3;
        }
        List<Integer> toFetch = new ArrayList<>();
        for (int i = startChapterId; i <= endChapterId; i++) {
            // Each check uses a clone so the loop does not overwrite the fetch chapter stored in
            // the caller's mark.
            Mark cloneMark = mark.clone();
            cloneMark.setFetchChapterId(i);
            if (!cacheDataSource.isCached(cloneMark)) {
                toFetch.add(Integer.valueOf(i));
                Log.i("TxtRemoteDataSource", "going to download chapter: " + i);
            }
        }
        return toFetch;
    }

    @Override
    public void fetchContent(@NonNull Mark mark, ChapterChunk chunk, ChapterFetchCallback callback) {
        // The chunk is ignored; the work runs later on the scheduler, so this returns before any
        // callback fires.
        TaskScheduler.getInstance().addTask(new FetchContentTask(mark, callback));
    }

    public class FetchContentTask extends ReaderNetTask {
        private final Mark mark;
        /**
         * Always a CallbackWrapper, so each failure can carry both a code and the result.
         */
        private final CallbackWrapper callback;

        public FetchContentTask(Mark mark, ChapterFetchCallback chapterCallback) {
            this.mark = mark;
            // Reuses an existing wrapper instead of nesting one wrapper inside another.
            if (chapterCallback instanceof CallbackWrapper) {
                this.callback = (CallbackWrapper) chapterCallback;
            } else {
                this.callback = new CallbackWrapper(chapterCallback);
            }
        }

        @Override
        public String getTaskName() {
            return "TxtRemote-FetchChapterContentTask";
        }

        @Override
        public void run() {
            final List<Integer> chaptersToFetch = collectChaptersToFetch(mark);
            // With nothing uncached, or an invalid target, the task ends without calling the
            // callback; the list itself is not handed to the worker and only decides whether the
            // download starts.
            if (chaptersToFetch == null || chaptersToFetch.isEmpty()) {
                return;
            }
            // The worker is obtained for this mark from the service locator, and the adapter below
            // turns each of its outcomes into a callback call.
            OnlineChapterState onlineWorker = ServiceLocator.getService(TalmeRoService.class).getOnlineWorker(mark);
            onlineWorker.setView(new OnlineReadViewAdapter() {
                @Override
                public void onDataLoaded(Mark mark, ReadOnlineResult result, OnlineChapterState worker) {
                    // Result code -1 maps to failure 4 and -31 to failure 5; any other code, or a
                    // null result, maps to failure 7.
                    if (result != null) {
                        if (-1 == result.getResultCode()) {
                            callback.onFailure(4, result);
                            return;
                        } else if (result.getResultCode() == -31) {
                            callback.onFailure(5, result);
                            return;
                        }
                    }
                    callback.onFailure(7, result);
                }

                @Override
                public Context getContext() {
                    return BaseApplication.getInstance();
                }

                @Override
                public void onLoadError(Mark mark, ReadOnlineResult result, int chapterIndex) {
                    // Code -5 maps to failure 2, every other code to failure 1.
                    if (result.getResultCode() == -5) {
                        callback.onFailure(2, result);
                    } else {
                        callback.onFailure(1, result);
                    }
                }

                @Override
                public void onResultReady(Mark mark, ReadOnlineResult result) {
                    callback.onFailure(3, result);
                }

                @Override
                public void onStateReady(Mark mark, OnlineChapterState worker) {
                    // Reads from the cache using the task's own mark rather than the adapter's
                    // parameter, passing no chunk and the same wrapper.
                    cacheDataSource.fetchContent(FetchContentTask.this.mark, null, callback);
                }
            });
            onlineWorker.setAllSelected(false);
            // Both flags are set before the worker starts; the worker must be a Thread, otherwise
            // the cast below throws ClassCastException.
            onlineWorker.setBatchMode(true);
            ((Thread) onlineWorker).start();
        }
    }
}
