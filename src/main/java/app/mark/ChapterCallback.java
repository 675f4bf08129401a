/*
 * Receives a book's loaded marks and its parsed chapter marks together with the largest screen
 * index.
 */
package app.mark;

import com.qq.reader.common.mark.Mark;

import java.util.List;

public interface ChapterCallback {

    void onMarksLoaded(Mark[] marks);

    void onChaptersParsed(double maxScreenIndex, List<Mark> marks);

}
