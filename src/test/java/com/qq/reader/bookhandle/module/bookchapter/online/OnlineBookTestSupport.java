package com.qq.reader.bookhandle.module.bookchapter.online;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qq.reader.StartFlow;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * What the online-book tests share: the app after the privacy consent, with its files in the
 * app's own folder, an online book mark, and waiting for the app's background work.
 */
final class OnlineBookTestSupport {

    private OnlineBookTestSupport() {
    }

    private static BaseApplication started;
    private static StartFlow flow;

    /**
     * The app as a new user leaves it after its start: launched, the privacy consent agreed, on
     * its main screen; once per test (each test has its own app). Its files are in its own folder.
     */
    static StartFlow startedApp() {
        BaseApplication app = BaseApplication.Companion.getInstance();
        if (started != app) {
            started = app;
            flow = new StartFlow(new File("target/online-books"));
            flow.launch();
            String agree = flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree);
            for (int step = 0; step < 10 && !flow.current.getClass().getSimpleName().equals("MainActivity"); step++) {
                if (!flow.click(agree) && flow.follow(10) == null) {
                    break;
                }
            }
            AppConstant.ROOT_PATH = app.getFilesDir().getAbsolutePath() + "/";
        }
        return flow;
    }

    static BaseApplication agreedApp() {
        startedApp();
        return started;
    }

    static Mark onlineBook(long bookId) {
        return new Mark().setType(2).setBookId(bookId).setCurChapterId(1).setFetchChapterId(1);
    }

    static File chapterFile(Mark mark, int chapterId) {
        return new File(mark.getZipFileName(chapterId));
    }

    /** Runs the main looper until condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A screen's handler that keeps the last message of each kind it got. */
    static final class RecordingHandler extends Handler {
        final android.util.SparseArray<Message> got = new android.util.SparseArray<>();

        RecordingHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            got.put(msg.what, Message.obtain(msg));
        }
    }

    /** The chapter list of mark as the contents screen gets it: message 21000 with the book. */
    static ChapterBatchBuyInfo loadChapterList(Mark mark) throws Exception {
        final RecordingHandler handler = new RecordingHandler();
        OnlineChapterHandle handle = new OnlineChapterHandle(agreedApp(), mark);
        handle.setHandler(handler);
        handle.fetchChapterList(true);
        waitFor(() -> handler.got.get(21000) != null && ((ChapterBatchBuyInfo) handler.got.get(21000).obj).getChapterList().size() > 0
                || handler.got.get(21001) != null);
        Message msg = handler.got.get(21000);
        return msg == null ? null : (ChapterBatchBuyInfo) msg.obj;
    }
}
