package com.qq.reader.audiobook;

import android.os.Looper;
import com.qq.reader.StartFlow;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.LocalBookMarkFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ScratchMissingTest {
    @Test
    public void missing() throws Exception {
        StubServer.start();
        File file = new File(ShadowEnvironment.addExternalDir("sdcard"), "不见了.txt");
        BookmarkHandle.getInstance().addMark(LocalBookMarkFactory.buildLocalMark("不见了.txt", file.getPath()));
        StartFlow flow = new StartFlow(new File("target/scratch-missing"));
        flow.launch();
        String agree = flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree);
        for (int step = 0; step < 10 && !flow.current.getClass().getSimpleName().equals("MainActivity"); step++) {
            if (!flow.click(agree) && flow.follow(10) == null) break;
        }
        ReadAloudRulesTest.tap(flow.current.getWindow().getDecorView(), "书架");
        flow.settle(3);
        flow.screenshot("shelf");
        ReadAloudRulesTest.tap(flow.current.getWindow().getDecorView(), "不见了");
        Object a = flow.follow(10);
        System.out.println("DBG follow " + a);
        if (a instanceof ReaderPageActivity) {
            ((ReaderPageActivity) a).onWindowFocusChanged(true);
            flow.settle(2);
            System.out.println("DBG finishing " + flow.current.isFinishing() + " toast " + ShadowToast.getTextOfLatestToast() + " dialogs " + flow.dialogs());
        } else {
            System.out.println("DBG toast " + ShadowToast.getTextOfLatestToast() + " dialogs " + flow.dialogs());
        }
        flow.screenshot("after");
        System.out.println("DBG click " + flow.click("重试"));
        flow.settle(2);
        System.out.println("DBG finishing2 " + flow.current.isFinishing());
    }
}
