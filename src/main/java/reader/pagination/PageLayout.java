/*
 * Holds one chapter's decoded text and the loaded bytes behind it, together with a line list
 * divided into pages, and turns character positions into byte offsets. Lines enter through
 * addLine, addLines and insertLines. computeLinePositions then rewrites each line's range as byte
 * offsets counted from charOffset and stamps each page with its first offset; addBoundaryLines
 * turns the wrapped run recorded by joinWrappedLines into two text positions. measureByteLength
 * drops the last page with its lines and shrinks text and byteCount to what remains. Subclasses
 * supply the layout step, copying and how a last line is trimmed.
 */
package reader.pagination;

import page.BookResource;
import aq.ChapterItem;
import position.TextPosition;

import com.qq.reader.core.utils.EncodingUtils;
import com.qq.reader.model.book.entity.book.BookResourceHolder;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.mars.xlog.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import reader.online.AbstractBookInput;

import ys.LineList;
import ys.PageRecord;

public abstract class PageLayout {
    /**
     * Array size that a new ChapterPageLayout allocates for its buffer; allocBuffer can replace
     * the buffer with any size.
     */
    public static int DEFAULT_BUFFER_SIZE = 8192;
    public static int MAX_BUFFER_SIZE = 12288;
    public AbstractBookInput bookContext;
    public byte[] buffer;
    /**
     * Byte position where this layout's text begins. Zero means the layout starts at the
     * beginning, as isAtStart and buildRecord report, and computeLinePositions counts every line
     * offset up from this value.
     */
    public long charOffset;
    /**
     * Number of bytes the text covers. measureByteLength resets it to the encoded length of the
     * text that is kept.
     */
    public int byteCount;
    public boolean isCompleted;
    public int spanCount;
    public int startPos;
    public String text = "";
    public boolean isDirty = false;
    public TextPosition pendingLine = null;
    public LineList lineList = new LineList();
    /**
     * Lines grouped under caller-chosen keys, filled by addToGroup and read by getLinesByKey.
     */
    public Map<String, List<BookResource>> groupedLines = new HashMap<>();
    /**
     * Holds the wrapped-line run found by joinWrappedLines (its last line, first line and joined
     * text) and the two positions that addBoundaryLines derives from them.
     */
    public BookResourceHolder lineStore = new BookResourceHolder();

    /**
     * A key seen for the first time gets a new list. Repeated calls with the same resource add it
     * again, so duplicates are kept.
     */
    public void addToGroup(String key, BookResource bookResource) {
        List<BookResource> list = this.groupedLines.get(key);
        if (list == null) {
            list = new ArrayList<>();
            this.groupedLines.put(key, list);
        }
        list.add(bookResource);
    }

    public PageRecord buildRecord() {
        PageRecord pageRecord = new PageRecord();
        pageRecord.setText(this.text);
        pageRecord.setCompleted(this.isCompleted);
        pageRecord.setStartPos(this.startPos);
        // atStart is true only when the layout begins at byte 0.
        pageRecord.setAtStart(this.charOffset == 0);
        return pageRecord;
    }

    /**
     * Replaces this layout's lines, pages and last index with those of the given list. Groups and
     * lineStore are left untouched.
     */
    public void restoreState(LineList lineList) {
        this.lineList.setLines(lineList.getLines());
        this.lineList.setPages(lineList.getPages());
        this.lineList.setLastIndex(lineList.getLastIndex());
    }

    public void insertLines(int pageIndex, List<BookResource> list) {
        // A negative pageIndex, a null list or an empty list changes nothing.
        if (pageIndex >= 0 && list != null && list.size() != 0) {
            int size = list.size();
            int startLine = pageIndex < getPages().size() ? getPages().get(pageIndex).getStartLine() : getLineCount();
            int lastLine = (startLine + size) - 1;
            ChapterItem chapterItem = new ChapterItem();
            chapterItem.setStartLine(startLine);
            chapterItem.setEndLine(lastLine);
            // The inserted page is marked cached, with page index -1 and byte offset 0.
            chapterItem.setPageIndex(-1);
            chapterItem.setCached(true);
            chapterItem.setCharOffset(0L);
            addLines(startLine, list);
            // shift the following pages past the inserted lines
            for (int index = pageIndex; index < getPages().size(); index++) {
                ChapterItem chapterItem2 = getPages().get(index);
                int startLine2 = chapterItem2.getStartLine();
                int endLine = chapterItem2.getEndLine();
                chapterItem2.setStartLine(startLine2 + size);
                chapterItem2.setEndLine(endLine + size);
            }
            // Added only after the shift loop so that the new page is not shifted itself. It takes
            // pageIndex, ahead of the page it pushed along.
            getPages().add(pageIndex, chapterItem);
        }
    }

