/*
 * Callbacks for a screen showing an online book: it supplies its Context and receives mark
 * changes, results, chapter state, loaded files, loading toggles, errors with a code, finish, and
 * toast text.
 */
package app.bookdetail;

import android.content.Context;

import com.qq.reader.bookhandle.online.ReadOnlineFile;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;

import java.util.List;

/**
 * 在线阅读的view
 */
public interface OnlineReadView {
    Context getContext();

    void onMarkChanged(Mark mark);

    void onResultReady(Mark mark, ReadOnlineResult result);

    void onStateReady(Mark mark, OnlineChapterState state);

    void onDataLoaded(Mark mark, ReadOnlineResult result, OnlineChapterState state);

    void onFilesLoaded(List<ReadOnlineFile> files);

    void onFinish();

    void onLoadingChanged(boolean toLoading);

    void onLoadError(Mark mark, ReadOnlineResult result, int errorCode);

    void showToast(String content);

}
