package com.qq.reader.module.readpage;

import android.app.Activity;
import android.view.KeyEvent;

import tts.TtsInputHolder;

/**
 * Keeps the page in step with read-aloud: it turns the page when the voice reaches the page's
 * end, and holds the next sentence back while the next chapter is still being fetched.
 */
public class ReaderPageStatus {

    /** Told when the chapter that read-aloud waited for has been fetched. */
    public interface OnFetchFinishListener {
        void onFinish();
    }

    public final Activity activity;
    public final ReadPageView page;
    public final PageContent pageCache;
    private boolean started;
    private boolean fetchingChapter;
    private boolean delayFetch;
    private OnFetchFinishListener fetchFinishListener;
    private TtsInputHolder current;

    public ReaderPageStatus(Activity activity, ReadPageView page, PageContent pageCache) {
        this.activity = activity;
        this.page = page;
        this.pageCache = pageCache;
    }

    public boolean isStarted() {
        return started;
    }

    /** Read-aloud follows the page from now on. */
    public void start() {
        started = true;
    }

    public void startReading() {
        start();
    }

    /** Read-aloud shows its own controls while it runs. */
    public boolean isShowing() {
        return started;
    }

    public void dismiss() {
        stop();
    }

    public void stop() {
        started = false;
        fetchingChapter = false;
        fetchFinishListener = null;
    }

    /** While read-aloud runs, the back key ends it instead of leaving the reader. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (started && keyCode == KeyEvent.KEYCODE_BACK) {
            stop();
            return true;
        }
        return false;
    }

    public void onParagraphStart(TtsInputHolder holder) {
        current = holder;
    }

    public TtsInputHolder getCurrentParagraph() {
        return current;
    }

    /**
     * At the end of a page's text the page is turned: 1 when it was, 0 when the paragraph did
     * not end the page or read-aloud is not following.
     */
    public int turnPageIfNeeded(TtsInputHolder holder) {
        if (!started || holder == null || !(holder.isPageEnd() || holder.getText() == null || holder.getText().isEmpty())) {
            return 0;
        }
        page.flipPage();
        return 1;
    }

    public boolean isFetchingChapter() {
        return fetchingChapter;
    }

    public void setFetchingChapter(boolean fetching) {
        fetchingChapter = fetching;
        if (!fetching && !delayFetch && fetchFinishListener != null) {
            OnFetchFinishListener listener = fetchFinishListener;
            fetchFinishListener = null;
            listener.onFinish();
        }
    }

    public void setFetchFinishListener(OnFetchFinishListener listener) {
        fetchFinishListener = listener;
    }

    /** While set, a finished fetch does not yet release the waiting sentence. */
    public void setDelayFetch(boolean delay) {
        delayFetch = delay;
        if (!delay) {
            setFetchingChapter(fetchingChapter);
        }
    }
}
