/*
 * Implements the mark repository as one shared instance. It hands chapter parsing to the local
 * chapter parser and keeps marks per book path in the mark cache.
 */
package app.mark;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.module.bookchapter.local.parser.LocalBookChapterParser;

import app.markcache.MarkCache;

public class MarkRepositoryImpl implements MarkRepository {

    public static MarkRepositoryImpl instance;

    /**
     * Created on first call. The class lock keeps concurrent first calls from building two
     * instances.
     */
    public static MarkRepositoryImpl getInstance() {
        if (instance == null) {
            synchronized (MarkRepositoryImpl.class) {
                if (instance == null) {
                    instance = new MarkRepositoryImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadChapters(BookSnapshot book, ChapterCallback callback) {
        // Parsing results come back through the callback, not as a return value.
        LocalBookChapterParser.getInstance().startParse(book, callback);
    }

    @Override
    public void unregisterChapterCallback(String bookPath, ChapterCallback callback) {
        LocalBookChapterParser.getInstance().removeCallback(bookPath, callback);
    }

    @Override
    public void fillChapterMarks(String bookPath, Mark[] marks) {
        // Marks are stored per book path, and getMarks reads the same cache entry.
        MarkCache.getInstance().putMarks(bookPath, marks);
    }

    @Override
    public Mark[] getMarks(String bookPath) {
        return MarkCache.getInstance().getMarks(bookPath);
    }
}