    public final String getLastLineText() {
        // Cuts text from its start to the end value of the last line's range. Callers need at
        // least one line.
        return text.substring(0, (int) getLine(getLineCount() - 1).getRange()[1]);
    }

    /**
     * Looks only at the second-to-last line. If that line is wrapped, it walks backwards over the
     * unbroken run of wrapped lines before it and prepends each line's text, so the joined string
     * reads in order.
     */
    public void joinWrappedLines() {
        int lineCount = getLineCount();
        if (lineCount < 2) {
            return;
        }
        BookResource line = getLine(lineCount - 2);
        if (!line.isWrapped()) {
            return;
        }
        line.setWrapped(true);
        // The run's last line is stored first. The loop then moves line back to the run's first
        // line, which is marked as the wrap end and stored as the cover resource.
        this.lineStore.setFileResource(line);
        StringBuilder sb = new StringBuilder();
        int i = lineCount - 3;
        // walk back over the preceding wrapped lines, collecting their text
        while (true) {
            sb.insert(0, line.getText());
            if (i == -1) {
                break;
            }
            BookResource previous = getLine(i);
            if (!previous.isWrapped()) {
                break;
            }
            line = previous;
            i--;
        }
        line.setWrapEnd(true);
        this.lineStore.setResourceTag(sb.toString().trim());
        this.lineStore.setCoverResource(line);
    }

    /**
     * With one page or fewer nothing is removed, and byteCount is returned unchanged. Otherwise
     * text and byteCount shrink to the kept prefix. If encoding fails, both fields stay as they
     * were and 0 is returned.
     */
    public int measureByteLength(String charsetName) {
        if (removeFootLines() == 0) {
            return this.byteCount;
        }
        String lastLineText = getLastLineText();
        int length = 0;
        try {
            length = lastLineText.getBytes(charsetName).length;
            this.byteCount = length;
            this.text = lastLineText;
        } catch (UnsupportedEncodingException e) {
            Log.e("removeFootRest:", e.toString());
        } catch (Exception e) {
            Log.e("removeFootRest:", e.toString());
        }
        return length;
    }

    public final int removeFootLines() {
        // Removes the last page, then trims up to its span of lines from the end. For example,
        // span 3 trims at most 3 lines. It stops early once trimLastLine removes nothing, and it
        // returns the span of the removed page, not the number of lines actually trimmed.
        int size = this.lineList.getPages().size();
        if (size <= 1) {
            return 0;
        }
        int span = this.lineList.getPages().remove(size - 1).getSpan();
        int remaining = span;
        while (true) {
            int next = remaining - 1;
            // remaining is checked before trimming, so no extra line is removed once the span is
            // used up.
            if (remaining <= 0 || trimLastLine() < 1) {
                return span;
            }
            remaining = next;
        }
    }

    /**
     * Does nothing unless joinWrappedLines has stored a run. The secondary position is the end
     * offset of the run's last line and the primary position is the start offset of its first
     * line, each paired with startPos and the line's key.
     */
    public final void addBoundaryLines() {
        BookResource fileResource = this.lineStore.getFileResource();
        if (fileResource != null) {
            TextPosition textPosition = new TextPosition();
            textPosition.setChapterOffset(this.startPos, fileResource.getOffsets()[1]);
            textPosition.setLineKey(fileResource.getLineKey());
            this.lineStore.setSecondaryResource(textPosition);
            BookResource coverResource = this.lineStore.getCoverResource();
            TextPosition textPosition2 = new TextPosition();
            textPosition2.setChapterOffset(this.startPos, coverResource.getOffsets()[0]);
            textPosition2.setLineKey(coverResource.getLineKey());
            this.lineStore.setPrimaryResource(textPosition2);
        }
    }

