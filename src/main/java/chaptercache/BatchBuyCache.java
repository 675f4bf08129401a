package chaptercache;

import com.qq.reader.core.utils.PreferenceHelper;

/**
 * How many chapters of each book are left to buy, as the batch download list counted last; the
 * reader uses it to decide whether to advertise the batch-buy discount. -1 when never counted.
 */
public final class BatchBuyCache {

    private static final String PREFS = "batch_buy_cache";

    private BatchBuyCache() {
    }

    public static void save(String bookId, int unBuyCount) {
        PreferenceHelper.putInt(PREFS, bookId, unBuyCount);
    }

    public static int getUnBuyCount(String bookId) {
        return PreferenceHelper.getInt(PREFS, bookId, -1);
    }

    public static int getUnBuyCount(long bookId) {
        return getUnBuyCount(String.valueOf(bookId));
    }
}
