package paging;

import app.reader.page.ReadPageInfo;
import app.reader.page.TxtChapterLoader;
import com.qq.reader.model.book.entity.book.QRBook;
import java.util.List;
import reader.pagination.PageLayout;
import position.TextPosition;

/**
 * What the scroll presenters ask of the book core's page engine: text laid out a buffer (a byte
 * range of a local file, or an online chapter) at a time and cut into the scroll view's pages,
 * and how far into the book a place lies.
 */
public interface PdfTtsController {

    /** Where the engine's pages are built from. */
    void setChapterLoader(TxtChapterLoader chapterLoader);

    /** Lays out length bytes of the text from start. */
    PageLayout layoutChapter(long start, long length, boolean measure, boolean preload);

    /** The pages of a laid-out buffer of a local text, from start. */
    List<ReadPageInfo> buildPages(PageLayout layout, QRBook book, long start, boolean fromEnd);

    /** The pages of an online chapter's laid-out text. */
    List<ReadPageInfo> buildPages(PageLayout layout, QRBook book);

    /** How far into a local text the place lies, from 0 to 1. */
    double getPercent(TextPosition position);

    /** How far into an online book the place lies, from 0 to 1. */
    double calculatePercent(TextPosition position, long chapterId);

    /** The last chapter of the online book. */
    int getMaxChapterId();
}
