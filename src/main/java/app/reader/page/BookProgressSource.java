package app.reader.page;

import java.util.List;

import chapter.ChapterPage;
import cursor.WordCursor;
import position.TextPosition;
import xs.TextAnchor;

/**
 * What the EPUB readers ask of the book core's page engine about the laid-out chapter: its pages,
 * how far into the book a place or a page lies, and where a chapter title stands.
 */
public interface BookProgressSource {

    /** The title of the chapter holding the anchor. */
    String getChapterTitle(TextAnchor textAnchor);

    /** The place where the laid-out text ends. */
    TextPosition getEndPosition();

    /** The index of the book's last chapter. */
    int getMaxChapterIndex();

    /** Where the place lies from the laid-out chapter: 0 inside it, negative before it, positive after it. */
    int indexOf(TextPosition position);

    /** The number of pages of the laid-out text. */
    int getPageTotal();

    /** The pages of the chapter laid out last, in order. */
    List<ChapterPage> getPages();

    /** Frees the laid-out chapter. */
    void release();

    /** The bookmark point of a place in the laid-out chapter. */
    long toPoint(WordCursor cursor);

    /** How far into the book the page lies, from 0 to 1. */
    double getPercent(ReadPageInfo pageInfo, ChapterPage page);

    /** Whether the place lies on the page. */
    boolean containsPosition(TextPosition position, ChapterPage page);
}
