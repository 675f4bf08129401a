package com.qq.reader.audiobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.qq.reader.OpenSourceActivity;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.StartFlow;
import com.qq.reader.appwidget.ContinueReadAppWidget;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.qq.reader.activity.ChapterBatDownloadActivity;
import com.qq.reader.common.login.AccountFlows;
import com.qq.reader.audiobook.detailpage.AudioBookDetailActivity;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineBooksJobsTest;
import com.qq.reader.audiobook.home.activity.AudioClassifyActivity;
import com.qq.reader.audiobook.home.activity.AudioColumnListActivity;
import com.qq.reader.audiobook.home.activity.WelriVanActivity;
import com.qq.reader.audiobook.player.AudioBookPlayActivity;
import com.qq.reader.audiobook.player.core.AudioServiceHelper;
import com.qq.reader.audiobook.player.core.QQPlayerService;
import com.qq.reader.audiobook.player.floating.view.AudioPlayFloatView;
import com.qq.reader.audiobook.player.floating.view.CircleProgressBar;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreTwoLevelActivity;

import androidx.core.graphics.ColorUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.ad.route.ReaderJumpUtil;
import app.audio.prefs.AudioPrefs;
import app.audio3.AudioPlayController;
import app.dradelio.BuyBookDialog;
import router.Router;
import server.AccountEndpoints;
import server.StubServer;

