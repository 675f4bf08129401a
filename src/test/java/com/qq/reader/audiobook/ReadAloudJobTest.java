package com.qq.reader.audiobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.qq.reader.StartFlow;
import com.evrovan.speech.tts.core.NativeSynthesizer;
import com.ixlefen.tts.basic.util.TtsPathUtil;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.audiobook.player.AudioBookPlayActivity;
import com.qq.reader.audiobook.tts.TtsPlayer;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.LocalBookMarkFactory;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;

import androidx.core.graphics.ColorUtils;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.audio.prefs.AudioPrefs;
import app.audio.tts.TtsCallbackAdapter;
import app.audio.timing.SentenceSplitter;
import app.audio3.AudioPlayController;
import app.model.DataItem;
import audioplayer.TtsController;
import server.AccountEndpoints;
import server.DataSet;
import server.StubServer;

/**
 * The user's own text book, opened from the shelf, is read aloud from the reader's menu: the
 * read-aloud player plays its text through the engine stand-in, sentence by sentence, shows the
 * sentence being read, and back in the reader the page follows it. An online book is read aloud
 * up to its first paid chapter, whose buy dialog asks the chapter's price.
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
    public void aLocalBookIsReadAloudFromTheReaderMenu() throws IOException {
        // The user's own book of two chapters, on the device's storage and on the shelf.
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 2; c++) {
            text.append("第").append(c).append("章 春江\n");
            for (int i = 1; i <= 10; i++) {
                text.append("春江第").append(c).append("夜，潮水涨了第").append(i).append("次。月光照到第").append(i).append("座小桥！\n");
            }
        }
        File file = new File(ShadowEnvironment.addExternalDir("sdcard"), "春江.txt");
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        BookmarkHandle.getInstance().addMark(LocalBookMarkFactory.buildLocalMark("春江.txt", file.getPath()));
        StartFlow flow = new StartFlow(new File("target/read-aloud"));
        ReaderPageActivity reader = readAloudFromTheShelf(flow, "春江");
        // The chapter is read from the file, synthesized (silence, 200 ms a character) and plays.
        for (int i = 0; i < 15 && TtsController.getInstance().getPlayQueue() == null; i++) {
            listen(1);
        }
        assertTrue(TtsPlayer.getInstance().isPlaying());
        DataItem first = TtsController.getInstance().getPlayQueue();
        assertNotNull(first);
        assertTrue(first.name, SentenceSplitter.convertText(text.toString()).contains(first.name));
        assertTrue(flow.shows(first.name));
        // The sentence read is drawn light on its view's dark background, on the player's light page.
        View sentences = ((AudioBookPlayActivity) flow.current).textPlayView;
        int sentence = ((TextView) StartFlow.find(sentences, first.name)).getCurrentTextColor();
        assertTrue(sentences.getBackground() instanceof ColorDrawable
                && ColorUtils.calculateContrast(sentence, ((ColorDrawable) sentences.getBackground()).getColor()) > 2);
        flow.screenshot("ReadAloud");
        assertNull(((AudioBookPlayActivity) flow.current).loginUnlockDialog);
        // The book stands on the shelf (under its path), and its row says so.
        assertEquals("已加入书架", ((AudioBookPlayActivity) flow.current).autoBuyText.getText().toString());

        // The voice entry opens the voices over the player; 收起 or a tap on the mask above closes
        // them. One chosen reads on in it and its name shows. The text entry opens the book's text,
        // listening along.
        AudioBookPlayActivity player = (AudioBookPlayActivity) flow.current;
        for (String close : new String[]{"收起", null}) {
            tapAt(flow, player.voiceEntryLayout);
            View voice = StartFlow.find(player.detailLayout, "情感女声");
            assertTrue(voice != null && StartFlow.reaches(voice));
            flow.screenshot("Voices");
            if (close != null) {
                tapAt(flow, StartFlow.find(player.detailLayout, close));
            } else {
                flow.tapAt(player.detailLayout.getWidth() / 2, player.detailLayout.getTop() / 2);
            }
            listen(1);
            assertFalse(player.adCloseArea.isShown() || voice.getGlobalVisibleRect(new Rect()));
        }
        tapAt(flow, player.voiceEntryLayout);
        tapAt(flow, StartFlow.find(player.detailLayout, "情感女声"));
        assertEquals("yaxin", TtsPlayer.getInstance().getVoiceTypeValue().getIdentifier());
        assertEquals("情感女声", player.voiceNameText.getText().toString());
        assertFalse(player.adCloseArea.isShown());
        listen(2);
        assertTrue(TtsPlayer.getInstance().isPlaying());
        flow.screenshot("VoiceChosen");
        tapAt(flow, player.textEntryLayout);
        ReaderPageActivity opened = (ReaderPageActivity) flow.follow(5);
        opened.onWindowFocusChanged(true);
        listen(2);
        flow.screenshot("TextOpened");
        assertEquals("春江.txt", ((Mark) opened.getIntent().getParcelableExtra("com.qq.reader.mark")).getBookName());
        assertTrue(opened.listenController.getController().isListenMode());
        assertTrue(flow.back() == player);

        // The next sentence follows, at 1.5x.
        ((AudioBookPlayActivity) flow.current).speedLayout.performClick();
        flow.settle(1);
        ReadAloudRulesTest.tap(flow.dialogs().get(0).getWindow().getDecorView(), "1.5X");
        DataItem later = first;
        for (int i = 0; i < 8 && (later == null || later.name.equals(first.name)); i++) {
            listen(1);
            later = TtsController.getInstance().getPlayQueue();
        }
        assertNotNull(later);
        assertNotEquals(first.name, later.name);
        assertEquals(1.5f, AudioPrefs.getPlaySpeed(), 0.01f);

        // Stopped midway, in the first chapter and then in the second: reopened from the reader's
        // menu, reading goes on at the sentence stopped at, in its chapter.
        stopAndReopen(flow, reader, "Chapter1");
        DataItem playing = null;
        for (int i = 0; i < 60 && (playing == null || !playing.name.startsWith("春江第2夜")); i++) {
            listen(1);
            playing = TtsController.getInstance().getPlayQueue();
        }
        stopAndReopen(flow, reader, "Chapter2");

        // Left to read on, it finishes at the book's end; reopened, it reads the book's last
        // sentence, the one marked, and finishes again.
        for (int i = 0; i < 60 && TtsPlayer.getInstance().isPlaying(); i++) {
            listen(1);
        }
        assertFalse(TtsPlayer.getInstance().isPlaying());
        flow.screenshot("BookEnd");
        assertTrue(flow.back() instanceof ReaderPageActivity);
        listen(2);
        flow.screenshot("ListenAndReadEnd");
        reopen(flow, reader, "End", "月光照到第10座小桥!");
        listen(3);
        assertFalse(TtsPlayer.getInstance().isPlaying());
    }

    /**
     * On an online book (the test's own): read aloud from its 第1章 by a visitor, it goes on to
     * the paid 第3章, which the server refuses a visitor: 登录解锁收听 offers the login, nothing is
     * bought. Its 立即登录 logs in (with 25 coins) and reading goes on: 第3章 is asked for again, and
     * its buy dialog asks the chapter's price; 立即购买 buys the chapter (the server's balance falls
     * to 15), which is read.
     */
    @Test
    public void anOnlineBookReadAloudReachesAPaidChapter() throws IOException {
        int coins = server.data().account.balance;
        server.data().books.add(DataSet.book(1201, "河西旧事", "周墨", "边关十年，烽火与炊烟。", 3, false, 5, 9.0, 10, 100));
        BookmarkHandle.getInstance().addMark(new Mark().setBookId(1201).setType(2).setBookName("河西旧事")
                .setOperateTime(System.currentTimeMillis()));
        StartFlow flow = new StartFlow(new File("target/read-aloud-online"));
        List<String> read = new CopyOnWriteArrayList<>();
        TtsCallbackAdapter reader = new TtsCallbackAdapter() {
            @Override
            public void onMarkRange(Mark mark, DataItem play, DataItem next) {
                read.add(play.name);
            }
        };
        try {
            server.clearRequests(); // what earlier tests asked
            TtsController.getInstance().registerListener(reader);
            readAloudFromTheShelf(flow, "河西旧事");
            for (int i = 0; i < 40 && !flow.shows("登录解锁收听"); i++) {
                listen(1); // 第1章 and 第2章 are read, 第3章 is asked for
            }
            flow.settle(1); // the dialog laid out
            flow.screenshot("LoginUnlockDialog");
            assertTrue(read.toString(), read.toString().contains("第2章正文"));
            View login = StartFlow.find(((AudioBookPlayActivity) flow.current).loginUnlockDialog.getDialog().getWindow().getDecorView(), "立即登录");
            assertTrue(login != null && StartFlow.reaches(login));
            assertFalse(server.requests().toString().contains("dobuychapters"));
            for (int i = 0; i < 10 && TtsPlayer.getInstance().isPlaying(); i++) {
                listen(1); // the login prompt is read out under the dialog
            }

            // 立即登录 logs in (the device's account, with coins), and 第3章 is asked for again.
            server.data().account.balance = 25;
            AccountAgent.signIn(AccountEndpoints.HEYTAP_TOKEN);
            server.clearRequests();
            Point at = StartFlow.placeOf(login);
            flow.tapAt(at.x, at.y);
            View agree = StartFlow.find(flow.dialogs().get(0).getWindow().getDecorView(), "同意"); // a first login's notice
            assertTrue(StartFlow.reaches(agree));
            at = StartFlow.placeOf(agree);
            flow.tapAt(at.x, at.y);
            for (int i = 0; i < 10 && !flow.shows("立即购买"); i++) {
                listen(1);
            }
            flow.screenshot("PaidChapterBuyDialog");
            assertTrue(flow.shows("10")); // the chapter's price
            ReadAloudRulesTest.tap(flow.dialogs().get(0).getWindow().getDecorView(), "立即购买");
            for (int i = 0; i < 20 && !read.toString().contains("第3章正文"); i++) {
                listen(1);
            }
            flow.screenshot("PaidChapterBought");
            assertTrue(server.requests().toString().contains("cids=3"));
            assertEquals(15, server.data().account.balance);
            assertTrue(read.toString(), read.toString().contains("第3章正文"));
        } finally {
            for (int i = 0; i < 3 && flow.current != null && !flow.current.getClass().getSimpleName().equals("MainActivity"); i++) {
                flow.back(); // the player and the reader are left
            }
            TtsController.getInstance().unregisterListener(reader);
            AudioPlayController.getInstance().exit(); // it asks for no later chapter in another test
            server.data().books.removeIf(book -> book.id == 1201);
            server.data().account.balance = coins;
        }
    }

    /**
     * A new user's start (launched, the consent agreed, on the main screen), the shelf tab, the
     * book, a tap in the middle of the page and 听书 in the menu: the read-aloud player opens.
     */
    private static ReaderPageActivity readAloudFromTheShelf(StartFlow flow, String book) throws IOException {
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
        // The shelf tab, the book, a tap in the middle of the page, 听书 in the menu.
        ReadAloudRulesTest.tap(flow.current.getWindow().getDecorView(), "书架");
        flow.settle(3);
        assertTrue(flow.click(book)); // the shelf's row (an online book is also in its recommendation)
        ReaderPageActivity reader = (ReaderPageActivity) flow.follow(10);
        reader.onWindowFocusChanged(true);
        flow.settle(2);
        View page = reader.pageSwitcher.getTopPage();
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        flow.settle(1);
        flow.screenshot("ReaderMenu");
        assertTrue(flow.click("听书"));
        assertTrue(flow.follow(5) instanceof AudioBookPlayActivity);
        // The reader's menus stay in its window, under the player: none is an overlay above every screen.
        for (Dialog dialog : flow.dialogs()) {
            assertTrue(dialog.getWindow().getAttributes().type != WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        return reader;
    }

    /** A finger's tap on view, where it shows on the screen: one a user can tap. */
    private static void tapAt(StartFlow flow, View view) {
        assertTrue(StartFlow.reaches(view));
        Point at = StartFlow.placeOf(view);
        flow.tapAt(at.x, at.y);
        listen(1);
    }

    private static void stopAndReopen(StartFlow flow, ReaderPageActivity reader, String name) {
        AudioBookPlayActivity player = (AudioBookPlayActivity) flow.current;
        player.playButton.performClick();
        listen(2);
        assertFalse(TtsPlayer.getInstance().isPlaying());
        DataItem stopped = TtsController.getInstance().getPlayQueue();
        listen(2);
        assertEquals(stopped.name, TtsController.getInstance().getPlayQueue().name);
        flow.screenshot("Stopped" + name);

        // Back in the reader, listen-and-read is on at the sentence read last.
        assertTrue(flow.back() instanceof ReaderPageActivity);
        listen(2);
        flow.screenshot("ListenAndRead" + name);
        assertTrue(reader.listenController.getController().isListenMode());
        assertEquals(stopped.name, reader.listenController.getController().currentRange.name);
        assertFalse(reader.listenController.getController().markView.areas.isEmpty());
        reopen(flow, reader, name, stopped.name);
        assertTrue(TtsPlayer.getInstance().isPlaying());
    }

    private static void reopen(StartFlow flow, ReaderPageActivity reader, String name, String first) {
        // Reopened from the menu, the first sentence read is the whole sentence marked.
        List<String> read = new CopyOnWriteArrayList<>();
        TtsController.getInstance().registerListener(new TtsCallbackAdapter() {
            @Override
            public void onMarkRange(Mark mark, DataItem play, DataItem next) {
                read.add(play.name);
            }
        });
        View page = reader.pageSwitcher.getTopPage();
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        flow.settle(1);
        assertTrue(flow.click("听书"));
        assertTrue(flow.follow(5) instanceof AudioBookPlayActivity);
        for (int i = 0; i < 10 && read.isEmpty(); i++) {
            listen(1);
        }
        assertEquals(first, read.get(0));
        flow.screenshot("Reopened" + name);
    }
}
