/*
 * Reaches the main screen through the consent flow, then opens the exclusive recommendations route
 * with no jump parameters. It checks that the opened activity's current page is an
 * ExclusiveRecommendPage, that the page's title comes from the stub server's data, and that a
 * picked book shows on screen.
 */
package com.qq.reader.module.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qq.reader.StartFlow;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreExclusiveRecommendActivity;
import com.qq.reader.module.bookstore.qnative.page.impl.ExclusiveRecommendPage;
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
 * The exclusive recommendations (the "me" page's recommendations entry) open from the main
 * screen through their route and show the pick's header and the books the stub server picks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ExclusiveRecommendTest {

    @BeforeClass
    public static void startServer() throws IOException {
        // The stub server must be up before toMainScreen launches the app, which asks it for data.
        StubServer.start();
    }

    @Test
    public void recommendationsShowThePickAndItsBooks() {
        StartFlow flow = BookstoreJobsTest.toMainScreen();
        // The cast to JumpActivityParameter chooses the overload that takes that type when null is
        // passed.
        ReaderJumpUtil.openPage(flow.current, (JumpActivityParameter) null);
        assertNotNull(flow.follow(5));
        flow.settle(5);
        flow.screenshot("exclusive-recommend");
        assertTrue(flow.current instanceof NativeBookStoreExclusiveRecommendActivity);
        NativeBookStoreExclusiveRecommendActivity screen = (NativeBookStoreExclusiveRecommendActivity) flow.current;
        assertTrue(screen.currentPage instanceof ExclusiveRecommendPage);
        // Reading the title from the page object checks the parsed data itself, apart from
        // whatever the views render.
        assertEquals("为你独家推荐", ((ExclusiveRecommendPage) screen.currentPage).getBookTitle());
        assertTrue(flow.shows("山海行记"));
    }
}
