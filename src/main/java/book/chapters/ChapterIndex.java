/*
 * Holds a book's chapter list, a parallel list of chapter marks and the offset ranges built from
 * them, and answers position questions over them. Local chapters are located by comparing a mark's
 * start offset with the start offsets of neighbouring chapter marks, the last chapter running to
 * the book file's length. Online chapters are found by their 1-based id. The seek and neighbour
 * methods return clones of a given mark moved to another chapter, so callers' marks are left
 * unchanged. Chapter and mark indices are 1-based throughout, and setChapters or setMarks must
 * fill the lists before any lookup.
 */
package book.chapters;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.entity.audio.player.core.LocalChapter;
import com.ixlefen.readbase.model.Chapter;

import format.epub.common.chapter.EPubChapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import chapter.ChapterChunk;

public class ChapterIndex {

    public final List<Chapter> chapters = new ArrayList<>();

    public final List<Mark> marks = new ArrayList<>();

    public final List<ChapterChunk> ranges = new ArrayList<>();

    public List<Chapter> getChapters() {
        return chapters;
    }

    public EPubChapter getEpubChapter(Mark mark) {
        return null;
    }

    /**
     * Chapter i covers offsets from its own start up to the next chapter's start; the first
     * chapter also takes offsets before its start, and the last runs to the file length. With
     * starts 0, 100, 250 and a 400-byte file, offset 120 gives chapter 2, 399 gives chapter 3, and
     * 500 gives null.
     */
    public LocalChapter findLocalChapter(Mark mark) {
        if (mark == null) {
            return null;
        }
        long startPoint = mark.getStartPoint();
        String filePath = mark.getBookPath();

        for (int i = 0; i < chapters.size(); i++) {
            Chapter chapter = chapters.get(i);
            if (chapter instanceof LocalChapter) {
                LocalChapter localChapter = (LocalChapter) chapter;
                Mark currentMark = localChapter.getMark();
                if (currentMark == null) {
                    continue;
                }
                if (i == chapters.size() - 1) {
                    long fileLength = new File(filePath).length();
                    if (startPoint <= fileLength) {
                        return localChapter;
                    }
                } else {
                    if (i == 0 && startPoint < currentMark.getStartPoint()) {
                        return localChapter;
                    }
                    // The next entry is cast straight to LocalChapter and its mark read, so every
                    // later chapter must be local and carry a mark.
                    Mark nextMark = ((LocalChapter) chapters.get(i + 1)).getMark();
                    if (startPoint >= currentMark.getStartPoint() && startPoint < nextMark.getStartPoint()) {
                        return localChapter;
                    }
                }
            }
        }
        return null;
    }

    /**
     * First tries position chapterId-1, which hits when chapters are stored in id order; otherwise
     * it scans the list. The scan returns null at the first entry that isn't an OnlineChapter.
     */
    public OnlineChapter findOnlineChapter(int chapterId) {
        if (chapterId > 0 && chapterId <= chapters.size()) {
            Chapter chapter = chapters.get(chapterId - 1);
            if (!(chapter instanceof OnlineChapter)) {
                return null;
            }
            OnlineChapter bitmapSpacingSliceChapter = (OnlineChapter) chapter;
            //find chapter directly
            if (bitmapSpacingSliceChapter.getChapterId() == chapterId) {
                return bitmapSpacingSliceChapter;
            }
        }
        //find chapter from select chapters
        for (Chapter chapter : chapters) {
            if (!(chapter instanceof OnlineChapter)) {
                return null;
            }
            OnlineChapter onlineChapter = (OnlineChapter) chapter;
            if (onlineChapter.getChapterId() == chapterId) {
                return onlineChapter;
            }
        }
        return null;
    }

    /**
     * Both ends are inclusive, and the first matching range in list order wins.
     */
    public ChapterChunk findRangeAt(long offset) {
        for (ChapterChunk range : ranges) {
            if (range == null) {
                continue;
            }
            if (range.startPoint <= offset && range.endPoint >= offset) {
                return range;
            }
        }
        return null;
    }

    public int chapterCount() {
        return chapters.size();
    }

    public boolean isChapterListEmpty() {
        return chapters.isEmpty();
    }

    /**
     * Returns a clone of the stored mark for the 1-based index, carrying the given mark's type;
     * out-of-range indices and an empty mark list give null.
     */
    public Mark cloneMarkAtChapter(int index, Mark initMark) {
        if (initMark == null || marks.isEmpty() || index < 1 || index > marks.size()) {
            return null;
        }
        Mark mark = marks.get(index - 1);
        Mark markClone = mark.clone();
        markClone.setType(initMark.getType());
        return markClone;
    }

