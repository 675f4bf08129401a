/*
 * Declares loading, unregistering, storing and reading of chapter marks for a book path.
 */
package app.mark;

import com.qq.reader.common.mark.Mark;

public interface MarkRepository {

    void loadChapters(BookSnapshot book, ChapterCallback callback);

    void unregisterChapterCallback(String bookPath, ChapterCallback callback);

    void fillChapterMarks(String bookPath, Mark[] marks);

    Mark[] getMarks(String bookPath);
}
