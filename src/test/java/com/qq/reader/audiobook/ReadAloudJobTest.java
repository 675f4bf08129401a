package com.qq.reader.audiobook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.reader.OpenSourceActivity;
import com.qq.reader.StartFlow;
import com.evrovan.speech.tts.core.NativeSynthesizer;
import com.ixlefen.tts.basic.util.TtsPathUtil;
import com.qq.reader.audiobook.player.AudioBookPlayActivity;
import com.qq.reader.audiobook.tts.TtsPlayer;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import app.ad.route.ReaderJumpUtil;
import app.audio3.AudioPlayController;
import app.model.DataItem;
import audioplayer.TtsController;
import server.StubServer;

/**
 * J15: a text book of the stand-in server is read aloud from its first chapter: the read-aloud
 * player plays through the engine stand-in, sentence by sentence, and the page shows the sentence
 * being read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ReadAloudJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    /**
     * The offline engine loads its native libraries (a download in the field) before it runs; here
     * each is stood in for by a JDK library that loads and does nothing.
     */
    private static void installEngineLibraries() throws IOException {
        File dir = new File(TtsPathUtil.getAbiCacheDirPath(RuntimeEnvironment.getApplication(), "sougou_dir"));
        dir.mkdirs();
        File standIn = new File(System.getProperty("java.home"), "lib/" + System.mapLibraryName("syslookup"));
        for (String name : NativeSynthesizer.getLibraryNames()) {
            Files.copy(standIn.toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Lets the player run: the app's clock goes no faster than the real one, so the engine, which
     * synthesizes on its own threads in real time, keeps ahead of playback as it does on a device.
     */
    static void listen(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void aTextBookIsReadAloudSentenceBySentence() throws IOException {
        StartFlow flow = new StartFlow(new File("target/p9-tts"));
        BaseApplication.Companion.getInstance().setAllowNet(true);
        // The player runs only with mounted storage that has room (its exit dialog otherwise).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(AppConstant.ROOT_PATH, 2 * 1024 * 1024, flow.freeBlocks, flow.freeBlocks);
        installEngineLibraries();
        // The player is one per process: a chapter playing from another test is stopped first.
        AudioPlayController.getInstance().clear();
        // A new user's start: launched, the privacy consent agreed, on the main screen.
        flow.launch();
        String agree = flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree);
        for (int step = 0; step < 10 && !flow.current.getClass().getSimpleName().equals("MainActivity"); step++) {
            if (!flow.click(agree) && flow.follow(10) == null) {
                break;
            }
        }
        Activity host = flow.current;
        String bookId = String.valueOf(server.data().books.get(0).id);
        ReaderJumpUtil.jumpToAudioPlayer(host, null, bookId, 1, false, true, false, null);
        assertTrue(flow.follow(5) instanceof AudioBookPlayActivity);
        // The chapter is fetched, synthesized (silence, 200 ms a character) and starts playing.
        for (int i = 0; i < 15 && TtsController.getInstance().getPlayQueue() == null; i++) {
            listen(1);
        }
        assertTrue(TtsPlayer.getInstance().isPlaying());
        DataItem first = TtsController.getInstance().getPlayQueue();
        assertNotNull(first);
        assertFalse(TextUtils.isEmpty(first.name));
        assertTrue(flow.shows(first.name));
        flow.screenshot("ReadAloud");

        // The next sentence follows.
        DataItem later = first;
        for (int i = 0; i < 8 && (later == null || later.name.equals(first.name)); i++) {
            listen(1);
            later = TtsController.getInstance().getPlayQueue();
        }
        assertNotNull(later);
        assertNotEquals(first.name, later.name);
    }
}
