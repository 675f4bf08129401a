package com.qq.reader.module.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qq.reader.StartFlow;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreClassicActivity;
import com.qq.reader.qurl.JumpActivityParameter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import app.ad.route.ReaderJumpUtil;
import server.StubServer;

/**
 * The classic books screen opens from the main screen through its route and shows its two
 * tabs and, in the first, the boards the stub server lists with the first board's books; a swipe
 * to the second tab is handled as the screen's page change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ClassicBooksTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void classicScreenShowsItsBoards() {
        StartFlow flow = BookstoreJobsTest.toMainScreen();
        ReaderJumpUtil.openClassic(flow.current, (JumpActivityParameter) null);
        assertNotNull(flow.follow(5));
        flow.settle(5);
        flow.screenshot("classic");
        assertTrue(flow.current instanceof NativeBookStoreClassicActivity);
        assertTrue(flow.shows("名人堂"));
        assertTrue(flow.shows("经典玄幻"));
        assertTrue(flow.shows("山海行记"));
        // Swiping to the hall of fame reaches the screen's page-change handling (through the tab row).
        NativeBookStoreClassicActivity classic = (NativeBookStoreClassicActivity) flow.current;
        classic.viewPager.setCurrentItem(1);
        flow.settle(2);
        assertEquals(1, classic.selectedTab);
    }
}
