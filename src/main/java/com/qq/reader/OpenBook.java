package com.qq.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;

/**
 * Opens the reading page for an intent that names a book: its "com.qq.reader.mark" (a Mark), or
 * else its "bid" extra (the shelf's mark of that book).
 */
public class OpenBook {
    private static final String MARK = "com.qq.reader.mark";

    public static void openReader(Intent intent, Activity activity) {
        openBook(intent, activity);
    }

    public static void openBook(Intent intent, Context context) {
        if (intent == null || context == null) {
            return;
        }
        if (intent.getParcelableExtra(MARK) == null) {
            String bid = intent.getStringExtra("bid");
            Mark mark = TextUtils.isEmpty(bid) ? null : BookmarkHandle.getInstance().getMarkByBookId(bid);
            if (mark == null) {
                return;
            }
            intent.putExtra(MARK, mark);
        }
        intent.setClassName(context, "com.qq.reader.activity.ReaderPageActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A local book is named by its file path; an online one by its numeric id. */
    public static boolean isLocalBook(String bookId) {
        return !TextUtils.isEmpty(bookId) && !TextUtils.isDigitsOnly(bookId);
    }
}
