package com.qq.reader.onlinehistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.reader.bookhandle.db.handle.HistoryInfoHandler;
import com.qq.reader.profilemodule.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reading history: the history screen lists the books read, each its row, the last one
 * first; a tap on a row opens its book; deleting a row removes that book's record alone;
 * clearing it empties both the list and the stored history.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingHistoryTest {

    @Before
    public void fourBooksRead() throws InterruptedException {
        HistoryInfoHandler.getInstance().clear();
        for (String title : new String[]{"甲", "乙"}) { // books of the device: the reader gives them book id 0
            HistoryInfoHandler.getInstance().addHistory(0, "0", title, "");
            Thread.sleep(5);
        }
        HistoryInfoHandler.getInstance().addHistory(0, "1001", "山海行记", "");
        Thread.sleep(5);
        HistoryInfoHandler.getInstance().addHistory(0, "1002", "城南旧事新编", "");
    }

    @Test
    public void theLastBookReadComesFirstAndClearingEmptiesTheHistory() {
        OnlineHistoryActivity activity = Robolectric.buildActivity(OnlineHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.s2);
        shadowOf(Looper.getMainLooper()).idle(); // the screen lays out its rows
        assertEquals(4, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertTrue(((TextView) first.findViewById(R.id.U4)).getText().toString().contains("城南旧事新编"));
        assertTrue(((TextView) list.getChildAt(3).findViewById(R.id.U4)).getText().toString().contains("甲"));

        View row = first.findViewById(R.id.Z0); // a tap on the row opens the book
        assertTrue(row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        row.performClick();
        assertEquals(1002L, shadowOf(activity).getNextStartedActivity().getExtras().get("URL_BUILD_PERE_BOOK_ID"));

        // a long press on the row asks to delete its record and opens no book when let go
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.showClearDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, activity.historyAdapter.getCount());
        assertEquals(0, HistoryInfoHandler.getInstance().getAllCount());
    }

    @Test
    public void deletingOneBookOfTheDeviceKeepsTheOther() {
        OnlineHistoryActivity activity = Robolectric.buildActivity(OnlineHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.s2);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(2).findViewById(R.id.Z0); // 乙, book id 0 as 甲
        assertTrue(row.isShown() && row.performLongClick());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, HistoryInfoHandler.getInstance().getAllCount());
        activity.finish();
    }
}
