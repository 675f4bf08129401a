/*
 * Fills the continue-reading widget's remote views from the reading history after seeding the
 * bookmark store with a single mark, then inflates them and checks that the book name is shown
 * with that mark's name.
 */
package com.qq.reader.appwidget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.hongxiu.book.R;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The continue-reading widget: with no reading history it shows the book last read on the
 * shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinueReadWidgetTest {

    @Test
    public void theWidgetShowsTheShelfsLastReadBook() {
        // The store is reset first so that the mark added next is the only one the widget can
        // pick.
        BookmarkHandle.getInstance().resetDatabase();
        BookmarkHandle.getInstance().addMark(new Mark().setBookId(1001).setType(2).setBookName("山海行记")
                .setOperateTime(System.currentTimeMillis()));
        Context context = RuntimeEnvironment.getApplication();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_continue_read_layout);

        ContinueReadAppWidget.fillWidgetFromHistory(context, views, 1);

        // RemoteViews cannot be read back directly; applying them inflates real views whose text
        // and visibility can be checked.
        View shown = views.apply(context, new FrameLayout(context));
        TextView name = shown.findViewById(R.id.tv_book_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("山海行记", name.getText().toString());
    }
}
