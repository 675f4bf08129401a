/*
 * Builds small EPUB archives on disk and checks what QREPubBook reads from them; readMetaInfo has
 * to succeed before the title, author, language and chapter list are asked for. One test uses an
 * EPUB 2 package whose spine names an NCX table of contents, one uses an EPUB 3 navigation
 * document, and one uses an archive with no package at all. A chapter's html index is its
 * document's place in the spine, so nested entries and differently written links to one document
 * share an index.
 */
package parser;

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
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import format.epub.common.chapter.EPubChapter;

/**
 * An EPUB's package document gives the book's title, author and language, and its table of
 * contents the chapters, each pointing at a document of the reading order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EpubParseTest {

    /**
     * Writes the arguments as name and content pairs into a new temporary zip, each content
     * encoded as UTF-8; an odd count reads past the array at i + 1 and throws. Entries keep the
     * given order, so a test can put mimetype first or leave out container.xml.
     */
    private static File epub(String... namesAndTexts) throws Exception {
        File file = File.createTempFile("book", ".epub");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    /**
     * The container points at OEBPS/content.opf, so every href in the package and in the table of
     * contents is taken relative to OEBPS, for example text/c1.xhtml becomes OEBPS/text/c1.xhtml.
     */
    private static final String CONTAINER = "<?xml version=\"1.0\"?><container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" version=\"1.0\">"
            + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>";

    /**
     * Spine order c1 then c2 gives those documents html indexes 0 and 1, and the spine's toc
     * attribute names the manifest item for toc.ncx. The creator has a file-as attribute as well
     * as its text.
     */
    private static final String OPF = "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
            + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:opf=\"http://www.idpf.org/2007/opf\">"
            + "<dc:title>星夜</dc:title><dc:creator opf:file-as=\"Lin, Qiu\">林秋</dc:creator><dc:language>zh</dc:language></metadata>"
            + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
            + "<item id=\"c1\" href=\"text/c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
            + "<item id=\"c2\" href=\"text/c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
            + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>";

    /**
     * There are three entries: n2 is nested inside n1 and links into c1 through ./ and a fragment,
     * and n3 reaches c2 through text/../, so both link forms must resolve to spine documents.
     */
    private static final String NCX = "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
            + "<navPoint id=\"n1\"><navLabel><text>第一章 出发</text></navLabel><content src=\"text/c1.xhtml\"/>"
            + "<navPoint id=\"n2\"><navLabel><text>路上</text></navLabel><content src=\"./text/c1.xhtml#road\"/></navPoint></navPoint>"
            + "<navPoint id=\"n3\"><navLabel><text>第二章 到达</text></navLabel><content src=\"text/../text/c2.xhtml\"/></navPoint>"
            + "</navMap></ncx>";

    @Test
    public void metadataAndTableOfContentsAreRead() throws Exception {
        File file = epub("mimetype", "application/epub+zip", "META-INF/container.xml", CONTAINER,
                "OEBPS/content.opf", OPF, "OEBPS/toc.ncx", NCX,
                "OEBPS/text/c1.xhtml", "<html><body><p>一</p></body></html>",
                "OEBPS/text/c2.xhtml", "<html><body><p>二</p></body></html>");
        QREPubBook book = QREPubBook.createBookForFile(file.getPath(), 0);
        assertTrue(book.readMetaInfo());
        // The book name is the dc:title with .epub appended.
        assertEquals("星夜.epub", book.getBookName());
        // The author is the creator element's text, not its file-as attribute.
        assertEquals("林秋", book.getAuthor());
        assertEquals("zh", book.getLanguage());

        List<EPubChapter> chapters = book.getChaptersList();
        // The nested navPoint is flattened into the list right after its parent, which gives three
        // entries for two documents.
        assertEquals(3, chapters.size());
        assertEquals("第一章 出发", chapters.get(0).getChapterName());
        assertEquals(0, chapters.get(0).getHtmlIndex());
        assertEquals("路上", chapters.get(1).getChapterName());
        // The child entry has level 1, and its ./ link with #road still lands on document 0.
        assertEquals(1, chapters.get(1).getChapterLevel());
        assertEquals(0, chapters.get(1).getHtmlIndex());
        assertEquals(1, chapters.get(2).getHtmlIndex());
        // entries of the same document share the first entry's id
        assertEquals(chapters.get(0).getChapterPackageID(), chapters.get(1).getChapterPackageID());
        // getChapter takes an html index here: 1 yields the third entry, the one for c2, and not
        // the entry at list position 1.
        assertEquals(chapters.get(2), book.getChapter(1));
    }

    /** An EPUB 3 navigation document: only its toc nav lists chapters, labels may sit in a child element. */
    @Test
    public void onlyTheTocNavListsChapters() throws Exception {
        // The manifest has no NCX and no media types, and the navigation document is marked only
        // by properties nav. The landmarks nav also links c1, so counting it would give three
        // chapters.
        File file = epub("META-INF/container.xml", CONTAINER,
                "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">"
                        + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>星夜</dc:title></metadata>"
                        + "<manifest><item id=\"nav\" href=\"nav.xhtml\" properties=\"nav\"/><item id=\"c1\" href=\"text/c1.xhtml\"/>"
                        + "<item id=\"c2\" href=\"text/c2.xhtml\"/></manifest><spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>",
                "OEBPS/nav.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\"><body>"
                        + "<nav epub:type=\"toc\"><ol><li><a href=\"text/c1.xhtml\"><span>第一章</span> 出发</a></li>"
                        + "<li><a href=\"text/c2.xhtml\">第二章 到达</a></li></ol></nav>"
                        + "<nav epub:type=\"landmarks\"><ol><li><a epub:type=\"bodymatter\" href=\"text/c1.xhtml\">正文</a></li></ol></nav></body></html>",
                "OEBPS/text/c1.xhtml", "<html><body><p>一</p></body></html>",
                "OEBPS/text/c2.xhtml", "<html><body><p>二</p></body></html>");
        QREPubBook book = QREPubBook.createBookForFile(file.getPath(), 0);
        assertTrue(book.readMetaInfo());
        List<EPubChapter> chapters = book.getChaptersList();
        assertEquals(2, chapters.size());
        // The label joins the span's text with the text after it and keeps the space between them.
        assertEquals("第一章 出发", chapters.get(0).getChapterName());
        assertEquals("第二章 到达", chapters.get(1).getChapterName());
    }

    @Test
    public void aFileWithoutPackageIsNotAnEpub() throws Exception {
        // A zip without META-INF/container.xml has no package, so readMetaInfo returns false even
        // though the book object was created.
        File file = epub("readme.txt", "not a book");
        QREPubBook book = QREPubBook.createBookForFile(file.getPath(), 0);
        assertFalse(book.readMetaInfo());
        // For a path with no file behind it, createBookForFile returns null instead of a book.
        assertNull(QREPubBook.createBookForFile(new File(file.getParent(), "gone.epub").getPath(), 0));
    }
}
