package com.qq.reader.pluginmodule.ui.fonts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.qq.reader.StartFlow;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.baseui.R;
import com.qq.reader.common.login.AccountFlows;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.FontUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import router.Router;
import server.StubServer;

/**
 * The reader's font list shows the server's fonts; a font already on the device is used
 * with one tap, and the reader then finds its file; on mobile data a download asks first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class FontApplyTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void aDownloadedFontIsAppliedFromTheFontList() throws Exception {
        StartFlow flow = openFontList(true);
        assertTrue(flow.shows("Arvo"));
        assertTrue(flow.shows("系统默认字体"));
        flow.screenshot("font-list");

        assertTrue(flow.click("使用"));
        assertEquals("301", CommonConfig.getFontUsedId());
        assertEquals("Arvo", CommonConfig.getFontUsedStr());
        assertTrue(flow.shows("使用中"));
        flow.screenshot("font-applied");
    }

    @Test
    public void aFontDownloadOnMobileDataAsksFirst() throws Exception {
        StartFlow flow = openFontList(false);
        // the device is on mobile data: the download waits for the reader's yes
        assertTrue(flow.click("下载"));
        assertTrue(flow.shows("确定下载这款字体吗？"));
        assertTrue(flow.click("取消"));
        assertTrue(flow.shows("下载"));
        flow.leaveAll();
    }

    @Test
    public void aFontFileThatFailsItsCheckIsInstalledAgain() throws Exception {
        // the file on the device is not the font the server lists: the row offers to install it
        StartFlow flow = openFontList(true, "not a font".getBytes(StandardCharsets.UTF_8));
        assertTrue(flow.click("安装"));
        flow.settle(3);
        assertTrue(flow.shows("使用"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/font_301.ttf").toPath()),
                Files.readAllBytes(new File(FontUtils.getFontFilePath("301")).toPath()));
        flow.leaveAll();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPausedFontDownloadStopsAndGoesOnWhenResumed() throws Exception {
        StubServer server = StubServer.start();
        Field handlers = StubServer.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        StubServer.Handler font = ((Map<String, StubServer.Handler>) handlers.get(server)).get("plugin/file/301.ttf");
        // the font's file comes once the reader has paused its download
        CountDownLatch paused = new CountDownLatch(1);
        server.on("plugin/file/301.ttf", request -> {
            paused.await(10, TimeUnit.SECONDS);
            return font.handle(request);
        });
        StartFlow flow = openFontList(false);
        try {
            assertTrue(flow.click("下载"));
            assertTrue(flow.click("下载"));
            // the download has begun: a tap on its progress pauses it, and it stays paused
            assertTrue(flow.click("0.0%"));
            assertTrue(flow.shows("继续"));
            paused.countDown();
            flow.settle(2);
            assertFalse(new File(FontUtils.getFontFilePath("301") + ".download").exists());
            assertTrue(flow.click("继续"));
            flow.settle(3);
            assertTrue(flow.shows("使用"));
        } finally {
            server.on("plugin/file/301.ttf", font);
            flow.leaveAll();
        }
    }

    /**
     * The font list from the app's start, for a signed-in reader, with the font downloaded or not,
     * or with the given bytes in its file.
     */
    static StartFlow openFontList(boolean downloaded, byte... file) throws IOException {
        StartFlow flow = new StartFlow(new File("target/font-apply"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);
        if (downloaded) {
            signedInWithTheFontDownloaded();
        } else {
            AccountFlows.signedIn();
            new File(FontUtils.getFontFilePath("301")).delete();
        }
        if (file.length > 0) {
            Files.write(new File(FontUtils.getFontFilePath("301")).toPath(), file);
        }
        // the reader's font entry: /plugin/fonts with the font plugin type
        Bundle bundle = new Bundle();
        bundle.putString("plugin_type", "2");
        Router.getInstance().build("/plugin/fonts").with(bundle).navigation(flow.current, 10);
        assertTrue(flow.follow(5) instanceof FontsListActivity);
        flow.settle(3);
        return flow;
    }

    /** A signed-in reader (the font list acts only for one), with the font file as an earlier download left it. */
    public static void signedInWithTheFontDownloaded() throws IOException {
        AccountFlows.signedIn();
        File font = new File(FontUtils.getFontFilePath("301"));
        font.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data/font_301.ttf").toPath(), font.toPath());
    }
}
