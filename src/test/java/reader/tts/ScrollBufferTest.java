/*
 * Lays out a GBK text in byte buffers by calling TextPageEngine directly, without controller
 * playback. layoutChapter reads up to a byte count from a byte start, buildPages splits that
 * buffer into pages, and every character on those pages holds its byte offset in the file. The
 * first test walks the whole file, each buffer starting at the previous start plus its byteCount.
 * The others check a start inside a character, the last buffer with the percent, and an online
 * chapter whose offsets count from its own beginning.
 */
package reader.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.reader.page.ReadPageInfo;
import app.reader.page.TxtChapterLoader;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.model.book.entity.book.QRTxtBook;
import com.qq.reader.module.readpage.LocalPagePaintContext;
import com.qq.reader.module.readpage.PagePaintContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.List;

import layout.TextLine;
import paging.ChapterContent;
import position.TextPosition;
import reader.online.TxtBookReader;
import reader.pagination.PageLayout;
import textpage.ReaderTextPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Scroll reading of a local GBK text: the text is taken a buffer of bytes at a time, each buffer
 * starts where the one before ended, and its pages and lines carry the byte offsets of the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.qq.reader.core.BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollBufferTest {

    private static final Charset GBK = Charset.forName("GBK");

    private QRTxtBook book;
    private TextPageEngine engine;
    private String text;
    private byte[] bytes;

    @Before
    public void openBook() throws Exception {
        // Each line has 16 Chinese characters (32 bytes) and 18 ASCII bytes, so a line is 34 chars
        // but 50 bytes, and char indexes and byte offsets drift apart unevenly.
        StringBuilder sb = new StringBuilder();
        for (int p = 1; p <= 30; p++) {
            sb.append("第").append(p).append("章 山行\n");
            for (int i = 0; i < 10; i++) {
                sb.append("远上寒山石径斜，白云生处有人家。Stop the cart, ").append(i).append(".\n");
            }
        }
        text = sb.toString();
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "scroll.txt");
        bytes = text.getBytes(GBK);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        book = new QRTxtBook("山行", file.getPath(), "杜牧", 12, "", 0);
        TxtBookReader reader = new TxtBookReader(book);
        reader.parse();
        // BookCore only carries the paint context and the book. currentBook is set directly
        // instead of through setBook, and the engine is built over this core instead of taken from
        // it.
        BaseTtsController2 core = new BookCore();
        PagePaintContext paint = new LocalPagePaintContext(context, core, true);
        paint.setPageSize(720, 1280);
        core.setPaintContext(paint);
        core.currentBook = reader;
        engine = new TextPageEngine(core);
        engine.loadBook(reader);
        engine.setChapterLoader(new TxtChapterLoader(book));
    }

    /**
     * This is the GBK byte length of the first charIndex characters; for example
     * byteOffsetOfChar(1) is 2 because 第 takes two bytes.
     */
    private long byteOffsetOfChar(int charIndex) {
        return text.substring(0, charIndex).getBytes(GBK).length;
    }

    @Test
    public void buffersFollowEachOtherAndTheirLinesCarryFileOffsets() {
        long start = 0;
        int buffers = 0;
        while (start < bytes.length) {
            // Each start after the first is the previous buffer's end, so it lies on a character
            // boundary, and charOffset, whatever its name, equals it as a byte offset.
            PageLayout buffer = engine.layoutChapter(start, PageLayout.DEFAULT_BUFFER_SIZE, true, false);
            assertEquals(start, buffer.charOffset);
            assertEquals(start, buffer.pendingLine.getOffset());
            assertTrue(buffer.byteCount > 0 && buffer.byteCount <= PageLayout.DEFAULT_BUFFER_SIZE);

            List<ReadPageInfo> pages = engine.buildPages(buffer, book, start, false);
            assertFalse(pages.isEmpty());
            long pageStart = start;
            for (ReadPageInfo pageInfo : pages) {
                ReaderTextPage page = (ReaderTextPage) pageInfo.getPageData();
                // Every page of a buffer has page type 3 and uses the buffer's start byte as its
                // chapter id.
                assertEquals(3, pageInfo.getPageType());
                assertEquals(start, pageInfo.getChapterId());
                assertEquals(pageStart, page.getStartPos());
                for (TextLine line : page.getLines()) {
                    ChapterContent content = (ChapterContent) line;
                    TextPosition[] positions = content.getPositions();
                    for (int i = 0; i < positions.length; i++) {
                        // Each character's place is the file's byte offset of that character.
                        long offset = positions[i].getOffset();
                        // Decoding the bytes before the offset gives the characters before it, so
                        // the prefix length is the char index to compare against.
                        String prefix = new String(bytes, 0, (int) offset, GBK);
                        assertEquals(content.getResource().getText().charAt(i), text.charAt(prefix.length()));
                    }
                }
                // Pages follow each other with no gap: each one starts where the previous page
                // ended.
                pageStart = page.getEndPos();
            }
            // The last page ends at the buffer's end, which is start plus byteCount.
            assertEquals(start + buffer.byteCount, pageStart);
            start += buffer.byteCount;
            buffers++;
        }
        assertEquals(bytes.length, start);
        // The default buffer size is smaller than the file, so more than one buffer is needed.
        assertTrue(buffers > 1);
    }

    @Test
    public void aBufferCutInsideACharacterStartsAtThatCharacter() {
        // Byte 1 lies inside the first two-byte character, so the buffer opens at byte 0.
        PageLayout buffer = engine.layoutChapter(1, 100, true, false);
        assertEquals(0, buffer.charOffset);
        assertEquals(text.charAt(0), buffer.text.charAt(0));
        // The buffer's byte end is the GBK length of its decoded text, so it also ends on a
        // character boundary.
        assertEquals(byteOffsetOfChar(buffer.text.length()), buffer.charOffset + buffer.byteCount);
    }

    @Test
    public void theLastBufferEndsAtTheEndOfTheFile() {
        // The last line, the poem half with Stop the cart, 9. and its newline, is 50 bytes, so
        // this start lands exactly at its first byte.
        PageLayout buffer = engine.layoutChapter(bytes.length - 50, PageLayout.DEFAULT_BUFFER_SIZE, true, false);
        assertTrue(buffer.isCompleted);
        assertEquals(bytes.length, buffer.charOffset + buffer.byteCount);
        // getPercent measures the byte offset against the file length, so half of bytes.length
        // gives 0.5.
        assertEquals(0.5d, engine.getPercent(positionAt(bytes.length / 2)), 0.001d);
    }

    @Test
    public void anOnlineChaptersPagesCarryPlacesInThatChapter() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "5.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // This chapter file is written in UTF-8, not GBK, and is read through a separate
            // TxtBookReader.
            out.write(text.getBytes("UTF-8"));
        }
        TxtBookReader chapterReader = new TxtBookReader(new QRTxtBook("山行", file.getPath(), "杜牧", 4, "", 1));
        PageLayout chapter = chapterReader.getCurrentChapter();
        // The chapter id is set after loading, and the pages and their first line take it from the
        // layout.
        chapter.chapterId = 5;
        List<ReadPageInfo> pages = engine.buildPages(chapter, book);
        assertTrue(pages.size() > 1);
        ReaderTextPage first = (ReaderTextPage) pages.get(0).getPageData();
        assertEquals(5, pages.get(0).getChapterId());
        assertEquals(0, first.getStartPos());
        ChapterContent line = (ChapterContent) first.getLine(0);
        assertEquals(TextPosition.TYPE_CHAPTER, line.getStartPosition().getType());
        assertEquals(5, line.getStartPosition().getChapterIndex());
        ReaderTextPage last = (ReaderTextPage) pages.get(pages.size() - 1).getPageData();
        // Offsets here count from the start of the chapter file: the first page starts at 0 and
        // the last one ends at the file's length in bytes.
        assertEquals(file.length(), last.getEndPos());
    }

    private static TextPosition positionAt(long offset) {
        TextPosition position = new TextPosition();
        position.setOffset(offset);
        return position;
    }

    /** The book core the engine lays the pages out for: its paint context and its book. */
    private static class BookCore extends BaseTtsController2 {
        /**
         * The playback and mark methods do nothing and return fixed values; the tests call only
         * the engine's layout methods.
         */
        @Override
        public boolean stop() {
            return true;
        }

        @Override
        public boolean playFrom(TextPosition pointer, boolean a1, boolean a2, boolean a3) {
            return false;
        }

        @Override
        public void playPage(boolean a0, boolean a1, boolean a2) {
        }

        @Override
        public boolean addMark(Mark mark) {
            return false;
        }

        @Override
        public Mark getMark(int start) {
            return null;
        }

        @Override
        public long getDuration() {
            return 0;
        }
    }
}
