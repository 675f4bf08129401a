package com.qq.reader.audiobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Environment;
import android.view.View;

import com.evrovan.speech.proxy.NativeProxy;
import com.evrovan.speech.tts.core.NativeSynthesizer;
import com.ixlefen.tts.basic.util.TtsPathUtil;
import com.qq.reader.StartFlow;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.audiobook.constant.CheckPointSentences;
import com.qq.reader.audiobook.player.AudioBookPlayActivity;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.LocalBookMarkFactory;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ad.route.ReaderJumpUtil;
import app.audio.timing.SentenceSplitter;
import app.audio3.AudioPlayController;
import app.model.DataItem;
import app.segment.Encodings;
import audioplayer.TtsController;
import server.StubServer;

/**
 * The read-aloud rules: how the read-aloud controller cuts a chapter into the sentences it speaks, and the
 * speed picked on the player page reaching the speech engine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = ReadAloudRulesTest.EngineInput.class)
public class ReadAloudRulesTest {

    /**
     * A sentence ends after 。？！… or a line end, with its closing quote; a comma cuts only a run
     * longer than 15 characters; "3.14" stays whole; the spoken text loses line ends and has its
     * full-width signs in ASCII, while the offsets still point into the chapter's text; a piece
     * with nothing to say (only dots) is left out.
     */
    @Test
    public void aParagraphIsCutAtTheSentenceEnds() {
        String text = "他推开门。“你来了？”她问道！窗外的雨一直下着，屋里的灯光显得格外温暖安静，让人不想离开…\n"
                + "圆周率是3.14，记住了吗？ ……";
        List<DataItem> sentences = SentenceSplitter.splitSentences(text, Encodings.DEFAULT);
        List<String> spoken = new ArrayList<>();
        for (DataItem sentence : sentences) {
            spoken.add(sentence.name);
        }
        assertEquals(Arrays.asList("他推开门。", "“你来了?”", "她问道!",
                "窗外的雨一直下着,屋里的灯光显得格外温暖安静,", "让人不想离开…", "圆周率是3.14,记住了吗?"), spoken);
        DataItem question = sentences.get(1);
        assertEquals("“你来了？”", text.substring(question.type, question.count + 1));
    }

    /** The speeds the engine was asked to speak at, and the texts, in order. */
    private static final List<Double> rates = new ArrayList<>();
    private static final List<String> texts = new ArrayList<>();

    /** Notes the speaking rate of each text handed to the engine's native bridge, which then takes it. */
    @Implements(NativeProxy.class)
    public static class EngineInput {
        @RealObject
        private NativeProxy real;

        @Implementation
        protected int textToSpeech(String paramJson) throws JSONException {
            JSONObject param = new JSONObject(paramJson);
            synchronized (texts) {
                rates.add(param.getJSONObject("config").getDouble("speaking_rate"));
                texts.add(param.getString("text"));
            }
            return reflector(ProxyReflector.class, real).textToSpeech(paramJson);
        }
    }

    @ForType(NativeProxy.class)
    interface ProxyReflector {
        @Direct
        int textToSpeech(String paramJson);
    }

    private static double lastRate() {
        synchronized (texts) {
            return rates.isEmpty() ? 0 : rates.get(rates.size() - 1);
        }
    }

    /** A tap on the text: it reaches the nearest view around it that takes taps. */
    static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * A new user's app (consent agreed) opens the read-aloud player on a chapter of the server's
     * first book, and lets it run until the engine is asked to speak (or the wait ends).
     */
    private static StartFlow readAloud(StubServer server, int chapterId) throws IOException {
        StartFlow flow = new StartFlow(new File("target/read-aloud"));
        BaseApplication.Companion.getInstance().setAllowNet(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(AppConstant.ROOT_PATH, 2 * 1024 * 1024, flow.freeBlocks, flow.freeBlocks);
        // The engine's native libraries, stood in for by a JDK library (as in ReadAloudJobTest).
        File dir = new File(TtsPathUtil.getAbiCacheDirPath(RuntimeEnvironment.getApplication(), "sougou_dir"));
        dir.mkdirs();
        File standIn = new File(System.getProperty("java.home"), "lib/" + System.mapLibraryName("syslookup"));
        for (String name : NativeSynthesizer.getLibraryNames()) {
            Files.copy(standIn.toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        AudioPlayController.getInstance().clear();
        synchronized (texts) {
            texts.clear();
            rates.clear();
        }
        flow.launch();
        String agree = flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree);
        for (int step = 0; step < 10 && !flow.current.getClass().getSimpleName().equals("MainActivity"); step++) {
            if (!flow.click(agree) && flow.follow(10) == null) {
                break;
            }
        }
        ReaderJumpUtil.jumpToAudioPlayer(flow.current, null, String.valueOf(server.data().books.get(0).id), chapterId,
                false, true, false, null);
        flow.follow(5);
        for (int i = 0; i < 15 && lastRate() == 0; i++) {
            ReadAloudJobTest.listen(1);
        }
        return flow;
    }

    /** Whether the engine's text is (a piece of) one of the player's checkpoint prompts. */
    private static boolean isPrompt(String text) {
        for (String prompt : CheckPointSentences.checkPointMessages.values()) {
            if (prompt.contains(text) || SentenceSplitter.convertText(prompt).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The speed picked on the player reaches the engine. Then a paid chapter the account (no coins)
     * has not bought is not read: the engine is given the player's prompt and nothing else, none
     * of that chapter's text, nor the next one's. (One read-aloud session per test class: the
     * engine's objects outlive a test's application, so a second start in the same sandbox would
     * find them stale.)
     */
    @Test
    public void thePickedSpeedReachesTheEngineAndAPaidChapterIsNotRead() throws IOException {
        StubServer server = StubServer.start();
        StartFlow flow = readAloud(server, 1);
        assertEquals(1.0, lastRate(), 0.01);

        ((AudioBookPlayActivity) flow.current).speedLayout.performClick();
        flow.settle(1);
        tap(flow.dialogs().get(0).getWindow().getDecorView(), "1.5X");
        for (int i = 0; i < 10 && lastRate() != 1.5; i++) {
            ReadAloudJobTest.listen(1);
        }
        assertEquals(1.5, lastRate(), 0.01);

        synchronized (texts) {
            texts.clear();
            rates.clear();
        }
        ReaderJumpUtil.jumpToAudioPlayer(flow.current, null, String.valueOf(server.data().books.get(0).id), 3,
                false, true, false, null);
        flow.follow(5);
        for (int i = 0; i < 15 && lastRate() == 0; i++) {
            ReadAloudJobTest.listen(1);
        }
        ReadAloudJobTest.listen(4);
        synchronized (texts) {
            assertFalse(texts.isEmpty());
            for (String text : texts) {
                assertTrue(text, isPrompt(text));
            }
        }
    }

    /**
     * A shelf book whose file is gone opens the reader on its read-error message; its button
     * closes the reader.
     */
    @Test
    public void aMissingBookFileIsReportedAndTheReaderCloses() throws IOException {
        StubServer.start();
        File file = new File(ShadowEnvironment.addExternalDir("sdcard"), "不见了.txt");
        BookmarkHandle.getInstance().addMark(LocalBookMarkFactory.buildLocalMark("不见了.txt", file.getPath()));
        StartFlow flow = new StartFlow(new File("target/read-aloud-missing"));
        flow.launch();
        String agree = flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree);
        for (int step = 0; step < 10 && !flow.current.getClass().getSimpleName().equals("MainActivity"); step++) {
            if (!flow.click(agree) && flow.follow(10) == null) {
                break;
            }
        }
        tap(flow.current.getWindow().getDecorView(), "书架");
        flow.settle(3);
        tap(flow.current.getWindow().getDecorView(), "不见了");
        ReaderPageActivity reader = (ReaderPageActivity) flow.follow(10);
        reader.onWindowFocusChanged(true);
        flow.settle(2);
        flow.screenshot("MissingFile");
        assertTrue(flow.shows("读取书籍出错"));
        assertTrue(flow.click(reader.getString(com.qq.reader.talmero.R.string.c1)));
        assertTrue(reader.isFinishing());
    }
}
