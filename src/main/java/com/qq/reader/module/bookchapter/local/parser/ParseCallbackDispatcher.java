/*
 * Relays parse results from background threads to the callbacks registered with
 * LocalBookChapterParser for one book path, posting each delivery to the main thread. A marks
 * result notifies and removes those callbacks and ends the path's run, while progress updates
 * leave them registered.
 */
package com.qq.reader.module.bookchapter.local.parser;

import app.mark.ChapterCallback;

import com.qq.reader.common.mark.Mark;

import java.util.List;

import threading.MainThreadRunner;

public class ParseCallbackDispatcher implements ChapterCallback {
    public final String bookPath;
    public final LocalBookChapterParser parser;

    public ParseCallbackDispatcher(String bookPath) {
        this.bookPath = bookPath;
        this.parser = LocalBookChapterParser.getInstance();
    }

    /**
     * Callbacks registered after the post but before it runs are included, since the list is read
     * on the main thread at delivery time.
     */
    private void deliverMarks(Mark[] marks) {
        List<ChapterCallback> callbacks = parser.getCallbacks(bookPath);
        if (callbacks != null) {
            for (ChapterCallback cb : callbacks) {
                // Skips the dispatcher itself should it be in the list, so it never posts its own
                // result again.
                if (cb != this) {
                    cb.onMarksLoaded(marks);
                }
                // Each callback is removed once notified. Iterating a copy-on-write list allows
                // removal inside the loop.
                parser.removeCallback(bookPath, cb);
            }
        }
        // The running task is cleared even when no callback is left, so a later startParse
        // starts fresh.
        parser.removeTask(bookPath);
    }

    @Override
    public void onMarksLoaded(Mark[] marks) {
        MainThreadRunner.post(() -> deliverMarks(marks));
    }

    private void deliverProgress(double progress, List<Mark> bookMarks) {
        List<ChapterCallback> callbacks = parser.getCallbacks(bookPath);
        if (callbacks != null) {
            for (ChapterCallback cb : callbacks) {
                if (cb != this) {
                    cb.onChaptersParsed(progress, bookMarks);
                }
            }
        }
    }

    @Override
    public void onChaptersParsed(double progress, List<Mark> marks) {
        MainThreadRunner.post(() -> deliverProgress(progress, marks));
    }
}
