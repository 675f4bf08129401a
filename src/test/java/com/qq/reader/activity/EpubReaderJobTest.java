/*
 * Builds a two-chapter EPUB in the app's files directory, makes its mark with
 * LocalBookMarkFactory, and opens it through OpenBookService. The reader page is built from the
 * intent that service started, and the test waits until the engine has content. Taps on the right
 * and left edges turn a page forward and back across the chapter boundary. Places are read through
 * BookmarkCodec's four-part offsets. The same engine, cast to BookProgressSource, is then checked
 * for the pages, cursors and chapter count of the second chapter. writeEpub is package-visible so
 * LocalImportTest can reuse the same book.
 */
package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.mark.LocalBookMarkFactory;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.module.readpage.ReaderTextPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.reader.page.BookProgressSource;
import bookmark.BookmarkCodec;
import chapter.ChapterPage;
import position.TextPosition;
import xs.ContentElement;

/**
 * An EPUB file on the device gets its mark as the import makes it (title from the file) and
 * opens in the reader page the way the app opens books: the first chapter's text is on the page,
 * a page turn at the chapter's end moves into the next chapter and back, and places are EPUB
 * places (chapter, paragraph, element, character).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EpubReaderJobTest {

    @Test
    public void anEpubOpensInTheReaderChapterByChapter() throws Exception {
        // The file is named night.epub, but the mark's name comes from the package's dc:title (夜行)
        // with the extension added.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "night.epub");
        writeEpub(file);
        Mark mark = LocalBookMarkFactory.buildLocalMark(file.getName(), file.getPath());
        assertEquals("夜行.epub", mark.getBookName());
        // Pins the encoding value that the factory gives this EPUB mark.
        assertEquals(101, mark.getEncoding());

        ServiceLocator.getService(OpenBookService.class).openBook(new Intent().putExtra("com.qq.reader.mark", mark),
                RuntimeEnvironment.getApplication());
        // Robolectric records the activity the service asked to start instead of launching it; the
        // reader is built from that intent.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        ReaderPageActivity reader = Robolectric.buildActivity(ReaderPageActivity.class, started).setup().get();
        reader.onWindowFocusChanged(true);
        // Polls for at most 50 rounds of 100 ms until the engine reports content; the extra idle
        // afterwards runs anything posted in the last round.
        for (int i = 0; i < 50 && !reader.pageSwitcher.getBookCore().getEngine().hasContent(); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ReaderTextPageView page = reader.pageSwitcher.getTopPage();
        String first = reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText();
        assertTrue(first, first.startsWith("第一章"));
        assertTrue(first.contains("月亮 升起"));
        // The book opens at chapter 0, paragraph 0, element 0, character 0.
        assertEquals(BookmarkCodec.encode(0, 0, 0, 0), reader.pageSwitcher.getBookCore().getStartPoint().getOffset());

        // A tap 10 px from the right edge at mid height turns forward. The first chapter fits on
        // one page, so the turn lands in chapter index 1.
        page.handleTap(page.getWidth() - 10, page.getHeight() / 2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String second = reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText();
        assertTrue(second, second.startsWith("第二章"));
        TextPosition at = reader.pageSwitcher.getBookCore().getStartPoint();
        assertEquals(1, BookmarkCodec.getChapterIndex(at.getOffset()));

        // The mirror tap 10 px from the left edge turns back, and the page must show exactly the
        // first text again.
        page.handleTap(10, page.getHeight() / 2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint().getText());

        // scroll reading: the EPUB scroll presenter takes the book core's engine as its
        // BookProgressSource and asks it for the pages of the chapter it opened (loadPosition)
        BookProgressSource layout = (BookProgressSource) reader.pageSwitcher.getBookCore().getEngine();
        TextPosition chapter2 = new TextPosition();
        chapter2.setOffset(BookmarkCodec.encode(1, 0, 0, 0));
        // Jumps straight to the start of chapter index 1; the presenter then asks the engine for
        // the pages of that chapter.
        assertTrue(reader.pageSwitcher.getBookCore().playFrom(chapter2, true, true, true));
        List<ChapterPage> pages = layout.getPages();
        // The second chapter's heading and one short paragraph fit on a single page.
        assertEquals(1, pages.size());
        ContentElement line = (ContentElement) pages.get(0).getLine(0);
        assertEquals("第二章", line.getResource().getText());
        // toPoint turns the first line's cursor back into the offset it came from: chapter 1, all
        // other parts 0.
        assertEquals(BookmarkCodec.encode(1, 0, 0, 0), layout.toPoint(line.getStartCursor()));
        TextPosition sun = new TextPosition();
        // Encodes chapter 1, paragraph 1, element 1, character 0: a place past the heading
        // paragraph, which must still fall on the chapter's only page.
        sun.setOffset(BookmarkCodec.encode(1, 1, 1, 0));
        assertTrue(layout.containsPosition(sun, pages.get(0)));
        // Two spine items give chapter indexes 0 and 1, so the highest is 1.
        assertEquals(1, layout.getMaxChapterIndex());
    }

    /** A two-chapter EPUB: container, package with its spine, a nav table of contents, two documents. */
    static void writeEpub(File file) throws Exception {
        // Alternating entry name and entry content. container.xml points to content.opf, whose
        // spine lists a.xhtml then b.xhtml in chapter order.
        String[] entries = {
                "META-INF/container.xml", "<?xml version=\"1.0\"?><container><rootfiles><rootfile full-path=\"content.opf\"/></rootfiles></container>",
                "content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>夜行</dc:title><dc:creator>某人</dc:creator></metadata>"
                        + "<manifest><item id=\"a\" href=\"a.xhtml\"/><item id=\"b\" href=\"b.xhtml\"/><item id=\"nav\" href=\"nav.xhtml\" properties=\"nav\"/></manifest>"
                        + "<spine><itemref idref=\"a\"/><itemref idref=\"b\"/></spine></package>",
                "nav.xhtml", "<html><body><nav><ol><li><a href=\"a.xhtml\">第一章</a></li><li><a href=\"b.xhtml\">第二章</a></li></ol></nav></body></html>",
                "a.xhtml", "<html><body><h1>第一章</h1><p>月亮 升起</p></body></html>",
                "b.xhtml", "<html><body><h1>第二章</h1><p>天亮了。</p></body></html>"};
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Steps by two through the name and content pairs, writing each content as one UTF-8
            // zip entry.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }
}
