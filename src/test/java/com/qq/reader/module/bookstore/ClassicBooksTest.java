package com.qq.reader.module.bookstore;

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

import java.io.File;
import java.io.IOException;

import app.ad.route.ReaderJumpUtil;
import server.StubServer;

/**
 * J9: the classic books screen opens from the main screen through its route and shows its two
 * tabs and, in the first, the boards the stub server lists with the first board's books.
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
        StartFlow flow = new StartFlow(new File("target/bookstore"));
        flow.launch();
        String agree = flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree);
        for (int step = 0; step < 10 && !flow.current.getClass().getSimpleName().equals("MainActivity"); step++) {
            if (!flow.click(agree) && flow.follow(10) == null) {
                break;
            }
        }
        ReaderJumpUtil.openClassic(flow.current, (JumpActivityParameter) null);
        assertNotNull(flow.follow(5));
        flow.settle(5);
        flow.screenshot("classic");
        assertTrue(flow.current instanceof NativeBookStoreClassicActivity);
        assertTrue(flow.shows("名人堂"));
        assertTrue(flow.shows("经典玄幻"));
        assertTrue(flow.shows("山海行记"));
    }
}
