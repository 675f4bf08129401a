/*
 * Opens a 30-chapter GBK text through TxtBookReader and LocalTtsController, then turns pages with
 * the controller's TextPageEngine. A page's start and end are char indexes into the decoded text,
 * while the controller's start point is a byte offset into the file; the tests connect the two by
 * re-encoding a text prefix. Each test first calls playFrom with an empty TextPosition to open the
 * first page.
 */
package reader.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.qq.reader.model.book.entity.book.QRTxtBook;
import com.qq.reader.module.readpage.LocalPagePaintContext;
import com.qq.reader.module.readpage.PagePaintContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

import localtts.LocalTtsController;
import position.TextPosition;
import reader.tts.TextPageEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Turning the pages of a local GBK text file: places are byte offsets into the file, the book
 * ends stop the turns, and a saved place opens the page that starts there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageTurningTest {

    private LocalTtsController core;
    private TextPageEngine engine;
    private String text;
    /**
     * The encoded file content. Almost every character takes two bytes in GBK, so byte offsets run
     * ahead of char indexes.
     */
    private byte[] bytes;

    @Before
    public void openBook() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each chapter is a header line followed by ten copies of a 32-character line, all
        // double-byte in GBK, so one chapter body is 640 bytes and the whole text fills many 720
        // by 1280 pages.
        for (int p = 1; p <= 30; p++) {
            sb.append("第").append(p).append("章 山行\n");
            for (int i = 0; i < 10; i++) {
                sb.append("远上寒山石径斜，白云生处有人家。停车坐爱枫林晚，霜叶红于二月花。");
            }
            sb.append('\n');
        }
        text = sb.toString();
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "shanxing.txt");
        bytes = text.getBytes(Charset.forName("GBK"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        QRTxtBook book = new QRTxtBook("山行", file.getPath(), "杜牧", 12, "", 0);
        TxtBookReader reader = new TxtBookReader(book);
        reader.parse();
        core = new LocalTtsController();
        PagePaintContext paint = new LocalPagePaintContext(context, core, true);
        paint.setPageSize(720, 1280);
        core.setPaintContext(paint);
        core.setBook(reader);
        engine = core.getPageEngine();
    }

    @Test
    public void pagesTurnForwardToTheEndAndBackToTheStart() throws Exception {
        assertTrue(core.playFrom(new TextPosition(), false, true, false));
        assertTrue(engine.isFirstPage());
        // No page lies before the first one, so prevPage returns false and does not move.
        assertFalse(engine.prevPage());
        int pages = 1;
        while (engine.nextPage()) {
            pages++;
        }
        assertTrue(pages > 5);
        assertTrue(engine.isLastPage());
        // The last page ends at the decoded text's length, which is a char count and not
        // bytes.length.
        assertEquals(text.length(), engine.getPage().end);
        while (engine.prevPage()) {
            pages--;
        }
        assertEquals(1, pages);
        assertEquals(0, core.getStartPoint().getOffset());

        // The book core turns through the same pages.
        assertTrue(core.flipNext());
        assertTrue(core.getStartPoint().getOffset() > 0);
    }

    @Test
    public void placesAreByteOffsetsIntoTheFile() throws Exception {
        core.playFrom(new TextPosition(), false, true, false);
        engine.nextPage();
        PagePaintContext.Page page = engine.getPage();
        // For example, a page starting right after the first header line, at char 7, would start
        // at byte 11: 第 and 章 take two bytes each, 山行 takes four, and 1, the space and the newline
        // take one each.
        long expected = text.substring(0, page.start).getBytes(Charset.forName("GBK")).length;
        assertEquals(expected, core.getStartPoint().getOffset());
        assertEquals(bytes.length > expected, true);

        // A bookmark at that offset opens the same page again.
        TextPosition saved = core.getStartPoint();
        // Going back to the start first means the next playFrom has to move to the saved place.
        core.playFrom(new TextPosition(), false, true, false);
        assertTrue(core.playFrom(saved, false, true, false));
        assertEquals(page.start, engine.getPage().start);
        assertEquals(page.getText(), engine.getPage().getText());
    }

    @Test
    public void aBookmarkKeepsThePageAndOpensItAgain() throws Exception {
        core.playFrom(new TextPosition(), false, true, false);
        engine.nextPage();
        engine.nextPage();
        PagePaintContext.Page page = engine.getPage();
        com.qq.reader.common.mark.Mark bookmark = new com.qq.reader.common.mark.Mark();
        // addMark fills the mark from the current page, and its start point is the controller's
        // byte offset.
        assertTrue(core.addMark(bookmark));
        assertEquals(core.getStartPoint().getOffset(), bookmark.getStartPoint());

        core.playFrom(new TextPosition(), false, true, false);
        assertTrue(core.openBook(bookmark));
        assertEquals(page.start, engine.getPage().start);
    }
}
