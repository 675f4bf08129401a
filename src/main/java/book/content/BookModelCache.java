/*
 * Holds the parsed state of one book that the content parser writes into: an image map, a root
 * AdvListener node, text models by key and chapter offsets keyed by path or chapter id.
 * putChapterOffset stores the model's id with a paragraph offset, and getOffset reads it back,
 * returning 0 when the key is absent. The cache directory is read from the book once, in the
 * constructor.
 */
package book.content;

import format.epub.common.image.ZLImageMap;
import format.epub.common.text.model.TextModel;

import app.image.CacheKeyProvider;
import book.load.EpubLoadListener;
import reader.book.BookInterface;

import java.util.HashMap;

public abstract class BookModelCache {

    /**
     * Pairs a text model id with a paragraph offset; position is the only mutable field and stays
     * 0 with the two-argument constructor.
     */
    public static final class ChapterOffset {
        public ChapterOffset(String id, int offset) {
            chapterId = id;
            this.offset = offset;
        }

        public ChapterOffset(String id, int offset, int pos) {
            chapterId = id;
            this.offset = offset;
            position = pos;
        }

        public final String chapterId;
        public final int offset;
        public int position;
    }

    public final BookInterface book;
    public final ZLImageMap imageMap = new ZLImageMap();
    /**
     * ContentParser starts its contents tree from this root node.
     */
    public final AdvListener textBuffer = new AdvListener();
    public final HashMap<String, TextModel> textModels = new HashMap();
    public HashMap<String, ChapterOffset> chapterOffsets = new HashMap();
    public EpubLoadListener styleSheet;
    public String cacheDir;
    /**
     * ChapterBookCache fills this with a PlainTextModel, and ContentParser.resetModelToCache makes
     * it the active writer.
     */
    public TextModel defaultModel;

    public BookModelCache(BookInterface book) {
        this.book = book;
        this.cacheDir = book.getBookCacheDir();
    }

    public int getOffset(String path) {
        ChapterOffset offset = this.findChapterOffset(path);
        // A missing key reads as offset 0, the start of the model.
        return offset != null ? offset.offset : 0;
    }

    public void putChapterOffset(String key, TextModel model, int offset, int pos) {
        // Uses the two-argument ChapterOffset, so position stays 0 whatever pos is; an existing
        // entry for the key is replaced.
        this.chapterOffsets.put(key, new ChapterOffset(model.getId(), offset));
    }

    public void putImage(String key, CacheKeyProvider cacheKeyProvider) {
        this.imageMap.put(key, cacheKeyProvider);
    }

    public BookInterface getBook() {
        return this.book;
    }

    public EpubLoadListener getStyleSheet() {
        return this.styleSheet;
    }

    public ChapterOffset findChapterOffset(String path) {
        return this.chapterOffsets.get(path);
    }

    public String getFilePath() {
        return this.book.getFile().getPath();
    }


}
