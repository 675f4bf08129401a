/*
 * Each test goes through submit. It allows the network, runs the after-consent startup and clears
 * the request log, then opens the feedback screen, types the text, clicks submit and lets five
 * seconds settle. sentFeedback then parses the body of the first request to feedback/submit as
 * JSON. The log test puts today's log among other files in the app's Log folder. It then checks
 * the name in the feedback, the copy in the local upload store and the file named in each token
 * request.
 */
package com.qq.reader.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qq.reader.AbsReaderApplication;
import com.qq.reader.StartFlow;
import com.qq.reader.SuggestActivity;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;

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
import java.text.SimpleDateFormat;
import java.util.Date;

import server.StubServer;

/**
 * Feedback with the log box checked uploads today's log (through temporary keys from the
 * server, into the upload store) and then sends the feedback naming the stored log; without a log
 * to upload the feedback is still sent once the upload wait is over; a text of blanks cannot be
 * submitted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class FeedbackTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    /**
     * Only the first matching request counts. The method returns null if no feedback was
     * submitted.
     */
    private JsonObject sentFeedback() {
        for (StubServer.Request request : server.requests()) {
            if (request.path.endsWith("feedback/submit")) {
                return JsonParser.parseString(request.body).getAsJsonObject();
            }
        }
        return null;
    }

    private SuggestActivity submit(StartFlow flow, String text) {
        // a user who agreed to the privacy policy earlier: network allowed, the after-consent startup run
        BaseApplication.Companion.getInstance().setAllowNet(true);
        ((AbsReaderApplication) BaseApplication.Companion.getInstance()).initAfterProtocolAgreed(false);
        // Cleared after the startup, so its requests and those of earlier tests are not read as
        // this submission's.
        server.clearRequests();
        SuggestActivity activity = (SuggestActivity) flow.start(new Intent(RuntimeEnvironment.getApplication(), SuggestActivity.class));
        activity.multiInputView.getEditText().setText(text);
        flow.screenshot("SuggestActivity");
        activity.submitButton.performClick();
        // The five seconds cover the upload, or, when there is no log, the wait before the
        // feedback goes out.
        flow.settle(5);
        return activity;
    }

    @Test
    public void theLogIsStoredAndTheFeedbackNamesIt() throws IOException {
        File logDir = new File(AppConstant.ROOT_PATH + "/Log");
        logDir.mkdirs();
        // The file name is "reader_" plus the eight-digit date from this pattern plus ".xlog".
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        File log = new File(logDir, "reader_" + today + ".xlog");
        // The decoys are created before and after the log, so picking the first or last file
        // written would not select the log.
        File[] others = {new File(logDir, "crash.txt"), new File(logDir, "a.mmap3"), new File(logDir, "z.log")};
        others[0].createNewFile();
        try (FileOutputStream out = new FileOutputStream(log)) {
            // The log gets non-empty UTF-8 content, so there is something to upload.
            out.write("翻页日志".getBytes("UTF-8"));
        }
        others[1].createNewFile();
        others[2].createNewFile();

        SuggestActivity activity = submit(new StartFlow(new File("target/feedback")), "翻页时偶尔卡顿");

        JsonObject feedback = sentFeedback();
        assertEquals("翻页时偶尔卡顿", feedback.get("content").getAsString());
        String logId = feedback.get("logId").getAsString();
        assertTrue(logId, logId.endsWith(log.getName()));
        // The stored copy lies under the upload store's feedback-logs folder, at the same id the
        // feedback names.
        assertTrue(new File("target/cos/ap-local/feedback-logs/" + logId).isFile());
        assertTrue(activity.isFinishing());
        for (StubServer.Request request : server.requests()) {
            // Every token request must name exactly the dated log file, never one of the decoys.
            if (request.path.endsWith("report/gettoken")) {
                assertEquals(log.getName(), request.param("file"));
            }
        }
        // The files are removed so that a test run later does not find a log for today.
        log.delete();
        for (File other : others) {
            other.delete();
        }
    }

    @Test
    public void aTextOfBlanksCannotBeSubmitted() {
        SuggestActivity activity = submit(new StartFlow(new File("target/feedback")), "   ");

        assertFalse(activity.submitButton.isEnabled());
    }

    @Test
    public void withoutALogTheFeedbackIsSentAfterTheWait() {
        // Only the folder exists and no log file is written, so the feedback must carry an empty
        // log id.
        new File(AppConstant.ROOT_PATH + "/Log").mkdirs();
        SuggestActivity activity = submit(new StartFlow(new File("target/feedback")), "希望增加夜间模式");

        JsonObject feedback = sentFeedback();
        assertEquals("希望增加夜间模式", feedback.get("content").getAsString());
        assertEquals("", feedback.get("logId").getAsString());
        assertTrue(activity.isFinishing());
    }
}
