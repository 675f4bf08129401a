/*
 * Lets an online read view override only the callbacks it needs. getContext stays abstract, and
 * every other callback has an empty body except onLoadingChanged, which forwards the flag and this
 * view to ReadOnlineUtils.setViewLoading.
 */
package app.bookdetail;

import android.content.Context;

import com.qq.reader.bookhandle.online.ReadOnlineFile;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;

import java.util.List;

public abstract  class OnlineReadViewAdapter implements OnlineReadView {

    @Override
    public abstract Context getContext();

    @Override
    public void onMarkChanged(Mark mark) {

    }

    @Override
    public void onResultReady(Mark mark, ReadOnlineResult result) {

    }

    @Override
    public void onStateReady(Mark mark, OnlineChapterState state) {

    }

    @Override
    public void onDataLoaded(Mark mark, ReadOnlineResult result, OnlineChapterState state) {

    }

    @Override
    public void onFilesLoaded(List<ReadOnlineFile> files) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onLoadingChanged(boolean toLoading) {
        // A subclass that overrides this without calling super skips that forwarding.
        ReadOnlineUtils.setViewLoading(this, toLoading);
    }

    @Override
    public void onLoadError(Mark mark, ReadOnlineResult result, int errorCode) {

    }

    @Override
    public void showToast(String content) {

    }
}