    /**
     * The target is clamped to 1 through the mark count, so the previous of chapter 1, or the next
     * of the last chapter, yields that same chapter again.
     */
    public Mark getNeighborMark(boolean pre, Mark mark) {
        if (mark == null || marks.isEmpty()) {
            return null;
        }

        int chapterIndex = mark.getCurChapterId();
        if (pre) {
            chapterIndex = (chapterIndex > 1 ? chapterIndex - 1 : 1);
        } else {
            chapterIndex = (chapterIndex < marks.size() ? chapterIndex + 1 : marks.size());
        }
        return cloneMarkAtChapter(chapterIndex, mark);
    }

    /**
     * Only local chapters with a mark give a result: the clone takes the chapter's start offset
     * and file length, and both chapter ids are set to index. An index past the list end gives
     * null.
     */
    public Mark seekToChapter(int index, Mark initMark) {
        if (initMark == null || chapters.isEmpty()) {
            return null;
        }

        Mark mark = initMark.clone();
        if (index <= chapters.size()) {
            Chapter chapter = chapters.get(index - 1);
            if (chapter instanceof LocalChapter) {
                LocalChapter localChapter = (LocalChapter) chapter;
                Mark tempMark = localChapter.getMark();
                if (tempMark == null) {
                    return null;
                }
                mark.setCurChapterId(index);
                mark.setFetchChapterId(index);
                mark.setStartPoint(tempMark.getStartPoint());
                mark.setFileLength(tempMark.getFileLength());
                return mark;
            }
        }
        return null;
    }

    /**
     * Clamped the same way as getNeighborMark, but against the chapter count rather than the mark
     * count.
     */
    public Mark seekToNeighbor(boolean prev, Mark initMark) {
        if (initMark == null || chapters.isEmpty()) {
            return null;
        }

        Mark mark = initMark.clone();
        int index = mark.getCurChapterId();
        if (prev) {
            index = index > 1 ? index - 1 : 1;
        } else {
            index = index < chapterCount() ? index + 1 : chapterCount();
        }

        return seekToChapter(index, mark);
    }

    /**
     * No bounds check on index; the clone simply points at offset 0 of that chapter.
     */
    public Mark startOfChapter(int index, Mark initMark) {
        if (initMark == null || chapters.isEmpty()) {
            return null;
        }
        Mark mark = initMark.clone();
        mark.setCurChapterId(index);
        mark.setFetchChapterId(index);
        mark.setStartPoint(0);
        return mark;
    }

    public Mark startOfNeighbor(boolean prev, Mark initMark) {
        if (initMark == null || chapters.isEmpty()) {
            return null;
        }
        int index = initMark.getCurChapterId();
        if (prev) {
            index = index > 1 ? index - 1 : 1;
        } else {
            index = index < chapterCount() ? index + 1 : chapterCount();
        }

        return startOfChapter(index, initMark);
    }

    public void setChapters(List<? extends Chapter> chapters) {
        this.chapters.clear();
        this.chapters.addAll(chapters);
    }

    /**
     * A null list is ignored, so the previous marks remain.
     */
    public void setMarks(List<Mark> marks) {
        if (marks == null) {
            return;
        }
        this.marks.clear();
        this.marks.addAll(marks);
    }

    /**
     * Always clears ranges first, so a null mark leaves the list empty and returns false.
     * Otherwise it builds one inclusive range around the mark's offset using the rules of
     * findLocalChapter: with starts 0, 100, 250 and offset 120 the range is 100 to 249.
     */
    public boolean buildRanges(Mark mark) {
        ranges.clear();
        if (mark == null) {
            return false;
        }
        long startPoint = mark.getStartPoint();
        String filePath = mark.getBookPath();

        long rStart = 0;
        long rEnd = 0;
        for (int i = 0; i < chapters.size(); i++) {
            Chapter chapter = chapters.get(i);
            if (chapter instanceof LocalChapter) {
                Mark currentMark = ((LocalChapter) chapter).getMark();
                if (currentMark == null) {
                    continue;
                }
                // Reached only when no earlier chapter matched, so the last chapter's range runs
                // from its start to the file length whatever the offset is.
                if (i == chapters.size() - 1) {
                    rEnd = new File(filePath).length();
                    rStart = currentMark.getStartPoint();
                    break;
                } else {
                    Mark nextMark = ((LocalChapter) chapters.get(i + 1)).getMark();
                    if (i == 0 && startPoint < currentMark.getStartPoint()) {
                        rStart = startPoint;
                        rEnd = nextMark.getStartPoint();
                        rEnd = rEnd - 1;
                        break;
                    }

                    if (startPoint >= currentMark.getStartPoint() && startPoint < nextMark.getStartPoint()) {
                        rStart = currentMark.getStartPoint();
                        rEnd = nextMark.getStartPoint();
                        rEnd = rEnd - 1;
                        break;
                    }
                }
            }
        }
        // When nothing matched, for example with no local chapters, the range stays 0 to 0;
        // exactly one range is added on every non-null call.
        ChapterChunk chapterRange = new ChapterChunk(0, rStart, rEnd, true);
        ranges.add(chapterRange);
        return true;
    }

}
