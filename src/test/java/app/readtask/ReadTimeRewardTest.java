/*
 * Runs the app from its launcher into the reader with a small local text file, then waits for the
 * reward hint in the page header. The stub server is started once for the class. The flow agrees
 * to the privacy dialog by clicking the app's own string resource and must reach MainActivity
 * before the book is opened through the service locator's OpenBookService. Polling with settle
 * gives the server's task answer time to arrive before the text is checked and a screenshot saved.
 */
package app.readtask;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.mark.Mark;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.bookmark2.MarkFactory;
import server.StubServer;

/**
 * Read-time rewards: a book opened in the reader shows in its page header how long is left
 * to read for the next reward of today's read-time tasks, as the server gives them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ReadTimeRewardTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void theReaderShowsTheTimeLeftForTheNextReward() throws IOException {
        StartFlow flow = new StartFlow(new File("target/read-reward"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shanxing.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes two lines of UTF-8 text, the first a chapter heading. file.length() is read
            // after the stream closes, so the mark gets the written size.
            out.write("第1章 山行\n远上寒山石径斜，白云生处有人家。\n".getBytes(StandardCharsets.UTF_8));
        }
        Mark mark = MarkFactory.createFileMark("山行", file.getPath(), file.length());
        mark.setEncoding(4);
        ServiceLocator.getService(OpenBookService.class).openBook(new Intent().putExtra("com.qq.reader.mark", mark), flow.current);
        assertTrue(flow.follow(10) instanceof ReaderPageActivity);
        // nothing read yet today: 5 minutes to the first task's 10 coupons
        for (int i = 0; i < 10 && !flow.shows("再读5分钟得10书券"); i++) {
            flow.settle(1);
        }
        assertTrue(flow.shows("再读5分钟得10书券"));
        flow.screenshot("reader-read-reward");
    }
}
