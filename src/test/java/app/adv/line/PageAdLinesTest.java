/*
 * Runs under Robolectric on a fixed 360x720 dp screen, against a stub server started once for the
 * whole class. Before each test, the startup steps run and the channel ad rules are requested. The
 * main looper is then pumped until their finish listener fires, and the reader's mark and the
 * animation flag are set. tearDown restores teenager mode, the flag and the adjuster chain, and
 * each test builds its own chapter from chapter().
 */
package app.adv.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextPaint;

import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.model.book.entity.book.QRTxtBook;
import com.qq.reader.startup.node.business.ADStartup;
import com.qq.reader.startup.node.config.FlavorConfigStartup;
import com.qq.reader.startup.node.utils.ARouterStartup;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import advline.AdResource;
import anim.AnimationHelper;
import app.settings.SettingsStore;
import aq.ChapterItem;
import page.BookResource;
import page.adjust.AdjustState;
import page.adjust.PageAdjusterChain;
import reader.online.TxtBookReader;
import reader.pagination.ChapterPageLayout;
import reader.pagination.PageLayout;
import server.StubServer;

/**
 * Ads in the pages: the ad rules loaded from the server for the book being read, the page
 * adjusters (PageAdjusterChain, as a laid-out chapter goes through it in paged reading) put the
 * chapter-start ad line (104, the page ad layer's line) on top of the chapter's first buffer and
 * the first page's bottom ad line (107) after its last line, once; teenager mode keeps them out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi", application = com.qq.reader.core.BaseApplication.class)
public class PageAdLinesTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Started once and shared by every test in the class.
        server = StubServer.start();
    }

    @Before
    public void loadAdRules() throws Exception {
        BaseApplication app = BaseApplication.Companion.getInstance();
        // Network is allowed so the ad rules can be fetched from the stub server.
        app.setAllowNet(true);
        // Router, flavor config and ad startup run in this order, before the ad manager is
        // initialised.
        new ARouterStartup().run(app);
        new FlavorConfigStartup().run(app);
        new ADStartup().run(app);
        AdManager.getInstance().init(app, null);
        AdvLogicManager logic = AdvLogicManager.getInstance();
        // A one-element array lets the lambda set a flag that the wait loop reads.
        final boolean[] loaded = new boolean[1];
        logic.requestChannelAdv(true, null);
        logic.addFinishListener(() -> loaded[0] = true);
        // Blocks until the finish listener has run or the wait times out.
        waitFor(() -> loaded[0]);
        // the reader page sets the book being read; paged reading (read mode 2) turns adjusting on
        logic.setMark(new Mark().setBookId(7).setType(2).setBookName("七"));
        AnimationHelper.setAnimating(true);
    }

    @After
    public void tearDown() {
        // Teenager mode, the animation flag and the adjuster chain are static state, reset here so
        // one test's values don't reach the next.
        SettingsStore.setTeenagerMode(0);
        AnimationHelper.setAnimating(false);
        PageAdjusterChain.reset();
    }

    @Test
    public void chapterGetsItsStartAndFirstPageAdLinesOnce() throws Exception {
        PageLayout chapter = chapter();
        // The chain runs with a null first argument and changes the chapter in place.
        PageAdjusterChain.getInstance().adjustPages(null, chapter, new TextPaint(), 1000, 40);

        BookResource top = chapter.getLine(0);
        // The first line is now an ad line ahead of the six text lines; it and the appended last
        // line carry the same ad id.
        assertEquals(104, top.getType());
        assertEquals(26L, ((AdResource) top).getAdId());
        BookResource last = chapter.getLine(chapter.getLineCount() - 1);
        assertEquals(107, last.getType());
        assertEquals(26L, ((AdResource) last).getAdId());

        // laid out again (a relayout of the same chapter): no second ad lines
        int lines = chapter.getLineCount();
        PageAdjusterChain.getInstance().adjustPages(null, chapter, new TextPaint(), 1000, 40);
        // The second pass must not add lines, so the count taken before it stays the same.
        assertEquals(lines, chapter.getLineCount());
    }

    @Test
    public void teenagerModeKeepsAdLinesOut() throws Exception {
        // Teenager mode 1 keeps ads out; tearDown sets it back to 0.
        SettingsStore.setTeenagerMode(1);
        PageLayout chapter = chapter();
        PageAdjusterChain.getInstance().adjustPages(null, chapter, new TextPaint(), 1000, 40);
        // No line of any kind may be an ad line.
        for (BookResource line : chapter.getLines()) {
            assertTrue(!(line instanceof AdResource));
        }
        // The first-page adder kept nothing under its key either.
        assertNull(chapter.getLinesByKey(new FirstPageAdvLineAdder().getTypeKey()));
    }

    @Test
    public void pageBottomAdLineFollowsAFirstLineThatIsNotText() throws Exception {
        PageLayout chapter = chapter();
        chapter.getLine(0).setType(3);
        // Calls the bottom adder alone, for page 0 with a fresh AdjustState, without going through
        // the chain.
        new PageBottomAdvLineAdder().process(null, chapter, new TextPaint(), 0, 1000, 40, new AdjustState());
        assertEquals(3, chapter.getLine(0).getType());
        // The first line stays in place, and the inserted ad line of type 108 follows it at index
        // 1.
        assertEquals(108, chapter.getLine(1).getType());
    }

    /** The first buffer of chapter 2: six text lines on two pages. */
    private static PageLayout chapter() throws Exception {
        ChapterPageLayout chapter = new ChapterPageLayout();
        // Book id 7 matches the mark set in loadAdRules.
        chapter.bookContext = new TxtBookReader(new QRTxtBook("七", "/none/7.txt", "", 1, "", 7));
        chapter.startPos = 2;
        for (int i = 0; i < 6; i++) {
            BookResource line = new BookResource("line " + i);
            line.setType(1);
            chapter.addLine(line);
        }
        for (int p = 0; p < 2; p++) {
            ChapterItem page = new ChapterItem();
            page.setStartLine(p * 3);
            page.setEndLine(p * 3 + 2);
            page.setPageIndex(p);
            chapter.getPages().add(page);
        }
        return chapter;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 s of wall time. Each round advances the main looper's clock by 100 ms
        // so posted work runs, then sleeps 20 ms so work on other threads can progress.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
