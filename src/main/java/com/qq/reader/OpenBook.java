package com.qq.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.LocalBookMarkFactory;
import com.qq.reader.common.mark.Mark;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.Locale;

import app.ad.route.ReaderJumpUtil;
import app.bookopen.BookOpenRouter;
import app.playback.BookFileUtils;
import router.Router;

/**
 * How the app opens a book: the intent carries the book's mark under "com.qq.reader.mark", or
 * else its "bid" extra names a book on the shelf. An audio book opens in its player, an archive in
 * the archive browser, a PDF or CHM file through its plugin's bridge, and anything else in the
 * reader (BookOpenRouter).
 */
public class OpenBook {
    private static final String TAG = "OpenBook";
    public static final String EXTRA_MARK = "com.qq.reader.mark";

    public static void openReader(Intent intent, Activity activity) {
        openBook(intent, activity);
    }

    public static void openBook(Intent intent, Context context) {
        if (intent == null || context == null) {
            return;
        }
        Mark mark = intent.getParcelableExtra(EXTRA_MARK);
        if (mark == null) {
            String bid = intent.getStringExtra("bid");
            mark = TextUtils.isEmpty(bid) ? null : BookmarkHandle.getInstance().getMarkByBookId(bid);
            if (mark == null) {
                return;
            }
            intent.putExtra(EXTRA_MARK, mark);
        }
        // An audio book's mark (type 4) opens its player at its chapter.
        if (mark.getType() == 4) {
            ReaderJumpUtil.openListenPage(context instanceof Activity ? (Activity) context : null, mark,
                    String.valueOf(mark.getBookId()), mark.getCurChapterId(), null);
            return;
        }
        String path = mark == null ? null : mark.getBookPath();
        if (!TextUtils.isEmpty(path)) {
            String type = BookFileUtils.getFileType(new File(path));
            if (BookFileUtils.isArchive(type)) {
                Router.getInstance().build("/readerengine/ArchiveFileBrowser")
                        .withString("filepath", path)
                        .navigation(context);
                return;
            }
            if ("PDF".equals(type) || "CHM".equals(type)) {
                Router.getInstance().build("/main/pluign/bridgeactivity")
                        .withString("pluginname", type.toLowerCase(Locale.ROOT))
                        .withString("filepath", path)
                        .withParcelable(EXTRA_MARK, mark)
                        .navigation(context);
                return;
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        BookOpenRouter.openBookSafely(intent, context);
    }

    /** A local book is known by its file path; an online one by its positive numeric id. */
    public static boolean isLocalBook(String bookId) {
        if (TextUtils.isEmpty(bookId) || !TextUtils.isDigitsOnly(bookId)) {
            return true;
        }
        try {
            return Long.parseLong(bookId) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * A file handed over by another app (ACTION_VIEW with a file uri): it is put on the shelf if
     * it is not there yet, then opened.
     */
    public static void handleIntent(Intent intent, Activity activity) {
        Uri uri = intent.getData();
        String path = uri == null ? null : uri.getPath();
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            Log.e(TAG, "handleIntent: no readable file in " + uri);
            return;
        }
        Mark mark = BookmarkHandle.getInstance().getMarkByPath(path, false);
        if (mark == null) {
            mark = LocalBookMarkFactory.buildLocalMark(new File(path).getName(), path);
            BookmarkHandle.getInstance().addBookmark(mark);
        }
        Intent open = new Intent();
        open.putExtra(EXTRA_MARK, mark);
        openBook(open, activity);
    }
}
