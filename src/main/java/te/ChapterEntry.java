package te;

/**
 * One chapter found in a local text file: its title, its length in characters and its byte
 * range [start, end) in the file.
 */
public class ChapterEntry {
    private final String chapterName;
    private int charCount;
    private final long start;
    private long end;

    public ChapterEntry(String chapterName, int charCount, long start, long end) {
        this.chapterName = chapterName;
        this.charCount = charCount;
        this.start = start;
        this.end = end;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getCharCount() {
        return charCount;
    }

    public void setCharCount(int charCount) {
        this.charCount = charCount;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
