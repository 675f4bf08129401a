package epub.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.reader.model.book.entity.book.QREPubBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import format.epub.common.chapter.EPubChapter;
import format.epub.common.text.model.TextModel;
import listener.EpubLoadListener;
import reader.book.BookInterface;

/**
 * The reader opens an EPUB as the reader page does (EpubFileReader): the table of contents comes
 * first, then each document of the reading order is read into paragraphs on demand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EpubReadTest {

    @Test
    public void chaptersAreReadIntoParagraphs() throws Exception {
        List<String> names = new ArrayList<>();
        EpubFileReader reader = open(names);
        assertEquals(2, names.size());
        assertEquals(2, reader.getParagraphTotal());

        assertTrue(reader.isParagraphFixed(0));
        TextModel text = reader.getFirstModel();
        assertEquals(2, text.getParagraphNumber());
        assertEquals("第一章", text.getParagraphText(0));
        assertEquals("月亮 升起", text.getParagraphText(1));
        // a place is (chapter, paragraph, element): char 2 of "月亮 升起" is the space between
        // words, so it moves to the next paragraph; char 3 is "升", its third element
        assertEquals(bookmark.BookmarkCodec.encode(0, 2, 0, 0), reader.getOffsetAt(0, 3 + 2));
        assertEquals(bookmark.BookmarkCodec.encode(0, 1, 2, 0), reader.getOffsetAt(0, 3 + 3));
        // the next chapter is ready, the one past the last is not
        assertFalse(reader.isReady());
        assertTrue(reader.isEmpty());
        assertEquals("二", reader.getLastPosition().defaultModel.getParagraphText(0));
        assertFalse(reader.isParagraphFixed(2));
        assertNull(reader.getModelAt(2));
    }

    /**
     * The EPUB data upgrade counts an old place's paragraphs across the chapters' models: the
     * third paragraph of the book is the first of chapter 2, and a count past the last paragraph
     * has no place.
     */
    @Test
    public void oldParagraphCountsMapToChapterAndParagraph() throws Exception {
        EpubFileReader reader = open(new ArrayList<>());
        assertArrayEquals(new int[]{0, 1}, EpubBookDataUpgrade.computeParagraphPosition(1, reader));
        assertArrayEquals(new int[]{1, 0}, EpubBookDataUpgrade.computeParagraphPosition(2, reader));
        assertNull(EpubBookDataUpgrade.computeParagraphPosition(3, reader));
    }

    /** Writes a two-chapter EPUB and opens it as the reader page does; names gets the TOC. */
    private static EpubFileReader open(List<String> names) throws Exception {
        File file = File.createTempFile("book", ".epub");
        String[] entries = {
                "META-INF/container.xml", "<?xml version=\"1.0\"?><container><rootfiles><rootfile full-path=\"content.opf\"/></rootfiles></container>",
                "content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>夜</dc:title></metadata>"
                        + "<manifest><item id=\"a\" href=\"a.xhtml\"/><item id=\"b\" href=\"b.xhtml\"/><item id=\"nav\" href=\"nav.xhtml\" properties=\"nav\"/></manifest>"
                        + "<spine><itemref idref=\"a\"/><itemref idref=\"b\"/></spine></package>",
                "nav.xhtml", "<html><body><nav><ol><li><a href=\"a.xhtml\">一</a></li><li><a href=\"b.xhtml\">二</a></li></ol></nav></body></html>",
                "a.xhtml", "<html><head><title>标题不是正文</title></head><body><h1>第一章</h1><p>月亮 升起</p></body></html>",
                "b.xhtml", "<html><body><p>二</p></body></html>"};
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        EpubFileReader reader = new EpubFileReader(QREPubBook.createBookForFile(file.getPath(), 0));
        assertTrue(reader.loadContent(null, new EpubLoadListener() {
            @Override
            public void onChaptersLoaded(List<EPubChapter> chapterList, boolean isLocalImport) {
                for (EPubChapter chapter : chapterList) {
                    names.add(chapter.getChapterName());
                }
            }

            @Override
            public boolean isChapterListReady(BookInterface book) {
                return !names.isEmpty();
            }
        }));
        return reader;
    }
}
