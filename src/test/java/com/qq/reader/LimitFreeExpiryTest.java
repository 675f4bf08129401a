/*
 * Checks that shelf marks whose limited-free end time has passed get it reset to an empty string,
 * while a mark still in its free period keeps it. Each test starts from an emptied bookmark
 * database, stores marks with end times an hour past or a day ahead, and calls
 * DeleteLimitBookManager. It then polls until mark 31's end time reads empty before asserting.
 */
package com.qq.reader;

import static org.junit.Assert.assertEquals;

import app.config7.ReaderConfig;

import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Limited-free books on the shelf: once the free period has ended the book's limit-free
 * state is cleared, while a book still in its free period keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitFreeExpiryTest {

    /**
     * Formats with one fixed pattern and locale, so the expected end time of the still-free mark
     * can be compared as a string.
     */
    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    @Before
    public void emptyShelf() {
        // Clears marks left by an earlier test, so ids 31 and 32 are added fresh.
        BookmarkHandle.getInstance().resetDatabase();
    }

    @Test
    public void expiredLimitFreeBooksLoseTheirFreePeriodOthersKeepIt() throws Exception {
        long now = System.currentTimeMillis();
        Mark expired = new Mark().setBookId(31).setType(2).setBookName("过期").setBookPath("/none/31.qteb")
                .setLimitFreeEndTime(time(now - 3600_000L));
        // 86,400,000 ms is one day ahead, so this mark stays free.
        Mark stillFree = new Mark().setBookId(32).setType(2).setBookName("限免中").setBookPath("/none/32.qteb")
                .setLimitFreeEndTime(time(now + 86400_000L));
        BookmarkHandle.getInstance().addMark(expired);
        BookmarkHandle.getInstance().addMark(stillFree);

        DeleteLimitBookManager.getInstance().clearExpiredLimitBooks();
        // Returns after at most five seconds without failing; a reset that never happens is caught
        // by the assertion below.
        awaitReset("31");

        assertEquals("", BookmarkHandle.getInstance().queryMark("31").getLimitFreeEndTime());
        assertEquals(time(now + 86400_000L), BookmarkHandle.getInstance().queryMark("32").getLimitFreeEndTime());
    }

    /** The reader's delete dialog resets an expired book even when an id stored earlier holds its id (312, 31). */
    @Test
    public void theReadersDeleteResetsABookWhoseIdIsInsideAnEarlierOne() throws Exception {
        // A stored id of "312" contains "31" as a substring.
        ReaderConfig.setLimitExpireBooks(RuntimeEnvironment.getApplication(), "312");
        Mark expired = new Mark().setBookId(31).setType(2).setBookName("过期").setBookPath("/none/31.qteb")
                .setLimitFreeEndTime(time(System.currentTimeMillis() - 3600_000L));
        BookmarkHandle.getInstance().addMark(expired);

        DeleteLimitBookManager.getInstance().deleteLimitBook(expired);
        awaitReset("31");

        assertEquals("", BookmarkHandle.getInstance().queryMark("31").getLimitFreeEndTime());
    }

    private static void awaitReset(String bookId) throws InterruptedException {
        // Polls every 50 ms, so about 100 checks before giving up.
        long deadline = System.currentTimeMillis() + 5000;
        while (!"".equals(BookmarkHandle.getInstance().queryMark(bookId).getLimitFreeEndTime())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
    }
}
