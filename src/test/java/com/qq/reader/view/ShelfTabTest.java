package com.qq.reader.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.reader.StartFlow;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.baseui.R;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

import server.StubServer;

/**
 * The bookshelf tab (J3): from the app's start, the shelf tab lists the books kept on the shelf,
 * and tapping one opens it in the reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ShelfTabTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void theShelfTabListsTheShelfsBooksAndOpensOne() {
        BookmarkHandle.getInstance().resetDatabase();
        BookmarkHandle.getInstance().addMark(new Mark().setBookId(1001).setType(2).setBookName("山海行记")
                .setOperateTime(System.currentTimeMillis()));
        StartFlow flow = new StartFlow(new File("target/shelf-tab"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);

        View shelfTab = clickableWithText(flow.current.getWindow().getDecorView(), "书架");
        assertNotNull(shelfTab);
        shelfTab.performClick();
        flow.settle(3);
        assertNotNull(clickableWithText(flow.current.getWindow().getDecorView(), "山海行记"));

        clickableWithText(flow.current.getWindow().getDecorView(), "山海行记").performClick();
        assertTrue(flow.follow(10) instanceof ReaderPageActivity);
    }

    /** The view a user taps to reach the text {@code text}: its nearest clickable ancestor. */
    private static View clickableWithText(View view, String text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null; // a page off screen (the store's tabs show the same book)
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    return v;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
