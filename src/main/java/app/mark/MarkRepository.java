package app.mark;

import com.qq.reader.common.mark.Mark;

/**
 * Chapter loading and mark storage keyed by book path.
 */
public interface MarkRepository {

    void loadChapters(BookSnapshot book, ChapterCallback callback);

    void parseChaptersFromPath(String bookPath, ChapterCallback callback);

    void saveMarks(String bookPath, Mark[] marks);

    Mark[] getMarks(String bookPath);
    void fillChapterMarks(String string0, Mark[] markArray);
    Mark[] findChapterMarks(String string0);
    void unregisterChapterCallback(String string0, ChapterCallback chapterCallback);
}
