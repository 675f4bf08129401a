package cache;

import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import book.content.ChapterBookCache;
import book.content.ChapterListFactory;
import book.content.PageRange;
import bookfile.BookFile;
import format.epub.common.text.model.TextModel;
import reader.book.BookInterface;
import reader.book.EpubBook;

/**
 * Parsed EPUB books and chapters, shared by the pagers that retain it; the chapters are dropped
 * when the last one releases it.
 */
public final class EpubModelCache {

    private static int users;
    private static final Map<String, PageRange> chapters = new HashMap<>();

    public static synchronized void retain() {
        users++;
    }

    public static synchronized void release() {
        if (users > 0 && --users == 0) {
            chapters.clear();
        }
    }

    /**
     * Reads the book's metadata and table of contents; null when the file is no EPUB. The callback
     * is told once the chapter list is ready.
     */
    public static BookInterface parseBook(String bookPath, ParseCallback callback) {
        EpubBook book = EpubBook.open(bookPath);
        if (book == null || !book.readMetaInfo()) {
            return null;
        }
        ChapterBookCache model = ChapterBookCache.create(book, ChapterListFactory.create(book, 2, null));
        if (!model.isCustomReaderBook()) {
            return null;
        }
        book.setOpfModel(model);
        if (callback != null) {
            callback.onUpdate();
        }
        return book;
    }

    /** The chapter's document parsed into paragraphs; null past the last chapter or when unreadable. */
    public static synchronized PageRange getChapter(ChapterBookCache book, int chapterIndex) {
        if (chapterIndex >= book.getChapterCount()) {
            return null;
        }
        String path = book.getPathAt(chapterIndex);
        String key = book.getFilePath() + "#" + chapterIndex;
        PageRange chapter = chapters.get(key);
        if (chapter != null) {
            return chapter;
        }
        BookFile file = BookFile.fromPath(book.getPrefixAt(chapterIndex) + path);
        String html;
        try (InputStream in = file.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            html = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
        // the head (title, styles) and scripts are no text of the page
        html = html.replaceAll("(?is)<head[^>]*>.*?</head>|<script[^>]*>.*?</script>|<style[^>]*>.*?</style>", "");
        TextModel text = new TextModel(path);
        for (String line : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().split("\n")) {
            String paragraph = line.replace('\u00a0', ' ').trim();
            if (!paragraph.isEmpty() && !"\ufffc".equals(paragraph)) {
                text.addParagraph(paragraph);
            }
        }
        chapter = new PageRange(book.getBook(), chapterIndex, path);
        chapter.defaultModel = text;
        chapters.put(key, chapter);
        return chapter;
    }
}
