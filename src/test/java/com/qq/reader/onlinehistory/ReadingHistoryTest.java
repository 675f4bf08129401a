package com.qq.reader.onlinehistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.reader.bookhandle.db.handle.HistoryInfoHandler;
import com.qq.reader.profilemodule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reading history (J22): the history screen lists the books read, the last one first, and
 * clearing it empties both the list and the stored history.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingHistoryTest {

    @Before
    public void twoBooksRead() throws InterruptedException {
        HistoryInfoHandler.getInstance().clear();
        HistoryInfoHandler.getInstance().addHistory(0, "1001", "山海行记", "");
        Thread.sleep(5);
        HistoryInfoHandler.getInstance().addHistory(0, "1002", "城南旧事新编", "");
    }

    @Test
    public void theLastBookReadComesFirstAndClearingEmptiesTheHistory() {
        OnlineHistoryActivity activity = Robolectric.buildActivity(OnlineHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.s2);
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertTrue(((TextView) first.findViewById(R.id.U4)).getText().toString().contains("城南旧事新编"));

        activity.showClearDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, activity.historyAdapter.getCount());
        assertEquals(0, HistoryInfoHandler.getInstance().getAllCount());
    }
}
