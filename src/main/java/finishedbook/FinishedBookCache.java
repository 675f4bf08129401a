package finishedbook;

import com.qq.reader.core.utils.PreferenceHelper;


/** The books whose end page was reached before they were finished (kept by book id). */
public class FinishedBookCache {
    private static final String PREFS = "finished_book_cache";

    public static synchronized boolean contains(String bookId) {
        return PreferenceHelper.getBoolean(PREFS, bookId, false);
    }

    public static synchronized void add(String bookId) {
        PreferenceHelper.putBoolean(PREFS, bookId, true);
    }
}
