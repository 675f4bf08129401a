/*
 * Converts between EPub chapter lists, Mark objects and LocalChapter objects.
 * buildMarksFromChapters creates one type 11 Mark per chapter, copying book-level fields from the
 * book and position and name from the chapter. buildChaptersFromMarks wraps each non-null Mark in
 * a LocalChapter, takes the book name from the first mark, and gives 1-based ids to marks that
 * have none.
 */
package app.reader;

import android.text.TextUtils;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.entity.audio.player.core.LocalChapter;
import com.qq.reader.model.book.entity.book.QREPubBook;

import format.epub.common.chapter.EPubChapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Mark 与 LocalChapter 转换工具
 */
public class MarkConverter {

    /**
     * 根据章节列表构建 Mark 列表
     *
     * @param book     当前阅读的书籍
     * @param chapters 章节列表
     * @return Mark 列表，如果 chapters 为 null 或空、或 book 为 null 则返回 null
     */
    public static List<Mark> buildMarksFromChapters(QREPubBook book, List<EPubChapter> chapters) {
        // Returns null rather than an empty list, so callers must check for null.
        if (chapters == null || chapters.isEmpty() || book == null) {
            return null;
        }

        List<Mark> marks = new ArrayList<>();
        for (EPubChapter chapter : chapters) {
            // A fresh Mark per chapter, with the same book-level fields repeated on each.
            Mark mark = new Mark();

                            mark.setBookName(book.getBookName());
                            mark.setBookPath(book.getBookPath());
                            mark.setBookId(book.getBookNetId());
                            mark.setFileLength(book.getLength());

            mark.setType(11);
            mark.setRead(false);
            mark.setPercentStr(String.valueOf(chapter.getFree()));
            mark.setChapterMarkLevel(chapter.getChapterLevel());
            // The start point is the chapter's text offset, which positions the mark in the book.
            mark.setStartPoint(chapter.getQtextPosition().getOffset());
                                    mark.setEncoding(book.getEncoding());
            mark.setDescriptionStr(chapter.getChapterName());
            mark.setCurChapterId(chapter.getChapterId());

            marks.add(mark);
        }

        return marks;
    }

    /**
     * 根据 Mark 数组构建 LocalChapter 列表
     *
     * @param marks Mark 数组
     * @return LocalChapter 列表
     */
    public static List<LocalChapter> buildChaptersFromMarks(Mark[] marks) {
        List<LocalChapter> chapters = new ArrayList<>();

        // A null array, an empty array or a null first element gives an empty list.
        if (marks == null || marks.length == 0 || marks[0] == null) {
            return chapters;
        }

                    // Read once from the first mark and applied to every chapter, even if later
                    // marks name a different book.
                    String bookName = marks[0].getBookShortName();

        for (int i = 0; i < marks.length; i++) {
            Mark mark = marks[i];
            if (mark != null) {
                LocalChapter chapter = new LocalChapter();

                chapter.setBookName(bookName);
                chapter.setBookIdOrPath(mark.getId());
                chapter.setMark(mark);

                // 设置章节名称
                if (!TextUtils.isEmpty(mark.getChapterName())) {
                    chapter.setChapterName(mark.getChapterName());
                }else {
                    chapter.setChapterName(mark.getDescriptionStr());

                }

                // 设置章节ID
                if(mark.getCurChapterId()==0) {
                    chapter.setChapterId(i + 1);
                    mark.setCurChapterId(i + 1);
                }else{
                    chapter.setChapterId(mark.getCurChapterId());
                }

                chapters.add(chapter);
            }
        }

        return chapters;
    }
}