    // Converts each line's character range into byte offsets in the given encoding.
    public void computeLinePositions(String charsetName) {
        // offset grows by the encoded length of the text between consecutive line starts. Each
        // line therefore starts at charOffset plus the bytes of all the text before it.
        long offset = this.charOffset;
        int pageCount = getPages().size();
        ChapterItem chapterItem;
        if (pageCount > 0) {
            chapterItem = getPages().get(0);
        } else {
            chapterItem = null;
        }
        int lineCount = getLineCount();
        int previousStart = -1;
        int pageIndex = 0;
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            BookResource line = getLine(lineIndex);
            String lineText = line.getText();
            int start = (int) line.getRange()[0];
            // The array always has at least two slots, and only the first two are filled here.
            long[] range = new long[Math.max(2, lineText.length())];
            // For example, with charOffset 0, UTF-8, and lines starting at characters 0 and 4 of
            // "ab你好…", the second line starts at byte 0 + bytes("ab你好") = 8.
            if (previousStart >= 0) {
                // A line that starts before the previous line is only logged, with the book and
                // chapter details. offset is not advanced for it.
                if (start < previousStart) {
                    BookFileSource source = this.bookContext;
                    if (source != null && source.getModel() != null) {
                        long bookNetId = this.bookContext.getModel().getBookNetId();
                        String bookName = this.bookContext.getModel().getBookName();
                        String text2 = line.getText();
                        int type = line.getType();
                        int chapterIndex;
                        if (chapterItem != null) {
                            chapterIndex = chapterItem.getChapterIndex();
                        } else {
                            chapterIndex = 0;
                        }
                        BuglyLog.i("setLinePos2_fail",
                                new StringBuffer().append("bookId=").append(bookNetId).append(",bookName=")
                                .append(bookName).append(",lineText=").append(text2).append(",lineType=").append(type)
                                .append(",chapterIndex=").append(chapterIndex).toString());
                    }
                } else {
                    offset += (long) EncodingUtils.getBytes(this.text.substring(previousStart, start), charsetName).length;
                }
            }
            range[0] = offset;
            // The end is the start plus the byte length of the line's text without its last
            // character. Lines that can't be split, and single-character lines, get an end equal
            // to their start.
            range[1] = (line.isSplittable() && lineText.length() > 1
                    ? EncodingUtils.getBytes(this.text.substring(start, lineText.length() + start - 1), charsetName).length
                    : 0) + offset;
            line.setRange(range);
            // Pages are matched in order against line indices. When the current page's start line
            // is reached, the page takes that line's start byte and the next page becomes current,
            // which assumes pages are sorted by start line.
            if (chapterItem != null && chapterItem.getStartLine() == lineIndex) {
                chapterItem.setCharOffset(range[0]);
                pageIndex++;
                if (pageIndex < pageCount) {
                    chapterItem = getPages().get(pageIndex);
                }
            }
            previousStart = start;
        }
        addBoundaryLines();
    }

    public void addLineAt(int i, BookResource bookResource) {
        this.lineList.addLineAt(i, bookResource);
    }

    public void addLines(int i, List<BookResource> list) {
        this.lineList.addLines(i, list);
    }

    public void addLine(BookResource bookResource) {
        this.lineList.addLine(bookResource);
    }

    public abstract void layoutChapter(AbstractBookInput abstractBookInput, boolean z, int i);

    public abstract PageLayout copy();

    public LineList getLineList() {
        return this.lineList;
    }

    public BookResource getLine(int i) {
        return this.lineList.getLine(i);
    }

    public List<BookResource> getLines() {
        return this.lineList.getLines();
    }

    public int getPageCount() {
        return getPages().size();
    }

    public List<ChapterItem> getPages() {
        return this.lineList.getPages();
    }

    public int getLineCount() {
        return this.lineList.getLineCount();
    }

    /**
     * Returns null when nothing was grouped under the key.
     */
    public List<BookResource> getLinesByKey(String key) {
        return this.groupedLines.get(key);
    }

    public boolean isAtStart() {
        return this.charOffset == 0;
    }

    /**
     * Replaces the buffer with a new zero-filled array of i bytes, so its previous contents are
     * lost.
     */
    public void allocBuffer(int i) {
        this.buffer = new byte[i];
    }

    /**
     * Implementations return how many lines they removed. removeFootLines stops as soon as this is
     * below 1.
     */
    public abstract int trimLastLine();

    public void insertLineAt(int i, BookResource bookResource) {
        this.lineList.insertLineAt(i, bookResource);
    }
    public int chapterId;
}
