package com.qq.reader.module.bookstore.search;

import android.content.Context;

/**
 * Reports what the user did with a book on a group's shelf page (5 removed, 6 removed audio book),
 * through the same shelf status report as the main shelf.
 */
public class BookOperationReporter {
    private static volatile BookOperationReporter instance;
    private final Context context;

    private BookOperationReporter(Context context) {
        this.context = context;
    }

    public static BookOperationReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (BookOperationReporter.class) {
                if (instance == null) {
                    instance = new BookOperationReporter(context);
                }
            }
        }
        return instance;
    }

    public void reportOperation(String bookName, int operation) {
        ReaderSettings.getInstance(context).updateShelfStatus(bookName, operation);
    }
}
