/*
 * Exercises ReaderPagerAdNoticeManager on the pager_ad_notice view, taken from the
 * readpage_content layout inflated without a parent inside a bare activity. The root's visibility
 * is what the tests switch. Work passed to showAfterDismiss runs at once while the root is hidden,
 * and is held while it is visible until dismissAll. The second test covers a notice dismissed
 * mid-slide and then shown again.
 */
package com.qq.reader.module.readpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.reader.talmero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The ad notice page of the reader: what the page defers while the notice is on screen (the
 * listen guide, queued dialogs) runs once the notice is dismissed, once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdNoticeDismissTest {

    @Test
    public void deferredWorkRunsOnceWhenTheNoticeIsDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = (FrameLayout) LayoutInflater.from(activity)
                .inflate(R.layout.readpage_content, null).findViewById(R.id.pager_ad_notice);
        ReaderPagerAdNoticeManager notice = new ReaderPagerAdNoticeManager(root, "1001");
        // A one-element array lets the lambdas bump a counter that they capture as an effectively
        // final variable.
        int[] runs = new int[1];

        // hidden: nothing to wait for
        notice.showAfterDismiss(() -> runs[0]++);
        assertEquals(1, runs[0]);

        root.setVisibility(View.VISIBLE);
        // The root is now visible, so the task is held and the count stays at 1.
        notice.showAfterDismiss(() -> runs[0]++);
        assertEquals(1, runs[0]);

        notice.dismissAll();
        assertEquals(2, runs[0]);
        assertEquals(View.GONE, root.getVisibility());
        // A second dismissAll runs nothing more, showing the held task is dropped once it has run.
        // The count stays at 2.
        notice.dismissAll();
        assertEquals(2, runs[0]);
    }

    @Test
    public void aNoticeDismissedWhileSlidingOutSlidesOutWhenShownAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = (FrameLayout) LayoutInflater.from(activity)
                .inflate(R.layout.readpage_content, null).findViewById(R.id.pager_ad_notice);
        ReaderPagerAdNoticeManager notice = new ReaderPagerAdNoticeManager(root, "1001");
        root.setVisibility(View.VISIBLE);
        // The slide starts, and dismissAll below cuts in before it ends.
        notice.slideOut();
        // the reader dismisses it (300221) while the slide runs
        notice.dismissAll();

        root.setVisibility(View.VISIBLE);
        // The slide is started again on the re-shown notice. Idling the main looper for two
        // seconds lets it run to the end, after which the root must be GONE.
        notice.slideOut();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, root.getVisibility());
        activity.finish();
    }
}
