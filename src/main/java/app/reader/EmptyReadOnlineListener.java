/*
 * No-op OnlineReadView: it ignores all mark, state, result, file, error, toast and finish
 * callbacks. getContext returns null, and the only callback that does work is onLoadingChanged,
 * which passes this view and the flag to ReadOnlineUtils.setViewLoading.
 */
package app.reader;

import android.content.Context;

import com.qq.reader.bookhandle.online.ReadOnlineFile;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;

import java.util.List;

import app.bookdetail.OnlineChapterState;
import app.bookdetail.OnlineReadView;
import app.bookdetail.ReadOnlineUtils;

public class EmptyReadOnlineListener implements OnlineReadView {
    @Override
    public Context getContext() {
        // Always null, so any code given this view must cope without a Context.
        return null;
    }

    @Override
    public void onMarkChanged(final Mark mark) {

    }

    @Override
    public void onStateReady(final Mark mark, final OnlineChapterState state) {

    }

    @Override
    public void onResultReady(final Mark mark, final ReadOnlineResult result) {

    }

    @Override
    public void onDataLoaded(final Mark mark, final ReadOnlineResult result, final OnlineChapterState state) {

    }

    @Override
    public void onFilesLoaded(final List<ReadOnlineFile> readOnlineFiles) {

    }

    /**
     * 数据加载过程的中间状态显示
     */

    @Override
    public void onLoadingChanged(final boolean loading) {
        // Hands this view itself to the utility, so the loading state goes through the same path
        // as for a real view.
        ReadOnlineUtils.setViewLoading(this, loading);
    }

    @Override
    public void onLoadError(final Mark mark, final ReadOnlineResult result, final int code) {

    }



    @Override
    public void showToast(final String message) {

    }

    @Override
    public void onFinish() {
    }
}