/**
 * The listen zone lists the stand-in server's audio books, a tap on one plays it;
 * a book's detail's listen button plays it; its categories (a category its audio books) and a
 * column list the books; the player plays a free chapter (authorized, its audio url played), and a
 * paid chapter of a book the account has not bought is refused by the media authorization and does
 * not play; the player's share hands the book's link to the system sheet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the share's WeChat SDK classes need Robolectric's instrumentation for their stack map frames (see ShareTest)
@Config(qualifiers = "w360dp-h720dp-xhdpi", instrumentedPackages = "com.tencent.mm.opensdk")
public class AudioBookJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    /** Robolectric binds no service by itself: the player's bind reaches the app's own service. */
    @Before
    public void bindPlayerService() {
        // The player service an earlier test's app bound is gone with that app.
        AudioServiceHelper.reset();
        service = Robolectric.setupService(QQPlayerService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), QQPlayerService.class),
                service.onBind(new Intent()));
        // Robolectric's media player plays what it is given (a minute of it) and notes the urls.
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    /**
     * The screens a test opened are left and the player a test leaves playing stops, whatever its
     * checks found: a player page left open answers the next test's player too, and the playing
     * would play on into the next test class.
     */
    @After
    public void stopThePlayer() {
        if (opened != null) {
            opened.leaveAll();
            opened = null;
        }
        AudioPlayController.getInstance().exit();
    }

    /** The screens of this test, as host or loggedIn started them. */
    private static StartFlow opened;

    private static final List<DataSource> played = new ArrayList<>();
    private static QQPlayerService service;

    private static boolean playedFile(String path) {
        return played.contains(DataSource.toDataSource(server.rootUrl() + path));
    }

    private static Activity host(StartFlow flow) {
        opened = flow;
        BaseApplication.Companion.getInstance().setAllowNet(true);
        // The player runs only with mounted storage that has room (its exit dialog otherwise).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(AppConstant.ROOT_PATH, 2 * 1024 * 1024, flow.freeBlocks, flow.freeBlocks);
        // A new user's start: launched, the privacy consent agreed, on the main screen.
        flow.launch();
        String agree = flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree);
        for (int step = 0; step < 10 && !flow.current.getClass().getSimpleName().equals("MainActivity"); step++) {
            if (!flow.click(agree) && flow.follow(10) == null) {
                break;
            }
        }
        return flow.current;
    }

    /** The app logged in with the device's account, its storage mounted with room (as host gives). */
    private static StartFlow loggedIn() {
        StartFlow flow = AccountFlows.loggedIn("target/audio");
        opened = flow;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(AppConstant.ROOT_PATH, 2 * 1024 * 1024, flow.freeBlocks, flow.freeBlocks);
        return flow;
    }

    /** Taps the view showing {@code text}, with no chapter playing: the player comes up. */
    private static void tapToPlay(StartFlow flow, String text) {
        server.clearRequests();
        AudioPlayController.getInstance().clear();
        tap(flow, text);
        assertTrue(flow.follow(5) instanceof AudioBookPlayActivity);
        flow.settle(3);
    }

    /** Taps a view as a user can: one shown and enabled, with a size, on the screen. */
    private static void tap(StartFlow flow, View view) {
        reachable(flow, view);
        view.performClick();
        flow.settle(2);
    }

    /** A view a finger can tap: shown and enabled, with a size, on the screen, under no dialog. */
    private static void reachable(StartFlow flow, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        assertTrue(view.isShown() && view.isEnabled() && view.getWidth() > 0 && view.getHeight() > 0
                && at[1] < view.getResources().getDisplayMetrics().heightPixels
                && at[0] >= 0 && at[0] < view.getResources().getDisplayMetrics().widthPixels);
        // no dialog of the app lies over it
        List<Dialog> dialogs = flow.dialogs();
        assertTrue(dialogs.isEmpty() || view.getRootView() == dialogs.get(0).getWindow().getDecorView());
    }

    /** A finger's tap on view, where it shows on the screen: one a user can tap (StartFlow.reaches). */
    private static void tapAt(StartFlow flow, View view) {
        assertTrue(StartFlow.reaches(view));
        Point at = StartFlow.placeOf(view);
        flow.tapAt(at.x, at.y);
        flow.settle(2);
    }

    /** Taps the row showing {@code text} of a list, with no chapter playing: the player comes up. */
    private static void tapRowToPlay(StartFlow flow, String text) {
        server.clearRequests();
        AudioPlayController.getInstance().clear();
        reachable(flow, StartFlow.find(flow.current.getWindow().getDecorView(), text));
        OnlineBooksJobsTest.tapRow(flow, text);
        assertTrue(flow.follow(5) instanceof AudioBookPlayActivity);
        flow.settle(3);
    }

    /** Taps the shown view with {@code text}, in the dialogs on top first (or the one around it taking taps). */
    private static void tap(StartFlow flow, String text) {
        View view = null;
        for (Dialog dialog : flow.dialogs()) {
            view = view != null ? view : StartFlow.find(dialog.getWindow().getDecorView(), text);
        }
        view = view != null ? view : StartFlow.find(flow.current.getWindow().getDecorView(), text);
        assertTrue(text, view != null && view.getWidth() > 0 && view.getHeight() > 0);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(flow, view);
    }

    private static boolean requested(String path) {
        for (StubServer.Request request : server.requests()) {
            if (request.path.contains(path)) {
                return true;
            }
        }
        return false;
    }

    private static boolean authorized(long bookId, int chapterId) {
        for (StubServer.Request request : server.requests()) {
            if (request.path.contains("media/auth/" + bookId) && request.intParam("cid", 0) == chapterId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theListenZoneListsTheAudioBooksAndOpensADetail() {
        // Each chapter lasts ten minutes here: the first one still plays when the detail is opened again.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(600000, 0);
        });
        StartFlow flow = new StartFlow(new File("target/audio"));
        host(flow);
        tap(flow, "我");
        flow.settle(3);
        tap(flow, "听书");
        assertTrue(flow.follow(5) instanceof WelriVanActivity);
        flow.settle(3);
        assertTrue(flow.shows("山间晚风"));
        flow.screenshot("WelriVanActivity");
        // A book of the home's list opens its player.
        tapToPlay(flow, "星河短篇");
        assertTrue(authorized(9002, 1));
        // Back out of the player and the listen zone while it plays: no page opens by itself.
        flow.back();
        flow.back();
        assertFalse(flow.follow(2) instanceof ReaderPageActivity);

        server.clearRequests();
        ReaderJumpUtil.openAudio(flow.current, 9001L, null);
        assertTrue(flow.follow(5) instanceof AudioBookDetailActivity);
        flow.settle(3);
        assertTrue(flow.shows("山间晚风"));
        assertTrue(flow.shows("林朗"));
        // Its 目录 lists the server's episodes (the book's intro and chapter list), with their count.
        tap(flow, "目录");
        flow.settle(3);
        flow.screenshot("AudioBookDetailActivity-chapters");
        assertTrue(requested("api/v1/book/info") && requested("downloadChaptersBatch"));
        assertTrue(flow.shows("共5集") && flow.shows("第一集 到达") && flow.shows("第三集 雨夜"));
        // Not downloaded: the download button offers the download.
        assertTrue(flow.shows("下载"));
        assertFalse(flow.shows("已下载"));
        flow.screenshot("AudioBookDetailActivity");
        // The bottom bar's 加入书架 puts the book on the shelf (where a book listened to already is).
        if (flow.shows("加入书架")) {
            tap(flow, "加入书架");
        }
        assertTrue(flow.shows("已在书架"));
        // Its 下载 asks a guest to log in first.
        tap(flow, "下载");
        assertTrue(flow.shows("登录提示"));
        flow.screenshot("AudioBookDetailActivity-download");
        tap(flow, "取消");

        // The detail's listen button opens the book's player, which plays its first chapter.
        tapToPlay(flow, "免费收听");
        flow.settle(2);
        assertTrue(playedFile("media/file/9001/1.mp3"));
        flow.screenshot("AudioBookPlayActivity-fromDetail");

        // The detail of a book the server does not know shows its empty view.
        ReaderJumpUtil.openAudio(flow.current, 9999L, null);
        assertTrue(flow.follow(5) instanceof AudioBookDetailActivity);
        flow.settle(3);
        assertTrue(flow.shows("加载失败，请稍后再试"));
        flow.screenshot("AudioBookDetailActivity-unknown");

        // With the device's account signed in, 下载 logs in (no notice) and opens the book's download page.
        ReaderJumpUtil.openAudio(flow.current, 9001L, null);
        assertTrue(flow.follow(5) instanceof AudioBookDetailActivity);
        flow.settle(3);
        AccountAgent.signIn(AccountEndpoints.HEYTAP_TOKEN);
        tap(flow, "下载");
        Activity download = null;
        for (int i = 0; i < 30 && !(download instanceof ChapterBatDownloadActivity); i++) {
            download = flow.follow(1); // the login's answer, then the detail's reload
        }
        assertTrue(download instanceof ChapterBatDownloadActivity);
        flow.settle(3);
        flow.screenshot("ChapterBatDownloadActivity");

        // The book on the shelf, none of its chapters downloaded: the player's 下载 opens the book's download page too.
        flow.back();
        tapToPlay(flow, "立即收听");
        AudioBookPlayActivity player = (AudioBookPlayActivity) flow.current;
        assertEquals("下载", player.downloadText.getText().toString());
        // The shelf row beside it has a word that shows on it (light on its dark row).
        assertEquals("已加入书架", player.autoBuyText.getText().toString());
        Drawable row = player.autoBuyLayout.getBackground();
        assertTrue(row instanceof ColorDrawable
                && ColorUtils.calculateContrast(player.autoBuyText.getCurrentTextColor(), ((ColorDrawable) row).getColor()) > 2);
        flow.screenshot("AudioBookPlayActivity-download");
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only the page this tap opens is followed
        }
        tap(flow, player.downloadLayout);
        Activity page = flow.follow(5);
        assertTrue(page instanceof ChapterBatDownloadActivity);
        assertEquals(9001L, ((Mark) page.getIntent().getParcelableExtra("com.qq.reader.mark")).getBookId());
        flow.settle(3);
        flow.screenshot("ChapterBatDownloadActivity-fromPlayer");
        assertTrue(flow.shows("第1-5章"));

        // Back in the player, its voice entry opens the voices: a tap below the book's one voice
        // (林朗) picks nothing, a tap on it picks it and the voices close.
        assertTrue(flow.back() == player);
        tapAt(flow, player.voiceEntryLayout);
        View voice = StartFlow.find(player.detailLayout, "林朗");
        flow.screenshot("AudioBookPlayActivity-voices");
        Point below = StartFlow.placeOf(voice);
        flow.tapAt(below.x, below.y + 2 * voice.getHeight());
        assertTrue(voice.isShown() && StartFlow.reaches(voice));
        tapAt(flow, voice);
        flow.screenshot("AudioBookPlayActivity-voicePicked");
        assertFalse(player.adCloseArea.isShown() || voice.isShown());
    }

    /** The listen zone's categories page lists the audio categories; a column lists its books. */
    @Test
    public void theCategoriesAndAColumnListShowTheAudioBooks() {
        StartFlow flow = new StartFlow(new File("target/audio"));
        ReaderJumpUtil.openListenZone(host(flow), false, null);
        flow.follow(5);
        // What the home's categories menu item does (its title bar is not in the home's layout).
        ReaderJumpUtil.jumpToAudioMenuPage(flow.current);
        assertTrue(flow.follow(5) instanceof AudioClassifyActivity);
        flow.settle(3);
        assertTrue(flow.shows("小说"));
        assertTrue(flow.shows("共3册"));
        // The grid shows all its categories, the third on its second row.
        assertTrue(flow.shows("相声"));
        flow.screenshot("AudioClassifyActivity");

        Router.getInstance().build("/audioBookModule/home/columnlist").withString("actionId", "1")
                .withString("title", "热门有声").navigation(flow.current);
        assertTrue(flow.follow(5) instanceof AudioColumnListActivity);
        flow.settle(3);
        assertTrue(flow.shows("山间晚风"));
        assertTrue(flow.shows("星河短篇"));
        flow.screenshot("AudioColumnListActivity");

        // Back on the categories, a category lists its audio books; a row plays its book.
        assertTrue(flow.back() instanceof AudioClassifyActivity);
        tap(flow, "小说");
        assertTrue(flow.follow(5) instanceof NativeBookStoreTwoLevelActivity);
        flow.settle(3);
        assertTrue(flow.shows("山间晚风"));
        assertFalse(flow.shows("山海行记"));
        flow.screenshot("AudioCategoryBooks");
        tapToPlay(flow, "山间晚风");
        assertTrue(flow.shows("山间晚风"));
        AudioPlayController.getInstance().clear();
    }

    /**
     * After listening, the continue-reading widget offers 继续听 with the book's name; its tap
     * opens the player at the chapter listened to.
     */
    @Test
    public void theWidgetContinuesListening() {
        StartFlow flow = new StartFlow(new File("target/audio"));
        AudioPlayController.getInstance().clear();
        ReaderJumpUtil.openListenPage(host(flow), null, "9002", 2, null);
        assertTrue(flow.follow(5) instanceof AudioBookPlayActivity);
        flow.settle(3);
        flow.back();
        Context context = RuntimeEnvironment.getApplication();
        RemoteViews views = new RemoteViews(context.getPackageName(), com.hongxiu.book.R.layout.app_widget_continue_read_layout);
        ContinueReadAppWidget.fillWidgetFromHistory(context, views, 1);
        View widget = views.apply(context, new FrameLayout(context));
        assertEquals("星河短篇", ((TextView) widget.findViewById(com.hongxiu.book.R.id.tv_book_name)).getText().toString());
        assertEquals("继续听", ((TextView) widget.findViewById(com.hongxiu.book.R.id.tv_continue_read)).getText().toString());
        server.clearRequests();
        AudioPlayController.getInstance().clear();
        widget.findViewById(com.hongxiu.book.R.id.app_widget_continue_read_holder).performClick();
        flow.settle(2);
        assertTrue(flow.follow(5) instanceof AudioBookPlayActivity);
        flow.settle(3);
        assertTrue(authorized(9002, 2));
    }

    @Test
    public void aFreeChapterIsAuthorizedAndPlays() {
        StartFlow flow = new StartFlow(new File("target/audio"));
        server.clearRequests();
        ReaderJumpUtil.openListenPage(host(flow), null, "9002", 1, null);
        assertTrue(flow.follow(5) instanceof AudioBookPlayActivity);
        flow.settle(5);
        assertTrue(requested("media/auth/9002"));
        assertTrue(playedFile("media/file/9002/1.mp3"));
        assertTrue(AudioPlayController.getInstance().isPlaying());
        assertTrue(flow.shows("星河短篇"));
        // A free chapter asks a guest for no login.
        assertTrue(flow.dialogs().isEmpty());
        flow.screenshot("AudioBookPlayActivity");

        // Its share, in the top bar above the chapter's title, gets the audio book's intro and
        // hands the book's link with the intro to the system sheet.
        AudioBookPlayActivity page = (AudioBookPlayActivity) flow.current;
        int[] share = new int[2];
        int[] chapter = new int[2];
        page.topShareIcon.getLocationOnScreen(share);
        StartFlow.find(page.getWindow().getDecorView(), "第一集 灯塔").getLocationOnScreen(chapter);
        assertTrue(share[1] < chapter[1] && page.topShareIcon.getDrawable() != null);
        // Back, share and more sit whole in the header below its status bar's padding.
        View header = page.findViewById(R.id.c1);
        for (View icon : new View[]{page.topBackIcon, page.topShareIcon, page.topMoreIcon}) {
            assertTrue(icon.getTop() >= header.getPaddingTop() && icon.getBottom() <= header.getHeight());
        }
        tap(flow, page.topShareIcon);
        flow.settle(1);
        assertTrue(requested("share/bookIntro"));
        Intent chooser = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("bid=9002") && text.contains("星河短篇:三个关于星星的短故事。"));
    }

    /** A chapter past the book's end opens the book at its first chapter. */
    @Test
    public void aChapterPastTheEndOpensTheFirst() {
        StartFlow flow = new StartFlow(new File("target/audio"));
        server.clearRequests();
        AudioPlayController.getInstance().clear();
        ReaderJumpUtil.openListenPage(host(flow), null, "9001", 9, null);
        assertTrue(flow.follow(5) instanceof AudioBookPlayActivity);
        flow.settle(5);
        assertTrue(authorized(9001, 1));
        assertTrue(playedFile("media/file/9001/1.mp3"));
        assertTrue(flow.shows("第一集 到达"));
        assertTrue(flow.dialogs().isEmpty());
    }

    @Test
    public void aPaidChapterIsRefusedWithoutAPurchase() {
        StartFlow flow = new StartFlow(new File("target/audio"));
        server.clearRequests();
        // The player is one per process: a chapter playing from another test is stopped first.
        AudioPlayController.getInstance().clear();
        ReaderJumpUtil.openListenPage(host(flow), null, "9001", 3, null);
        assertTrue(flow.follow(5) instanceof AudioBookPlayActivity);
        flow.settle(5);
        assertTrue(requested("media/auth/9001"));
        assertFalse(playedFile("media/file/9001/3.mp3"));
        assertFalse(AudioPlayController.getInstance().isPlaying());
    }

    /**
     * At the end of a chapter the book's next one follows; a next one that is paid and not bought
     * is refused like any other and nothing plays.
     */
    @Test
    public void theNextChapterFollowsUntilAPaidOne() {
        // Each chapter lasts two seconds here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        StartFlow flow = new StartFlow(new File("target/audio"));
        server.clearRequests();
        AudioPlayController.getInstance().clear();
        ReaderJumpUtil.openListenPage(host(flow), null, "9001", 1, null);
        assertTrue(flow.follow(5) instanceof AudioBookPlayActivity);
        flow.settle(8);
        assertTrue(playedFile("media/file/9001/1.mp3"));
        assertTrue(playedFile("media/file/9001/2.mp3"));
        assertTrue(authorized(9001, 3));
        assertFalse(playedFile("media/file/9001/3.mp3"));
        assertFalse(AudioPlayController.getInstance().isPlaying());
    }

    /**
     * The sleep timer set to the end of the chapter: the chapter (moved on to its last seconds)
     * plays out and the next one does not start.
     */
    @Test
    public void theSleepTimerStopsAtTheChaptersEnd() {
        StartFlow flow = loggedIn(); // the timer is offered to a logged-in user
        server.clearRequests();
        AudioPlayController.getInstance().clear();
        ReaderJumpUtil.openListenPage(flow.current, null, "9002", 1, null);
        AudioBookPlayActivity page = (AudioBookPlayActivity) flow.follow(5);
        flow.settle(1);
        assertTrue(AudioPlayController.getInstance().isPlaying());
        // A free book offers no unlock.
        assertTrue(flow.dialogs().isEmpty());
        page.timerLayout.performClick();
        assertTrue(flow.click(page.getString(R.string.sleep_timer_chapter_end)));
        AudioPlayController.getInstance().seekToTime(58000);
        flow.settle(5);
        assertTrue(playedFile("media/file/9002/1.mp3"));
        assertFalse(authorized(9002, 2));
        assertFalse(AudioPlayController.getInstance().isPlaying());
    }

    /**
     * A chapter whose stream fails while it plays stops, and the page shows it stopped (the play
     * icon, no loading); a failure is no chapter end, so no next chapter starts.
     */
    @Test
    public void aChapterWhoseStreamFailsStopsWithoutGoingOn() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
            info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return info;
        });
        StartFlow flow = new StartFlow(new File("target/audio"));
        server.clearRequests();
        AudioPlayController.getInstance().clear();
        ReaderJumpUtil.openListenPage(host(flow), null, "9002", 2, null);
        AudioBookPlayActivity page = (AudioBookPlayActivity) flow.follow(5);
        flow.settle(8);
        assertTrue(playedFile("media/file/9002/2.mp3"));
        assertFalse(AudioPlayController.getInstance().isPlaying());
        assertEquals(View.GONE, page.loadingIcon.getVisibility());
        assertEquals(R.drawable.I, Shadows.shadowOf(page.playIcon.getDrawable()).getCreatedFromResId());
        assertFalse(authorized(9002, 3));
    }

    /**
     * The player's controls, each tapped as shown: pause and play, forward and back 15 s, the
     * next chapter, and the speed dialog's 1.5X, the speed then played. Its 目录 opens the episodes
     * over the player; a tap on the mask above them, or on their 收起, closes them and the controls
     * take the finger again.
     */
    @Test
    public void thePlayersControlsPauseSkipAndSetTheSpeed() {
        StartFlow flow = new StartFlow(new File("target/audio"));
        server.clearRequests();
        AudioPlayController.getInstance().clear();
        ReaderJumpUtil.openListenPage(host(flow), null, "9001", 1, null);
        AudioBookPlayActivity page = (AudioBookPlayActivity) flow.follow(5);
        flow.settle(3);
        assertTrue(AudioPlayController.getInstance().isPlaying());
        flow.screenshot("AudioBookPlayActivity-controls");
        tap(flow, page.playButton);
        assertFalse(AudioPlayController.getInstance().isPlaying());
        tap(flow, page.playButton);
        assertTrue(AudioPlayController.getInstance().isPlaying());
        long at = AudioPlayController.getInstance().getCurrentTime();
        tap(flow, page.forwardButton);
        long ahead = AudioPlayController.getInstance().getCurrentTime();
        assertTrue(ahead >= at + 15000);
        tap(flow, page.backwardButton);
        assertTrue(AudioPlayController.getInstance().getCurrentTime() < ahead - 12000); // 15 s back, then the tap's 2 s played

        tap(flow, page.nextButton);
        flow.settle(2);
        assertTrue(playedFile("media/file/9001/2.mp3"));
        assertTrue(flow.shows("第二集 旧书店"));

        tap(flow, page.speedLayout);
        flow.screenshot("AudioBookPlayActivity-speed");
        tap(flow, "1.5X");
        assertEquals(1.5f, AudioPrefs.getPlaySpeed(), 0f);
        assertEquals(1.5f, service.speed, 0f);
        AudioPrefs.setPlaySpeed(1.0f);

        // The button opening the episodes says so; they open over the controls, which stay in place.
        assertEquals("目录", ((TextView) page.directoryButton.findViewById(R.id.Z2)).getText().toString());
        Point play = StartFlow.placeOf(page.playButton);
        for (View close : new View[]{page.adCloseArea, page.findViewById(R.id.D1)}) {
            tapAt(flow, page.directoryButton);
            flow.screenshot("AudioBookPlayActivity-directory");
            View episode = StartFlow.find(page.directoryLayout, "第三集 雨夜");
            assertTrue(StartFlow.reaches(episode) && StartFlow.reaches(close));
            assertEquals(play, StartFlow.placeOf(page.playButton));
            // the mask is tapped above the episodes
            Point tap = close == page.adCloseArea ? new Point(play.x, page.directoryLayout.getTop() / 2) : StartFlow.placeOf(close);
            flow.tapAt(tap.x, tap.y);
            flow.settle(1);
            flow.screenshot("AudioBookPlayActivity-directoryClosed");
            assertFalse(page.adCloseArea.isShown() || episode.getGlobalVisibleRect(new Rect()));
            boolean playing = AudioPlayController.getInstance().isPlaying();
            tapAt(flow, page.playButton);
            assertEquals(!playing, AudioPlayController.getInstance().isPlaying());
        }
    }

    /**
     * Leaving the player while its book plays shows the float player; its toggle pauses, its
     * content opens the book's player, and its close ends the playing and the float.
     */
    @Test
    public void theFloatPlayerPausesOpensAndCloses() {
        // As on a device, the player page's unbind leaves the started service connected.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        StartFlow flow = new StartFlow(new File("target/audio"));
        ReaderJumpUtil.openListenZone(host(flow), false, null);
        assertTrue(flow.follow(5) instanceof WelriVanActivity);
        flow.settle(3);
        tapToPlay(flow, "星河短篇");
        assertTrue(flow.back() instanceof WelriVanActivity);
        ViewGroup content = flow.current.findViewById(android.R.id.content);
        AudioPlayFloatView floatView = (AudioPlayFloatView) content.getChildAt(content.getChildCount() - 1);
        flow.screenshot("AudioPlayFloatView");
        tap(flow, floatView.playToggleButton);
        assertFalse(AudioPlayController.getInstance().isPlaying());
        flow.screenshot("AudioPlayFloatView-paused");
        tap(flow, floatView.clickArea);
        assertTrue(flow.follow(5) instanceof AudioBookPlayActivity);
        assertTrue(flow.shows("第一集 灯塔"));
        flow.screenshot("AudioPlayFloatView-opened");
        flow.back();
        tap(flow, floatView.closeButton);
        assertFalse(floatView.isShown());
        assertFalse(AudioPlayController.getInstance().isInitialized());
        flow.screenshot("AudioPlayFloatView-closed");
    }

    /** The float player's progress ring in wrap_content takes the 200px it draws in. */
    @Test
    public void theProgressRingTakesTheSizeItDrawsIn() {
        CircleProgressBar ring = new CircleProgressBar(RuntimeEnvironment.getApplication());
        ring.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(200, ring.getMeasuredWidth());
        assertEquals(200, ring.getMeasuredHeight());
    }

    /**
     * Next goes on to a paid chapter, whose buy dialog buys it with the account's
     * coins (the server's balance falls) and plays it; with too few coins its one button, 去充值,
     * goes to the charge. Come back to, the player offers the reward sheet for the chapter not
     * bought only. The detail's 目录 keeps the lock on the chapter not bought only.
     */
    @Test
    public void nextToAPaidChapterBuysItWithTheCoins() {
        StartFlow flow = loggedIn();
        server.data().account.balance = 15;
        server.clearRequests();
        AudioPlayController.getInstance().clear();
        ReaderJumpUtil.openListenPage(flow.current, null, "9001", 2, null);
        AudioBookPlayActivity page = (AudioBookPlayActivity) flow.follow(5);
        flow.settle(3);
        assertTrue(playedFile("media/file/9001/2.mp3"));
        tap(flow, page.nextButton);
        flow.settle(3);
        assertTrue(authorized(9001, 3));
        assertFalse(playedFile("media/file/9001/3.mp3"));
        flow.screenshot("AudioBookPlayActivity-buy");
        tap(flow, "立即购买");
        flow.settle(3);
        assertEquals(5, server.data().account.balance);
        assertTrue(playedFile("media/file/9001/3.mp3"));
        // Left and come back to, the chapter bought needs no unlocking: no reward sheet offers it.
        flow.homeAndReturn();
        assertTrue(flow.dialogs().isEmpty());

        tap(flow, page.nextButton);
        flow.settle(3);
        assertTrue(authorized(9001, 4));
        flow.screenshot("AudioBookPlayActivity-buy-short");
        tap(flow, "去充值");
        assertTrue(flow.dialogs().isEmpty());
        assertEquals(5, server.data().account.balance);
        assertFalse(playedFile("media/file/9001/4.mp3"));
        // The chapter not bought does: come back to, the reward sheet offers to unlock it.
        flow.homeAndReturn();
        assertTrue(page.rewardVideoDialog.isShowing());
        page.rewardVideoDialog.onBackPressed();

        // 更多: the sheet of the book's auto-pay says what its switch turns on; its 关闭 closes it.
        tap(flow, page.topMoreIcon);
        flow.settle(2);
        flow.screenshot("AudioBookPlayActivity-more");
        assertTrue(flow.shows("自动购买下一章"));
        ImageView close = flow.dialogs().get(0).findViewById(R.id.more_dialog_cancel);
        assertTrue(close.getDrawable() != null && ((View) close.getParent()).getBackground() != null);
        tap(flow, close);
        assertTrue(flow.dialogs().isEmpty());

        // The download page: the chapter bought here, not on the device, is owned, not downloaded.
        ChapterBatDownloadActivity download = openDownloadPage(flow);
        flow.screenshot("ChapterBatDownloadActivity-bought");
        TextView tag = ((View) StartFlow.find(download.getWindow().getDecorView(), "第三集 雨夜").getParent())
                .findViewById(com.qq.reader.bookhandle.R.id.chapter_paid_tag);
        assertTrue(tag.isShown() && "已拥有".contentEquals(tag.getText()));
        assertFalse(new File(AppConstant.ROOT_PATH + "Download/MusicBooks/9001/9001_3").exists());

        // The detail's 目录: the paid chapter bought has no lock, the one not bought has, a free one none.
        flow.back();
        tap(flow, "目录");
        flow.settle(2);
        View decor = flow.current.getWindow().getDecorView();
        // the list shows the chapter listened to first: scrolled up to the second
        ((ListView) StartFlow.find(decor, "第四集 河边").getParent().getParent()).setSelection(1);
        flow.settle(1);
        flow.screenshot("AudioBookDetailActivity-chaptersBought");
        for (String chapter : new String[]{"第二集 旧书店", "第三集 雨夜", "第四集 河边"}) {
            View lock = ((View) StartFlow.find(decor, chapter).getParent()).findViewById(R.id.chapter_lock_icon);
            assertEquals(chapter, chapter.startsWith("第四集"), lock.isShown());
        }
    }

    /**
     * An audio book's download page: short of coins, a paid chapter offers the charge;
     * a free chapter alone downloads, offline it fails and 重试 downloads it; with the coins 立即购买
     * buys a paid chapter and downloads it. Each is written where the player reads a downloaded
     * chapter, the page opened again shows them downloaded, and the player plays a downloaded
     * chapter from its file while the server's audio stream is unavailable.
     */
    @Test
    public void theDownloadPageBuysAndDownloadsChaptersThePlayerPlays() {
        StartFlow flow = loggedIn();
        server.data().account.balance = 5;
        ChapterBatDownloadActivity page = openDownloadPage(flow);
        tap(flow, page.findViewById(com.qq.reader.bookhandle.R.id.group_checkbox)); // none chosen
        OnlineBooksJobsTest.tapRow(flow, "第五集 告别");
        flow.screenshot("ChapterBatDownloadActivity-short");
        assertTrue(flow.shows("去充值") && page.buyButton.getText().toString().startsWith("充值并购买"));
        OnlineBooksJobsTest.tapRow(flow, "第五集 告别");
        OnlineBooksJobsTest.tapRow(flow, "第一集 到达");
        assertEquals("下载", page.buyButton.getText().toString());
        BaseApplication.Companion.getInstance().setAllowNet(false);
        tap(flow, page.buyButton);
        BaseApplication.Companion.getInstance().setAllowNet(true);
        flow.screenshot("ChapterBatDownloadActivity-failed");
        assertTrue(flow.shows("部分章节下载失败，是否重试？"));
        ReaderBaseActivity.isDownloadSucess = false;
        tap(flow, "重试");
        waitForDownload(flow);
        assertTrue(new File(AppConstant.ROOT_PATH + "Download/MusicBooks/9001/9001_1").length() > 0);

        flow.back();
        server.data().account.balance = 40;
        page = openDownloadPage(flow);
        tap(flow, page.findViewById(com.qq.reader.bookhandle.R.id.group_checkbox));
        OnlineBooksJobsTest.tapRow(flow, "第五集 告别");
        assertEquals("立即购买", page.buyButton.getText().toString());
        assertEquals(0xFFFF7500, ((GradientDrawable) page.buyButton.getBackground().getCurrent()).getColor().getDefaultColor());
        server.clearRequests();
        ReaderBaseActivity.isDownloadSucess = false;
        tap(flow, page.buyButton);
        waitForDownload(flow);
        flow.screenshot("ChapterBatDownloadActivity-downloaded");
        for (StubServer.Request request : server.requests()) {
            assertTrue(!request.path.contains("dobuychapters") || "5".equals(request.param("cids")));
        }
        assertTrue(requested("dobuychapters"));
        assertEquals(30, server.data().account.balance);
        File downloaded = new File(AppConstant.ROOT_PATH + "Download/MusicBooks/9001/9001_5");
        assertTrue(downloaded.length() > 0);

        // Left and opened again, the page shows the two chapters downloaded, the others to choose.
        flow.back();
        page = openDownloadPage(flow);
        flow.screenshot("ChapterBatDownloadActivity-reopened");
        for (String chapter : new String[]{"第一集 到达", "第五集 告别"}) {
            View row = (View) StartFlow.find(page.getWindow().getDecorView(), chapter).getParent();
            assertEquals(View.VISIBLE, row.findViewById(com.qq.reader.bookhandle.R.id.chapter_paid_tag).getVisibility());
        }
        assertTrue(flow.shows("已拥有") && flow.shows("已购"));

        // Every stream of the server fails: the downloaded chapter plays from its file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
            if (source.toString().contains("http")) {
                info.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            return info;
        });
        AudioPlayController.getInstance().clear();
        ReaderJumpUtil.openListenPage(flow.current, null, "9001", 5, null);
        assertTrue(flow.follow(5) instanceof AudioBookPlayActivity);
        flow.settle(3);
        assertTrue(played.contains(DataSource.toDataSource(downloaded.getAbsolutePath())));
        assertFalse(playedFile("media/file/9001/5.mp3"));
        assertTrue(AudioPlayController.getInstance().isPlaying());
        AudioPlayController.getInstance().clear();
    }

    /**
     * A book sold whole. A detail's 相似推荐 lists the server's other books, a row
     * opens its detail. Short of coins, its 下载's dialog asks the book's price and 充值并购买 goes to
     * the charge; so does the player's, on a paid episode from 目录. With the coins, 立即购买 buys the
     * whole book (the server's balance falls by its price); refused for a balance spent meanwhile,
     * the buy dialog comes back, the player's 下载 row as before. Bought, its 目录 lists the episodes,
     * its paid episodes play with no dialog and 下载 opens the download page, back from which no
     * reward sheet comes. Without a new user's benefit the dialog has no benefit line.
     */
    @Test
    public void aBookSoldWholeIsBoughtFromItsDetail() {
        StartFlow flow = loggedIn();
        server.data().account.balance = 10;
        server.clearRequests();
        ReaderJumpUtil.openAudio(flow.current, 9001L, null);
        assertTrue(flow.follow(5) instanceof AudioBookDetailActivity);
        flow.settle(3);
        tap(flow, "相似推荐");
        assertTrue(requested("audio/detail/recommend") && flow.shows("星河短篇") && flow.shows("松间夜话"));
        flow.screenshot("AudioBookDetailActivity-similar");
        tap(flow, "松间夜话");
        AudioBookDetailActivity detail = (AudioBookDetailActivity) flow.follow(5);
        flow.settle(3);
        assertEquals(9003L, detail.bookId);

        tap(flow, "下载");
        flow.screenshot("BuyBookDialog");
        assertFalse(flow.shows("新用户最高可领-1书券"));
        assertTrue(flow.shows("20") && flow.shows("余额：10书币 + 0书券书币"));
        server.clearRequests();
        tap(flow, "充值并购买");
        assertTrue(flow.dialogs().isEmpty() && ((BuyBookDialog) detail.buyDialog).buyPending);
        assertFalse(requested("common/dobuybook"));
        // With the coins 立即购买 is offered; refused for a balance spent meanwhile, the dialog comes back.
        server.data().account.balance = 50;
        tap(flow, "下载");
        server.data().account.balance = 10;
        tap(flow, "立即购买");
        flow.settle(2);
        assertTrue(requested("common/dobuybook") && flow.shows("购买本书"));
        assertFalse(flow.shows("提示"));
        flow.dialogs().get(0).onBackPressed();

        // The player's dialog on a paid episode asks the book's price.
        tap(flow, "目录");
        tapRowToPlay(flow, "第二夜 旧友");
        flow.screenshot("AudioBookPlayActivity-buyBook");
        assertTrue(flow.shows("购买本书") && flow.shows("20") && flow.shows("充值并购买"));
        assertFalse(flow.shows("4"));
        tap(flow, "充值并购买");
        assertTrue(flow.dialogs().isEmpty());
        flow.back();

        server.data().account.balance = 50;
        tapRowToPlay(flow, "第二夜 旧友");
        server.data().account.balance = 10; // spent elsewhere after the dialog asked
        tap(flow, "立即购买");
        flow.settle(3);
        flow.screenshot("BuyBookDialog-refused");
        assertTrue(requested("common/dobuybook") && flow.shows("购买本书"));
        assertFalse(flow.shows("提示"));
        assertEquals(10, server.data().account.balance);
        // Its 下载 row reads the book's download state again, not a download under way.
        AudioBookPlayActivity player = (AudioBookPlayActivity) flow.current;
        assertTrue("下载".contentEquals(player.downloadText.getText()) && player.downloadLayout.isEnabled());
        server.data().account.balance = 50;
        server.clearRequests();
        tap(flow, "立即购买");
        flow.settle(3);
        flow.screenshot("BuyBookDialog-bought");
        assertTrue(requested("common/dobuybook") && flow.dialogs().isEmpty());
        assertEquals(30, server.data().account.balance);
        assertTrue(playedFile("media/file/9003/2.mp3"));
        // Left and come back to, no reward sheet offers the episode of the book bought.
        flow.homeAndReturn();
        assertTrue(flow.dialogs().isEmpty());
        // Its 目录 lists the episodes, as on a fresh open.
        tapAt(flow, player.directoryButton);
        flow.screenshot("AudioBookPlayActivity-chaptersBought");
        assertTrue(flow.shows("第三夜 雪"));

        flow.back();
        tapRowToPlay(flow, "第三夜 雪");
        assertTrue(flow.dialogs().isEmpty() && playedFile("media/file/9003/3.mp3"));
        // Its 下载 opens the download page; back from it, no reward sheet offers the chapter bought.
        tapAt(flow, ((AudioBookPlayActivity) flow.current).downloadLayout);
        assertTrue(flow.follow(5) instanceof ChapterBatDownloadActivity);
        flow.settle(2);
        flow.back();
        flow.screenshot("AudioBookPlayActivity-backFromDownload");
        assertTrue(flow.dialogs().isEmpty());
        flow.back();
        tap(flow, "下载");
        ChapterBatDownloadActivity download = (ChapterBatDownloadActivity) flow.follow(5);
        flow.settle(2);
        tap(flow, "第1-4章");
        flow.screenshot("ChapterBatDownloadActivity-bookBought");
        TextView tag = ((View) StartFlow.find(download.getWindow().getDecorView(), "第三夜 雪").getParent())
                .findViewById(com.qq.reader.bookhandle.R.id.chapter_paid_tag);
        assertTrue(tag.isShown() && "已拥有".contentEquals(tag.getText()));
    }

    private static void waitForDownload(StartFlow flow) {
        for (int i = 0; i < 20 && !ReaderBaseActivity.isDownloadSucess; i++) {
            flow.settle(1); // the buy, then the download, told to the page (21007)
        }
        assertTrue(ReaderBaseActivity.isDownloadSucess);
    }

    /** An audio book's detail (9001), its 下载: the book's download page, its chapters shown. */
    private static ChapterBatDownloadActivity openDownloadPage(StartFlow flow) {
        ReaderJumpUtil.openAudio(flow.current, 9001L, null);
        assertTrue(flow.follow(5) instanceof AudioBookDetailActivity);
        flow.settle(3);
        tap(flow, "下载");
        Activity page = flow.follow(5);
        assertTrue(page instanceof ChapterBatDownloadActivity);
        flow.settle(2);
        tap(flow, "第1-5章");
        return (ChapterBatDownloadActivity) page;
    }
}
